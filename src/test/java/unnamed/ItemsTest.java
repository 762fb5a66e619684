package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.TestRig.key;
import static unnamed.TestRig.server;
import static unnamed.TestRig.shows;
import static unnamed.TestRig.until;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Before;
import org.junit.Test;

import com.sggame.GameCanvas;

import stubs.ItemState;

/** Jobs J13-J16 (bag, sockets, consignment, entry shop) against the stand-in, then the item rules. */
public class ItemsTest {
    static final int LEFT = 0, DOWN = 1, RIGHT = 2, UP = 3, FIRE = 5, STAR = 11, LEFT_SOFT = 21, RIGHT_SOFT = 22;

    ItemState bag;

    @Before
    public void freshBag() {
        bag = ItemState.reset(server.account);
        EventQueue.clear();
    }

    /** Enters the world; the bag is loaded as the game is entered. */
    static void enter() {
        WorldTest.enterWorld();
        assertTrue(until(() -> Dispatcher.getInventory().getSize() == 12, 400));
    }

    static BaseScreen open(BaseScreen screen) {
        ScreenManager.getInstance().openScreen(screen);
        TestRig.frame();
        return screen;
    }

    static int indexOf(int id) {
        ItemList2 list = Dispatcher.getInventory();
        for (int i = 0; i < list.getSize(); i++) {
            if (list.getItem(i).info.getId() == id) {
                return i;
            }
        }
        return -1;
    }

    static InventoryItem item(int id) {
        return Dispatcher.getInventory().findById((short) id);
    }

    /** From the bag's list: item id's description, then its menu, row picked. */
    static void menu(BaseScreen bagScreen, int id, int row) {
        for (int k = 0; k < 12; k++) {
            key(LEFT);
        }
        for (int k = indexOf(id); k > 0; k--) {
            key(RIGHT);
        }
        key(FIRE);
        assertEquals(1, ScreenManager.getInstance().getDepth());
        key(FIRE);
        assertEquals(105, bagScreen.state);
        for (int k = 0; k < row; k++) {
            key(DOWN);
        }
        key(FIRE);
    }

    /** Waits for the notice (state 103), checks its text and dismisses it. */
    static void notice(BaseScreen bagScreen, String text) {
        assertTrue(TestRig.shown(), until(() -> bagScreen.state == 103, 300));
        TestRig.frame();
        assertTrue(TestRig.shown(), shows(text));
        key(FIRE);
        assertEquals(101, bagScreen.state);
    }

    @Test
    public void j13BagTooltipsAndActions() {
        enter();
        BaseScreen s = open(new EquipForgeScreen());
        assertEquals(102, s.state);
        key(FIRE);
        assertEquals(101, s.state);
        // Tooltip: the sword's description box.
        key(FIRE);
        TestRig.frame();
        assertTrue(TestRig.shown(), shows("青锋剑"));
        assertTrue(TestRig.shown(), shows("40/100"));
        key(RIGHT_SOFT);
        assertEquals(0, ScreenManager.getInstance().getDepth());

        // Identify the charm (rows: identify, equip, menu, star, discard).
        menu(s, 2, 0);
        assertTrue(until(() -> s.state == 101 && ScreenManager.getInstance().getDepth() == 1, 300));
        assertEquals("护符", item(2).info.getName());
        assertEquals(1, item(2).info.getHasExtra());
        key(RIGHT_SOFT);
        // Use a pill on the spot (rows: use, menu, discard).
        menu(s, 3, 0);
        notice(s, "回春丹");
        assertEquals(4, item(3).getCount());
        // Confirmed use of a scroll (rows: use, menu, discard).
        menu(s, 4, 0);
        key(FIRE);
        notice(s, "使用了经验卷轴");
        assertEquals(2, bag.find(4).count);
        assertEquals(2, item(4).getCount());
        // Activate a rune.
        menu(s, 5, 0);
        notice(s, "传送符已激活");
        assertEquals(1, bag.find(5).count);
        // Attach the horse: it leaves the bag under a new id.
        menu(s, 6, 0);
        notice(s, "白马");
        assertNull(item(6));
        assertEquals(1, bag.attached.size());
        // Repair the sword with a whetstone (rows: equip, forge, repair...).
        menu(s, 1, 2);
        key(FIRE);
        key(FIRE);
        notice(s, "修理完成");
        assertEquals(100, item(1).info.getDurability());
        assertEquals(1, item(7).getCount());
        // Star, extra, clear, chain, recast on the sword: rows 3..8 now that repair is gone.
        menu(s, 1, 3);
        key(FIRE);
        notice(s, "升星成功");
        assertEquals(3, item(1).info.getRarity());
        menu(s, 1, 4);
        key(FIRE);
        notice(s, "附加属性");
        menu(s, 1, 7);
        key(FIRE);
        notice(s, "魔链成功");
        menu(s, 1, 8);
        key(FIRE);
        notice(s, "重铸成功");
        assertEquals(1, bag.find(1).recastTimes);
        menu(s, 1, 6);
        key(FIRE);
        notice(s, "清零");
        assertEquals(0, item(1).info.getEnhancement().level);
        // Material forge on the armour with a forge stone: server choices, then a label.
        menu(s, 11, 1);
        assertEquals(16, s.state);
        key(FIRE);
        assertTrue(until(() -> s.state == 17, 300));
        key(FIRE);
        key(FIRE);
        notice(s, "强化成功(def3)");
        assertEquals(4, item(11).info.getEnhancement().level);
        // Refine the armour (rows: equip, forge, refine...).
        menu(s, 11, 2);
        assertEquals(111, s.state);
        key(FIRE);
        assertTrue(until(() -> TestRig.shown().contains("精炼成功"), 300));
        key(FIRE);
        assertEquals(101, s.state);
        // Item menu: lock the pill.
        menu(s, 3, 1);
        key(FIRE);
        notice(s, "已锁定");
        assertFalse(item(3).info.isDiscardable());
        // Loot preview of the chest, then open it.
        menu(s, 10, 0);
        assertTrue(until(() -> s.state == 20, 300));
        assertTrue(TestRig.shown(), shows("名称:宝箱奖励·金创药"));
        key(FIRE);
        key(FIRE);
        notice(s, "获得宝箱奖励");
        assertNull(item(10));
        // Discard one of the two scrolls: a count for a stack.
        menu(s, 4, 2);
        key(FIRE);
        assertEquals(4, s.state);
        key(LEFT);
        key(FIRE);
        notice(s, Colors.discardDoneText);
        assertEquals(1, bag.find(4).count);
        // Equip the sword.
        menu(s, 1, 0);
        notice(s, "已装备青锋剑");
        assertEquals("青锋剑", bag.equipment.get(1).name);
        // Key 11 reloads the bag from the server.
        key(RIGHT_SOFT);
        key(STAR);
        notice(s, Colors.reloadDoneText);
        assertEquals(bag.bag.size(), Dispatcher.getInventory().getSize());
        // The tab bar: right to the next character tab and back, left to the attribute sheet.
        key(RIGHT_SOFT);
        assertEquals(102, s.state);
        key(RIGHT);
        assertTrue(GameCanvas.current() instanceof ItemScreen);
        key(LEFT);
        assertTrue(GameCanvas.current() == s);
        key(LEFT);
        assertTrue(GameCanvas.current() instanceof GuildPage);
        ScreenManager.getInstance().closeScreen(GameCanvas.current());
        assertTrue(GameCanvas.current() == s);
    }

