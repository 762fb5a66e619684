/*
 * Builds and parses framed protocol messages. An outgoing packet writes its body into an in-memory
 * buffer, and toBytes adds the int length, short command and byte flag in front of it. readFrom
 * reads one such frame from a stream and wraps its body for reading. The read helpers swallow
 * IOException, so reading past the end of the body returns 0, false or an empty string instead of
 * throwing.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One message of the game protocol. On the wire: int length of what follows, short command, byte
 * flag, then the body written with DataOutputStream's methods (strings as writeUTF). A packet
 * built for sending is written to; a received one is read from.
 */
public final class Packet implements ReadableData {
    private int command;
    private byte flag;
    private ByteArrayOutputStream buffer;
    private DataOutputStream out;
    private DataInputStream in;
    private int length;

    public Packet() {
        buffer = new ByteArrayOutputStream();
        out = new DataOutputStream(buffer);
    }

    public Packet(int command) {
        this();
        this.command = command;
    }

    /**
     * A received packet has no output buffer; its body is read through in, and length holds the
     * body size.
     */
    public Packet(int command, byte flag, byte[] body) {
        this.command = command;
        this.flag = flag;
        this.length = body.length;
        in = new DataInputStream(new ByteArrayInputStream(body));
    }

    public final void setCommand(int command) {
        this.command = command;
    }

    public final int getCommand() {
        return command;
    }

    public final void setFlag(byte flag) {
        this.flag = flag;
    }

    public final void writeByte(int v) {
        try {
            out.writeByte(v);
        } catch (IOException e) {
        }
    }

    public final void writeShort(int v) {
        try {
            out.writeShort(v);
        } catch (IOException e) {
        }
    }

    public final void writeInt(int v) {
        try {
            out.writeInt(v);
        } catch (IOException e) {
        }
    }

    public final void writeBytes(byte[] v) {
        try {
            out.write(v);
        } catch (IOException e) {
        }
    }

    public final void writeString(String v) {
        try {
            // A null string is sent as an empty one; writeUTF puts a two-byte length before the
            // string's modified UTF-8 bytes.
            out.writeUTF(v == null ? "" : v);
        } catch (IOException e) {
        }
    }

    /** The whole frame: length, command, flag and body. */
    public final byte[] toBytes() {
        byte[] body = buffer.toByteArray();
        ByteArrayOutputStream frame = new ByteArrayOutputStream(body.length + 7);
        DataOutputStream d = new DataOutputStream(frame);
        try {
            // The length field also counts the command and flag. A 10-byte body gives 13 here and
            // a 17-byte frame once the 4-byte length is added.
            d.writeInt(body.length + 3);
            d.writeShort(command);
            d.writeByte(flag);
            d.write(body);
        } catch (IOException e) {
        }
        return frame.toByteArray();
    }

    /** Reads one frame, or returns null at the end of the stream. */
    public static Packet readFrom(DataInputStream stream) throws IOException {
        int size;
        try {
            size = stream.readInt();
        } catch (java.io.EOFException e) {
            return null;
        }
        int cmd = stream.readShort();
        byte f = stream.readByte();
        // The body is the frame length minus the 3 bytes of command and flag, matching what
        // toBytes writes.
        byte[] body = new byte[size - 3];
        stream.readFully(body);
        return new Packet(cmd, f, body);
    }

    public final int available() {
        try {
            // Bytes left unread in a received body; 0 for a packet built for sending.
            return in == null ? 0 : in.available();
        } catch (IOException e) {
            return 0;
        }
    }

    public final byte readByte() {
        try {
            return in.readByte();
        } catch (IOException e) {
            return 0;
        }
    }

    public final boolean readBoolean() {
        return readByte() != 0;
    }

    public final short readShort() {
        try {
            return in.readShort();
        } catch (IOException e) {
            return 0;
        }
    }

    public final int readInt() {
        try {
            return in.readInt();
        } catch (IOException e) {
            return 0;
        }
    }

    public final String readString() {
        try {
            return in.readUTF();
        } catch (IOException e) {
            return "";
        }
    }

    /** A count of n ints. */
    public final int[] readInts(byte n) {
        // n is a byte, so at most 127 ints are read; a negative n throws
        // NegativeArraySizeException.
        int[] values = new int[n];
        for (int i = 0; i < n; ++i) {
            values[i] = readInt();
        }
        return values;
    }
}
