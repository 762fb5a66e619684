/*
 * Shows a skill tree of three pages of skills, laid out in a three-column grid with prerequisite
 * links, level badges, a skill-point counter and a bar of six shortcut slots; mode 1 paints a
 * currency panel with two buttons instead. Input drives a state machine: state 101 for the top
 * tabs, 12 for the page tabs, 13 for the grid cursor, 14 for the info box and soft keys, and 15
 * for the shortcut-slot menu. States 3 and 4 wait for replies, which update polls from the session
 * after requestUpgrade or requestSkill. When viewingOwn is true, skills come from the Equipment
 * singleton, and onEnter must run first to set the player, sprites and images; otherwise they come
 * from the grid and player given to the five-argument constructor. paint reads the same page,
 * cursor and selection fields that onKey and update change.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * mode and state are inherited from BaseScreen; paint and onKey treat mode 1 as the currency panel
 * and every other mode as the skill tree.
 */
public final class SkillTreeScreen extends BaseScreen {
    /**
     * Picks the data source for every page lookup: true reads Equipment pages, false reads
     * skillGrid. It also gates SkillSession.loadOwn, the soft keys and the points counter against
     * the name label in drawSkills.
     */
    private boolean viewingOwn = true;
    /**
     * Indexed [page][position]; read only when viewingOwn is false, except that the constructor
     * walks it to load images.
     */
    private Skill[][] skillGrid;
    /**
     * Vertical step between skill rows, so a skill in row 2 is drawn at y = 59 + 2 * 24 = 107.
     */
    private int rowHeight = 24;
    /**
     * Held once so the own tree, the shortcut slots and their images all come from the same
     * instance.
     */
    private Equipment skillManager =
            Equipment.getInstance();
    /**
     * Rows are picked by the player's data job minus 1 in drawSkills, so job must lie in 1 to 5.
     */
    public static final int[][] iconCoords = { { 13, 16 }, { 12, 16 }, {
            15, 16 }, { 14, 16 }, { 28, 16 } };
    /**
     * Each row is the matching iconCoords row plus a third value 29; these rows replace the plain
     * ones whenever the player's data reports isExpert.
     */
    private static int[][] iconCoordsBig = { { 13, 16, 29 }, { 12, 16,
            29 }, { 15, 16, 29 }, { 14, 16, 29 }, { 28, 16, 29 } };
    /**
     * Built on first use by showSoftKeys and reused, holding only the first button label for page
     * 2.
     */
    private String[] upgradeLabels;
    /**
     * One sprite row per job, loaded with flag 1; selectedSprites holds the same rows loaded with
     * flag 0, and drawSkills passes both to the page tabs.
     */
    private SoftKeyBar[][] normalSprites;
    private SoftKeyBar[][] selectedSprites;
    /**
     * Index 0 is the button whose press sends requestUpgrade in state 14, and index 1 opens the
     * shortcut menu (state 15).
     */
    private static final String[] buttonLabels = {
            "升级", "快捷" };
    /**
     * Fetched from DialogManager on the first showSoftKeys call; paint draws it in states 14, 15,
     * 3 and 4, but only while viewingOwn is true.
     */
    private DialogManager softKeys;
    /**
     * Current page, 0 to 2. Page 2 reads expertSkillPoints instead of skillPoints and sends 1 as
     * the page flag of requestUpgrade.
     */
    private byte page;
    private PlayerActor player;
    /**
     * Grid cursor: the column stays in 0 to 2 through the bounds in onKey, and the row is whatever
     * row the last chosen skill has.
     */
    private byte cursorCol;
    private byte cursorRow;
    /**
     * Skill whose info box, soft keys and requests are used; case 13 clears it to null when the
     * cursor returns to the page tabs.
     */
    private Skill selectedSkill;
    /**
     * Position of selectedSkill within the current page's array, used to highlight the icon and to
     * store the upgraded skill through equip.
     */
    private byte selectedIndex;
    /**
     * Six buffers, one per shortcut slot, each starting with its number from "1." to "6.".
     */
    private StringBuffer[] slotTexts = new StringBuffer[6];
    /**
     * Highlighted row of the shortcut menu, 0 to 5; up and down keys wrap around, so 0 moves to 5
     * and 5 moves to 0.
     */
    private byte slotCursor;
    /**
     * Two pages by ten positions, so computeUnlocks can mark only pages 0 and 1, with at most ten
     * skills each.
     */
    private boolean[][] slotUnlocked = new boolean[2][10];
    /**
     * Sized by the count of non-null skills and indexed by page * 10 + position, as the loading
     * loops and drawSkills do.
     */
    private Image[] skillImages;
    /**
     * True while a request is outstanding; paint draws the loading indicator over states 3 and 4
     * while it is set.
     */
    private boolean confirmPending;
    /**
     * Created only in mode 1 by onEnter; paint in mode 1 draws it first, beneath the panel.
     */
    private Menu dialog;
    /**
     * Which mode 1 button is highlighted: 0 is the first button, which opens PageViewScreen on
     * confirm, and 1 is the second, which leaves confirm without effect.
     */
    private byte rechargeChoice;
    /**
     * The column and row steps of the prerequisite links in drawSkills.
     */
    private final int columnWidth = 94;
    /**
     * Equals rowHeight, so a vertical link ends exactly at the top edge of the icon it points to.
     */
    private final int rowSpacing = 24;

    /**
     * Builds the viewer for another player: it loads per-job tab sprites (switching to the expert
     * rows if the player's data says so), sizes and fills skillImages from the given grid, sets
     * the Draw style and keeps the player. The state starts at 101, which is the top tab bar.
     */
    public SkillTreeScreen(byte sortMode, byte page,
            boolean viewingOwn, Skill[][] skillGrid,
            PlayerActor player) {
        this.mode = 0;
        this.state = 101;
        this.viewingOwn = false;
        this.skillGrid = skillGrid;
        normalSprites = new SoftKeyBar[5][];
        selectedSprites = new SoftKeyBar[5][];
        for (int i = 0; i < 5; ++i) {
            this.normalSprites[i] = Gfx.loadSprites(
                SkillTreeScreen.iconCoords[i], 1);
            this.selectedSprites[i] = Gfx.loadSprites(
                SkillTreeScreen.iconCoords[i], 0);
        }
        // The plain rows loaded just above are thrown away and rebuilt from iconCoordsBig, so
        // expert players always end up with the big variant.
        if (player.getData().isExpert()) {
            normalSprites = new SoftKeyBar[5][];
            selectedSprites = new SoftKeyBar[5][];
            for (int i = 0; i < 5; ++i) {
                this.normalSprites[i] = Gfx.loadSprites(
                    SkillTreeScreen.iconCoordsBig[i], 1);
                this.selectedSprites[i] = Gfx.loadSprites(
                    SkillTreeScreen.iconCoordsBig[i], 0);
            }
        }
        // On a new object this field is still null, so the array is always sized here, to the
        // number of non-null grid entries.
        if (this.skillImages == null) {
            int count = 0;
            for (int i = 0; i < skillGrid.length; ++i) {
                for (int j = 0; j < skillGrid[i].length; ++j) {
                    if (skillGrid[i][j] != null) {
                        ++count;
                    }
                }
            }
            this.skillImages = new Image[count];
        }
        // Style 3 for expert players and 2 otherwise, matching the style onEnter sets for the own
        // tree.
        Draw.setStyle(player.getData().isExpert() ? 3 : 2);
        for (int i = 0; i < skillGrid.length; ++i) {
            for (int j = 0; j < skillGrid[i].length; ++j) {
                if (skillGrid[i][j] != null) {
                    // Images are keyed page * 10 + position, the same key drawSkills reads as
                    // page * 10 + k. Page 2, position 3 gives 23, so each page holds at most
                    // ten skills.
                    int key = i * 10 + j;
                    if (this.skillImages[key] == null) {
                        this.skillImages[key] = Gfx.loadImage("skill/large",
                                this.skillGrid[i][j].getId());
                    }
                }
            }
        }
        // Assigned last; the steps above read the constructor argument directly, because this
        // field is not set until this line.
        this.player = player;
    }

