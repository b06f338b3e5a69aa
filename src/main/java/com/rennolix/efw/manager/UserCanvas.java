package com.rennolix.efw.manager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The game's full-screen canvas. Its frame loop runs while it is the MIDlet's user canvas and
 * calls update() then draw() each frame while it is shown and the game is neither loading nor
 * paused; keys and pointer events are handed to the game's hooks.
 */
public abstract class UserCanvas extends GameCanvas implements Runnable {
    private static final int FRAME_TIME = 40;

    protected UserCanvas() {
        super(false);
        setFullScreenMode(true);
    }

    public abstract void draw(Graphics g);

    public abstract void update();

    public abstract void startGame();

    public void onKeyPressed(int keyCode) {
    }

    public void onPointerPressed(int x, int y) {
    }

    public void onPointerDragged(int x, int y) {
    }

    public void onPointerReleased(int x, int y) {
    }

    public final boolean isTouchScreen() {
        return hasPointerEvents();
    }

    public final int getHeldKeys() {
        return getKeyStates();
    }

    public final void run() {
        Graphics g = getGraphics();
        while (EMidlet.getInstance().getUserCanvas() == this) {
            long frameStart = System.currentTimeMillis();
            GameState state = EMidlet.getInstance().state;
            if (isShown() && !state.loading && !state.paused) {
                update();
                // update may have handed the display on (OPENMENU replaces this canvas) or
                // started a load; then nothing is drawn on this pass.
                if (EMidlet.getInstance().getUserCanvas() == this && !state.loading) {
                    draw(g);
                    flushGraphics();
                }
            }
            long rest = FRAME_TIME - (System.currentTimeMillis() - frameStart);
            try {
                Thread.sleep(rest > 1 ? rest : 1);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    protected final void keyPressed(int keyCode) {
        onKeyPressed(keyCode);
    }

    protected final void pointerPressed(int x, int y) {
        onPointerPressed(x, y);
    }

    protected final void pointerDragged(int x, int y) {
        onPointerDragged(x, y);
    }

    protected final void pointerReleased(int x, int y) {
        onPointerReleased(x, y);
    }
}
