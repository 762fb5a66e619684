package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Two things under one name. A text box: text wrapped to the box width, each line centred in it,
 * optionally on a framed background (style 1). And, through Game.getDialog(), the holder of the
 * reply about another player (request type 4: that player's character and stats, then its record,
 * sheet values, combat values, skill tree and shortcut bar as the own sheet reply and skill book
 * carry them).
 */
public final class Dialog extends NetHandler {
    /** Asks for another player's data. */
    private static final int COMMAND_PLAYER_INFO = 150;

    private static Dialog instance;

    public volatile boolean done;
    public byte requestType;
    public byte resultCode;
    public Character character;
    public PlayerStats stats;
    public String errorText;
    /** The other player as its sheet and tree show it: its record, sheet and combat values. */
    public PlayerActor player;
    /** Its skill tree, page by page, and the skills of its shortcut bar. */
    public Skill[][] tree;
    public ItemData[] shortcuts;

    private MarkupText text;
    private int x;
    private int y;
    private int width;
    private int height;
    private int style;
    private boolean dimmed;

    public static Dialog getInstance() {
        if (instance == null) {
            instance = new Dialog();
        }
        return instance;
    }

    public void request(int targetId, byte targetType, byte type) {
        Packet p = new Packet(COMMAND_PLAYER_INFO);
        p.writeInt(targetId);
        p.writeByte(targetType);
        p.writeByte(type);
        send(p);
    }

    public void onReply(Packet packet) {
        requestType = packet.readByte();
        resultCode = packet.readByte();
        if (resultCode == 0) {
            character = new Character(packet);
            stats = new PlayerStats(packet);
            player = new PlayerActor();
            player.getGameState().read(packet);
            for (int i = 0; i < PlayerStats.SHEET_SIZE; i++) {
                player.getPlayerStats().sheet[i] = packet.readInt();
            }
            player.getPlayerStats().readCombat(packet);
            tree = new Skill[packet.readByte()][];
            for (int i = 0; i < tree.length; i++) {
                tree[i] = new Skill[packet.readByte()];
                for (int j = 0; j < tree[i].length; j++) {
                    tree[i][j] = Skill.read(packet);
                }
            }
            Vector bar = new Vector();
            for (int i = 0; i < Equipment.SLOT_COUNT; i++) {
                short id = packet.readShort();
                if (id != 0) {
                    bar.addElement(new ItemData(id));
                }
            }
            shortcuts = new ItemData[bar.size()];
            bar.copyInto(shortcuts);
            errorText = null;
        } else {
            errorText = packet.readString();
        }
        done = true;
    }

    /** dimmed draws the text grey, as for a row that does not have the focus. */
    public void setup(String text, int x, int y, int width, int height, boolean dimmed) {
        this.text = MarkupText.wrap(text, Metrics.font, width);
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.dimmed = dimmed;
    }

    /** 0 text only, 1 text on a framed background. */
    public void setStyle(int style) {
        this.style = style;
    }

    /** Callers pass false for the row that has the focus and true for the others. */
    public void setFocus(boolean dimmed) {
        this.dimmed = dimmed;
    }

    public void paint(Graphics g) {
        if (text == null) {
            return;
        }
        int lh = Metrics.font.getHeight();
        int lines = text.getLineCount();
        int h = lines * lh > height ? lines * lh : height;
        if (style == 1) {
            g.setColor(0x101830);
            g.fillRect(x, y, width, h);
            g.setColor(0xC8A050);
            g.drawRect(x, y, width - 1, h - 1);
        }
        g.setFont(Metrics.font);
        int lineY = y + (h - lines * lh) / 2;
        for (int line = 0; line < lines; ++line) {
            text.drawLine(g, line, x + (width - text.getLineWidth(line)) / 2, lineY, dimmed ? 0x808080 : 0xFFFFFF);
            lineY += lh;
        }
    }

    /** A plain text box, drawn in white. */
    public void setText(String text, int x, int y, int width, int height) {
        setup(text, x, y, width, height, false);
    }
}
