package com.rennolix.efw.manager;

import javax.microedition.midlet.MIDlet;

import unnamed.GameRecordStore;
import unnamed.SceneManager;
import unnamed.ScreenMetrics;
import unnamed.SoundManager;

/**
 * Base MIDlet of the framework. The first startApp sets the screen metrics, opens the stored
 * settings, builds the framework scenes and opens the main menu, which starts the game; the MIDlet
 * life cycle is handed to the game's start, pause, resume and destroy.
 */
public abstract class EMidlet extends MIDlet {
    private static EMidlet instance;

    public GameState state = new GameState();
    public SoundManager music;
    public SessionData session = new SessionData();
    public String gameId;
    public String version;
    public String playerName;

    private AppProperties properties;
    private UserCanvas userCanvas;
    private boolean started;

    protected EMidlet() {
        instance = this;
    }

    public static EMidlet getInstance() {
        return instance;
    }

    public abstract void start();

    public abstract void pause();

    public abstract void resume();

    public abstract void destroy();

    protected void startApp() {
        if (started) {
            resume();
            return;
        }
        started = true;
        // The full-screen scene canvas gives the size before anything reads Constants.
        SceneManager scenes = SceneManager.getInstance();
        ScreenMetrics.getInstance().setSize(scenes.getWidth(), scenes.getHeight());
        ScreenMetrics.getInstance().setClipSize(scenes.getWidth(), scenes.getHeight());
        ScreenMetrics.getInstance().setSafeSize(scenes.getWidth(), scenes.getHeight());
        properties = new AppProperties(this);
        gameId = getAppProperty("Game-Id");
        version = getAppProperty("MIDlet-Version");
        playerName = getAppProperty("Player-Name");
        music = SoundManager.getInstance();
        getSettings();
        ScreenFactory.buildScenes();
        // OPENMENU's resetAll starts the game.
        new ScriptAction(this, "OPENMENU", "mainmenuscreen").execute();
    }

    protected void pauseApp() {
        pause();
    }

    protected void destroyApp(boolean unconditional) {
        if (userCanvas != null) {
            destroy();
            userCanvas = null;
        }
    }

    public final String getGameRecName() {
        return "HighwayZombiesRec";
    }

    public final GameRecordStore getSettings() {
        GameRecordStore.getInstance().open(getGameRecName());
        return GameRecordStore.getInstance();
    }

    public final AppProperties getProperties() {
        return properties;
    }

    /**
     * Hands over the game's canvas and starts its frame loop.
     */
    public final void setUserCanvas(UserCanvas canvas) {
        userCanvas = canvas;
        if (canvas != null) {
            new Thread(canvas).start();
        }
    }

    public final UserCanvas getUserCanvas() {
        return userCanvas;
    }

    /**
     * Pauses the running level behind the pause screen, or brings it back.
     */
    public final void pauseGame(boolean paused) {
        state.paused = paused;
        if (paused) {
            pause();
            SceneManager.getInstance().show("pausescreen");
        } else {
            resume();
            SceneManager.getInstance().show("game");
        }
    }

    /**
     * Ends the running game (progress saved) and starts it anew, so the game canvas opens on its
     * level select again.
     */
    public final void resetAll() {
        if (userCanvas != null) {
            destroy();
            userCanvas = null;
        }
        start();
    }
}
