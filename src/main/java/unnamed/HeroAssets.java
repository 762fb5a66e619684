/*
 * Reads a kind byte and eight asset slots from a packet; a slot whose flag is 1 carries an image
 * path and a bin path, each prefixed with its folder, and any other flag leaves both paths null.
 */
package unnamed;

public final class HeroAssets {
    public byte kind;
    public byte[] flags;
    public String[] imagePaths;
    public String[] binPaths;

    public final void read(Packet packet) {
        this.kind = packet.readByte();
        this.flags = new byte[8];
        this.imagePaths = new String[8];
        this.binPaths = new String[8];
        for (int i = 0; i < 8; ++i) {
            this.flags[i] = packet.readByte();
            if (this.flags[i] == 1) {
                this.imagePaths[i] = new StringBuffer("heropng/").append(packet.readString()).toString();
                this.binPaths[i] = new StringBuffer("/herobin/").append(packet.readString()).toString();
            }
        }
    }
}
