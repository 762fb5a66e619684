package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Skill-tree screen. mode 1 shows the currency panel. mode 0 shows pages of skills with these
 * states: 101 idle, 12 tab bar, 13 grid cursor, 14 skill info with soft keys, 15 shortcut menu, 3
 * waiting for an upgrade reply, 4 waiting for a shortcut reply. States 7 and 103 ignore keys.
 */
public final class SkillScreen2 extends BaseScreen {
    private boolean useInventory = true;
    private Skill[][] skillGrid;
    private int rowHeight = 24;
    private Equipment skillManager =
            Equipment.getInstance();
    /**
     * Rows are picked by the player's data c minus 1 in drawSkills, so c must lie in 1 to 5.
     */
    public static final int[][] iconCoords = { { 13, 16 }, { 12, 16 }, {
            15, 16 }, { 14, 16 }, { 28, 16 } };
    /**
     * Used instead of iconCoords for expert players. Each row adds a third value, 29.
     */
    private static int[][] iconCoordsBig = { { 13, 16, 29 }, { 12, 16,
            29 }, { 15, 16, 29 }, { 14, 16, 29 }, { 28, 16, 29 } };
    private String[] upgradeLabels;
    private SoftKeyBar[][] normalSprites;
    private SoftKeyBar[][] selectedSprites;
    private static final String[] buttonLabels = {
            "升级", "快捷" };
    private DialogManager softKeys;
    private byte skillType;
    private PlayerActor player;
    private byte cursorCol;
    private byte cursorRow;
    private Skill selectedSkill;
    private byte selectedIndex;
    /**
     * One text per shortcut slot. There are six slots, matching slotCursor 0 to 5.
     */
    private StringBuffer[] slotTexts = new StringBuffer[6];
    private byte slotCursor;
    /**
     * Two pages of up to ten skills each. computeUnlocks indexes this by page and position.
     */
    private boolean[][] slotUnlocked = new boolean[2][10];
    private Image[] skillImages;
    private boolean confirmPending;
    private Menu dialog;
    private byte rechargeChoice;
    /**
     * These match the literals 94 and 24 used as the column and row steps in drawSkills.
     */
    private final int columnWidth = 94;
    private final int rowSpacing = 24;

    /**
     * Builds the tab sprites, preloads skill images from the given grid and sets the draw theme.
     * The player field is stored last, so the body reads the parameter.
     */
    public SkillScreen2(byte sortMode, byte page,
            boolean useInventory, Skill[][] skillGrid,
            PlayerActor player) {
        this.mode = 0;
        this.state = 101;
        this.useInventory = false;
        this.skillGrid = skillGrid;
        normalSprites = new SoftKeyBar[5][];
        selectedSprites = new SoftKeyBar[5][];
        for (int i = 0; i < 5; ++i) {
            this.normalSprites[i] = Gfx.loadSprites(
                SkillScreen2.iconCoords[i], 1);
            this.selectedSprites[i] = Gfx.loadSprites(
                SkillScreen2.iconCoords[i], 0);
        }
        // Expert players get the larger icon set, which replaces the arrays built just above.
        if (player.getData().isExpert()) {
            normalSprites = new SoftKeyBar[5][];
            selectedSprites = new SoftKeyBar[5][];
            for (int i = 0; i < 5; ++i) {
                this.normalSprites[i] = Gfx.loadSprites(
                    SkillScreen2.iconCoordsBig[i], 1);
                this.selectedSprites[i] = Gfx.loadSprites(
                    SkillScreen2.iconCoordsBig[i], 0);
            }
        }
        // The array is allocated only once, so a later load keeps images already loaded.
        if (this.skillImages == null) {
            int n = 0;
            for (int i = 0; i < skillGrid.length; ++i) {
                for (int j = 0; j < skillGrid[i].length; ++j) {
                    if (skillGrid[i][j] != null) {
                        ++n;
                    }
                }
            }
            this.skillImages = new Image[n];
        }
        // Theme 3 for expert players, 2 otherwise. load does the same.
        Draw.setStyle(player.getData().isExpert() ? 3 : 2);
        for (int i = 0; i < skillGrid.length; ++i) {
            for (int j = 0; j < skillGrid[i].length; ++j) {
                if (skillGrid[i][j] != null) {
                    // Images are keyed page * 10 + position, the same key drawSkills reads as
                    // skillType * 10 + k. Page 2, position 3 gives 23, so each page holds at most
                    // ten skills.
                    int n2 = i * 10 + j;
                    if (this.skillImages[n2] == null) {
                        this.skillImages[n2] = Gfx.loadImage("skill/large",
                                this.skillGrid[i][j].getId());
                    }
                }
            }
        }
        this.player = player;
    }

    public SkillScreen2(byte b) {
        this.mode = b;
    }

