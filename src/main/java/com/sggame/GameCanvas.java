package com.sggame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.BaseScreen;
import unnamed.EventQueue;
import unnamed.GameController;
import unnamed.Hud;
import unnamed.MainCanvas;
import unnamed.Notifier;
import unnamed.ScreenManager;
import unnamed.Screen;

/**
 * The full-screen canvas. Its frame loop ticks and repaints the running screen: GameController
 * until the game is entered, then the top in-game screen. Keys are translated to the game's codes:
 * 0 left, 1 down, 2 right, 3 up, 5 fire, 21 left soft key, 22 right soft key, 11 '*', 12 '#'.
 */
public final class GameCanvas extends Canvas implements Runnable {
    private static final int FRAME_MILLIS = 80;
    private static GameCanvas instance;
    private volatile Thread loop;

    public static GameCanvas getInstance() {
        if (instance == null) {
            instance = new GameCanvas();
        }
        return instance;
    }

    private GameCanvas() {
        setFullScreenMode(true);
        Screen.setSize(getWidth(), getHeight());
    }

    public final void start() {
        if (loop == null) {
            loop = new Thread(this);
            loop.start();
        }
    }

    public final void stop() {
        loop = null;
    }

    /** The screen that gets the frames and keys. */
    public static BaseScreen current() {
        BaseScreen top = ScreenManager.getInstance().getTopScreen();
        return top != null ? top : GameController.getInstance();
    }

    /** One frame: the connection check, then the running screen's update. */
    public final void tick() {
        GameController.getInstance().checkConnection();
        current().update();
    }

    public final void run() {
        Thread self = Thread.currentThread();
        while (loop == self) {
            long start = System.currentTimeMillis();
            synchronized (this) {
                tick();
            }
            repaint();
            serviceRepaints();
            long rest = FRAME_MILLIS - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(rest > 10 ? rest : 10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected void sizeChanged(int w, int h) {
        Screen.setSize(w, h);
    }

    public void paint(Graphics g) {
        synchronized (this) {
            BaseScreen screen = current();
            if (screen != GameController.getInstance() && screen != MainCanvas.getInstance()) {
                // In-game screens draw over the world; some cover only part of the canvas.
                MainCanvas.getInstance().paint(g);
            }
            screen.paint(g);
            if (screen != GameController.getInstance()) {
                Hud.getInstance().paintMenu(g);
                Notifier.getInstance().paint(g);
            }
        }
    }

    protected void keyPressed(int keyCode) {
        int key = translate(keyCode);
        synchronized (this) {
            EventQueue.keyPressed(keyCode);
            current().onKey(key);
        }
    }

    protected void keyReleased(int keyCode) {
        EventQueue.keyReleased(keyCode);
    }

    /** Hands the frames and keys over from the title flow to the in-game screens. */
    public final void enterGame() {
        ScreenManager.getInstance().closeAllScreens();
        ScreenManager.getInstance().openScreen(MainCanvas.getInstance());
        unnamed.SessionLoader.getInstance().request();
        unnamed.SkillSession.getInstance().requestSheet();
        unnamed.Game.getItemNet().requestInventory((byte) 0);
    }

    /** The game's code for a MIDP key code, -1 for a key the game does not use. */
    public final int translate(int keyCode) {
        switch (keyCode) {
            case -6:
                return 21;
            case -7:
                return 22;
            case Canvas.KEY_STAR:
                return 11;
            case Canvas.KEY_POUND:
                return 12;
        }
        int action;
        try {
            action = getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return -1;
        }
        switch (action) {
            case Canvas.LEFT:
                return 0;
            case Canvas.DOWN:
                return 1;
            case Canvas.RIGHT:
                return 2;
            case Canvas.UP:
                return 3;
            case Canvas.FIRE:
                return 5;
        }
        return -1;
    }
}
