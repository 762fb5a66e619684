/*
 * Lists the servers from the login reply, each with the account's character there, and enters the
 * game on the chosen one. The phase field (list, waiting, message, menu) decides which keys onKey
 * takes and which overlay paint draws last. enter opens the connection, sends the EnterGameRequest
 * and switches to waiting. update then polls the request's ready flag each frame and either enters
 * the game or shows the refusal in the MessageBox. The menu runs through DialogManager, and its
 * choices go to GameController.
 */
package unnamed;

import com.sggame.MainMidlet;

import javax.microedition.lcdui.Graphics;

/**
 * The connect screen (GameController state 2): the servers the login reply named, each with the
 * account's character there. Fire or the left soft key enters the game on the chosen server; the
 * right soft key opens a menu whose choices go to GameController.onDialogChoice.
 */
public final class ConnectScreen extends BaseScreen {
    private static final byte LIST = 0;
    private static final byte WAITING = 1;
    private static final byte MESSAGE = 2;
    private static final byte MENU = 3;
    private static final String[] MENU_LABELS = {"游戏帮助", "返回", "重试"};
    /**
     * Y of the first server row; the rows start below the centred heading.
     */
    private static final int TOP = 40;

    /**
     * Index into serverNames. It survives leaving and re-entering the screen; first is the top row
     * shown.
     */
    private int selected;
    private int first;
    private EnterGameRequest request;

    public void onEnter() {
        phase = LIST;
        request = EnterGameRequest.getInstance();
        int count = Game.getConnection().serverNames.length;
        // The selection is kept unless the list shrank: with 3 servers, a kept 4 becomes 0. An
        // empty list also gives 0.
        if (selected >= count) {
            selected = 0;
        }
        first = 0;
    }

    /** Closes the menu when one of its choices is taken. */
    public final void onLeave() {
        if (phase == MENU) {
            phase = LIST;
        }
    }

    /** Leaves a pending request unanswered and goes back to the list. */
    public final void cancel() {
        phase = LIST;
    }

    public final void release() {
        request = null;
        phase = LIST;
    }

    public void update() {
        // Runs only while waiting for a reply that has arrived. A reply that comes after cancel is
        // left unhandled here, because the phase is no longer WAITING.
        if (phase != WAITING || request == null || !request.ready) {
            return;
        }
        // Clearing the flag first means the same reply is acted on only once, not again next
        // frame.
        request.ready = false;
        if (request.code == 0) {
            phase = LIST;
            com.sggame.GameCanvas.getInstance().enterGame();
        } else {
            MessageBox.getInstance().show(request.message);
            phase = MESSAGE;
        }
    }

    public void onKey(int key) {
        switch (phase) {
            case WAITING:
                // In WAITING only key 22 counts, and it abandons the wait; every other key is
                // swallowed.
                if (key == 22) {
                    cancel();
                }
                return;
            case MESSAGE:
                if (MessageBox.getInstance().handleKey(key).action == 1) {
                    phase = LIST;
                }
                return;
            case MENU:
                KeyResult r = DialogManager.getInstance().handleKey(key);
                if (r.action == 0) {
                    if (r.index == 0 && GameController.getInstance().getHelpScreen() == null) {
                        // onDialogChoice(0) begins the help screen, which exists only once state 7 was entered.
                        GameController.getInstance().setState((byte) 7);
                    }
                    GameController.getInstance().onDialogChoice(r.index);
                } else if (r.action == 1) {
                    phase = LIST;
                }
                return;
        }
        int count = Game.getConnection().serverNames.length;
        // Key 1 moves down and key 3 moves up, each stopping at the list's ends without wrapping.
        if (key == 1 && selected < count - 1) {
            ++selected;
        } else if (key == 3 && selected > 0) {
            --selected;
        } else if ((key == 5 || key == 21) && count > 0) {
            enter(selected);
        } else if (key == 22) {
            DialogManager.getInstance().open(MENU_LABELS, -1, -1);
            phase = MENU;
        }
    }

    private void enter(int server) {
        // With restart false, this does nothing if the connection is already open or opening, so
        // repeated entries reuse it.
        Game.getConnection().start(MainMidlet.getMidlet(), false);
        request = EnterGameRequest.getInstance();
        request.request(server);
        MessageBox.getInstance().show("正在进入游戏，请稍候...");
        phase = WAITING;
    }

    private static int rowHeight() {
        // Rows are at least 33 pixels tall: a line height of 20 gives 33, and 30 gives 36.
        return Metrics.lineHeight + 6 > 33 ? Metrics.lineHeight + 6 : 33;
    }

    public void paint(Graphics g) {
        g.setClip(0, 0, Screen.width, Screen.height);
        g.setColor(0x0a1a33);
        g.fillRect(0, 0, Screen.width, Screen.height);
        g.setColor(0xffff00);
        g.drawString("选择服务器", Screen.width / 2, 10, Graphics.TOP | Graphics.HCENTER);

        String[] names = Game.getConnection().serverNames;
        int row = rowHeight();
        // Rows that fit between TOP and the soft-key labels: a height of 320 with 33-pixel rows
        // gives (320-40-30)/33 = 7.
        int visible = (Screen.height - TOP - 30) / row;
        // Scrolls the window just enough to show the selection: with selected 9, first 0 and 7
        // visible rows, first becomes 3.
        if (selected < first) {
            first = selected;
        } else if (selected >= first + visible) {
            first = selected - visible + 1;
        }
        for (int i = first; i < names.length && i < first + visible; ++i) {
            int y = TOP + (i - first) * row;
            g.setClip(0, 0, Screen.width, Screen.height);
            g.setColor(i == selected ? 0x3355aa : 0x1a2a4a);
            g.fillRect(10, y, Screen.width - 20, row - 3);
            GameController.getInstance().paintServerName(g, i, 10, y);
            AccountRecord record = recordOn(i);
            g.setClip(0, 0, Screen.width, Screen.height);
            g.setColor(record != null ? 0x66ff66 : 0x999999);
            String text = record != null ? record.title + " " + record.level + "级" : "无角色";
            // Centres the text vertically in the row and right-aligns it 16 pixels from the edge.
            g.drawString(text, Screen.width - 16, y + (row - Metrics.lineHeight) / 2, Graphics.TOP | Graphics.RIGHT);
        }
        if (names.length == 0) {
            g.setColor(0xffffff);
            g.drawString("没有可用的服务器", Screen.width / 2, TOP, Graphics.TOP | Graphics.HCENTER);
        }

        g.setColor(0xffffff);
        g.drawString("进入", 6, Screen.height - 4, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString("菜单", Screen.width - 6, Screen.height - 4, Graphics.BOTTOM | Graphics.RIGHT);
        // The message box or menu is painted after the list so it covers it.
        if (phase == WAITING || phase == MESSAGE) {
            MessageBox.getInstance().paint(g);
        } else if (phase == MENU) {
            DialogManager.getInstance().paint(g);
        }
    }

    /** The account's record on the server at index, or null. */
    private static AccountRecord recordOn(int index) {
        RecordGroup group = Game.getConnection().records;
        if (group == null) {
            return null;
        }
        for (int i = 0; i < group.records.length; ++i) {
            // A record's code is the server index it belongs to; the first match wins.
            if (group.records[i].code == index) {
                return group.records[i];
            }
        }
        return null;
    }
}