    /**
     * Leaves viewingOwn at true and skips every setup step; onEnter loads the player, sprites,
     * slot texts and images for mode 0, or builds the dialog for mode 1.
     */
    public SkillTreeScreen(byte mode) {
        this.mode = mode;
    }

    @Override
    public final void update() {
        if (this.state == 3) {
            // Set again on every frame while waiting, so paint keeps drawing the loading indicator
            // until a reply moves the state away from 3.
            this.confirmPending = true;
            if (Game.getSession().upgradeDone) {
                // Result 0 means the upgrade was applied. The code then splits on whether the
                // skill is passive (active == 0) or active.
                if (Game.getSession().upgradeResult == 0) {
                    boolean passive = true;
                    if (this.selectedSkill.active != 0) {
                        passive = false;
                    }
                    if (passive) {
                        // dataRefreshed is cleared when the request is sent. Returning here skips
                        // the clearing of upgradeDone at the end, so the same reply is checked
                        // again on each frame until the refresh arrives.
                        if (!Game.getFlags().dataRefreshed) {
                            return;
                        }
                        // The new marks are written into the shared Equipment grid, so both
                        // showSoftKeys and the dimming in drawSkills see them right away.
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
                        // Replaces the skill at the current page and selectedIndex with the
                        // upgraded copy from the session, which is why selectedIndex must still
                        // point at the requested skill.
                        Equipment.getInstance().equip(this.page,
                            this.selectedIndex, Game.getSession().upgradedSkill);
                        // selectedSkill is switched to the upgraded copy before showSkillInfo, so
                        // the box shows the new level and effect text.
                        this.selectedSkill = Game.getSession().upgradedSkill;
                        // The first shortcut slot holding this skill's id gets the session's
                        // shortcutSkill. Only the first match is changed, because the loop breaks
                        // there.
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
                        // Order matters here: the info box is rebuilt, the state goes back to 14,
                        // and only then are the soft keys reopened, using the fresh upgradable
                        // mark.
                        this.showSkillInfo();
                        this.state = 14;
                        this.showSoftKeys();
                    }
                    else {
                        // Active skills are handled like passive ones, except that there is no
                        // wait for dataRefreshed and no shortcut update, and the hero's point
                        // counter for the page group is copied from the session.
                        final Skill[][] skills = Equipment.getInstance().getSkillGrid();
                        if (Game.getSession().upgradePage == 0) {
                            for (int i = 0; i < 2; ++i) {
                                for (int j = 0; j < 10; ++j) {
                                    skills[i][j].upgradable = Game.getSession(
                                        ).upgradeMarks[i * 10 + j];
                                }
                                // Upgrades on pages 0 and 1 refresh counter skillPoints and page 2 upgrades
                                // refresh expertSkillPoints. showSoftKeys reads these counters to enable the
                                // upgrade button.
                                this.player.getData().skillPoints = Game.getSession().skillPoints;
                            }
                        }
                        else if (Game.getSession().upgradePage == 1) {
                            for (int k = 0; k < skills[2].length; ++k) {
                                skills[2][k].upgradable = Game.getSession().upgradeMarks[k];
                            }
                            this.player.getData().expertSkillPoints = Game.getSession().skillPoints;
                        }
                        Equipment.getInstance().equip(this.page,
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
                // Cleared once any result has been handled, so a single reply is processed only
                // once; only the passive wait above returns before reaching this line.
                Game.getSession().upgradeDone = false;
            }
        }
        else if (this.state == 4) {
            // State 4 waits for the shortcut reply. shortcutDone marks its arrival and shortcutResult == 0 means success.
            this.confirmPending = true;
            if (Game.getSession().shortcutDone) {
                // Cleared as soon as the reply arrives, so the loading indicator stops whichever
                // branch follows.
                this.confirmPending = false;
                if (Game.getSession().shortcutResult == 0) {
                    // On success the slot built from session boundSkill is stored at slotCursor and its
                    // image is loaded before returning to the grid. Any other result brings back
                    // the info view.
                    final ItemSlot slot = new ItemSlot(Game.getSession().boundSkill);
                    slot.index = this.slotCursor;
                    this.skillManager.setSlot(this.slotCursor, slot);
                    // After the new slot is stored, the full slot id list is replaced with the
                    // session's copy.
                    this.skillManager.setSlotIds(Game.getSession().getSlots());
                    Equipment.getInstance().loadSlotImage(this.slotCursor);
                    // On success the screen returns straight to the grid (state 13), closing both
                    // the shortcut menu and the info box.
                    this.state = 13;
                    this.showSoftKeys();
                }
                else {
                    this.state = 14;
                    this.showSoftKeys();
                }
                // Cleared after handling, so the next shortcut request waits for its own reply.
                Game.getSession().shortcutDone = false;
            }
        }
    }

    @Override
    public final void onEnter() {
        if (this.viewingOwn) {
            // Runs for both modes whenever viewingOwn is true, before any own-tree data is read
            // below.
            SkillSession.loadOwn();
        }
        if (this.mode == 1) {
            (this.dialog = new Menu()).setSoftKeyBar(new SoftKeyBar(Gfx.getIconSheet(), 37), null);
            final StringBuffer sb;
            (sb = new StringBuffer()).append("元宝:用来购买商城里的收费道具./m");
            sb.append("金券:用元宝兑换得到,可以购买部分收费道具.1元宝=10金券.");
            // The text box sits below the buttons. With lineHeight 16, for example, it starts at y
            // = 79 + 104 = 183 and is 282 - (79 + 120) = 83 pixels tall, 181 pixels wide.
            TextPanel.getInstance().setText(sb.toString(), 32, 79 +
                    13 * Metrics.lineHeight / 2, 181, 282 - (79 +
                    15 * Metrics.lineHeight / 2));
            this.state = 101;
        }
        else if (this.mode == 0) {
            // Another player's tree keeps the grid and player its constructor set.
            if (!this.viewingOwn) {
                this.state = 101;
                return;
            }
            // For the own tree the sprite rows follow the hero's expert status, not a constructor
            // argument.
            this.normalSprites = new SoftKeyBar[5][];
            this.selectedSprites = new SoftKeyBar[5][];
            for (int i = 0; i < 5; ++i) {
                this.normalSprites[i] = Gfx.loadSprites(
                    SkillTreeScreen.iconCoords[i], 1);
                this.selectedSprites[i] = Gfx.loadSprites(
                    SkillTreeScreen.iconCoords[i], 0);
            }
            if (GameContext.getInstance().getHero().getData().isExpert())
            {
                this.normalSprites = new SoftKeyBar[5][];
                this.selectedSprites = new SoftKeyBar[5][];
                for (int j = 0; j < 5; ++j) {
                    this.normalSprites[j] = Gfx.loadSprites(
                        SkillTreeScreen.iconCoordsBig[j], 1);
                    this.selectedSprites[j] = Gfx.loadSprites(
                        SkillTreeScreen.iconCoordsBig[j], 0);
                }
            }
            // The hero becomes the player here, so drawSkills and computeUnlocks read the hero's
            // job, level and points.
            this.player = GameContext.getInstance().getHero();
            Draw.setKeyCodes(GuildPage.sequence);
            // Three page tabs, matching pages 0 to 2 of the skill grid; the key codes come from
            // GuildPage.sequence.
            Draw.setPageCount(3);
            Draw.setStyle(this.player.getData().isExpert() ? 3 : 2);
            // Slot texts and unlock marks are rebuilt on every entry, and the shortcut menu cursor
            // returns to the first slot.
            this.buildSlotTexts();
            this.computeUnlocks();
            this.slotCursor = 0;
            // Sized only once; later entries reuse the array, and the null check on each key below
            // loads only images still missing.
            if (this.skillImages == null) {
                int count = 0;
                for (int k = 0; k < this.skillManager.getSkillGrid().length;
                        ++k)
                {
                    for (int l = 0; l < this.skillManager.getSkillGrid()[k].length;
                            ++l)
                    {
                        if (this.skillManager.getSkillGrid()[k][l] != null)
                        {
                            ++count;
                        }
                    }
                }
                this.skillImages = new Image[count];
            }
            for (int i = 0; i < this.skillManager.getSkillGrid().length;
                    ++i)
            {
                for (int j = 0; j < this.skillManager.getSkillGrid()[i].length;
                        ++j)
                {
                    if (this.skillManager.getSkillGrid()[i][j] != null)
                    {
                        final int key = i * 10 + j;
                        if (this.skillImages[key] == null) {
                            this.skillImages[key] =
                                Gfx.loadImage("skill/large",
                                    Equipment.getInstance().getSkillGrid()[i][j].getId());
                        }
                    }
                }
            }
            this.state = 101;
        }
    }

    /**
     * Rebuilds all six shortcut labels. Each one starts with its 1-based number, and an occupied
     * slot's skill id is looked up across pages 0 and 1 of the Equipment grid.
     */
    private void buildSlotTexts() {
        for (int i = 0; i < 6; ++i) {
            this.slotTexts[i] = new StringBuffer();
            // Slot 0 is labelled "1.", slot 5 is labelled "6.".
            this.slotTexts[i].append(i + 1);
            this.slotTexts[i].append('.');
            ItemSlot slot;
            if ((slot = this.skillManager.getSlot(i)) != null) {
                final short id = slot.item.getId();
                // Only pages 0 and 1 are searched, so a slot holding a page 2 skill never matches.
                // The break leaves only the inner loop, and the next page is still scanned.
                for (int j = 0; j < 2; ++j) {
                    final Skill[] skills = this.skillManager.getSkills(j);
                    for (int k = 0; k < skills.length; ++k) {
                        if (skills[k].id == id) {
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
            // Writes slotUnlocked[i][j], so pages 0 and 1 must hold at most ten skills each, or
            // the write goes past the row.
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
    public final void onKey(final int keyCode) {
        if (this.mode == 1) {
            // Key 22 pops this screen from the ScreenManager stack and then calls exit, in both
            // modes.
            if (keyCode == 22) {
                ScreenManager.getInstance().pop();
                this.exit();
                return;
            }
            // Keys 21 and 5 confirm. Only choice 0 has an action, opening PageViewScreen; choice 1
            // is ignored here.
            if (keyCode == 21 || keyCode == 5) {
                if (this.rechargeChoice == 0) {
                    this.openScreen(new PageViewScreen());
                }
                return;
            }
            // Key 1 selects the second button and key 3 the first; neither wraps or toggles.
            if (keyCode == 1) {
                this.rechargeChoice = 1;
                return;
            }
            if (keyCode == 3) {
                this.rechargeChoice = 0;
                return;
            }
        }
        else {
            switch (this.state) {
                // States 7 and 103 ignore every key.
                case 7:
                case 103: {
                    return;
                }
                case 101: {
                    // Keys 1, 5 and 21 move focus down to the page tabs (state 12); key 22 leaves
                    // the screen.
                    if (keyCode != 1 && keyCode != 5 && keyCode != 21) {
                        if (keyCode == 22) {
                            ScreenManager.getInstance().pop();
                            this.exit();
                            return;
                        }
                        final KeyResult key;
                        // Tab results 101 and 97 also move to state 12, 98 replaces this screen
                        // with ItemScreen, and 99 replaces it with ShopScreen. Any other index
                        // breaks out and leaves the state as it is.
                        if ((key = Draw.handleKey(keyCode)).index != 101 &&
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
                    // Keys 1, 5 and 21 enter the grid; keys 22 and 3 go back to the top tabs; any
                    // other key is passed to the page tabs.
                    if (keyCode != 1 && keyCode != 5 && keyCode != 21) {
                        if (keyCode == 22 || keyCode == 3) {
                            this.state = 101;
                            return;
                        }
                        final KeyResult key;
                        // Result 99 is acted on only from pages 0 and 1, and result 98 only from
                        // pages 2 and 1. The new page comes from Draw.getPage, so the tab widget
                        // decides which page is next.
                        if ((key = Draw.handlePageKey(keyCode)).index == 99) {
                            if (this.page == 0) {
                                this.page = Draw.getPage();
                                Skill[] skills;
                                if (this.viewingOwn) {
                                    skills = this.skillManager.getSkills(
                                        this.page);
                                }
                                else {
                                    skills = this.skillGrid[this.page];
                                }
                                // Every page change resets the cursor to column 0, row 0 and
                                // selects the page's first entry, so each page must hold at least
                                // one skill.
                                this.selectedSkill = skills[0];
                                this.cursorCol = 0;
                                this.cursorRow = 0;
                                this.selectedIndex = (byte)
                                    this.findNearestSlot(this.cursorRow, keyCode);
                            }
                            else if (this.page == 1) {
                                this.page = Draw.getPage();
                                Skill[] skills;
                                if (this.viewingOwn) {
                                    skills = this.skillManager.getSkills(
                                        this.page);
                                }
                                else {
                                    skills = this.skillGrid[this.page];
                                }
                                this.selectedSkill = skills[0];
                                this.cursorCol = 0;
                                this.cursorRow = 0;
                                this.selectedIndex = (byte)
                                    this.findNearestSlot(this.cursorRow, keyCode);
                            }
                        }
                        else if (key.index == 98) {
                            if (this.page == 2) {
                                this.page = Draw.getPage();
                                Skill[] skills;
                                if (this.viewingOwn) {
                                    skills = this.skillManager.getSkills(
                                        this.page);
                                }
                                else {
                                    skills = this.skillGrid[this.page];
                                }
                                this.selectedSkill = skills[0];
                                this.cursorCol = 0;
                                this.cursorRow = 0;
                                this.selectedIndex = (byte)
                                    this.findNearestSlot(this.cursorRow, keyCode);
                            }
                            else if (this.page == 1) {
                                this.page = Draw.getPage();
                                Skill[] skills;
                                if (this.viewingOwn) {
                                    skills = this.skillManager.getSkills(
                                        this.page);
                                }
                                else {
                                    skills = this.skillGrid[this.page];
                                }
                                this.selectedSkill = skills[0];
                                this.cursorCol = 0;
                                this.cursorRow = 0;
                                this.selectedIndex = (byte)
                                    this.findNearestSlot(this.cursorRow, keyCode);
                            }
                        }
                        return;
                    }
                    // Entering the grid starts at column 0, row 0, and selectedSkill stays as it
                    // was unless a skill sits exactly there.
                    this.state = 13;
                    Skill[] skills;
                    if (this.viewingOwn) {
                        skills = this.skillManager.getSkills(this.page);
                    }
                    else {
                        skills = this.skillGrid[this.page];
                    }
                    this.cursorCol = 0;
                    this.cursorRow = 0;
                    boolean found = false;
                    for (int i = 0; i < skills.length; ++i) {
                        if (skills[i].column == this.cursorCol &&
                                skills[i].row == this.cursorRow)
                        {
                            this.selectedSkill = skills[i];
                            this.selectedIndex = (byte) i;
                            found = true;
                            break;
                        }
                    }
                    // Page 2 has a fallback that tries row 1 of column 0; on the other pages a
                    // missing cell 0,0 leaves the old selection in place.
                    if (!found && this.page == 2) {
                        ++this.cursorRow;
                        for (int i = 0; i < skills.length; ++i)
                        {
                            if (skills[i].column == this.cursorCol &&
                                    skills[i].row == this.cursorRow)
                            {
                                this.selectedSkill = skills[i];
                                this.selectedIndex = (byte) i;
                                return;
                            }
                        }
                        return;
                    }
                    return;
                }
                case 13: {
                    // Soft keys are shown only under viewingOwn, and paint likewise draws them
                    // only then.
                    if (keyCode == 5 || keyCode == 21) {
                        if (this.viewingOwn) {
                            this.showSoftKeys();
                        }
                        this.showSkillInfo();
                        this.state = 14;
                        return;
                    }
                    if (keyCode == 22) {
                        this.state = 12;
                        this.selectedSkill = null;
                        return;
                    }
                    if (keyCode == 0) {
                        // The column is decremented before the search. If findNearestSlot finds
                        // nothing, the method returns with cursorCol already moved and the
                        // selection unchanged.
                        if (this.cursorCol > 0) {
                            --this.cursorCol;
                            int nearestSlot;
                            if ((nearestSlot = this.findNearestSlot(
                                this.cursorRow, keyCode)) < 0) {
                                return;
                            }
                            this.selectedIndex = (byte) nearestSlot;
                            Skill[] skills;
                            if (this.viewingOwn) {
                                skills = this.skillManager.getSkills(
                                    this.page);
                            }
                            else {
                                skills = this.skillGrid[this.page];
                            }
                            // The cursor snaps to the found skill's own column and row, so
                            // cursorRow can jump to the nearest row in the new column.
                            this.cursorCol = skills[nearestSlot].column;
                            this.cursorRow = skills[nearestSlot].row;
                            this.selectedSkill = skills[nearestSlot];
                            return;
                        }
                    }
                    else if (keyCode == 2) {
                        // Columns are bounded at 2, so key 2 does nothing from the rightmost
                        // column.
                        if (this.cursorCol < 2) {
                            ++this.cursorCol;
                            int nearestSlot;
                            if ((nearestSlot = this.findNearestSlot(
                                this.cursorRow, keyCode)) < 0) {
                                return;
                            }
                            this.selectedIndex = (byte) nearestSlot;
                            Skill[] skills;
                            if (this.viewingOwn) {
                                skills = this.skillManager.getSkills(
                                    this.page);
                            }
                            else {
                                skills = this.skillGrid[this.page];
                            }
                            this.cursorCol = skills[nearestSlot].column;
                            this.cursorRow = skills[nearestSlot].row;
                            this.selectedSkill = skills[nearestSlot];
                            return;
                        }
                    }
                    else {
                        if (keyCode == 3) {
                            // The old position is kept so the code can tell whether the search
                            // moved the cursor; if it did not, focus goes back to state 12.
                            final byte cursorCol = this.cursorCol;
                            final byte cursorRow = this.cursorRow;
                            final int nearestSlot;
                            if ((nearestSlot = this.findNearestSlot(
                                this.cursorRow, keyCode)) >= 0) {
                                this.selectedIndex = (byte) nearestSlot;
                                Skill[] skills;
                                if (this.viewingOwn) {
                                    skills = this.skillManager.getSkills(
                                        this.page);
                                }
                                else {
                                    skills = this.skillGrid[this.page];
                                }
                                this.cursorCol = skills[nearestSlot].column;
                                this.cursorRow = skills[nearestSlot].row;
                                this.selectedSkill =
                                    skills[nearestSlot];
                            }
                            // nothing further to the left: back to the tab bar
                            if (cursorCol == this.cursorCol &&
                                    cursorRow == this.cursorRow) {
                                this.state = 12;
                                return;
                            }
                            return;
                        }
                        // Key 1 searches for a strictly larger row in the current column and does
                        // nothing when none is within range.
                        if (keyCode == 1) {
                            final int nearestSlot;
                            if ((nearestSlot = this.findNearestSlot(
                                this.cursorRow, keyCode)) >= 0) {
                                this.selectedIndex = (byte) nearestSlot;
                                Skill[] skills;
                                if (this.viewingOwn) {
                                    skills = this.skillManager.getSkills(
                                        this.page);
                                }
                                else {
                                    skills = this.skillGrid[this.page];
                                }
                                this.cursorCol = skills[nearestSlot].column;
                                this.cursorRow = skills[nearestSlot].row;
                                this.selectedSkill =
                                    skills[nearestSlot];
                            }
                            return;
                        }
                        return;
                    }
                    break;
                }
                case 14: {
                    final int nextKey;
                    // Codes 48 to 57 are the characters '0' to '9' and go to the soft keys; any
                    // other code goes to the else branch, which backs out to the grid or passes
                    // the key to the message box.
                    if ((nextKey = EventQueue.nextKey()) >= 48 &&
                            nextKey <= 57)
                    {
                        if (this.softKeys != null) {
                            final KeyResult key;
                            // Action 0 is taken to mean a button was chosen; index 0 sends the
                            // upgrade and index 1 opens the shortcut menu.
                            if ((key = this.softKeys.handleKey(keyCode)).action == 0)
                            {
                                switch (key.index) {
                                    case 0: {
                                        if (this.state == 14) {
                                            this.state = 3;
                                            // Both flags are reset before the request, so update
                                            // in state 3 ignores any earlier reply and waits for
                                            // this one.
                                            Game.getFlags().dataRefreshed = false;
                                            Game.getSession().upgradeDone = false;
                                            // The page flag is 1 for page 2 and 0 otherwise, which
                                            // is the same split update uses on the upgradePage
                                            // from the session.
                                            Game.getSession().requestUpgrade(this.selectedSkill.id, (byte) (this.page == 2 ? 1 : 0));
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
                        // Keys 21, 5 and 22 close the info box and return to the grid.
                        if (keyCode == 21 || keyCode == 5 || keyCode == 22) {
                            this.state = 13;
                            return;
                        }
                        // Keys 3 and 1 go to MessageBox.handleKey while the info box is shown.
                        if (keyCode == 3 || keyCode == 1) {
                            MessageBox.getInstance().handleKey(keyCode);
                            return;
                        }
                        return;
                    }
                    break;
                }
                case 15: {
                    // The key from EventQueue is read before any branch, so both the navigation
                    // checks and the digit check below see the same value.
                    final int nextKey = EventQueue.nextKey();
                    if (keyCode == 22) {
                        this.state = 14;
                    }
                    else if (nextKey == 1) {
                        if (this.slotCursor > 0) {
                            --this.slotCursor;
                        }
                        else {
                            this.slotCursor = 5;
                        }
                    }
                    else if (nextKey == 6) {
                        if (this.slotCursor < 5) {
                            ++this.slotCursor;
                        }
                        else {
                            this.slotCursor = 0;
                        }
                    }
                    // Characters '1' to '6' (codes 49 to 54) first move the cursor to slots 0 to
                    // 5, and the choice is then confirmed at once.
                    if (nextKey >= 49 & nextKey <= 57) {
                        final int slot;
                        if ((slot = nextKey - 49) < 6) {
                            this.slotCursor = (byte) slot;
                        }
                        this.confirmChoice();
                        return;
                    }
                    // Keys 5 and 21 confirm the slot under the cursor.
                    if (keyCode == 5 || keyCode == 21) {
                        this.confirmChoice();
                        return;
                    }
                    return;
                }
            }
        }
    }

    /**
     * Builds the selected skill's description as markup and shows it in the shared MessageBox. The
     * text holds the name, the description with requirement notes, the current level data for
     * learned skills, and, for the own tree, the next-level data and the level needed.
     */
    private void showSkillInfo() {
        final StringBuffer sb = new StringBuffer();
        // The skill id must exist in ItemTable, because its index reads both the names and
        // descriptions arrays.
        final int index = ItemTable.getInstance().indexOf(this.selectedSkill.id);
        sb.append(MarkupText.coloredRgb(1622538, ItemTable.getInstance(
            ).names[index]));
        sb.append("/m");
        final String description = ItemTable.getInstance().descriptions[index];
        // The passive prefix is added only when active is 0 and the page is not 2.
        if (this.selectedSkill.active == 0 && this.page != 2) {
            sb.append("被动技能,");
        }
        sb.append(description);
        if (this.selectedSkill.shieldNeed == 1) {
            sb.append("必须装备盾牌.");
        }
        if (this.selectedSkill.weaponNeed == 4) {
            sb.append("必须装备双手武器.");
        }
        sb.append("/m");
        // Cooldown, current level and effect text appear only for a learned skill (level > 0).
        if (this.selectedSkill.level > 0) {
            int cooldown;
            // Cooldown is in milliseconds and shown to one decimal: 2500 gives "2.5", and 2050
            // gives "2" because its tenths digit is 0; values under 100 are not shown.
            if ((cooldown = this.selectedSkill.cooldown) >= 100) {
                sb.append("冷却时间:").append(cooldown / 1000);
                final int tenths = cooldown % 1000 / 100;
                if (tenths > 0) {
                    sb.append(".").append(tenths);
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
        // Next-level text and the level requirement are shown only for the own tree.
        if (this.viewingOwn) {
            sb.append("下一等级");
            sb.append("/m");
            sb.append(this.selectedSkill.nextEffectText);
            final int requiredLevel = this.selectedSkill.requiredLevel;
            final int level;
            // The required-level text takes the first colour when level is below requiredLevel, and the
            // second colour otherwise.
            if ((level = GameContext.getInstance().getHero().getData().level) <
                    requiredLevel)
            {
                sb.append(MarkupText.coloredRgb(16711680, "需要人物等级:" + requiredLevel));
            }
            else {
                sb.append(MarkupText.coloredRgb(14540253, "需要人物等级:" + requiredLevel));
            }
        }
        // The info box is shown with a fixed colour and mode 0 and 1 arguments, every time it is
        // rebuilt.
        MessageBox.getInstance().show(sb.toString(), (byte) 0,
            16777215, (byte) 1);
    }

    /**
     * The first button is enabled when the skill's upgradable is 1 and the counter is positive: skillPoints, or expertSkillPoints on
     * page 2. The second button is enabled when both level and active are non-zero.
     */
    private void showSoftKeys() {
        int hasPoints = (GameContext.getInstance().getHero().getData().skillPoints > 0)
                ? 1
                : 0;
        if (this.page == 2) {
            hasPoints = ((GameContext.getInstance().getHero().getData().expertSkillPoints > 0)
                    ? 1
                    : 0);
        }
        int upgradeEnabled = (this.selectedSkill.upgradable == 1 && hasPoints != 0) ? 1 : 0;
        int shortcutEnabled = 1;
        if (this.selectedSkill.level == 0) {
            shortcutEnabled = 0;
        }
        else if (this.selectedSkill.active == 0) {
            shortcutEnabled = 0;
        }
        if (this.softKeys == null) {
            this.softKeys = DialogManager.getInstance();
        }
        // Soft-key position: with charWidth 12 and lineHeight 16, for example, x = 218 + 36 = 254
        // and y = 280 - 52 = 228.
        final int x = 218 + 3 * Metrics.charWidth;
        final int y = 280 - 2 * (10 + Metrics.lineHeight);
        this.softKeys.open(SkillTreeScreen.buttonLabels,
                new boolean[] { upgradeEnabled != 0, shortcutEnabled !=
                        0 }, x, y, false);
        // On page 2 the dialog is opened again with only the first label and its enabled flag, so
        // the shortcut button is not offered there.
        if (this.page == 2) {
            if (this.upgradeLabels == null) {
                this.upgradeLabels = new String[] {
                        SkillTreeScreen.buttonLabels[0] };
            }
            this.softKeys.open(this.upgradeLabels, new boolean[] { upgradeEnabled !=
                    0 }, x, y, false);
        }
    }

    /**
     * Returns an index into the current page, or -1. Keys 0 and 2 look in cursorCol for the row
     * nearest row. Keys 3 and 1 look in that column for rows strictly smaller or larger than row. A
     * distance counts only if it is under 9, and other keys return -1.
     */
    private int findNearestSlot(final int row, final int keyCode) {
        if (keyCode == 0 || keyCode == 2) {
            Skill[] skills;
            if (this.viewingOwn) {
                skills = this.skillManager.getSkills(this.page);
            }
            else {
                skills = this.skillGrid[this.page];
            }
            int best = -1;
            // Starting at 9 means skills nine or more rows away never match. For example, with
            // cursorCol 1, row 2 and column-1 skills at rows 0 and 3, the distances are 2 and 1,
            // so the row 3 skill wins.
            int bestDistance = 9;
            for (int i = 0; i < skills.length; ++i) {
                if (skills[i].column == this.cursorCol) {
                    final int distance;
                    if ((distance = Math.abs(skills[i].row - row)) < bestDistance) {
                        best = i;
                        bestDistance = distance;
                    }
                }
            }
            // On page 2 this also shifts cursorCol one more step in the key's direction and
            // searches that column. It keeps the best distance from the first column, so the
            // second column wins only with a strictly closer row.
            if (this.page == 2) {
                if (keyCode == 0) {
                    --this.cursorCol;
                }
                else if (keyCode == 2) {
                    ++this.cursorCol;
                }
                for (int j = 0; j < skills.length; ++j) {
                    final int distance;
                    if (skills[j].column == this.cursorCol && (distance =
                            Math.abs(skills[j].row - row)) < bestDistance)
                    {
                        best = j;
                        bestDistance = distance;
                    }
                }
                return best;
            }
            return best;
        }
        else {
            if (keyCode == 3 || keyCode == 1) {
                Skill[] skills;
                if (this.viewingOwn) {
                    skills = this.skillManager.getSkills(this.page);
                }
                else {
                    skills = this.skillGrid[this.page];
                }
                int best = -1;
                int bestDistance = 9;
                for (int k = 0; k < skills.length; ++k) {
                    if (skills[k].column == this.cursorCol) {
                        if (keyCode == 3) {
                            final int distance;
                            if (skills[k].row < row && (distance =
                                    Math.abs(skills[k].row - row)) < bestDistance)
                            {
                                best = k;
                                bestDistance = distance;
                            }
                        }
                        else {
                            final int distance;
                            if (skills[k].row > row && (distance =
                                    Math.abs(skills[k].row - row)) < bestDistance)
                            {
                                best = k;
                                bestDistance = distance;
                            }
                        }
                    }
                }
                // If the column has nothing above or below, page 2 tries again across all columns,
                // choosing the closest row strictly on the key's side.
                if (best == -1 && this.page == 2) {
                    for (int l = 0; l < skills.length; ++l) {
                        if (keyCode == 3) {
                            final int distance;
                            if (skills[l].row < row && (distance =
                                    Math.abs(skills[l].row - row)) < bestDistance)
                            {
                                best = l;
                                bestDistance = distance;
                            }
                        }
                        else {
                            final int distance;
                            if (skills[l].row > row && (distance =
                                    Math.abs(skills[l].row - row)) < bestDistance)
                            {
                                best = l;
                                bestDistance = distance;
                            }
                        }
                    }
                    return best;
                }
                return best;
            }
            return -1;
        }
    }

    /**
     * Acts only from state 15. It moves to state 4, and update then waits there for the reply to
     * the slot request.
     */
    private void confirmChoice() {
        if (this.state == 15) {
            this.state = 4;
            Game.getSession().requestSkill(this.slotCursor,
                this.selectedSkill.id);
        }
    }

    /**
     * Draws a centred six-row menu of shortcut slots, with a title above it, over a dimmed view.
     * With lineHeight 16 and charWidth 12, for example, the box is 104 by 116 pixels before the
     * title strip is added.
     */
    private void drawShortcutMenu(final Graphics graphics) {
        final int height = 6 * Metrics.lineHeight + 20;
        final int width = 7 * Metrics.charWidth + 20;
        final int left = (Layout.width - width) / 2;
        final int top = (Layout.viewArea.height - height) / 2;
        // The whole view area is dimmed first, so the menu stands out over the skill grid and the
        // info box.
        Gfx.fillTranslucent(graphics, 0, 0, Layout.width,
            Layout.viewArea.height, 0, 191);
        Draw.drawPanel(graphics, left, top - Metrics.lineHeight - 7, width,
            height + Metrics.lineHeight + 7, 0, 204);
        final int titleTop;
        // Anchor 17 is HCENTER | TOP in MIDP Graphics, so the title is centred on the screen's
        // middle column, 5 pixels below the top of the strip.
        Draw.drawAnchoredText(graphics, "设置快捷键", 0, Layout.width / 2,
            (titleTop = top - (Metrics.lineHeight + 7)) + 5, 16776960,
            0, 17);
        int rowTop = titleTop + (Metrics.lineHeight + 7);
        // The row at slotCursor gets a filled bar and a different text colour, and the other rows
        // use the plain colour. Empty slots show an empty marker, and filled ones show the
        // ItemTable name of the skill.
        for (int i = 0; i < 6; ++i) {
            if (i == this.slotCursor) {
                graphics.setColor(5323308);
                graphics.fillRect(left + 5, rowTop + 5, width - 10,
                    Metrics.lineHeight);
                graphics.setColor(16630627);
            }
            else {
                graphics.setColor(16777215);
            }
            final ItemSlot slot;
            if ((slot = this.skillManager.getSlot(i)) == null) {
                graphics.drawString("技能" + (i + 1) + ":<空>", left + 5, rowTop + 5, 20);
            }
            else {
                final ItemTable instance = ItemTable.getInstance();
                final int index = instance.indexOf(slot.item.getId());
                graphics.drawString("技能" + (i + 1) + ":" + instance.names[index], left + 5,
                    rowTop + 5, 20);
            }
            rowTop += Metrics.lineHeight;
        }
    }

    @Override
    public final void paint(final Graphics graphics) {
        if (this.mode == 1) {
            this.dialog.paint(graphics);
            Draw.drawPanel(graphics, 13, 42, 214, 240, 2305320, 255);
            MathUtil.drawString(graphics, "你现在拥有:", 33, 55, 16777215);
            // drawNumber's return value is used as the x where the following icon starts; the - 6
            // and + 9 steps set the gap between a number and its icon.
            final int spacing = Metrics.lineHeight / 2 + 4;
            final int goldEnd = Draw.drawNumber(graphics, 0,
                    GameContext.getInstance().getHero().getGold(), 33,
                    50 + Metrics.lineHeight * 3 / 2 + 1) -
                    6;
            Gfx.icons().paintIcon(graphics, goldEnd + 9,
                50 + Metrics.lineHeight * 3 / 2 + 1 - 1,
                4);
            final int couponsEnd = Draw.drawNumber(graphics, 0,
                    GameContext.getInstance().getHero().getCoupons(), 33,
                    50 + (Metrics.lineHeight << 2) / 2 - 6 + spacing) -
                    6;
            Gfx.icons().paintIcon(graphics, couponsEnd + 9,
                50 + (Metrics.lineHeight << 2) / 2 + 1 + spacing - 8,
                3);
            // credits are split into three two-digit parts
            final int credits;
            // Credits are shown as three numbers, each followed by its own icon. For example,
            // 123456 gives low 56, middle 34 and high 12, drawn as 12, 34 and 56.
            final int low = (credits = GameContext.getInstance().getHero(
                    ).getCredits()) % 100;
            final int middle = (credits - low) / 100 % 100;
            final int high = ((credits - low) / 100 - middle) / 100;
            int x = Draw.drawNumber(graphics, 0, high, 33,
                    35 + Metrics.lineHeight * 5 / 2 + 1 +
                        (spacing << 1)) +
                    2;
            Gfx.icons().paintIcon(graphics, x,
                35 + Metrics.lineHeight * 5 / 2 + 1 +
                        (spacing << 1),
                0);
            x += 12;
            x = Draw.drawNumber(graphics, 0, middle, x,
                    35 + Metrics.lineHeight * 5 / 2 + 1 +
                        (spacing << 1)) +
                    2;
            Gfx.icons().paintIcon(graphics, x,
                35 + Metrics.lineHeight * 5 / 2 + 1 +
                        (spacing << 1) - 1,
                1);
            x += 12;
            Gfx.icons().paintIcon(graphics,
                Draw.drawNumber(graphics, 0, low, x,
                    35 + Metrics.lineHeight * 5 / 2 + 1 +
                        (spacing << 1)) + 2,
                35 +
                        Metrics.lineHeight * 5 / 2 + 1 +
                        (spacing << 1) - 1,
                2);
            final int buttonHeight = Metrics.lineHeight + 4;
            final int stringWidth = Metrics.stringWidth("去商城逛逛", Metrics.font);
            final int halfLine = Metrics.lineHeight / 2;
            // The button matching rechargeChoice takes the first colour and the other button the
            // second, so the highlight follows the keys handled in onKey.
            Gfx.drawButton(graphics, 30,
                50 +
                        Metrics.lineHeight * 6 / 2 + 1 +
                        spacing * 3 - 20,
                stringWidth + 10,
                buttonHeight,
                (this.rechargeChoice == 0)
                        ? 7232632
                        : 3219516);
            MathUtil.drawLabel(graphics, "去商城逛逛",
                30 + Metrics.charWidth / 3,
                50 +
                        Metrics.lineHeight * 6 / 2 + spacing * 3 + 3 -
                        20,
                20, 16777215);
            Gfx.drawButton(graphics, 30,
                50 +
                        Metrics.lineHeight * 6 / 2 + 1 + spacing * 3 +
                        halfLine,
                stringWidth + 10, buttonHeight, (this.rechargeChoice == 1)
                        ? 7232632
                        : 3219516);
            MathUtil.drawLabel(graphics, "我要充值", stringWidth / 2,
                50 +
                        Metrics.lineHeight * 6 / 2 + spacing * 3 + 3 +
                        halfLine,
                20, 16777215);
            // A one-pixel separator line below the buttons, 178 pixels wide.
            graphics.setColor(10066329);
            graphics.fillRect(31,
                50 +
                        Metrics.lineHeight * 6 / 2 + 1 +
                        (spacing << 2) + buttonHeight,
                178, 1);
            TextPanel.getInstance().paint(graphics);
            // The key hint is rebuilt on every frame from the Layout key names and drawn at the
            // bottom.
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
            // In the grid state, a tooltip with the skill's name is drawn next to the highlighted
            // icon, at offsets 41, 105 or 169 for columns 0 to 2.
            if (this.state == 13) {
                Skill[] array;
                if (this.viewingOwn) {
                    array = this.skillManager.getSkills(this.page);
                }
                else {
                    array = this.skillGrid[this.page];
                }
                for (int j = 0; j < array.length; ++j) {
                    if (j == this.selectedIndex) {
                        int x = 36;
                        final Skill skill;
                        if ((skill = array[j]).column == 0) {
                            x += 5;
                        }
                        else if (skill.column == 1) {
                            x += 69;
                        }
                        else if (skill.column == 2) {
                            x += 133;
                        }
                        final int y = 59 + skill.row * this.rowHeight;
                        final int tipX = x + 44;
                        final int tipY = y + 22;
                        final int index = ItemTable.getInstance().indexOf(array[j].id);
                        final String name = ItemTable.getInstance().names[index];
                        final int width = Metrics.font.stringWidth(name) + (Metrics.charWidth << 1);
                        final int height = Metrics.lineHeight + 8;
                        int boxX;
                        // The tooltip moves to the left of the icon when it would reach x 220. For
                        // example, at x 169 with width 80, tipX 213 + 80 ≥ 220, so boxX = 169 +
                        // 100 - 80 = 189; a negative result is clamped to 0.
                        if ((boxX = tipX) + width >= 220) {
                            boxX = x + 100 - width;
                        }
                        if (boxX < 0) {
                            boxX = 0;
                        }
                        Gfx.fillTranslucent(graphics, boxX, tipY, width, height, 2305320, 204);
                        // The clip is left narrowed to the tooltip; the overlays painted after it
                        // set their own clips.
                        graphics.setClip(boxX, tipY, width, height);
                        graphics.setColor(16777215);
                        graphics.drawString(name, boxX + 5, tipY + 4, 20);
                    }
                }
            }
            // States 14, 15, 3 and 4 all keep the info box visible. The shortcut menu is added in
            // 15 and 4, and the loading indicator in 3 and 4 while a request is pending.
            if (this.state == 14 || this.state == 15 ||
                    this.state == 3 || this.state == 4)
            {
                MessageBox.getInstance().paint(graphics);
                // Soft keys are painted only under viewingOwn, matching when case 13 shows them.
                if (this.viewingOwn) {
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

    /**
     * Paints the two tab rows, the background, the prerequisite links, then each icon with its
     * frame, level badge and image, then the point counter or the other player's name, and last
     * the six shortcut slots. Links come first so the icons cover their ends.
     */
    private void drawSkills(final Graphics graphics) {
        // The top tabs are highlighted in state 101, and the page tabs, drawn with the job sprite
        // rows, in state 12.
        Draw.drawTabs(graphics, this.state == 101);
        // Sprite rows are picked by data job - 1, so job must be 1 to 5.
        Draw.drawTabs(graphics,
            this.normalSprites[this.player.getData().job - 1],
            this.selectedSprites[this.player.getData().job - 1], false,
            this.state == 12);
        Draw.fillPanel(graphics, 9, 44, Layout.viewArea.width - 16, 235, 6311019);
        graphics.setColor(61695);
        Skill[] array;
        // drawSkills reads the page field directly, so it always shows the same page that onKey
        // navigates.
        if (this.viewingOwn) {
            array = this.skillManager.getSkills(page);
        }
        else {
            array = this.skillGrid[page];
        }
        // links from each skill to its prerequisites
        for (int i = 0; i < array.length; ++i) {
            final Skill skill;
            if ((skill = array[i]).prerequisites.length > 0) {
                for (int j = 0; j < skill.prerequisites.length; ++j) {
                    Skill required;
                    if (!this.viewingOwn) {
                        final Skill[][] grid = this.skillGrid;
                        final short id = skill.prerequisites[j];
                        int index = 0;
                        while (true) {
                            // In this branch every id in h must exist on the same page. A missing
                            // one leaves required null, and the read of its b throws.
                            if (index >= grid[page].length) {
                                required = null;
                                break;
                            }
                            if (grid[page][index].id == id) {
                                required = grid[page][index];
                                break;
                            }
                            ++index;
                        }
                    }
                    else {
                        required = this.skillManager.findSkill(page,
                            skill.prerequisites[j]);
                    }
                    // Each link runs from the prerequisite to the dependent skill and uses style 0
                    // when the prerequisite is learned (level > 0), 1 otherwise.
                    final byte fromCol = required.column;
                    final byte fromRow = required.row;
                    final byte toCol = skill.column;
                    final byte toRow = skill.row;
                    final int colDistance = Math.abs(fromCol - toCol);
                    final int rowDistance = Math.abs(fromRow - toRow);
                    int left = 61;
                    // A same-column link is vertical. For example, from column 1, row 0 to row 2:
                    // x = 61 + 94 + 21 = 176, y = 59 + 0 + 32 = 91, and length = 59 + 48 - 91 =
                    // 16.
                    if (colDistance == 0) {
                        final int x = left + fromCol * this.columnWidth + 16 + 5;
                        final int y = 59 + fromRow * this.rowSpacing + 32;
                        final int length = 59 + toRow * this.rowSpacing - y;
                        if (required.level > 0) {
                            Gfx.drawLink(graphics, 0, x, y, length);
                        }
                        else {
                            Gfx.drawLink(graphics, 1, x, y, length);
                        }
                    }
                    else if (colDistance == 1) {
                        if (rowDistance == 1) {
                            if (fromCol > toCol) {
                                // A prerequisite to the right draws a right-variant arrow starting
                                // 17 pixels left of its icon column; one to the left starts 54
                                // pixels right of its column, 27 pixels long either way.
                                final int x = left + fromCol * this.columnWidth - 17;
                                final int y = 59 + fromRow * this.rowSpacing + 16;
                                if (required.level > 0) {
                                    Gfx.drawArrowRight(graphics, 0, x, y,
                                        27);
                                }
                                else {
                                    Gfx.drawArrowRight(graphics, 1, x, y,
                                        27);
                                }
                            }
                            else {
                                final int x = left + fromCol * this.columnWidth + 32 + 22;
                                final int y = 59 + fromRow * this.rowSpacing + 16;
                                if (required.level > 0) {
                                    Gfx.drawArrowLeft(graphics, 0, x, y,
                                        27);
                                }
                                else {
                                    Gfx.drawArrowLeft(graphics, 1, x, y,
                                        27);
                                }
                            }
                        }
                        else if (rowDistance == 2) {
                            if (fromCol > toCol) {
                                final int x = left + fromCol * this.columnWidth - 17;
                                final int y = 59 + fromRow * this.rowSpacing + 16;
                                if (required.level > 0) {
                                    Gfx.drawArrowRight(graphics, 0, x, y,
                                        27);
                                }
                                else {
                                    Gfx.drawArrowRight(graphics, 1, x, y,
                                        27);
                                }
                            }
                            else {
                                final int x = left + fromCol * this.columnWidth + 32 + 22;
                                // For a two-row gap going right, the arrow starts at the bottom of
                                // the prerequisite's icon (+32) instead of its middle (+16).
                                final int y = 59 + fromRow * this.rowSpacing + 32;
                                if (required.level > 0) {
                                    Gfx.drawArrowLeft(graphics, 0, x, y,
                                        27);
                                }
                                else {
                                    Gfx.drawArrowLeft(graphics, 1, x, y,
                                        27);
                                }
                            }
                        }
                    }
                }
            }
        }
        for (int k = 0; k < array.length; ++k) {
            // Icon x is 66, 160 or 254 for columns 0 to 2, a step of 94 that matches columnWidth,
            // so links line up with the icons.
            int x = 61;
            final Skill skill;
            if ((skill = array[k]).column == 0) {
                x += 5;
            }
            else if (skill.column == 1) {
                x += 99;
            }
            else if (skill.column == 2) {
                x += 193;
            }
            final int y = 59 + skill.row * this.rowHeight;
            graphics.setClip(x, y, 32, 32);
            graphics.setColor(11378054);
            graphics.fillRect(x + 1, y + 1, 30, 30);
            Gfx.drawFrame(graphics, x, y, 32, 32);
            // The highlighted icon gets three nested outlines in three colours, drawn inside its
            // 32-pixel cell.
            if (this.state == 13 && k == this.selectedIndex) {
                graphics.setClip(x, y, 32, 32);
                graphics.setColor(65280);
                graphics.drawLine(x + 2, y + 1, x + 32 - 3,
                    y + 1);
                graphics.drawLine(x + 2, y + 32 - 2, x + 32 - 3,
                    y + 32 - 2);
                graphics.drawLine(x + 1, y + 2, x + 1,
                    y + 32 - 3);
                graphics.drawLine(x + 32 - 2, y + 2,
                    x + 32 - 2, y + 32 - 3);
                graphics.setColor(1409767);
                graphics.drawLine(x + 3, y + 2, x + 32 - 4,
                    y + 2);
                graphics.drawLine(x + 3, y + 32 - 3,
                    x + 32 - 4, y + 32 - 3);
                graphics.drawLine(x + 2, y + 3, x + 2,
                    y + 32 - 3);
                graphics.drawLine(x + 32 - 3, y + 3,
                    x + 32 - 3, y + 32 - 4);
                graphics.setColor(7916281);
                graphics.drawLine(x + 4, y + 3, x + 32 - 4,
                    y + 3);
                graphics.drawLine(x + 4, y + 32 - 4,
                    x + 32 - 4, y + 32 - 4);
                graphics.drawLine(x + 3, y + 3, x + 3,
                    y + 32 - 4);
                graphics.drawLine(x + 32 - 4, y + 4,
                    x + 32 - 4, y + 32 - 4);
            }
            // Only learned skills get a badge: a 20 by 20 box at the icon's lower right showing
            // the level, with a brighter border when the skill is highlighted.
            if (skill.level > 0) {
                final int badgeX = x + 24;
                final int badgeY = y + 22;
                graphics.setClip(badgeX, badgeY, 20, 20);
                graphics.setColor(0);
                graphics.fillRect(badgeX + 3, badgeY + 3, 15, 13);
                graphics.setColor(1580056);
                graphics.drawLine(badgeX + 7, badgeY, badgeX + 16, badgeY);
                graphics.drawLine(badgeX + 17, badgeY + 1, badgeX + 17,
                    badgeY + 1);
                graphics.drawLine(badgeX + 18, badgeY + 2, badgeX + 18,
                    badgeY + 15);
                graphics.drawLine(badgeX + 17, badgeY + 16, badgeX + 17,
                    badgeY + 16);
                graphics.drawLine(badgeX + 2, badgeY + 17, badgeX + 16,
                    badgeY + 17);
                graphics.drawLine(badgeX + 1, badgeY + 16, badgeX + 1,
                    badgeY + 16);
                graphics.drawLine(badgeX, badgeY + 10, badgeX, badgeY + 15);
                graphics.setColor(12432004);
                if (this.state == 13 && k == this.selectedIndex) {
                    graphics.setColor(65280);
                }
                graphics.drawLine(badgeX + 6, badgeY + 1, badgeX + 16, badgeY + 1);
                graphics.drawLine(badgeX + 17, badgeY + 2, badgeX + 17,
                    badgeY + 15);
                graphics.drawLine(badgeX + 2, badgeY + 16, badgeX + 16,
                    badgeY + 16);
                graphics.drawLine(badgeX + 1, badgeY + 8, badgeX + 1,
                    badgeY + 15);
                if (this.state == 13 && k == this.selectedIndex) {
                    graphics.setColor(1409767);
                    graphics.drawLine(badgeX + 5, badgeY + 2, badgeX + 16,
                        badgeY + 2);
                    graphics.drawLine(badgeX + 16, badgeY + 3,
                        badgeX + 16, badgeY + 14);
                    graphics.drawLine(badgeX + 2, badgeY + 15,
                        badgeX + 16, badgeY + 15);
                    graphics.drawLine(badgeX + 2, badgeY + 7,
                        badgeX + 2, badgeY + 14);
                    graphics.setColor(7916281);
                    graphics.drawLine(badgeX + 4, badgeY + 3,
                        badgeX + 15, badgeY + 3);
                    graphics.drawLine(badgeX + 15, badgeY + 4,
                        badgeX + 15, badgeY + 13);
                    graphics.drawLine(badgeX + 3, badgeY + 14,
                        badgeX + 15, badgeY + 14);
                    graphics.drawLine(badgeX + 3, badgeY + 6,
                        badgeX + 3, badgeY + 13);
                }
                final int digits = Metrics.digitCount(
                        skill.level);
                // Centres the digits on the badge. For f = 12 with a digit width of 6, numberX is badgeX
                // + 3.
                final int numberX = badgeX + 9 -
                        digits * Gfx.digitWidths[0] / 2;
                // The level is drawn in number style 3 when it equals baseLevel and in style 4
                // when the two differ.
                if (skill.baseLevel == skill.level) {
                    Draw.drawNumber(graphics, 3, skill.level, numberX, badgeY + 5);
                }
                else {
                    Draw.drawNumber(graphics, 4, skill.level, numberX, badgeY + 5);
                }
            }
            graphics.setClip(x + 4, y + 4, Gfx.iconSize[0],
                Gfx.iconSize[1]);
            final Image image;
            // Same key as when loading, page * 10 + k, so k must stay below 10.
            if ((image = this.skillImages[this.page * 10 + k]) !=
                    null)
            {
                graphics.drawImage(image, x + 4, y + 4, 20);
                // Icons of skills that are unlearned and have no upgradable mark are dimmed with a
                // translucent fill the size of the image.
                if (array[k].level == 0 && array[k].upgradable == 0) {
                    Gfx.fillTranslucent(graphics, x + 4,
                        y + 4, image.getWidth(), image.getHeight(),
                        2696992, 204);
                }
            }
        }
        // The own tree shows the point counter: expertSkillPoints when the player is expert and
        // the tab widget is on page 2, and skillPoints otherwise, each with its own panel region.
        if (this.viewingOwn) {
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
            // Another player's tree shows that player's name in the colour for their job, then
            // their level followed by a mark.
            MathUtil.drawLabel(graphics, this.player.getData().name,
                207, 34 - Metrics.lineHeight / 2, 24,
                GameState.colorOf(this.player.getData().job));
            Gfx.drawMark(graphics, 18, Draw.drawNumber(graphics, 0,
                this.player.getData().level, 208, 31) + 1, 29);
        }
        // Six shortcut frames start at x = 101 + l * 26, so slot 5 sits at 231. An occupied slot
        // draws its image only once Equipment has loaded it.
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
        // The footer is drawn last, on top of everything else in the tree view.
        Draw.drawFooter(graphics);
    }

    /**
     * Lets other code read the current state, for example 3 or 4 while a request is pending.
     */
    public final byte getState() {
        return this.state;
    }

    /**
     * Public entry point that runs the same setup as onEnter.
     */
    public final void enter() {
        this.onEnter();
    }
}
