/*
 * Drives the game from a fresh start through the title, the network-mode menu, login with its
 * notices, a connect to a port where nothing listens, and the server list. It uses the shared
 * rig's boot, key and frame helpers and asserts on the texts the last frame drew. All tests share
 * one server, so the After method puts its port and notices back. WorldTest reuses login() to
 * reach the server list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.TestRig.boot;
import static unnamed.TestRig.frame;
import static unnamed.TestRig.key;
import static unnamed.TestRig.server;
import static unnamed.TestRig.shown;
import static unnamed.TestRig.shows;
import static unnamed.TestRig.until;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;

import com.sggame.GameCanvas;

/** The first steps a player takes: title, network menu, login, a failed connect, the server list. */
public class StartTest {
    /**
     * Key codes handed to the current screen's onKey; TasksTest and WorldTest declare the same
     * values.
     */
    static final int DOWN = 1, UP = 3, FIRE = 5, LEFT_SOFT = 21, RIGHT_SOFT = 22;

    /**
     * Runs after each test: one test points server.port at a dead port and others change the
     * notices, so both go back to what the next login expects.
     */
    @After
    public void serverDefaults() {
        System.setProperty("server.port", String.valueOf(server.getPort()));
        server.account.notices.clear();
        server.account.notices.add("欢迎来到测试服务器。");
        server.account.notices.add("每日凌晨四点维护一小时，请提前下线。");
    }

    /** Boots, confirms on the title and waits for the login reply to be handled (state 3 with notices, else 2). */
    static GameController login() {
        GameController gc = boot();
        key(FIRE);
        // && binds tighter than ||, so this waits up to 400 frames for state 2, or for state 3
        // once the connection has closed and at least one server name has arrived.
        assertTrue(shown(), until(() -> gc.state == 2 || gc.state == 3 && !Game.getConnection().connected && Game.getConnection().serverNames.length > 0, 400));
        return gc;
    }

    @Test
    public void bootShowsSplashThenTitle() {
        TestRig.restart();
        frame();
        assertEquals("[]", shown());
        assertTrue(until(() -> shows("V3."), 200));
        // The title hint must be drawn in exactly three of the next five frames.
        int hints = 0;
        for (int i = 0; i < 5; ++i) {
            frame();
            hints += shows("右软键设置网络") ? 1 : 0;
        }
        assertEquals(3, hints);
    }

    @Test
    public void networkModeIsChosenAndKept() {
        boot();
        key(RIGHT_SOFT);
        assertTrue(shown(), shows("当前"));
        key(DOWN);
        key(FIRE);
        assertTrue(shown(), shows("普通"));
        key(FIRE);
        assertTrue(shown(), shows("网络连接中"));

        GameController again = boot();
        // restart() cleared the cached Attributes instance, so mode 1 read here had to outlive
        // that reset.
        assertEquals(1, Attributes.getInstance().getNetworkMode());
        key(RIGHT_SOFT);
        key(RIGHT_SOFT);
        assertEquals(8, again.state);
    }

    @Test
    public void loginShowsNoticesEachOpensItsMessageBackGoesToServers() {
        // The text after /m is the notice's message: it must stay off the list and show only once
        // FIRE opens the notice.
        server.account.notices.set(0, "欢迎来到测试服务器。/m祝您游戏愉快！");
        login();
        frame();
        assertTrue(shown(), shows("欢迎来到"));
        assertFalse(shown(), shows("游戏愉快"));
        key(FIRE);
        assertTrue(shown(), shows("游戏愉快"));
        key(FIRE);
        assertFalse(shows("游戏愉快"));
        key(RIGHT_SOFT);
        frame();
        assertTrue(shown(), shows("一区"));
    }

    @Test
    public void noServerShowsFailureOverNetworkMenuAutoRetriesFirst() throws Exception {
        boot();
        // Binding port 0 yields a free port, and closing it leaves nothing listening there, so the
        // FIRE below must fail to connect.
        ServerSocket free = new ServerSocket(0);
        System.setProperty("server.port", String.valueOf(free.getLocalPort()));
        free.close();
        key(FIRE);
        assertTrue(until(() -> shows("连接失败") && shows("当前"), 400));
        // DOWN leaves the failure shown; only FIRE dismisses it.
        key(DOWN);
        assertTrue(shows("连接失败"));
        key(FIRE);
        assertFalse(shows("连接失败"));

        // The bad port is still set, because the After method runs only after the test; this time
        // the third network option is chosen.
        boot();
        key(RIGHT_SOFT);
        key(DOWN);
        key(DOWN);
        key(FIRE);
        key(FIRE);
        // Each pass runs one frame (until with max 1) and counts the frames in which the failed
        // flag is set before the failure text appears; exactly 3 are expected within 600 frames.
        int failures = 0;
        for (int i = 0; i < 600 && !shows("连接失败"); ++i) {
            failures += Game.isConnectFailed() ? 1 : 0;
            until(() -> false, 1);
        }
        assertEquals(3, failures);
    }

    @Test
    public void serverListMenuHelpAndEnteringTheGame() {
        // With no notices, login ends in state 2 on the server list.
        server.account.notices.clear();
        GameController gc = login();
        frame();
        assertTrue(shown(), shows("一区") && shows("二区") && shows(server.account.characterName));
        key(RIGHT_SOFT);
        key(FIRE);
        assertTrue(shown(), shows("联网方式"));
        key(RIGHT_SOFT);
        key(RIGHT_SOFT);
        key(DOWN);
        key(FIRE);
        key(RIGHT_SOFT);
        key(DOWN);
        key(DOWN);
        key(FIRE);
        assertTrue(shown(), shows("一区") && !shows("游戏帮助"));

        key(DOWN);
        key(DOWN);
        key(FIRE);
        // The third server entry answers that it is under maintenance.
        assertTrue(until(() -> shows("正在维护"), 400));
        key(FIRE);
        // After dismissing, UP moves the selection up one entry and LEFT_SOFT enters it; the
        // canvas must then show a screen other than the controller, drawing the character's name.
        key(UP);
        key(LEFT_SOFT);
        assertTrue(until(() -> GameCanvas.current() != gc, 400));
        frame();
        assertTrue(shown(), shows(server.account.characterName));
    }
}