    @Override
    public final void update() {
        if (this.state == 3) {
            // paint draws the waiting overlay while this is true.
            this.confirmPending = true;
            // upgradeDone marks that the upgrade reply has arrived and upgradeResult carries its result. The reply is
            // consumed by clearing upgradeDone after all the branches.
            if (Game.getSession().upgradeDone) {
                if (Game.getSession().upgradeResult == 0) {
                    boolean b = true;
                    if (this.selectedSkill.active != 0) {
                        b = false;
                    }
                    if (b) {
                        // Until flag dataRefreshed is set, this return leaves upgradeDone set, so the same reply is
                        // handled again on a later update. onKey clears dataRefreshed before it sends the
                        // request.
                        if (!Game.getFlags().dataRefreshed) {
                            return;
                        }
                        final Skill[][] skills = Equipment.getInstance().getSkillGrid();
                        // Session field upgradePage picks the pages that receive new upgradable values. With 0,
                        // twenty values go to pages 0 and 1 via upgradeMarks[i * 10 + j], so page 1 position
                        // 4 reads upgradeMarks[14]. With 1, page 2 is filled from upgradeMarks[0] up.
                        if (Game.getSession().upgradePage == 0) {
                            for (int i = 0; i < 2; ++i) {
                                for (int j = 0; j < 10; ++j) {
                                    skills[i][j].upgradable = Game.getSession(
                                        ).upgradeMarks[i * 10 + j];
                                }
                            }
                        }
                        else if (Game.getSession().upgradePage == 1) {
                            for (int k = 0; k < skills[2].length; ++k) {
                                skills[2][k].upgradable = Game.getSession().upgradeMarks[k];
                            }
                        }
                        Equipment.getInstance().equip(this.skillType,
                            this.selectedIndex, Game.getSession().upgradedSkill);
                        this.selectedSkill = Game.getSession().upgradedSkill;
                        // A shortcut slot holding the upgraded skill's id is rebound to session shortcutSkill.
                        // Only the first match changes.
                        if (this.skillManager.getSlotCount() > 0) {
                            for (int l = 0; l < 6; ++l) {
                                ItemSlot slot;
                                if ((slot = this.skillManager.getSlot(l)) != null &&
                                        slot.item.getId() == this.selectedSkill.id)
                                {
                                    this.skillManager.assignSkill(l,
                                            Game.getSession().shortcutSkill);
                                    break;
                                }
                            }
                        }
                        this.showSkillInfo();
                        this.state = 14;
                        this.showSoftKeys();
                    }
                    else {
                        final Skill[][] skills2 = Equipment.getInstance().getSkillGrid();
                        if (Game.getSession().upgradePage == 0) {
                            for (int n = 0; n < 2; ++n) {
                                for (int n2 = 0; n2 < 10; ++n2) {
                                    skills2[n][n2].upgradable = Game.getSession(
                                        ).upgradeMarks[n * 10 + n2];
                                }
                                // Upgrades on pages 0 and 1 refresh counter skillPoints and page 2 upgrades
                                // refresh expertSkillPoints. showSoftKeys reads these counters to enable the
                                // upgrade button.
                                this.player.getData().skillPoints = Game.getSession().skillPoints;
                            }
                        }
                        else if (Game.getSession().upgradePage == 1) {
                            for (int n3 = 0; n3 < skills2[2].length; ++n3) {
                                skills2[2][n3].upgradable = Game.getSession().upgradeMarks[n3];
                            }
                            this.player.getData().expertSkillPoints = Game.getSession().skillPoints;
                        }
                        Equipment.getInstance().equip(this.skillType,
                            this.selectedIndex, Game.getSession().upgradedSkill);
                        this.selectedSkill = Game.getSession().upgradedSkill;
                        this.showSkillInfo();
                        this.state = 14;
                        this.showSoftKeys();
                    }
                }
                else if (Game.getSession().upgradeResult == 1) {
                    this.confirmPending = false;
                    this.showSkillInfo();
                    this.state = 14;
                    this.showSoftKeys();
                }
                else if (Game.getSession().upgradeResult == 2) {
                    this.confirmPending = false;
                    this.showSkillInfo();
                    this.state = 14;
                    this.showSoftKeys();
                }
                else if (Game.getSession().upgradeResult == 3) {
                    this.confirmPending = false;
                    this.showSkillInfo();
                    this.state = 14;
                    this.showSoftKeys();
                }
                else if (Game.getSession().upgradeResult == 4) {
                    this.confirmPending = false;
                    this.showSkillInfo();
                    this.state = 14;
                    this.showSoftKeys();
                }
                // Clearing f after the branches makes each reply act only once.
                Game.getSession().upgradeDone = false;
            }
        }
        else if (this.state == 4) {
            // State 4 waits for the shortcut reply. shortcutDone marks its arrival and shortcutResult == 0 means success.
            this.confirmPending = true;
            if (Game.getSession().shortcutDone) {
                this.confirmPending = false;
                if (Game.getSession().shortcutResult == 0) {
                    // On success the slot built from session boundSkill is stored at slotCursor and its
                    // image is loaded before returning to the grid. Any other result brings back
                    // the info view.
                    final ItemSlot slot2 = new ItemSlot(Game.getSession().boundSkill);
                    slot2.index = this.slotCursor;
                    this.skillManager.setSlot(this.slotCursor, slot2);
                    this.skillManager.setSlotIds(Game.getSession().getSlots());
                    Equipment.getInstance().loadSlotImage((int) this.slotCursor);
                    this.state = 13;
                    this.showSoftKeys();
                }
                else {
                    this.state = 14;
                    this.showSoftKeys();
                }
                Game.getSession().shortcutDone = false;
            }
        }
    }

    @Override
    public final void onEnter() {
        if (this.useInventory) {
            SkillSession.loadOwn();
        }
        if (this.mode == 1) {
            (this.dialog = new Menu()).setSoftKeyBar(new SoftKeyBar(Gfx.getIconSheet(), 37), null);
            final StringBuffer sb;
            (sb = new StringBuffer()).append("元宝:用来购买商城里的收费道具./m");
            sb.append("金券:用元宝兑换得到,可以购买部分收费道具.1元宝=10金券.");
            // With lineHeight 16 the box starts at y 183 and is 83 tall, so it ends at 266 rather
            // than 282. The height subtracts 15 half lines while the start adds only 13.
            TextPanel.getInstance().setText(sb.toString(), 32, 79 +
                    13 * Metrics.lineHeight / 2, 181, 282 - (79 +
                    15 * Metrics.lineHeight / 2));
            this.state = 101;
        }
        else if (this.mode == 0) {
            // Another player's tree keeps the grid and player its constructor set.
            if (!this.useInventory) {
                this.state = 101;
                return;
            }
            this.normalSprites = new SoftKeyBar[5][];
            this.selectedSprites = new SoftKeyBar[5][];
            for (int i = 0; i < 5; ++i) {
                this.normalSprites[i] = Gfx.loadSprites(
                    SkillScreen2.iconCoords[i], 1);
                this.selectedSprites[i] = Gfx.loadSprites(
                    SkillScreen2.iconCoords[i], 0);
            }
            // The player here comes from GameContext, not from a constructor argument.
            if (GameContext.getInstance().getHero().getData().isExpert())
            {
                this.normalSprites = new SoftKeyBar[5][];
                this.selectedSprites = new SoftKeyBar[5][];
                for (int j = 0; j < 5; ++j) {
                    this.normalSprites[j] = Gfx.loadSprites(
                        SkillScreen2.iconCoordsBig[j], 1);
                    this.selectedSprites[j] = Gfx.loadSprites(
                        SkillScreen2.iconCoordsBig[j], 0);
                }
            }
            this.player = GameContext.getInstance().getHero();
            Draw.setKeyCodes(GuildPage.sequence);
            Draw.setPageCount(3);
            Draw.setStyle(this.player.getData().isExpert() ? 3 : 2);
            this.buildSlotTexts();
            this.computeUnlocks();
            // The shortcut menu always opens on the first slot after a load.
            this.slotCursor = 0;
            if (this.skillImages == null) {
                int n = 0;
                for (int k = 0; k < this.skillManager.getSkillGrid().length;
                        ++k)
                {
                    for (int l = 0; l < this.skillManager.getSkillGrid()[k].length;
                            ++l)
                    {
                        if (this.skillManager.getSkillGrid()[k][l] != null)
                        {
                            ++n;
                        }
                    }
                }
                this.skillImages = new Image[n];
            }
            for (int n2 = 0; n2 < this.skillManager.getSkillGrid().length;
                    ++n2)
            {
                for (int n3 = 0; n3 < this.skillManager.getSkillGrid()[n2].length;
                        ++n3)
                {
                    if (this.skillManager.getSkillGrid()[n2][n3] != null)
                    {
                        final int n4 = n2 * 10 + n3;
                        if (this.skillImages[n4] == null) {
                            this.skillImages[n4] =
                                Gfx.loadImage("skill/large",
                                    Equipment.getInstance().getSkillGrid()[n2][n3].getId());
                        }
                    }
                }
            }
            this.state = 101;
        }
    }