    @Test
    public void j14SocketAWeapon() {
        enter();
        BaseScreen s = open(new PunchScreen());
        TestRig.frame();
        assertTrue(TestRig.shown(), shows("打孔费:1000金"));
        key(FIRE);
        key(FIRE);
        key(FIRE);
        assertTrue(until(() -> s.phase == 103, 300));
        TestRig.frame();
        assertTrue(TestRig.shown(), shows("打孔成功"));
        assertEquals(2, item(1).info.getExtras().entryCount());
        assertEquals(9000, bag.gold);
        key(FIRE);
        assertEquals(101, s.phase);
    }

    @Test
    public void j15ConsignCountAndPriceZeroRefused() {
        enter();
        BaseScreen s = open(new ConsignScreen());
        key(FIRE);
        for (int k = 0; k < 2; k++) {
            key(DOWN);
        }
        key(FIRE);
        key(FIRE);
        assertEquals(108, s.phase);
        key(FIRE);
        assertEquals("a zero price is not sent", 108, s.phase);
        key(DOWN);
        for (int k = 0; k < 5; k++) {
            key(RIGHT);
        }
        key(UP);
        key(LEFT);
        key(FIRE);
        assertTrue(until(() -> GameCanvas.current() instanceof Message, 300));
        assertTrue(TestRig.shown(), shows("托管费"));
        assertEquals(1, item(3).getCount());
        assertEquals(1, bag.find(3).count);
    }

    @Test
    public void j16EntryShopPagesPreviewAndBuy() {
        enter();
        BaseScreen s = open(new ItemDetailScreen());
        assertTrue(until(() -> s.phase == 102, 300));
        assertTrue(TestRig.shown(), shows("小还丹"));
        key(RIGHT);
        assertTrue(until(() -> s.phase == 102, 300));
        assertTrue(TestRig.shown(), shows("千里马"));
        key(LEFT);
        assertTrue(until(() -> s.phase == 102, 300));
        key(FIRE);
        key(RIGHT);
        assertTrue(TestRig.shown(), shows("铁甲"));
        key(FIRE);
        key(FIRE);
        assertTrue(until(() -> GameCanvas.current() instanceof Message, 300));
        assertTrue(TestRig.shown(), shows("购买成功"));
        assertEquals(9700, bag.gold);
        assertEquals(13, Dispatcher.getInventory().getSize());
    }

