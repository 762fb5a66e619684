/*
 * Holds the player's settings in memory and in one RecordStore record. getInstance creates the
 * single instance and loads it. setNetworkMode writes through at once; the threshold setters
 * change memory only, and their values reach the store only when save is called. The record holds
 * four fields in a fixed order, three bytes and then the build as a short, so load and save must
 * keep the same order. Storage errors are swallowed: a failed load keeps the values already set,
 * and a failed save is dropped.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The player's settings, kept in one record of the "settings" RecordStore: the network mode, the
 * HP and MP thresholds (percent, 0..100) and the build number shown on the title screen.
 */
public final class Attributes {
    private static final String STORE = "settings";
    private static final byte DEFAULT_THRESHOLD = 30;
    private static Attributes instance;

    /**
     * Stays 1 until a stored record supplies another value; save writes it back unchanged.
     */
    public short build = 1;
    private byte networkMode;
    private byte hpThreshold = DEFAULT_THRESHOLD;
    private byte mpThreshold = DEFAULT_THRESHOLD;

    public static Attributes getInstance() {
        if (instance == null) {
            instance = new Attributes();
            instance.load();
        }
        return instance;
    }

    private Attributes() {
    }

    public byte getNetworkMode() {
        return networkMode;
    }

    /** Kept at once: the chosen mode must outlive a failed connection and a restart. */
    public void setNetworkMode(byte mode) {
        networkMode = mode;
        save();
    }

    public byte getHpThreshold() {
        return hpThreshold;
    }

    public void setHpThreshold(int value) {
        hpThreshold = clamp(value);
    }

    public byte getMpThreshold() {
        return mpThreshold;
    }

    public void setMpThreshold(int value) {
        mpThreshold = clamp(value);
    }

    /**
     * The range is checked before narrowing to byte, so 300 becomes 100 rather than wrapping: 150
     * gives 100, -5 gives 0, 42 stays 42.
     */
    private static byte clamp(int value) {
        return (byte) (value < 0 ? 0 : value > 100 ? 100 : value);
    }

    /** Drops the changes made since the last save: the stored values come back. */
    public void reset() {
        // Defaults are restored first, so an empty or unreadable store leaves them in place.
        networkMode = 0;
        hpThreshold = DEFAULT_THRESHOLD;
        mpThreshold = DEFAULT_THRESHOLD;
        load();
    }

    private void load() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(STORE, true);
            // An empty store leaves the fields as they are. Record 1 is the id addRecord gives the
            // first record of a new store.
            if (store.getNumRecords() > 0) {
                // A record too short for all four fields throws EOFException partway, keeping the
                // fields already read.
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                networkMode = in.readByte();
                hpThreshold = in.readByte();
                mpThreshold = in.readByte();
                build = in.readShort();
            }
        } catch (RecordStoreException e) {
        } catch (IOException e) {
        } finally {
            close(store);
        }
    }

    public void save() {
        RecordStore store = null;
        try {
            // The bytes are built before the store is opened, so an IOException here never leaves
            // a store open.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(networkMode);
            out.writeByte(hpThreshold);
            out.writeByte(mpThreshold);
            out.writeShort(build);
            byte[] data = bytes.toByteArray();
            store = RecordStore.openRecordStore(STORE, true);
            // The first save adds the record, and later saves overwrite record 1.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
        } catch (RecordStoreException e) {
        } catch (IOException e) {
        } finally {
            close(store);
        }
    }

    /**
     * store is null when opening failed; closing errors are ignored.
     */
    private static void close(RecordStore store) {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (RecordStoreException e) {
            }
        }
    }
}
