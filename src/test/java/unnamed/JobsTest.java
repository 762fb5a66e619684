package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.TestRig.boot;
import static unnamed.TestRig.frame;
import static unnamed.TestRig.key;
import static unnamed.TestRig.server;
import static unnamed.TestRig.shows;
import static unnamed.TestRig.until;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;

import com.sggame.GameCanvas;

/** Jobs J1-J5: the real GameController driven with key codes against the stand-in server. */
public class JobsTest {
    static final int DOWN = 1, UP = 3, FIRE = 5, LEFT_SOFT = 21, RIGHT_SOFT = 22;

    @After
    public void serverDefaults() {
        System.setProperty("server.port", String.valueOf(server.getPort()));
        server.account.notices.clear();
        server.account.notices.add("欢迎来到测试服务器。");
        server.account.notices.add("每日凌晨四点维护一小时，请提前下线。");
    }

    /** Boots, confirms on the title and waits for the login reply to be handled. */
    static GameController login() {
        GameController gc = boot();
        key(FIRE);
        assertTrue(TestRig.shown(), until(() -> gc.state == 2 || gc.state == 3 && !Game.getConnection().connected && Game.getConnection().serverNames.length > 0, 400));
        return gc;
    }

    @Test
    public void j1BootShowsSplashThenTitle() {
        GameController gc = TestRig.restart();
        frame();
        assertEquals(0, gc.state);
        assertTrue(until(() -> gc.state == 8, 200));
        int hints = 0;
        for (int i = 0; i < 5; ++i) {
            frame();
            assertTrue(TestRig.shown(), shows("V3."));
            if (shows("右软键设置网络")) {
                ++hints;
            }
        }
        assertEquals(3, hints);
    }

    @Test
    public void j2NetworkModeIsChosenStoredAndKept() {
        GameController gc = boot();
        key(RIGHT_SOFT);
        assertEquals(4, gc.state);
        assertTrue(shows("当前"));
        key(DOWN);
        key(DOWN);
        key(UP);
        key(FIRE);
        assertTrue(TestRig.shown(), shows("普通"));
        assertEquals(1, Attributes.getInstance().getNetworkMode());
        key(FIRE);
        assertTrue(until(() -> gc.state == 2 || gc.state == 3, 400));

        GameController again = boot();
        assertEquals(1, Attributes.getInstance().getNetworkMode());
        key(RIGHT_SOFT);
        assertTrue(shows("当前"));
        key(RIGHT_SOFT);
        assertEquals(8, again.state);
    }

    @Test
    public void j3LoginShowsNoticesThenBackDisconnects() {
        server.account.notices.set(0, "欢迎来到测试服务器。/m祝您游戏愉快！");
        GameController gc = login();
        assertEquals(3, gc.state);
        assertEquals(2, Game.getConnection().mode);
        frame();
        assertTrue(TestRig.shown(), shows("欢迎来到"));
        assertFalse(TestRig.shown(), shows("游戏愉快"));
        key(FIRE);
        assertTrue(TestRig.shown(), shows("游戏愉快"));
        key(FIRE);
        assertFalse(shows("游戏愉快"));
        key(RIGHT_SOFT);
        assertEquals(2, gc.state);
        assertFalse(Game.getConnection().isOpen());
        frame();
        assertTrue(TestRig.shown(), shows("一区"));
    }

    @Test
    public void j3LoginWithoutNoticesGoesToConnectScreen() {
        server.account.notices.clear();
        GameController gc = login();
        assertEquals(2, gc.state);
    }

    @Test
    public void j4NoServerShowsFailureOverNetworkMenu() throws Exception {
        ServerSocket free = new ServerSocket(0);
        System.setProperty("server.port", String.valueOf(free.getLocalPort()));
        free.close();
        GameController gc = boot();
        key(FIRE);
        assertTrue(until(() -> gc.state == 4 && shows("连接失败"), 400));
        key(DOWN);
        assertTrue(shows("连接失败"));
        key(FIRE);
        assertFalse(shows("连接失败"));

        // Auto mode: each failure but the last retries through state 5.
        GameController auto = boot();
        key(RIGHT_SOFT);
        key(DOWN);
        key(DOWN);
        key(FIRE);
        key(FIRE);
        int failures = 0;
        for (int i = 0; i < 600 && !(auto.state == 4 && shows("连接失败")); ++i) {
            if (Game.isConnecting()) {
                ++failures;
            }
            until(() -> false, 1);
        }
        assertTrue(shows("连接失败"));
        assertEquals(3, failures);
    }

    @Test
    public void j5ConnectScreenListsServersAndEntersGame() {
        GameController gc = login();
        if (gc.state == 3) {
            key(RIGHT_SOFT);
        }
        assertEquals(2, gc.state);
        frame();
        assertTrue(TestRig.shown(), shows("一区") && shows("二区") && shows(server.account.characterName));

        key(RIGHT_SOFT);
        assertTrue(TestRig.shown(), shows("游戏帮助"));
        key(FIRE);
        assertEquals(7, gc.state);
        assertTrue(shows("联网方式"));
        key(RIGHT_SOFT);
        assertEquals(2, gc.state);
        key(RIGHT_SOFT);
        key(DOWN);
        key(FIRE);
        assertEquals(2, gc.state);
        assertFalse(shows("游戏帮助"));
        key(RIGHT_SOFT);
        key(DOWN);
        key(DOWN);
        key(FIRE);
        assertEquals(2, gc.state);
        assertFalse(shows("游戏帮助"));

        key(DOWN);
        key(DOWN);
        key(FIRE);
        assertTrue(until(() -> shows("维护"), 400));
        key(FIRE);
        assertFalse(shows("维护"));

        key(UP);
        key(LEFT_SOFT);
        assertTrue(until(() -> server.account.currentServer == 1, 400));
        until(() -> GameCanvas.current() != gc, 20);
        assertEquals(server.account.characterName, EnterGameRequest.getInstance().name);
        assertTrue(ScreenManager.getInstance().getScreenCount() > 0);
    }
}
