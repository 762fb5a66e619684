package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The own player's skill book (pages of skills, page 2 the expert page) and its six-place shortcut
 * bar with the bar's icons.
 */
public final class Equipment {
    public static final int SLOT_COUNT = 6;
    private static Equipment instance;

    private Skill[][] grid = { new Skill[0], new Skill[0], new Skill[0] };
    private final ItemSlot[] slots = new ItemSlot[SLOT_COUNT];
    private final Image[] slotImages = new Image[SLOT_COUNT];

    public static Equipment getInstance() {
        if (instance == null) {
            instance = new Equipment();
        }
        return instance;
    }

    public final Skill[][] getSkillGrid() {
        return grid;
    }

    public final Skill[] getSkills(int page) {
        return grid[page];
    }

    /** Puts skill at index of page (an upgraded copy replaces the old one). */
    public final void equip(byte page, byte index, Skill skill) {
        grid[page][index] = skill;
    }

    public final Skill findSkill(byte page, short id) {
        Skill[] skills = grid[page];
        for (int i = 0; i < skills.length; i++) {
            if (skills[i].id == id) {
                return skills[i];
            }
        }
        return null;
    }

    /** The six places; the own hero's map bar uses them. */
    public final ItemSlot[] getSlots() {
        return slots;
    }

    public final ItemSlot getSlot(int index) {
        return slots[index];
    }

    public final void setSlot(byte index, ItemSlot slot) {
        slots[index] = slot;
        if (slot != null) {
            slot.index = index;
        }
    }

    /** The number of filled places. */
    public final int getSlotCount() {
        int n = 0;
        for (int i = 0; i < SLOT_COUNT; i++) {
            if (slots[i] != null) {
                n++;
            }
        }
        return n;
    }

    public final Image getSlotImage(int index) {
        return slotImages[index];
    }

    /** Loads the small icon of the skill in place index; a missing file gives a blank icon. */
    public final void loadSlotImage(int index) {
        if (slots[index] == null) {
            slotImages[index] = null;
            return;
        }
        Image image = Gfx.loadImage("skill/small", ItemTable.getInstance().getIconId(slots[index].item.id));
        slotImages[index] = image != null ? image : Image.createImage(16, 16);
    }

    /** Binds place index to skill. */
    public final void assignSkill(int index, ItemData skill) {
        setSlot((byte) index, skill == null ? null : new ItemSlot(skill));
        loadSlotImage(index);
    }

    /** The skill ids of the six places (0 empty); places whose id changed are rebound. */
    public final void setSlotIds(short[] ids) {
        for (int i = 0; i < SLOT_COUNT && i < ids.length; i++) {
            if (ids[i] == 0) {
                assignSkill(i, null);
            } else if (slots[i] == null || slots[i].item.id != ids[i]) {
                assignSkill(i, new ItemData(ids[i]));
            }
        }
    }

    /** byte pages, per page byte n and n skills (Skill.read), then six shorts: the bar's ids. */
    public final void read(Packet p) {
        int pages = p.readByte();
        Skill[][] g = new Skill[Math.max(pages, 3)][];
        for (int page = 0; page < g.length; page++) {
            g[page] = new Skill[page < pages ? p.readByte() : 0];
            for (int i = 0; i < g[page].length; i++) {
                g[page][i] = Skill.read(p);
            }
        }
        grid = g;
        short[] ids = new short[SLOT_COUNT];
        for (int i = 0; i < SLOT_COUNT; i++) {
            ids[i] = p.readShort();
        }
        setSlotIds(ids);
    }
}
