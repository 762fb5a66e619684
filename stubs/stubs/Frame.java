// A plain stand-in for the game's server, for running and testing the client on this machine.
package stubs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * One message on the wire, as the client's Packet writes it: int length of what follows, short
 * command, byte flag, then the body (DataOutputStream layout, strings as writeUTF). A request is
 * read through in; a reply is written to out.
 */
public final class Frame {
    public final int command;
    public byte flag;
    public final byte[] body;
    public final DataInputStream in;
    private ByteArrayOutputStream buffer;
    public final DataOutputStream out;

    /** A request as read from the wire. */
    public Frame(int command, byte flag, byte[] body) {
        this.command = command;
        this.flag = flag;
        this.body = body;
        this.in = new DataInputStream(new ByteArrayInputStream(body));
        this.out = null;
    }

    /** A reply to be written. */
    public Frame(int command) {
        this.command = command;
        this.body = null;
        this.in = null;
        this.buffer = new ByteArrayOutputStream();
        this.out = new DataOutputStream(buffer);
    }

    /** Reads one frame, or returns null when the stream ends between frames. */
    public static Frame read(DataInputStream stream) throws IOException {
        int length;
        try {
            length = stream.readInt();
        } catch (EOFException e) {
            return null;
        }
        if (length < 3 || length > 1 << 20) {
            throw new IOException("bad frame length " + length);
        }
        int command = stream.readShort();
        byte flag = stream.readByte();
        byte[] body = new byte[length - 3];
        stream.readFully(body);
        return new Frame(command, flag, body);
    }

    public byte[] toBytes() throws IOException {
        byte[] data = body != null ? body : buffer.toByteArray();
        ByteArrayOutputStream frame = new ByteArrayOutputStream(data.length + 7);
        DataOutputStream d = new DataOutputStream(frame);
        d.writeInt(data.length + 3);
        d.writeShort(command);
        d.writeByte(flag);
        d.write(data);
        return frame.toByteArray();
    }
}
