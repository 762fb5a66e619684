package com.sggame;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/** The MIDlet: shows the game canvas and starts its frame loop. */
public final class MainMidlet extends MIDlet {
    private static MainMidlet midlet;
    public static int savedScreen;

    public MainMidlet() {
        midlet = this;
    }

    public static MainMidlet getMidlet() {
        return midlet;
    }

    /** The channel session; its handlers for what the server pushes unasked are registered here. */
    public static unnamed.ServerSession getSession() {
        return unnamed.ServerSession.getInstance();
    }

    public static void setCurrent(Displayable displayable) {
        if (midlet != null) {
            Display.getDisplay(midlet).setCurrent(displayable);
        }
    }

    public static void showAlert(Alert alert, Displayable next) {
        if (midlet != null) {
            Display.getDisplay(midlet).setCurrent(alert, next);
        }
    }

    protected void startApp() {
        GameCanvas canvas = GameCanvas.getInstance();
        setCurrent(canvas);
        canvas.start();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        GameCanvas.getInstance().stop();
    }
}
