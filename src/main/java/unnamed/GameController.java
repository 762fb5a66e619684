/*
 * Runs the app's top-level screen flow as a state machine keyed by a byte: staged loading (0), a
 * title screen with soft-key buttons (8), a three-row network-mode menu (4), starting a connection
 * (5), a server handshake with an overlay list (3), and three delegated sub-screens (1, 2, 7).
 * setState records the change and builds the target screen. The next update then calls only
 * onEnter, and later updates tick the state. update, paint and onKey each switch on the same
 * state. In states 4 and 8, a key press sets netStatus, update advances it tick by tick, and paint
 * picks which message box to draw from its value. showMessage and checkConnection can open a
 * message over any state, and that message takes every key until it is dismissed.
 */
package unnamed;

import com.sggame.MainMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameController extends BaseScreen implements ProgressListener {

    /**
     * Assigned both by getInstance and by the constructor, so getInstance returns the most
     * recently constructed controller.
     */
    private static GameController instance;
    private HighScoreScreen highScoreScreen;
    private ConnectScreen connectScreen;
    private HelpScreen helpScreen;
    /**
     * Static, so it is shared by all instances; the constructor raises it so that the first update
     * calls onEnter.
     */
    private static boolean enterPending;
    public static int sharedValue;
    public static String sharedText;
    private boolean firstRun = true;
    
    /**
     * Drawn centered in state 0; onEnter loads it once and drops it when state 2 is entered.
     */
    private Image background;
    /**
     * Counts update ticks in state 0: values 2 to 12 each trigger one loading stage, and later
     * ticks only run the Loader until the state can advance.
     */
    private short stepIndex;
    /**
     * While true, onKey passes every key to the shared message box and paint draws that box over
     * the current state.
     */
    private boolean overlayPending;
    /**
     * Raised when states 3 and 5 start a connection; update polls the connection's flag until it
     * flips, and state-3 keys are ignored meanwhile.
     */
    private boolean waitingConnect;
    /**
     * True in state 3 while a message picked from the overlay list is open; it routes keys to the
     * message box.
     */
    private boolean hasPendingChoice;

    private boolean busy;
    private boolean locked;
    
    /**
     * The three choice boxes of the state-4 menu, indexed by selectedMode.
     */
    private Dialog[] items;
    private MarkupText titleLabel;
    /**
     * Row labels drawn in order beside items 0 to 2 of the state-4 menu.
     */
    private String[] speedNames = {"\u9ad8 \u901f", "\u666e \u901a", "\u81ea \u52a8"};
    /**
     * Current menu row; onKey clamps it to 0..2 and it indexes items directly.
     */
    private byte selectedMode;
    private boolean menuReady;
    
    /**
     * Set only when menu row 2 is confirmed; checkConnection then retries through state 5 instead
     * of returning to the menu.
     */
    private static boolean autoNetwork = false;
    private final byte STATE_LOAD = 0;
    private final byte STATE_MENU = 1;
    private final byte STATE_LOGIN = 2;
    /**
     * -1 is idle, 0 means a prompt or message awaits, and 1 and 2 are the ticks counted before
     * setState(5).
     */
    private byte netStatus;
    /**
     * Cycles 0..4 in state 8 to blink the hint text.
     */
    private byte hintFrame;
    private IconPainter menuData;
    /**
     * 33 rows of four values given to the IconPainter as its iconTable; rows 31 and 32, drawn by
     * index in paintSpeedMenu, carry the 25 that the right-hand icon's x subtracts.
     */
    private short[][] layoutTable;

    public static GameController getInstance() {
        if (instance == null) {
            instance = new GameController();
        }

        return instance;
    }

    public GameController() {
        netStatus = -1;
        layoutTable = new short[][]{{0, 0, 25, 13}, {25, 0, 25, 13}, {50, 0, 25, 13}, {0, 13, 37, 13}, {37, 13, 37, 13}, {74, 13, 37, 13}, {111, 13, 37, 13}, {0, 26, 49, 13}, {49, 26, 49, 13}, {98, 26, 49, 13}, {0, 39, 49, 13}, {49, 39, 49, 13}, {98, 39, 49, 13}, {0, 52, 49, 13}, {49, 52, 49, 13}, {98, 52, 49, 13}, {0, 65, 49, 13}, {49, 65, 49, 13}, {98, 65, 49, 13}, {0, 78, 49, 13}, {49, 78, 49, 13}, {98, 78, 49, 13}, {0, 91, 49, 13}, {49, 91, 49, 13}, {98, 91, 49, 13}, {0, 104, 49, 13}, {49, 104, 49, 13}, {0, 117, 61, 13}, {61, 117, 61, 13}, {0, 130, 49, 13}, {49, 130, 49, 13}, {98, 104, 25, 13}, {123, 104, 25, 13}};

        instance = this;
        enterPending = true;
    }
    
    /**
     * Raising enterPending makes the next update call onEnter instead of ticking the new state. Each
     * branch below prepares only its own state's screen.
     */
    public final void setState(byte newState) {
        // Reset on every change, whichever state is entered.
        AppState.pendingScreen = 3;
        AppState.pendingSub = -1;
        // Keeps the state being left; onEnter later sets prevState to -1.
        prevState = state;
        state = newState;
        enterPending = true;
        if (newState == 1) {
            if (highScoreScreen == null) {
                highScoreScreen = new HighScoreScreen();
            }

            highScoreScreen.onEnter();
        } else if (newState == 2) {
            highScoreScreen = null;
            if (connectScreen == null) {
                connectScreen = new ConnectScreen();
            }

            connectScreen.onEnter();
        } else if (newState == 7) {
            if (helpScreen == null) {
                helpScreen = new HelpScreen();
            }

            helpScreen.onEnter();
        } else if (newState == 3) {
            hasPendingChoice = false;
            // When firstRun is false, state 3 passes straight on to state 2.
            if (firstRun) {
                waitingConnect = true;
                Game.getConnection().start(MainMidlet.getMidlet(), false);
                // Cleared after start so that update reacts only to a reply from this attempt.
                Game.getConnection().connected = false;
                Connection conn = Game.getConnection();
                Packet p;
                (p = new Packet()).writeByte(Screen.loginType);
                p.writeInt(0);
                p.writeBytes(new byte[2]);
                p.writeInt(Screen.loginType);
                conn.send(p);
            } else {
                setState(STATE_LOGIN);
            }
        } else if (newState == 5) {
            waitingConnect = true;
            Game.getConnection().start(MainMidlet.getMidlet(), false);
            // Cleared after start so that the state-5 poll waits for this attempt.
            Game.getConnection().waiting = false;
            Connection conn = Game.getConnection();
            Packet p;
            (p = new Packet()).writeShort(0);
            p.writeByte(0);
            p.writeInt(10);
            conn.send(p);
        } else if (newState == 8) {
            Gfx.resetCache();
        } else if (newState == 4) {
            /**
             * 以下目的: 初始化界面上的所有控件
             */
            if (menuData == null) {
                // The painter shares the layoutTable array itself; release later nulls its
                // reference.
                this.menuData = new IconPainter();
                this.menuData.iconTable = this.layoutTable;
            }

            // Reloads only when the image is missing, as after release nulls it.
            if (menuData.iconImage == null) {
                // 联网方式选择界面的图片,需要重新加载
                Gfx.resetCache();
                menuData.iconImage = Gfx.panelImage;
            }

            netStatus = -1;
            // The menu opens on the stored mode, which must be 0..2 because items[selectedMode] is
            // used below.
            selectedMode = Attributes.getInstance().getNetworkMode();

            StringBuffer buffer;
            (buffer = new StringBuffer()).append("按");
            buffer.append(MarkupText.coloredRgb(52275, "上下键"));
            buffer.append("选择联网方式");

            // Wrapped to 300 px, the same width as the three boxes.
            titleLabel = MarkupText.wrap(buffer.toString(), Metrics.font, 300);
            this.items = new Dialog[3];

            // 初始化联网方式选择框
            (buffer = new StringBuffer()).append("适合");
            buffer.append(MarkupText.coloredRgb(52275, "cmnet,联通,电信,wifi"));
            buffer.append("用户及其他用户使用");
            this.items[0] = new Dialog();
            // y = 73; the next boxes sit at 143 and 213, 70 apart, matching the 70 px row pitch in
            // paintSpeedMenu.
            this.items[0].setup(buffer.toString(), 16, 62 + 6 + 5, 300, 22, false);

            (buffer = new StringBuffer()).append("适合");
            buffer.append(MarkupText.coloredRgb(52275, "cmwap"));
            buffer.append("用户使用.(");
            buffer.append(MarkupText.coloredRgb(52275, "cmwap"));
            buffer.append("无限流量卡专用）");
            this.items[1] = new Dialog();
            this.items[1].setup(buffer.toString(), 16, 62 + 70 + 6 + 5, 300, 22, false);

            (buffer = new StringBuffer()).append("自动选择网络");
            this.items[2] = new Dialog();
            // Shifted left by half the width that six characters leave unused; with charWidth 12,
            // x = 16 - (300 - 72) / 2 = -98.
            this.items[2].setup(buffer.toString(), 16 - (300 - 6 * Metrics.charWidth) / 2, 62 + 140 + 6 + 5, 300, 22, false);

            for (int i = 0; i < 3; ++i) {
                this.items[i].setStyle(0);
            }

            // The selected box gets setFocus(false), the same call the key handlers make for the
            // selected row while passing true to the others.
            this.items[selectedMode].setFocus(false);
            menuReady = true;
        }

    }
    
    // 对话框中按钮回调
    public final void onDialogChoice(int choice) {
        // Runs before any branch, even when choice is 0 and the connect screen is not the one
        // shown next.
        if (this.connectScreen != null) {
            this.connectScreen.onLeave();
        }

        // Assigning state directly skips setState, so enterPending is not raised and onEnter does
        // not run for this change.
        if (choice == 0) {
            state = 7;
            helpScreen.begin();
        } else if (choice == 1) {
            state = 2;
            connectScreen.cancel();
        } else if (choice == 2) {
            // state is set to 2 before setState(2), so prevState also ends up as 2.
            state = 2;
            setState(state);
        }

        // Both flags are cleared after every choice, including unrecognised values.
        busy = false;
        locked = false;
    }
    
    /**
     * Frees the state-4 menu and graphics; because menuData becomes null, the next entry to state
     * 4 rebuilds the painter and reloads its image.
     */
    public final void release() {
        if (this.connectScreen != null) {
            this.connectScreen.release();
        }

        menuReady = false;
        int i;
        if (this.items != null) {
            for (i = 0; i < items.length; ++i) {
                this.items[i] = null;
            }
        }

        titleLabel = null;
        if (menuData != null) {
            menuData.iconTable = null;
            menuData.iconImage = null;
            menuData = null;
        }

        Gfx.releaseAll();
    }
    
    /**
     * Runs once after each state change. Setting enterPending to false lets the next update tick the
     * state normally. Leaving state 2 drops the splash image and frees image and font caches.
     */
    public final void onEnter() {
        prevState = -1;
        switch (state) {
            case 0:
                if (this.background == null) {
                    // Loaded only when null, so re-entering state 0 reuses the image.
                    this.background = Gfx.loadImage("image", "0");
                }

                // Restarts the staged loading from tick 0.
                this.stepIndex = 0;
                break;
            case 2:
                this.background = null;
                Gfx.releaseImages();
                Gfx.releaseFonts();
        }

        enterPending = false;
    }
    
    public final void showMessage(String message) {
        MessageBox.getInstance().show(message);
        this.overlayPending = true;
        // Cleared like onEnter does.
        this.prevState = -1;
    }

    public final void update() {
        // On the tick after a state change only onEnter runs, and no state logic executes.
        if (enterPending) {
            onEnter();
        } else {
            switch (state) {
                case 0:
                    Loader.getInstance().run();
                    // Once the Loader is done, savedScreen and save repeat on every remaining tick
                    // of state 0.
                    if (Loader.getInstance().isDone()) {
                        MainMidlet.savedScreen = Screen.currentScreenId();
                        Attributes.getInstance().save();
                    }

                    // One stage per tick spreads the loading over successive updates, in the fixed
                    // order 2 to 12.
                    if (this.stepIndex == 2) {
                        AppState.reset();
                        ItemTableLoader.init();
                        SkillTableLoader.init();
                        Hud.init();
                    } else if (this.stepIndex == 3) {
                        GameContext.init();
                        Gfx.loadStage1();
                        Gfx.loadStage2();
                    } else if (this.stepIndex == 4) {
                        LevelLoaderC.init();
                        LevelLoaderD.getInstance();
                        LevelLoaderE.init();
                        LevelLoaderF.init();
                    } else if (this.stepIndex == 5) {
                        Gfx.loadStage3();
                        LevelLoaderG.init();
                        Gfx.loadStage4();
                    } else if (this.stepIndex == 6) {
                        Gfx.loadStage5();
                    } else if (this.stepIndex == 7) {
                        Gfx.loadStage6();
                        Gfx.loadStage7();
                    } else if (this.stepIndex == 8) {
                        Gfx.loadStage8();
                    } else if (this.stepIndex == 9) {
                        Gfx.loadStage9();
                        Gfx.setTheme(0, 3, 1, 0);
                    } else if (this.stepIndex == 10) {
                        Gfx.loadStage10();
                        Gfx.loadStage11();
                    } else if (this.stepIndex == 11) {
                        Gfx.loadStage12();
                    } else if (this.stepIndex == 12 && !LevelLoaderD.getInstance().isDone()) {
                        LevelLoaderD.getInstance().run();
                    }

                    ++this.stepIndex;
                    // Needs both 21 ticks and a finished Loader; if the Loader finishes at tick
                    // 10, state 8 is still reached only when stepIndex becomes 21.
                    if (this.stepIndex > 20 && Loader.getInstance().isDone()) {
                        this.setState((byte) 8);
                    }
                    break;
                case 1:
                    highScoreScreen.update();
                    break;
                case 2:
                    connectScreen.update();
                    break;
                case 3:
                    if (waitingConnect && Game.getConnection().connected) {
                        byte mode = Game.getConnection().mode;
                        Gfx.clearOverlay();
                        // A positive mode opens the overlay with this controller as listener and
                        // stays in state 3; otherwise the flow moves on to state 2.
                        if (mode > 0) {
                            SoftKeyBar bar = new SoftKeyBar(Gfx.getSpriteImage(), 30);
                            OverlayHost.getInstance().show(mode, bar, (byte) 4, false, false, (byte) 0);
                            OverlayHost.getInstance().setListener(this);
                            // Both flags are cleared so that this branch runs only once per reply.
                            Game.getConnection().connected = false;
                            waitingConnect = false;
                            return;
                        }
                        setState(STATE_LOGIN);
                    }
                    break;
                case 4:
                    // Moves from 1 to 2 on one tick and to state 5 on the next, so the connection
                    // starts two ticks after the prompt is accepted, not inside the key handler.
                    if (netStatus == 1) {
                        netStatus = 2;
                    } else if (netStatus == 2) {
                        setState((byte) 5);
                    }
                    break;
                case 5:
                    if (waitingConnect && Game.getConnection().waiting) {
                        waitingConnect = false;
                        // setState(3) itself starts the handshake; waiting is cleared after that
                        // call.
                        setState((byte) 3);
                        Game.getConnection().waiting = false;
                    }
                    break;
                case 7:
                    helpScreen.update();
                    break;
                case 8:
                    // The same pattern as state 4 with one step fewer: 0, then 1, then state 5.
                    if (netStatus == 0) {
                        netStatus = 1;
                    } else if (1 == netStatus) {
                        setState((byte) 5);
                    }
            }

        }
    }

    public final void paint(Graphics graphics) {
        switch (state) {
            case 0:
                graphics.setClip(0, 0, Screen.width, Screen.viewport.height);
                // Minus binds tighter than shift, so this is (width - 128) >> 1; a width of 240
                // gives 56. Anchor 20 is TOP|LEFT in MIDP.
                int x = Screen.width - 128 >> 1;
                int y = Screen.viewport.height - 128 >> 1;
                graphics.setColor(0);
                // Fills the full height, while the clip limits drawing to the viewport height.
                graphics.fillRect(0, 0, Screen.width, Screen.height);
                if (this.background != null) {
                    graphics.drawImage(this.background, x, y, 20);
                }
                break;
            case 1:
                highScoreScreen.paint(graphics);
                break;
            case 2:
                connectScreen.paint(graphics);
                break;
            case 3:
                Gfx.paintFrame(graphics, true);
                // Only the message box shows while waiting; after that come the overlay, any open
                // message, and two soft-key labels in button frames at the bottom corners.
                if (waitingConnect) {
                    MessageBox.getInstance().paint(graphics);
                } else {
                    OverlayHost.getInstance().paint(graphics);
                    if (this.hasPendingChoice) {
                        MessageBox.getInstance().paint(graphics);
                    }

                    MathUtil.resetClip(graphics);
                    MathUtil.drawImageRegion(graphics, Gfx.panelImage, 5, Screen.height - 16, 50, 143, 49, 13);
                    MathUtil.drawImageRegion(graphics, Gfx.panelImage, Screen.width - 49 - 5, Screen.height - 16, 0, 143, 49, 13);

                    Gfx.drawButton(graphics, 3, Screen.height - 18, 53, 17);
                    Gfx.drawButton(graphics, Screen.width - 49 - 7, Screen.height - 18, 53, 17);
                }
                break;
            case 4:
                paintSpeedMenu(graphics);
                break;
            case 7:
                helpScreen.paint(graphics);
                break;
            case 8:
                Gfx.paintFrame(graphics, false);
                // Text is drawn for hintFrame 0 to 2 and skipped for 3 and 4, so it shows in 3 of
                // every 5 paints; anchor 17 is TOP|HCENTER.
                if (this.hintFrame < 3) {
                    Draw.drawAnchoredText(graphics, "\u53f3\u8f6f\u952e\u8bbe\u7f6e\u7f51\u7edc", 4, Screen.width / 2, Screen.viewport.height - 62, 16776960, 0, 17);
                    Draw.drawAnchoredText(graphics, "\u6309\u5de6\u8f6f\u6216\u4e2d\u95f4\u952e\u8fdb\u5165\u6e38\u620f", 4, Screen.width / 2, Screen.viewport.height - 85, 16776960, 0, 17);
                }

                // Advanced in paint, so the blink rate follows paint calls.
                this.hintFrame = (byte) (this.hintFrame + 1);
                if (this.hintFrame == 5) {
                    this.hintFrame = 0;
                }

                MathUtil.drawImageRegion(graphics, Gfx.panelImage, 5, Screen.height - 16, 0, 143, 49, 13);
                MathUtil.drawImageRegion(graphics, Gfx.panelImage, Screen.width - 49 - 5, Screen.height - 16, 99, 143, 49, 13);

                Gfx.drawButton(graphics, 3, Screen.height - 18, 53, 17);
                Gfx.drawButton(graphics, Screen.width - 49 - 7, Screen.height - 18, 53, 17);
                MathUtil.resetClip(graphics);
                StringBuffer version;
                (version = new StringBuffer("V3.")).append(Screen.version);
                version.append(".");
                version.append(Attributes.getInstance().build);

                Draw.drawText(graphics, version.toString(), 4, 5, 8, 16776960, 0);
                // Anchor 24 is TOP|RIGHT, so the text ends 5 px from the right edge.
                Draw.drawAnchoredText(graphics, "永久免费", 5, Screen.width - 5, 8, 16776960, 0, 24);

                // netStatus is 0 or 1 here only after a confirm key in state 8.
                if (this.netStatus == 0 || this.netStatus == 1) {
                    MessageBox.getInstance().paint(graphics);
                }
        }

        // Painted after the switch so that it sits above every state's drawing.
        if (this.overlayPending) {
            MessageBox.getInstance().paint(graphics);
        }

        AppState.flush();
    }
    
    private void paintSpeedMenu(Graphics graphics) {
        MathUtil.fillRect(graphics, 0, 0, Screen.width, Screen.height, 459264);
        graphics.setClip(0, 0, Screen.width, Screen.height);

        int i;
        MathUtil.drawString(graphics, "当前", 13 + 90 + 163, 36 + Attributes
                .getInstance().getNetworkMode() * 70, 16737945);
        Draw.drawIcons(graphics, menuData, 9);
        graphics.setClip(0, 0, Screen.width, Screen.height);

        for (i = 0; i < 3; ++i) {
            int j;
            MathUtil.resetClip(graphics);
            graphics.setColor(10066329);
            // j is 96, 166 and 236; each label box starts 60 px higher, at 36, 106 and 176.
            graphics.drawLine(18, j = i * 70 + 36 + 60, 18 + 300, j);
            MathUtil.fillRect(graphics, 16, j - 60, 3 * Metrics.charWidth + 3, Metrics.lineHeight, 3219516);
            // 255 | 255 << 8 is 65535.
            MathUtil.drawString(graphics, this.speedNames[i], 20, j - 59, 255 | 255 << 8);
            if (i == 0) {
                // Drawn at the fixed y 38, beside row 0 only.
                MathUtil.drawString(graphics, "推荐", 20 + 3 * Metrics.charWidth, 38, 16776960);
            }
            this.items[i].paint(graphics);
        }

        // The highlight frame sits at 36 + selectedMode * 70, the top of the selected row's label
        // box.
        Gfx.drawButton(graphics, 16, i = 36 + 0 + this.selectedMode * 70, 3 * Metrics.charWidth + 3, Metrics.lineHeight + 1);
        graphics.setClip(0, 0, Screen.width, Screen.height);
        this.titleLabel.drawAll(graphics, 5 + 55, 13 + 217 + 25, 20, 16777215);

        this.menuData.paintIcon(graphics, 12, Screen.height - 9 - 13, 31);
        this.menuData.paintIcon(graphics, Screen.width - 12 - 25, Screen.height - 9 - 13, 32);
        Gfx.drawButton(graphics, 10, Screen.height - 9 - 13 - 2, 16 + 13, 17);
        Gfx.drawButton(graphics, Screen.width - 12 - 25 - 2, Screen.height - 9 - 13 - 2, 16 + 13, 17);
        // netStatus 0 shows the confirm prompt; 1 or 2 shows the connecting message.
        if (this.netStatus == 0) {
            MessageBox.getPrompt().paint(graphics);
        } else if (this.netStatus == 1 || this.netStatus == 2) {
            MessageBox.getInstance().paint(graphics);
        }
    }
    
    public final void onKey(int key) {
        if (this.overlayPending) {
            // Only action 1 dismisses the box; other keys are used up by it.
            if (MessageBox.getInstance().handleKey(key).action == 1) {
                this.overlayPending = false;
            }

        } else {
            KeyResult result;
            StringBuffer buffer;
            switch (state) {
                case 1:
                    highScoreScreen.onKey(key);
                    return;
                case 2:
                    connectScreen.onKey(key);
                    return;
                case 3:
                    // Keys are dropped until update sees the handshake reply.
                    if (waitingConnect) {
                        return;
                    }

                    if (hasPendingChoice) {
                        if ((result = MessageBox.getInstance().handleKey(key)).action == 1) {
                            hasPendingChoice = false;
                        }
                        return;
                    }

                    // Action 0 opens the message for the selected entry; action 1 disconnects,
                    // resets attributes and returns to state 2.
                    if ((result = OverlayHost.getInstance().onKey(key)).action == 0) {
                        short selection = OverlayHost.getInstance().getSelection();
                        if (!hasPendingChoice) {
                            // The selection indexes the connection's messages array directly.
                            MessageBox.getInstance().show(Game.getConnection().messages[selection]);
                            hasPendingChoice = true;
                            return;
                        }

                        return;
                    }

                    if (result.action == 1) {
                        Game.getConnection().disconnect();
                        Attributes.getInstance().reset();
                        setState(STATE_LOGIN);
                        return;
                    }
                    break;
                case 4:
                    if (this.netStatus == 0) {
                        // Confirming shows the connecting message and sets netStatus to 1, which
                        // update then advances; cancelling returns to idle.
                        if ((result = MessageBox.getPrompt().handleKey(key)).action == 0) {
                            MessageBox.getInstance().show("网络连接中，请稍候...");
                            this.netStatus = 1;
                        } else if (result.action == 1) {
                            this.netStatus = -1;
                        }
                        return;
                    }
                    int i;
                    if (key == -1) {
                        return;
                    } else if (key == 1) {
                        // Key 1 moves to the next row and key 3 to the previous one, each clamped
                        // to 0..2.
                        ++this.selectedMode;

                        // 选择3个状态 (0,1,2)
                        if (this.selectedMode == 3) {
                            this.selectedMode = 2;
                        }

                        // The selected row gets false and the others true, then every box's style
                        // is reset.
                        for (i = 0; i < 3; ++i) {
                            if (selectedMode == i) {
                                items[i].setFocus(false);
                            } else {
                                items[i].setFocus(true);
                            }
                            items[i].setStyle(0);
                        }

                        return;
                    } else if (key == 3) {
                        --this.selectedMode;
                        if (this.selectedMode < 0) {
                            this.selectedMode = 0;
                        }

                        for (i = 0; i < 3; ++i) {
                            if (this.selectedMode == i) {
                                this.items[i].setFocus(false);
                            } else {
                                this.items[i].setFocus(true);
                            }
                            this.items[i].setStyle(0);
                        }

                        return;
                    } else {
                        // Keys 5 and 21 confirm the row: they store the mode and open a prompt
                        // explaining it.
                        if (key == 5 || key == 21) {
                            // 联网提示框
                            buffer = new StringBuffer();
                            if (this.selectedMode == 0) {
                                autoNetwork = false;
                                Attributes.getInstance().setNetworkMode((byte) 0);
                                buffer.append("[高速]模式,需将系统的连接方式设定为[");
                                buffer.append(MarkupText.coloredRgb(16776960, "GPRS"));
                                buffer.append("连接互联网");
                                buffer.append(MarkupText.coloredRgb(16776960, "CMNET"));
                                buffer.append("].");
                            } else if (this.selectedMode == 1) {
                                autoNetwork = false;
                                Attributes.getInstance().setNetworkMode((byte) 1);
                                buffer.append("[普通]模式,只建议移动");
                                buffer.append(MarkupText.coloredRgb(16776960, "WAP无限流量卡"));
                                buffer.append("用户使用.");
                            } else if (this.selectedMode == 2) {
                                // Row 2 stores mode 0 and sets autoNetwork, so it shares row 0's
                                // stored mode; the state-4 marker therefore also appears on row 0.
                                Attributes.getInstance().setNetworkMode((byte) 0);
                                autoNetwork = true;
                                buffer.append("[自动]模式,系统将为你自动选择网络.如长时间连不上服务器,请重新设置你的手机联网方式,比如");
                                buffer.append(MarkupText.coloredRgb(16776960, "CMNET"));
                                buffer.append(".");
                            }

                            MessageBox.getPrompt().show(buffer.toString());
                            // update does not advance netStatus 0 in state 4; only a confirm key
                            // on the prompt moves it on.
                            this.netStatus = 0;
                            return;
                        }

                        if (key == 22) {
                            // Key 22 returns to state 8.
                            setState((byte) 8);
                        }
                    }
                    break;
                case 7:
                    helpScreen.onKey(key);
                    return;
                case 8:
                    // Key 22 opens the network menu; keys 5 and 21 start connecting through the
                    // netStatus ticks in update.
                    if (key == 22) {
                        setState((byte) 4);
                    } else if (key == 5 || key == 21) {
                        this.netStatus = 0;
                        MessageBox.getInstance().show("网络连接中，请稍候...");
                    }
                    break;
                default:
                    return;
            }
        }
    }
    
    public final ConnectScreen getConnectScreen() {
        return this.connectScreen;
    }

    public final boolean getBusy() {
        return this.busy;
    }

    public final void setBusy(boolean busy) {
        this.busy = busy;
    }

    public final boolean getLocked() {
        return this.locked;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final HelpScreen getHelpScreen() {
        return this.helpScreen;
    }

    public final void checkConnection() {
        // 连接服务器失败的处理逻辑
        if (Game.isConnectFailed()) {
            // The failure flag is consumed here, so each failure is handled once.
            Game.setConnectFailed(false);
            // With automatic mode and a ready connection, the attempt restarts through state 5
            // without a message.
            if (autoNetwork && Game.getConnection().isReady()) {
                setState((byte) 5);
                this.netStatus = -1;
            } else {
                StringBuffer message;
                (message = new StringBuffer()).append("连接失败！由于网络原因连接不成功，请尝试用其它联网方式进入游戏。");
                // showMessage runs before setState(4), which leaves overlayPending set, so the
                // message stays over the menu and takes keys until dismissed.
                this.showMessage(message.toString());
                this.setState((byte) 4);
                this.netStatus = -1;
            }
        }
    }

    /**
     * Draws one server name, shortened to fit 200 px and centered vertically in a row at least 33
     * px tall.
     */
    public final void paintServerName(Graphics graphics, int index, int x, int y) {
        String name = Game.getConnection().serverNames[index];
        graphics.setClip(0, 0, Screen.width, Screen.height);
        graphics.setColor(16777215);

        int textWidth = 0;
        int i=0;
        for (i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            textWidth += Metrics.font.charWidth(ch);
            // The loop stops at the first character that pushes the running width past 200.
            if (textWidth > 180+5+5+10) {
                break;
            }

        }

        // With 12 px characters, the 17th (i = 16) makes 204 > 200, so substring keeps the first
        // 15 characters and three dots are appended.
        if (i < name.length()) {
            String s = name.substring(0, i - 1);
            s = s + '.';
            s = s + '.';
            s = s + '.';

            name = s;
        }

        x += 5;
        // For a line height of 16, rowHeight is 33 and y moves down by (33 - 16) / 2 = 8.
        int rowHeight = (Metrics.lineHeight + 6 > 33 ? Metrics.lineHeight + 6 : 33);
        y += (rowHeight - Metrics.lineHeight) / 2;
        graphics.drawString(name, x, y, 20);

    }
}
