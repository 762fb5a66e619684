package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Refines one item: asks, sends command 302 (short item id) on fire, waits for the reply in
 * Game.getInputDialog() and shows its message; a key then closes it (action 0). Backing out before
 * sending answers action 1.
 */
public final class RefinePopup extends Popup {
    public static final int CMD_REFINE = 302;

    private final short itemId;
    /** 0 asking, 1 waiting, 2 showing the reply. */
    private byte step;
    private final MessageBox box = new MessageBox();

    public RefinePopup(short itemId) {
        this.itemId = itemId;
        box.show("精炼会消耗金币提升物品属性，确定精炼吗?", (byte) 1, 0xffffff, (byte) 1);
    }

    public void update() {
        InputDialog input = Game.getInputDialog();
        if (step == 1 && input.done) {
            input.done = false;
            box.show(input.message, (byte) 1, 0xffffff, (byte) 1);
            step = 2;
        }
    }

    public KeyResult handleKey(int key) {
        if (step == 0) {
            if (key == 5 || key == 21) {
                InputDialog input = Game.getInputDialog();
                input.done = false;
                Packet packet = new Packet(CMD_REFINE);
                packet.writeShort(itemId);
                input.send(packet);
                step = 1;
            } else if (key == 22) {
                return result.set(1, 0);
            }
        } else if (step == 2 && (key == 5 || key == 21 || key == 22)) {
            return result.set(0, 0);
        }
        return result.set(2, 0);
    }

    public void paint(Graphics g) {
        if (step == 1) {
            Draw.drawLoading(g);
        } else {
            box.paint(g);
        }
    }
}
