package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;

/** The one text-entry form, shown in place of the game canvas; its owner fills it each time. */
public final class FormHolder extends Form {
    private static FormHolder instance;

    private final Command okCommand = new Command("确定", Command.OK, 1);
    private final Command backCommand = new Command("返回", Command.BACK, 2);

    public static FormHolder getInstance() {
        if (instance == null) {
            instance = new FormHolder();
        }
        return instance;
    }

    private FormHolder() {
        super("");
        addCommand(okCommand);
        addCommand(backCommand);
    }

    public final Command getOkCommand() {
        return okCommand;
    }

    public final Command getBackCommand() {
        return backCommand;
    }
}