    /**
     * Each text starts with a 1-based number and a dot, so slot 0 gives "1.". The search below
     * covers pages 0 and 1 only.
     */
    private void buildSlotTexts() {
        for (int i = 0; i < 6; ++i) {
            this.slotTexts[i] = new StringBuffer();
            this.slotTexts[i].append(i + 1);
            this.slotTexts[i].append('.');
            ItemSlot slot;
            if ((slot = this.skillManager.getSlot(i)) != null) {
                final short a = slot.item.getId();
                for (int j = 0; j < 2; ++j) {
                    final Skill[] skills = this.skillManager.getSkills(j);
                    for (int k = 0; k < skills.length; ++k) {
                        if (skills[k].id == a) {
                            this.slotTexts[i].append((String)null);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks pages 0 and 1 only, and only while counter skillPoints is positive. Marks are only ever set
     * here, so earlier true values persist.
     */
    private void computeUnlocks() {
        if (this.player.getData().skillPoints > 0) {
            for (int i = 0; i < 2; ++i) {
                final Skill[] skills = this.skillManager.getSkills(i);
                for (int j = 0; j < skills.length; ++j) {
                    final Skill skill;
                    // With baseLevel == 0 the mark needs upgradable == 1. Otherwise it needs baseLevel + 1 to stay within
                    // maxLevel.
                    if ((skill = skills[j]).baseLevel == 0) {
                        if (skill.upgradable == 1) {
                            this.slotUnlocked[i][j] = true;
                        }
                    }
                    else if (skill.baseLevel + 1 <= skill.maxLevel) {
                        this.slotUnlocked[i][j] = true;
                    }
                }
            }
        }
    }

    @Override
    public final void onKey(final int n) {
        if (this.mode == 1) {
            if (n == 22) {
                ScreenManager.getInstance().pop();
                this.exit();
                return;
            }
            // In mode 1 only choice 0 opens a screen on confirm. Choice 1 does nothing here.
            if (n == 21 || n == 5) {
                if (this.rechargeChoice == 0) {
                    this.openScreen(new PageViewScreen());
                }
                return;
            }
            if (n == 1) {
                this.rechargeChoice = 1;
                return;
            }
            if (n == 3) {
                this.rechargeChoice = 0;
                return;
            }
        }
        else {
            switch (this.state) {
                case 7:
                case 103: {
                    return;
                }
                case 101: {
                    // Keys 1, 5 and 21 enter the tab bar directly. Other keys go through
                    // Draw.mapKey, where actions 101 and 97 also enter it and actions 98 and 99
                    // replace this screen.
                    if (n != 1 && n != 5 && n != 21) {
                        if (n == 22) {
                            ScreenManager.getInstance().pop();
                            this.exit();
                            return;
                        }
                        final KeyResult key;
                        if ((key = Draw.handleKey(n)).index != 101 &&
                                key.index != 97) {
                            if (key.index == 98) {
                                ScreenManager.getInstance().pop();
                                this.openScreen(new ItemScreen());
                                return;
                            }
                            if (key.index == 99) {
                                ScreenManager.getInstance().pop();
                                this.openScreen(new ShopScreen());
                                return;
                            }
                            break;
                        }
                        this.state = 12;
                        return;
                    }
                    this.state = 12;
                    return;
                }
                case 12: {
                    if (n != 1 && n != 5 && n != 21) {
                        if (n == 22 || n == 3) {
                            this.state = 101;
                            return;
                        }
                        final KeyResult key2;
                        // Action 99 switches page only from pages 0 and 1, and action 98 only from
                        // pages 2 and 1. The new page comes from Draw, and the cursor restarts at
                        // column 0, row 0 on that page's first skill.
                        if ((key2 = Draw.handlePageKey(n)).index == 99) {
                            if (this.skillType == 0) {
                                this.skillType = Draw.getPage();
                                Skill[] array;
                                if (this.useInventory) {
                                    array = this.skillManager.getSkills(
                                        this.skillType);
                                }
                                else {
                                    array = this.skillGrid[this.skillType];
                                }
                                this.selectedSkill = array[0];
                                this.cursorCol = 0;
                                this.cursorRow = 0;
                                this.selectedIndex = (byte)
                                    this.findNearestSlot(this.cursorRow, n);
                            }
                            else if (this.skillType == 1) {
                                this.skillType = Draw.getPage();
                                Skill[] array2;
                                if (this.useInventory) {
                                    array2 = this.skillManager.getSkills(
                                        this.skillType);
                                }
                                else {
                                    array2 = this.skillGrid[this.skillType];
                                }
                                this.selectedSkill = array2[0];
                                this.cursorCol = 0;
                                this.cursorRow = 0;
                                this.selectedIndex = (byte)
                                    this.findNearestSlot(this.cursorRow, n);
                            }
                        }
                        else if (key2.index == 98) {
                            if (this.skillType == 2) {
                                this.skillType = Draw.getPage();
                                Skill[] array3;
                                if (this.useInventory) {
                                    array3 = this.skillManager.getSkills(
                                        this.skillType);
                                }
                                else {
                                    array3 = this.skillGrid[this.skillType];
                                }
                                this.selectedSkill = array3[0];
                                this.cursorCol = 0;
                                this.cursorRow = 0;
                                this.selectedIndex = (byte)
                                    this.findNearestSlot(this.cursorRow, n);
                            }
                            else if (this.skillType == 1) {
                                this.skillType = Draw.getPage();
                                Skill[] array4;
                                if (this.useInventory) {
                                    array4 = this.skillManager.getSkills(
                                        this.skillType);
                                }
                                else {
                                    array4 = this.skillGrid[this.skillType];
                                }
                                this.selectedSkill = array4[0];
                                this.cursorCol = 0;
                                this.cursorRow = 0;
                                this.selectedIndex = (byte)
                                    this.findNearestSlot(this.cursorRow, n);
                            }
                        }
                        return;
                    }
                    // Entering the grid selects the skill at column 0, row 0, and on page 2 row 1
                    // is tried when row 0 is empty. If neither exists, selectedSkill and
                    // selectedIndex keep their old values.
                    this.state = 13;
                    Skill[] array5;
                    if (this.useInventory) {
                        array5 = this.skillManager.getSkills(this.skillType);
                    }
                    else {
                        array5 = this.skillGrid[this.skillType];
                    }
                    this.cursorCol = 0;
                    this.cursorRow = 0;
                    boolean b = false;
                    for (int n2 = 0; n2 < array5.length; ++n2) {
                        if (array5[n2].column == this.cursorCol &&
                                array5[n2].row == this.cursorRow)
                        {
                            this.selectedSkill = array5[n2];
                            this.selectedIndex = (byte) n2;
                            b = true;
                            break;
                        }
                    }
                    if (!b && this.skillType == 2) {
                        ++this.cursorRow;
                        for (int n3 = 0; n3 < array5.length; ++n3)
                        {
                            if (array5[n3].column == this.cursorCol &&
                                    array5[n3].row == this.cursorRow)
                            {
                                this.selectedSkill = array5[n3];
                                this.selectedIndex = (byte) n3;
                                return;
                            }
                        }
                        return;
                    }
                    return;
                }
                case 13: {
                    // Soft keys are shown only under useInventory, and paint likewise draws them
                    // only then.
                    if (n == 5 || n == 21) {
                        if (this.useInventory) {
                            this.showSoftKeys();
                        }
                        this.showSkillInfo();
                        this.state = 14;
                        return;
                    }
                    if (n == 22) {
                        this.state = 12;
                        // Going back to the tab bar clears the selection, so showSkillInfo must
                        // not run before a new skill is selected.
                        this.selectedSkill = null;
                        return;
                    }
                    if (n == 0) {
                        // Columns run from 0 to 2. The column moves first, then the nearest skill
                        // in it becomes current and the cursor takes that skill's own column and
                        // row.
                        if (this.cursorCol > 0) {
                            --this.cursorCol;
                            int nearestSlot;
                            if ((nearestSlot = this.findNearestSlot(
                                this.cursorRow, n)) < 0) {
                                return;
                            }
                            this.selectedIndex = (byte) nearestSlot;
                            Skill[] array6;
                            if (this.useInventory) {
                                array6 = this.skillManager.getSkills(
                                    this.skillType);
                            }
                            else {
                                array6 = this.skillGrid[this.skillType];
                            }
                            this.cursorCol = array6[nearestSlot].column;
                            this.cursorRow = array6[nearestSlot].row;
                            this.selectedSkill = array6[nearestSlot];
                            return;
                        }
                    }
                    else if (n == 2) {
                        if (this.cursorCol < 2) {
                            ++this.cursorCol;
                            int nearestSlot2;
                            if ((nearestSlot2 = this.findNearestSlot(
                                this.cursorRow, n)) < 0) {
                                return;
                            }
                            this.selectedIndex = (byte) nearestSlot2;
                            Skill[] array7;
                            if (this.useInventory) {
                                array7 = this.skillManager.getSkills(
                                    this.skillType);
                            }
                            else {
                                array7 = this.skillGrid[this.skillType];
                            }
                            this.cursorCol = array7[nearestSlot2].column;
                            this.cursorRow = array7[nearestSlot2].row;
                            this.selectedSkill = array7[nearestSlot2];
                            return;
                        }
                    }
                    else {
                        if (n == 3) {
                            // The old position is kept so that an unchanged cursor, meaning
                            // nothing lies above, can send focus to the tab bar.
                            final byte cursorCol = this.cursorCol;
                            final byte cursorRow = this.cursorRow;
                            final int nearestSlot3;
                            if ((nearestSlot3 = this.findNearestSlot(
                                this.cursorRow, n)) >= 0) {
                                this.selectedIndex = (byte) nearestSlot3;
                                Skill[] array8;
                                if (this.useInventory) {
                                    array8 = this.skillManager.getSkills(
                                        this.skillType);
                                }
                                else {
                                    array8 = this.skillGrid[this.skillType];
                                }
                                this.cursorCol = array8[nearestSlot3].column;
                                this.cursorRow = array8[nearestSlot3].row;
                                this.selectedSkill =
                                    array8[nearestSlot3];
                            }
                            // nothing further to the left: back to the tab bar
                            if (cursorCol == this.cursorCol &&
                                    cursorRow == this.cursorRow) {
                                this.state = 12;
                                return;
                            }
                            return;
                        }
                        if (n == 1) {
                            final int nearestSlot4;
                            if ((nearestSlot4 = this.findNearestSlot(
                                this.cursorRow, n)) >= 0) {
                                this.selectedIndex = (byte) nearestSlot4;
                                Skill[] array9;
                                if (this.useInventory) {
                                    array9 = this.skillManager.getSkills(
                                        this.skillType);
                                }
                                else {
                                    array9 = this.skillGrid[this.skillType];
                                }
                                this.cursorCol = array9[nearestSlot4].column;
                                this.cursorRow = array9[nearestSlot4].row;
                                this.selectedSkill =
                                    array9[nearestSlot4];
                            }
                            return;
                        }
                        return;
                    }
                    break;
                }
                case 14: {
                    final int nextKey;
                    // Soft keys answer only when nextKey is a digit code from 48 to 57. Otherwise
                    // 21, 5 and 22 return to the grid, while 3 and 1 scroll the message box.
                    if ((nextKey = EventQueue.nextKey()) >= 48 &&
                            nextKey <= 57)
                    {
                        if (this.softKeys != null) {
                            final KeyResult key3;
                            if ((key3 = this.softKeys.handleKey(n)).action == 0)
                            {
                                switch (key3.index) {
                                    case 0: {
                                        if (this.state == 14) {
                                            // State 3 is set before the request. Flag a and reply
                                            // flag f are cleared first so an older reply cannot
                                            // complete this upgrade. Page 2 sends kind 1 and other
                                            // pages send kind 0.
                                            this.state = 3;
                                            Game.getFlags().dataRefreshed = false;
                                            Game.getSession().upgradeDone = false;
                                            Game.getSession().requestUpgrade(this.selectedSkill.id, (byte) (this.skillType == 2 ? 1 : 0));
                                        }
                                        return;
                                    }
                                    case 1: {
                                        this.state = 15;
                                        return;
                                    }
                                    default: {
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    else {
                        if (n == 21 || n == 5 || n == 22) {
                            this.state = 13;
                            return;
                        }
                        if (n == 3 || n == 1) {
                            MessageBox.getInstance().handleKey(n);
                            return;
                        }
                        return;
                    }
                    break;
                }
                case 15: {
                    final int nextKey2 = EventQueue.nextKey();
                    // Back returns to the info view. nextKey 1 and 6 step up and down, wrapping
                    // between slots 0 and 5.
                    if (n == 22) {
                        this.state = 14;
                    }
                    else if (nextKey2 == 1) {
                        if (this.slotCursor > 0) {
                            --this.slotCursor;
                        }
                        else {
                            this.slotCursor = 5;
                        }
                    }
                    else if (nextKey2 == 6) {
                        if (this.slotCursor < 5) {
                            ++this.slotCursor;
                        }
                        else {
                            this.slotCursor = 0;
                        }
                    }
                    // Digit codes 49 to 57 confirm at once: 49 picks slot 0 and 54 picks slot 5,
                    // while 55 to 57 confirm the current slot unchanged.
                    if (nextKey2 >= 49 & nextKey2 <= 57) {
                        final int n4;
                        if ((n4 = nextKey2 - 49) < 6) {
                            this.slotCursor = (byte) n4;
                        }
                        this.confirmChoice();
                        return;
                    }
                    if (n == 5 || n == 21) {
                        this.confirmChoice();
                        return;
                    }
                    return;
                }
            }
        }
    }

    /**
     * Builds the info text for selectedSkill, which must be non-null and its id present in
     * ItemTable.
     */
    private void showSkillInfo() {
        final StringBuffer sb = new StringBuffer();
        final int index = ItemTable.getInstance().indexOf(this.selectedSkill.id);
        sb.append(MarkupText.coloredRgb(1622538, ItemTable.getInstance(
            ).names[index]));
        sb.append("/m");
        final String s = ItemTable.getInstance().descriptions[index];
        if (this.selectedSkill.active == 0 && this.skillType != 2) {
            sb.append("被动技能,");
        }
        sb.append(s);
        if (this.selectedSkill.shieldNeed == 1) {
            sb.append("必须装备盾牌.");
        }
        if (this.selectedSkill.weaponNeed == 4) {
            sb.append("必须装备双手武器.");
        }
        sb.append("/m");
        if (this.selectedSkill.level > 0) {
            int n;
            // Values of 100 and up show whole thousands plus one tenths digit. 2500 shows "2.5",
            // 3000 shows "3" and 800 shows "0.8". Below 100 the line is left out.
            if ((n = this.selectedSkill.cooldown) >= 100) {
                sb.append("冷却时间:").append(n / 1000);
                final int n2 = n % 1000 / 100;
                if (n2 > 0) {
                    sb.append(".").append(n2);
                }
                sb.append("/m");
            }
            sb.append("当前等级:");
            sb.append(this.selectedSkill.level);
            sb.append("级");
            sb.append("/m");
            sb.append(this.selectedSkill.effectText);
            sb.append("/m");
        }
        if (this.useInventory) {
            sb.append("下一等级");
            sb.append("/m");
            sb.append(this.selectedSkill.nextEffectText);
            final int k = this.selectedSkill.requiredLevel;
            final int g;
            // The required-level text takes the first colour when data g is below k, and the
            // second colour otherwise.
            if ((g = GameContext.getInstance().getHero().getData().level) <
                    k)
            {
                sb.append(MarkupText.coloredRgb(16711680, "需要人物等级:" + k));
            }
            else {
                sb.append(MarkupText.coloredRgb(14540253, "需要人物等级:" + k));
            }
        }
        MessageBox.getInstance().show(sb.toString(), (byte) 0,
            16777215, (byte) 1);
    }

    /**
     * The first button is enabled when the skill's upgradable is 1 and the counter is positive: skillPoints, or expertSkillPoints on
     * page 2. The second button is enabled when both level and active are non-zero.
     */
    private void showSoftKeys() {
        int d = (GameContext.getInstance().getHero().getData().skillPoints > 0)
                ? 1
                : 0;
        if (this.skillType == 2) {
            d = ((GameContext.getInstance().getHero().getData().expertSkillPoints > 0)
                    ? 1
                    : 0);
        }
        int n = (this.selectedSkill.upgradable == 1 && d != 0) ? 1 : 0;
        int n2 = 1;
        if (this.selectedSkill.level == 0) {
            n2 = 0;
        }
        else if (this.selectedSkill.active == 0) {
            n2 = 0;
        }
        if (this.softKeys == null) {
            this.softKeys = DialogManager.getInstance();
        }
        // With charWidth 12 and lineHeight 16 the buttons sit at x 254, y 228.
        final int n3 = 218 + 3 * Metrics.charWidth;
        final int n4 = 280 - 2 * (10 + Metrics.lineHeight);
        this.softKeys.open(SkillScreen2.buttonLabels,
                new boolean[] { n != 0, n2 !=
                        0 }, n3, n4, false);
        // Page 2 replaces the pair with the first label alone. That one-element array is built
        // once and reused.
        if (this.skillType == 2) {
            if (this.upgradeLabels == null) {
                this.upgradeLabels = new String[] {
                        SkillScreen2.buttonLabels[0] };
            }
            this.softKeys.open(this.upgradeLabels, new boolean[] { n !=
                    0 }, n3, n4, false);
        }
    }

    /**
     * Returns an index into the current page, or -1. Keys 0 and 2 look in cursorCol for the row
     * nearest n. Keys 3 and 1 look in that column for rows strictly smaller or larger than n. A
     * distance counts only if it is under 9, and other keys return -1.
     */
    private int findNearestSlot(final int n, final int n2) {
        if (n2 == 0 || n2 == 2) {
            Skill[] array;
            if (this.useInventory) {
                array = this.skillManager.getSkills(this.skillType);
            }
            else {
                array = this.skillGrid[this.skillType];
            }
            int n3 = -1;
            int n4 = 9;
            for (int i = 0; i < array.length; ++i) {
                if (array[i].column == this.cursorCol) {
                    final int n5;
                    if ((n5 = Math.abs(array[i].row - n)) < n4) {
                        n3 = i;
                        n4 = n5;
                    }
                }
            }
            // On page 2 this also moves cursorCol one more step and searches that column too,
            // keeping the closer hit. Callers then reset the cursor from the returned skill.
            if (this.skillType == 2) {
                if (n2 == 0) {
                    --this.cursorCol;
                }
                else if (n2 == 2) {
                    ++this.cursorCol;
                }
                for (int j = 0; j < array.length; ++j) {
                    final int n6;
                    if (array[j].column == this.cursorCol && (n6 =
                            Math.abs(array[j].row - n)) < n4)
                    {
                        n3 = j;
                        n4 = n6;
                    }
                }
                return n3;
            }
            return n3;
        }
        else {
            if (n2 == 3 || n2 == 1) {
                Skill[] array2;
                if (this.useInventory) {
                    array2 = this.skillManager.getSkills(this.skillType);
                }
                else {
                    array2 = this.skillGrid[this.skillType];
                }
                int n7 = -1;
                int n8 = 9;
                for (int k = 0; k < array2.length; ++k) {
                    if (array2[k].column == this.cursorCol) {
                        if (n2 == 3) {
                            final int n9;
                            if (array2[k].row < n && (n9 =
                                    Math.abs(array2[k].row - n)) < n8)
                            {
                                n7 = k;
                                n8 = n9;
                            }
                        }
                        else {
                            final int n10;
                            if (array2[k].row > n && (n10 =
                                    Math.abs(array2[k].row - n)) < n8)
                            {
                                n7 = k;
                                n8 = n10;
                            }
                        }
                    }
                }
                // On page 2, a vertical miss within the column falls back to searching every
                // column.
                if (n7 == -1 && this.skillType == 2) {
                    for (int l = 0; l < array2.length; ++l) {
                        if (n2 == 3) {
                            final int n11;
                            if (array2[l].row < n && (n11 =
                                    Math.abs(array2[l].row - n)) < n8)
                            {
                                n7 = l;
                                n8 = n11;
                            }
                        }
                        else {
                            final int n12;
                            if (array2[l].row > n && (n12 =
                                    Math.abs(array2[l].row - n)) < n8)
                            {
                                n7 = l;
                                n8 = n12;
                            }
                        }
                    }
                    return n7;
                }
                return n7;
            }
            return -1;
        }
    }

    private void confirmChoice() {
        // The state check stops a repeated confirm from sending a second request once state 4 is
        // waiting.
        if (this.state == 15) {
            this.state = 4;
            Game.getSession().requestSkill(this.slotCursor,
                this.selectedSkill.id);
        }
    }

    private void drawShortcutMenu(final Graphics graphics) {
        // The menu body is six lines plus 20 tall and seven characters plus 20 wide, centred on
        // screen. The title row sits one line plus 7 above it. With lineHeight 16 the body is 116
        // tall.
        final int n = 6 * Metrics.lineHeight + 20;
        final int n2 = 7 * Metrics.charWidth + 20;
        final int n3 = (Layout.width - n2) / 2;
        final int n4 = (Layout.viewArea.height - n) / 2;
        Gfx.fillTranslucent(graphics, 0, 0, Layout.width,
            Layout.viewArea.height, 0, 191);
        Draw.drawPanel(graphics, n3, n4 - Metrics.lineHeight - 7, n2,
            n + Metrics.lineHeight + 7, 0, 204);
        final int n5;
        Draw.drawAnchoredText(graphics, "设置快捷键", 0, Layout.width / 2,
            (n5 = n4 - (Metrics.lineHeight + 7)) + 5, 16776960,
            0, 17);
        int n6 = n5 + (Metrics.lineHeight + 7);
        for (int i = 0; i < 6; ++i) {
            if (i == this.slotCursor) {
                graphics.setColor(5323308);
                graphics.fillRect(n3 + 5, n6 + 5, n2 - 10,
                    Metrics.lineHeight);
                graphics.setColor(16630627);
            }
            else {
                graphics.setColor(16777215);
            }
            final ItemSlot slot;
            if ((slot = this.skillManager.getSlot(i)) == null) {
                graphics.drawString("技能" + (i + 1) + ":<空>", n3 + 5, n6 + 5, 20);
            }
            else {
                final ItemTable instance = ItemTable.getInstance();
                final int index = instance.indexOf(slot.item.getId());
                graphics.drawString("技能" + (i + 1) + ":" + instance.names[index], n3 + 5,
                    n6 + 5, 20);
            }
            n6 += Metrics.lineHeight;
        }
    }

    @Override
    public final void paint(final Graphics graphics) {
        if (this.mode == 1) {
            this.dialog.paint(graphics);
            Draw.drawPanel(graphics, 13, 42, 214, 240, 2305320, 255);
            MathUtil.drawString(graphics, "你现在拥有:", 33, 55, 16777215);
            final int n = Metrics.lineHeight / 2 + 4;
            // drawNumber returns the x just past the digits, so the icon follows the number.
            final int drawNumber = Draw.drawNumber(graphics, 0,
                    GameContext.getInstance().getHero().getGold(), 33,
                    50 + Metrics.lineHeight * 3 / 2 + 1) -
                    6;
            Gfx.icons().paintIcon(graphics, drawNumber + 9,
                50 + Metrics.lineHeight * 3 / 2 + 1 - 1,
                4);
            final int n2 = Draw.drawNumber(graphics, 0,
                    GameContext.getInstance().getHero().getCoupons(), 33,
                    50 + (Metrics.lineHeight << 2) / 2 - 6 + n) -
                    6;
            Gfx.icons().paintIcon(graphics, n2 + 9,
                50 + (Metrics.lineHeight << 2) / 2 + 1 + n - 8,
                3);
            // credits are split into three two-digit parts
            final int credits;
            final int n3 = (credits = GameContext.getInstance().getHero(
                    ).getCredits()) % 100;
            final int n4 = (credits - n3) / 100 % 100;
            // The top part is not capped: 1234567 gives 123, 45 and 67. Each part is followed by
            // its own icon, 0, 1 and 2.
            final int i = ((credits - n3) / 100 - n4) / 100;
            int n5 = Draw.drawNumber(graphics, 0, i, 33,
                    35 + Metrics.lineHeight * 5 / 2 + 1 +
                        (n << 1)) +
                    2;
            Gfx.icons().paintIcon(graphics, n5,
                35 + Metrics.lineHeight * 5 / 2 + 1 +
                        (n << 1),
                0);
            n5 += 12;
            n5 = Draw.drawNumber(graphics, 0, n4, n5,
                    35 + Metrics.lineHeight * 5 / 2 + 1 +
                        (n << 1)) +
                    2;
            Gfx.icons().paintIcon(graphics, n5,
                35 + Metrics.lineHeight * 5 / 2 + 1 +
                        (n << 1) - 1,
                1);
            n5 += 12;
            Gfx.icons().paintIcon(graphics,
                Draw.drawNumber(graphics, 0, n3, n5,
                    35 + Metrics.lineHeight * 5 / 2 + 1 +
                        (n << 1)) + 2,
                35 +
                        Metrics.lineHeight * 5 / 2 + 1 +
                        (n << 1) - 1,
                2);
            final int n6 = Metrics.lineHeight + 4;
            final int stringWidth = Metrics.stringWidth("去商城逛逛", Metrics.font);
            final int n7 = Metrics.lineHeight / 2;
            Gfx.drawButton(graphics, 30,
                50 +
                        Metrics.lineHeight * 6 / 2 + 1 +
                        n * 3 - 20,
                stringWidth + 10,
                n6,
                (this.rechargeChoice == 0)
                        ? 7232632
                        : 3219516);
            MathUtil.drawLabel(graphics, "去商城逛逛",
                30 + Metrics.charWidth / 3,
                50 +
                        Metrics.lineHeight * 6 / 2 + n * 3 + 3 -
                        20,
                20, 16777215);
            Gfx.drawButton(graphics, 30,
                50 +
                        Metrics.lineHeight * 6 / 2 + 1 + n * 3 +
                        n7,
                stringWidth + 10, n6, (this.rechargeChoice == 1)
                        ? 7232632
                        : 3219516);
            MathUtil.drawLabel(graphics, "我要充值", stringWidth / 2,
                50 +
                        Metrics.lineHeight * 6 / 2 + n * 3 + 3 +
                        n7,
                20, 16777215);
            graphics.setColor(10066329);
            graphics.fillRect(31,
                50 +
                        Metrics.lineHeight * 6 / 2 + 1 +
                        (n << 2) + n6,
                178, 1);
            TextPanel.getInstance().paint(graphics);
            final StringBuffer sb;
            (sb = new StringBuffer()).append(
                Layout.keyOr + "或" +
                    Layout.keyOk + "确认,");
            sb.append(Layout.keyExit + "退出");
            Draw.setKeyHint(sb.toString());
            Draw.drawKeyHint(graphics);
        }
        else {
            this.drawSkills(graphics);
            if (this.state == 13) {
                Skill[] array;
                if (this.useInventory) {
                    array = this.skillManager.getSkills(this.skillType);
                }
                else {
                    array = this.skillGrid[this.skillType];
                }
                for (int j = 0; j < array.length; ++j) {
                    if (j == this.selectedIndex) {
                        // The tooltip sits to the right of the selected icon, 22 below its top. A
                        // box reaching x 220 is flipped left and clamped at 0. For column 1 with a
                        // name 80 wide, 149 + 80 passes 220, so x becomes 205 - 80 = 125.
                        int n8 = 36;
                        final Skill skill;
                        if ((skill = array[j]).column == 0) {
                            n8 += 5;
                        }
                        else if (skill.column == 1) {
                            n8 += 69;
                        }
                        else if (skill.column == 2) {
                            n8 += 133;
                        }
                        final int n9 = 59 + skill.row * this.rowHeight;
                        final int n10 = n8 + 44;
                        final int n11 = n9 + 22;
                        final int index = ItemTable.getInstance().indexOf(array[j].id);
                        final String s = ItemTable.getInstance().names[index];
                        final int i = Metrics.font.stringWidth(s) + (Metrics.charWidth << 1);
                        final int n12 = Metrics.lineHeight + 8;
                        int n13;
                        if ((n13 = n10) + i >= 220) {
                            n13 = n8 + 100 - i;
                        }
                        if (n13 < 0) {
                            n13 = 0;
                        }
                        Gfx.fillTranslucent(graphics, n13, n11, i, n12, 2305320, 204);
                        graphics.setClip(n13, n11, i, n12);
                        graphics.setColor(16777215);
                        graphics.drawString(s, n13 + 5, n11 + 4, 20);
                    }
                }
            }
            if (this.state == 14 || this.state == 15 ||
                    this.state == 3 || this.state == 4)
            {
                MessageBox.getInstance().paint(graphics);
                // Soft keys are painted only under useInventory, matching when case 13 shows them.
                if (this.useInventory) {
                    this.softKeys.paint(graphics);
                }
                if (this.state == 15) {
                    this.drawShortcutMenu(graphics);
                }
                else if (this.state == 3) {
                    if (this.confirmPending) {
                        Draw.drawLoading(graphics);
                    }
                }
                else if (this.state == 4) {
                    this.drawShortcutMenu(graphics);
                    if (this.confirmPending) {
                        Draw.drawLoading(graphics);
                    }
                }
            }
        }
    }

    private void drawSkills(final Graphics graphics) {
        Draw.drawTabs(graphics, this.state == 101);
        // Sprite rows are picked by data c - 1, so c must be 1 to 5.
        Draw.drawTabs(graphics,
            this.normalSprites[this.player.getData().job - 1],
            this.selectedSprites[this.player.getData().job - 1], false,
            this.state == 12);
        Draw.fillPanel(graphics, 9, 44, Layout.viewArea.width - 16, 235, 6311019);
        final byte skillType = this.skillType;
        graphics.setColor(61695);
        Skill[] array;
        if (this.useInventory) {
            array = this.skillManager.getSkills(skillType);
        }
        else {
            array = this.skillGrid[skillType];
        }
        // links from each skill to its prerequisites
        for (int i = 0; i < array.length; ++i) {
            final Skill skill;
            if ((skill = array[i]).prerequisites.length > 0) {
                for (int j = 0; j < skill.prerequisites.length; ++j) {
                    Skill skill2;
                    if (!this.useInventory) {
                        final Skill[][] array2 = this.skillGrid;
                        final short n2 = skill.prerequisites[j];
                        int n3 = 0;
                        while (true) {
                            // In this branch every id in h must exist on the same page. A missing
                            // one leaves skill2 null, and the read of its b throws.
                            if (n3 >= array2[skillType].length) {
                                skill2 = null;
                                break;
                            }
                            if (array2[skillType][n3].id == n2) {
                                skill2 = array2[skillType][n3];
                                break;
                            }
                            ++n3;
                        }
                    }
                    else {
                        skill2 = this.skillManager.findSkill(skillType,
                            skill.prerequisites[j]);
                    }
                    final Skill skill3 = skill2;
                    final byte b = skill2.column;
                    final byte c = skill3.row;
                    final byte b2 = skill.column;
                    final byte c2 = skill.row;
                    final int n4 = Math.abs(b - b2);
                    final int n5 = Math.abs(c - c2);
                    int n6 = 61;
                    // Link x is 61 + b * 94 + 21, which is the icon's left edge 66 + b * 94 plus
                    // 16. The line runs down the icon centre from the prerequisite's bottom to the
                    // dependent's top: rows 0 and 2 give y 91 and length 16. Style 0 is used when
                    // the prerequisite's level is positive, 1 otherwise.
                    if (n4 == 0) {
                        final int n7 = n6 + b * 94 + 16 + 5;
                        final int n8 = 59 + c * 24 + 32;
                        final int n9 = 59 + c2 * 24 - n8;
                        if (skill3.level > 0) {
                            Gfx.drawLink(graphics, 0, n7, n8, n9);
                        }
                        else {
                            Gfx.drawLink(graphics, 1, n7, n8, n9);
                        }
                    }
                    else if (n4 == 1) {
                        if (n5 == 1) {
                            if (b > b2) {
                                final int n10 = n6 + b * 94 - 17;
                                final int n11 = 59 + c * 24 + 16;
                                if (skill3.level > 0) {
                                    Gfx.drawArrowRight(graphics, 0, n10, n11,
                                        27);
                                }
                                else {
                                    Gfx.drawArrowRight(graphics, 1, n10, n11,
                                        27);
                                }
                            }
                            else {
                                final int n12 = n6 + b * 94 + 32 + 22;
                                final int n13 = 59 + c * 24 + 16;
                                if (skill3.level > 0) {
                                    Gfx.drawArrowLeft(graphics, 0, n12, n13,
                                        27);
                                }
                                else {
                                    Gfx.drawArrowLeft(graphics, 1, n12, n13,
                                        27);
                                }
                            }
                        }
                        else if (n5 == 2) {
                            if (b > b2) {
                                final int n14 = n6 + b * 94 - 17;
                                final int n15 = 59 + c * 24 + 16;
                                if (skill3.level > 0) {
                                    Gfx.drawArrowRight(graphics, 0, n14, n15,
                                        27);
                                }
                                else {
                                    Gfx.drawArrowRight(graphics, 1, n14, n15,
                                        27);
                                }
                            }
                            else {
                                final int n16 = n6 + b * 94 + 32 + 22;
                                final int n17 = 59 + c * 24 + 32;
                                if (skill3.level > 0) {
                                    Gfx.drawArrowLeft(graphics, 0, n16, n17,
                                        27);
                                }
                                else {
                                    Gfx.drawArrowLeft(graphics, 1, n16, n17,
                                        27);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Icon left edges are 66, 160 and 254 for columns 0 to 2, which is 66 + b * 94 as the
        // links assume. Rows step by rowHeight from y 59.
        for (int k = 0; k < array.length; ++k) {
            int n18 = 61;
            final Skill skill4;
            if ((skill4 = array[k]).column == 0) {
                n18 += 5;
            }
            else if (skill4.column == 1) {
                n18 += 99;
            }
            else if (skill4.column == 2) {
                n18 += 193;
            }
            final int n19 = 59 + skill4.row * this.rowHeight;
            graphics.setClip(n18, n19, 32, 32);
            graphics.setColor(11378054);
            graphics.fillRect(n18 + 1, n19 + 1, 30, 30);
            Gfx.drawFrame(graphics, n18, n19, 32, 32);
            if (this.state == 13 && k == this.selectedIndex) {
                graphics.setClip(n18, n19, 32, 32);
                graphics.setColor(65280);
                graphics.drawLine(n18 + 2, n19 + 1, n18 + 32 - 3,
                    n19 + 1);
                graphics.drawLine(n18 + 2, n19 + 32 - 2, n18 + 32 - 3,
                    n19 + 32 - 2);
                graphics.drawLine(n18 + 1, n19 + 2, n18 + 1,
                    n19 + 32 - 3);
                graphics.drawLine(n18 + 32 - 2, n19 + 2,
                    n18 + 32 - 2, n19 + 32 - 3);
                graphics.setColor(1409767);
                graphics.drawLine(n18 + 3, n19 + 2, n18 + 32 - 4,
                    n19 + 2);
                graphics.drawLine(n18 + 3, n19 + 32 - 3,
                    n18 + 32 - 4, n19 + 32 - 3);
                graphics.drawLine(n18 + 2, n19 + 3, n18 + 2,
                    n19 + 32 - 3);
                graphics.drawLine(n18 + 32 - 3, n19 + 3,
                    n18 + 32 - 3, n19 + 32 - 4);
                graphics.setColor(7916281);
                graphics.drawLine(n18 + 4, n19 + 3, n18 + 32 - 4,
                    n19 + 3);
                graphics.drawLine(n18 + 4, n19 + 32 - 4,
                    n18 + 32 - 4, n19 + 32 - 4);
                graphics.drawLine(n18 + 3, n19 + 3, n18 + 3,
                    n19 + 32 - 4);
                graphics.drawLine(n18 + 32 - 4, n19 + 4,
                    n18 + 32 - 4, n19 + 32 - 4);
            }
            // The level badge overlaps the icon's lower right corner.
            if (skill4.level > 0) {
                final int n20 = n18 + 24;
                final int n21 = n19 + 22;
                graphics.setClip(n20, n21, 20, 20);
                graphics.setColor(0);
                graphics.fillRect(n20 + 3, n21 + 3, 15, 13);
                graphics.setColor(1580056);
                graphics.drawLine(n20 + 7, n21, n20 + 16, n21);
                graphics.drawLine(n20 + 17, n21 + 1, n20 + 17,
                    n21 + 1);
                graphics.drawLine(n20 + 18, n21 + 2, n20 + 18,
                    n21 + 15);
                graphics.drawLine(n20 + 17, n21 + 16, n20 + 17,
                    n21 + 16);
                graphics.drawLine(n20 + 2, n21 + 17, n20 + 16,
                    n21 + 17);
                graphics.drawLine(n20 + 1, n21 + 16, n20 + 1,
                    n21 + 16);
                graphics.drawLine(n20, n21 + 10, n20, n21 + 15);
                graphics.setColor(12432004);
                if (this.state == 13 && k == this.selectedIndex) {
                    graphics.setColor(65280);
                }
                graphics.drawLine(n20 + 6, n21 + 1, n20 + 16, n21 + 1);
                graphics.drawLine(n20 + 17, n21 + 2, n20 + 17,
                    n21 + 15);
                graphics.drawLine(n20 + 2, n21 + 16, n20 + 16,
                    n21 + 16);
                graphics.drawLine(n20 + 1, n21 + 8, n20 + 1,
                    n21 + 15);
                if (this.state == 13 && k == this.selectedIndex) {
                    graphics.setColor(1409767);
                    graphics.drawLine(n20 + 5, n21 + 2, n20 + 16,
                        n21 + 2);
                    graphics.drawLine(n20 + 16, n21 + 3,
                        n20 + 16, n21 + 14);
                    graphics.drawLine(n20 + 2, n21 + 15,
                        n20 + 16, n21 + 15);
                    graphics.drawLine(n20 + 2, n21 + 7,
                        n20 + 2, n21 + 14);
                    graphics.setColor(7916281);
                    graphics.drawLine(n20 + 4, n21 + 3,
                        n20 + 15, n21 + 3);
                    graphics.drawLine(n20 + 15, n21 + 4,
                        n20 + 15, n21 + 13);
                    graphics.drawLine(n20 + 3, n21 + 14,
                        n20 + 15, n21 + 14);
                    graphics.drawLine(n20 + 3, n21 + 6,
                        n20 + 3, n21 + 13);
                }
                final int stringWidth = Metrics.digitCount(
                        skill4.level);
                // Centres the digits on the badge. For f = 12 with a digit width of 6, n22 is n20
                // + 3.
                final int n22 = n20 + 9 -
                        stringWidth * Gfx.digitWidths[0] / 2;
                // Number variant 3 is used when e equals f, 4 otherwise.
                if (skill4.baseLevel == skill4.level) {
                    Draw.drawNumber(graphics, 3, skill4.level, n22, n21 + 5);
                }
                else {
                    Draw.drawNumber(graphics, 4, skill4.level, n22, n21 + 5);
                }
            }
            graphics.setClip(n18 + 4, n19 + 4, Gfx.iconSize[0],
                Gfx.iconSize[1]);
            final Image image;
            // Same key as when loading, skillType * 10 + k, so k must stay below 10.
            if ((image = this.skillImages[this.skillType * 10 + k]) !=
                    null)
            {
                graphics.drawImage(image, n18 + 4, n19 + 4, 20);
                // Icons whose f and d are both zero are shaded.
                if (array[k].level == 0 && array[k].upgradable == 0) {
                    Gfx.fillTranslucent(graphics, n18 + 4,
                        n19 + 4, image.getWidth(), image.getHeight(),
                        2696992, 204);
                }
            }
        }
        if (this.useInventory) {
            // For expert players on page index 2 counter expertSkillPoints is shown, otherwise skillPoints.
            if (this.player.getData().isExpert() &&
                    Draw.getPage() == 2)
            {
                MathUtil.drawImageRegion(graphics, Gfx.panelImage, 194,
                    30, 104, 88, 36, 11);
                Draw.drawNumber(graphics, 0, this.player.getData().expertSkillPoints, 233, 32);
            }
            else {
                MathUtil.drawImageRegion(graphics, Gfx.panelImage, 194,
                    30, 104, 77, 36, 11);
                Draw.drawNumber(graphics, 0, this.player.getData().skillPoints, 233, 32);
            }
        }
        else {
            MathUtil.drawLabel(graphics, this.player.getData().name,
                207, 34 - Metrics.lineHeight / 2, 24,
                GameState.colorOf(this.player.getData().job));
            Gfx.drawMark(graphics, 18, Draw.drawNumber(graphics, 0,
                this.player.getData().level, 208, 31) + 1, 29);
        }
        // Six shortcut slots 26 px apart from x 101. An icon is drawn only when both the slot and
        // its image exist.
        for (int l = 0; l < 6; ++l) {
            MathUtil.drawImageRegion(graphics, Gfx.buttonImage, 101 + l * 26 +
                    3, 267, 0, 62, 16, 16);
            Gfx.drawFrame(graphics, 101 + l * 26, 265, 20, 20);
            if (this.skillManager.getSlot(l) != null) {
                graphics.setClip(101 + l * 26 + 2, 267, 16, 16);
                if (Equipment.getInstance().getSlotImage(l) != null)
                {
                    graphics.drawImage(
                        Equipment.getInstance().getSlotImage(l),
                        101 + l * 26 + 2, 267, 20);
                }
            }
        }
        Draw.drawFooter(graphics);
    }

    public final byte getState() {
        return this.state;
    }

    public final void enter() {
        // enter simply reruns load.
        this.onEnter();
    }
}
