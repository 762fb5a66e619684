package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import com.sggame.GameCanvas;
import com.sggame.MainMidlet;

/**
 * The phone's text editor, shown in place of the game canvas until OK or back is chosen; the popup
 * that opened it polls finished.
 */
public final class TextEntry extends TextBox implements CommandListener {
    private static final Command OK = new Command("确定", Command.OK, 1);
    private static final Command BACK = new Command("返回", Command.BACK, 1);

    public volatile boolean finished;
    public boolean accepted;

    public TextEntry(String title, int maxSize) {
        super(title, "", maxSize, TextField.ANY);
        addCommand(OK);
        addCommand(BACK);
        setCommandListener(this);
        MainMidlet.setCurrent(this);
    }

    public void commandAction(Command command, Displayable displayable) {
        accepted = command == OK;
        finished = true;
        MainMidlet.setCurrent(GameCanvas.getInstance());
    }

    /** The entered text, or null if the entry was cancelled or left empty. */
    public String getText() {
        String text = getString().trim();
        return accepted && text.length() > 0 ? text : null;
    }
}