    static Packet packetOf(ItemState.Item item) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        item.write(new DataOutputStream(bytes));
        return new Packet(0, (byte) 0, bytes.toByteArray());
    }

    @Test
    public void readFollowsEveryBranchOfTheRecord() throws Exception {
        ItemState.Item plain = new ItemState.Item(7, "石头", 50, 0);
        plain.count = 4;
        Packet p = packetOf(plain);
        InventoryItem read = InventoryItem.read(p);
        assertEquals(0, p.available());
        assertEquals(4, read.getCount());
        assertNull(read.info.getStatBlock());
        assertNull(read.info.getEnhancement());

        ItemState.Item weapon = new ItemState.Item(8, "刀", 100, 120);
        weapon.hasExtra = 1;
        weapon.stats.add(new int[] {2051, 1, 2, 3});
        weapon.secondStats = new java.util.ArrayList<>();
        weapon.text = "注";
        weapon.link = new int[] {3, 4};
        weapon.level = 9;
        weapon.minDamage = 5;
        weapon.maxDamage = 7;
        weapon.tags.add(new Object[] {1, "甲"});
        weapon.useType = 2;
        weapon.refineFlag = 1;
        weapon.recastTimes = 3;
        weapon.gear = 1;
        weapon.enhancement = new Object[] {12, "", "k"};
        p = packetOf(weapon);
        ItemInfo w = ItemInfo.read(p);
        assertEquals(0, p.available());
        assertEquals(1, w.getStatBlock().size());
        assertEquals(3, w.getLinkInfo().base);
        assertEquals(9, w.getLevel());
        assertEquals(7, w.getExtras().maxDamage);
        assertEquals(1, w.getExtraCount());
        assertEquals(2, w.getUseType());
        assertEquals(1, w.getRefineFlag());
        assertEquals(3, w.getRecastTimes());
        assertTrue(w.isMainGear());
        assertNull(w.getEnhancement().effectText);
        assertEquals("k", w.getEnhancement().effectKey);

        ItemState.Item charm = new ItemState.Item(9, "符", 230, 0);
        charm.hasExtra = 1;
        charm.primaryValue = 6;
        charm.maxDurability = 10;
        charm.gear = 2;
        p = packetOf(charm);
        ItemInfo c = ItemInfo.read(p);
        assertEquals(0, p.available());
        assertEquals(6, c.getExtras().primaryValue);
        assertTrue(c.isSubGear());

        ItemState.Item special = new ItemState.Item(10, "令", 1000, 0);
        special.hasExtra = 1;
        special.note = "记";
        special.quality = 2;
        special.tier = 5;
        special.enhancement = new Object[] {0, "攻击+5", "atk5"};
        p = packetOf(special);
        ItemInfo sp = ItemInfo.read(p);
        assertEquals(0, p.available());
        assertEquals("记", sp.getNote());
        assertEquals(2, sp.getQuality());
        assertEquals(5, sp.getTier());
        assertEquals("攻击+5", sp.getEnhancement().effectText);
    }

    static InventoryItem stack(int id, int count, int flags) throws Exception {
        ItemState.Item i = new ItemState.Item(id, "物" + id, 10, 0);
        i.count = count;
        i.flags = flags;
        return InventoryItem.read(packetOf(i));
    }

    @Test
    public void listMergesConcealedStacksAndRemovesEmptiedOnes() throws Exception {
        ItemList2 list = new ItemList2((short) 3);
        assertTrue(list.add(stack(1, 2, 8)));
        assertTrue(list.add(stack(1, 3, 8)));
        assertEquals(1, list.getSize());
        assertEquals(5, list.getItem(0).getCount());
        assertTrue(list.add(stack(2, 1, 1)));
        assertTrue(list.add(stack(2, 1, 1)));
        assertEquals(3, list.getSize());
        assertFalse(list.add(stack(3, 1, 0)));
        list.reduceById((short) 1, 2);
        assertEquals(3, list.findById((short) 1).getCount());
        list.reduceAt(0, 3);
        assertNull(list.findById((short) 1));
        assertEquals(2, list.getSize());
        assertTrue(list.removeById((short) 2));
        assertEquals(1, list.getSize());
        ItemList2 copies = list.filter(null);
        assertEquals(1, copies.getSize());
        assertNotNull(copies.findById((short) 2));
    }

    @Test
    public void tooltipShowsNameDurabilityAndMissingDetails() throws Exception {
        ItemState st = bag;
        String sword = InventoryItem.read(packetOf(st.find(1))).info.describe().toString();
        assertTrue(sword, sword.indexOf("青锋剑") >= 0);
        assertTrue(sword, sword.indexOf(Colors.durabilityLabel) >= 0);
        assertTrue(sword, sword.indexOf("40/100") >= 0);
        assertTrue(sword, sword.indexOf(Colors.subKindName110) >= 0);
        String charm = InventoryItem.read(packetOf(st.find(2))).info.describe().toString();
        assertTrue(charm, charm.indexOf("未鉴定的护符") >= 0);
        assertTrue(charm, charm.indexOf(Colors.noDetailsText) >= 0);
    }
}
