// A plain stand-in for the game's server, for running and testing the client on this machine.
package stubs;

import java.util.ArrayList;
import java.util.List;

/** The world side of the account: the stage the character stands on, its motion and the moves its units report. The character is CharacterState's. */
public final class WorldState {
    /** One move report (command 0, 19 bytes) as the client sent it. */
    public static final class Move {
        public final int dir, stageX, stageY, tileX, tileY, unitType, maxHp, counter;

        Move(int dir, int stageX, int stageY, int tileX, int tileY, int unitType, int maxHp, int counter) {
            this.dir = dir;
            this.stageX = stageX;
            this.stageY = stageY;
            this.tileX = tileX;
            this.tileY = tileY;
            this.unitType = unitType;
            this.maxHp = maxHp;
            this.counter = counter;
        }
    }

    public int roleId = 10001;
    public int castSpeed = 2, frameDelay = 12, moveSpeed = 4, power = 10;
    /** The stage the character stands on, the placement tile of each of its slots and whether the slot's unit was cleared. */
    public int stage = 0;
    public final int[][] slots = { { 6, 5 }, { 20, 12 } };
    public final byte[] cleared = { 0, 1 };
    /** The hero's files by slot 0..7 (image name, data name), null for an empty slot. */
    public byte heroKind = 0;
    public final String[][] heroFiles = { { "hero0", "hero0.bin" }, null, { "weapon0", "weapon0.bin" }, null, null, null, null, null };
    public final List<Move> moves = new ArrayList<>();

    /** The slot whose placement tile is (x, y), or -1. */
    public int slotAt(int x, int y) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i][0] == x && slots[i][1] == y) {
                return i;
            }
        }
        return -1;
    }
}
