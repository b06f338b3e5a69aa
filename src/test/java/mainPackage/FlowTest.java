/*
 * Drives the running game through scripted scene changes and simulated key and pointer input, then
 * checks scene names, player state and stored settings. GameHost.start boots one shared emulator
 * host before the tests, and after each test a script action reopens the main menu, so every test
 * begins there. Most tests go through play, which fires START, waits for the game canvas, checks
 * that the level select is active and presses fire to start the first level. toTrackEnd builds on
 * play by moving the car to the track's last screen. Private fields without accessors are read or
 * set through reflection.
 */
package mainPackage;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.game.GameCanvas;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.rennolix.efw.manager.EMidlet;
import com.rennolix.efw.manager.ScriptAction;

import unnamed.Label;
import unnamed.LevelManager;
import unnamed.OptionWidget;
import unnamed.Scene;
import unnamed.SceneManager;
import unnamed.SoundManager;

/**
 * The game's flow as a player meets it: Play through the loading bar to the level select, a level
 * started from its button, pause and resume, the end of the track in trial mode, and game over.
 */
public class FlowTest {
    /**
     * Raw key code handed to onKeyPressed in play to confirm the highlighted entry of the level
     * select.
     */
    private static final int FIRE = -5;

    @BeforeClass
    public static void boot() {
        GameHost.start();
    }

    /**
     * Runs after every test, passed or failed, so the next call to play starts from the main menu;
     * await throws an AssertionError if the menu is not current within 15 s.
     */
    @After
    public void backToTheMenu() {
        new ScriptAction(null, "OPENMENU", "mainmenuscreen").execute();
        GameHost.await("mainmenuscreen");
    }

    /**
     * The level select shows first; fire starts its highlighted level, and the second await passes
     * as soon as the game scene is still current.
     */
    private static GameScreen play() throws Exception {
        new ScriptAction(null, "START", null).execute();
        GameHost.await("game");
        GameScreen screen = (GameScreen) EMidlet.getInstance().getUserCanvas();
        assertTrue("the game opens on its level select", levelSelect(screen).isMenuActive());
        screen.onKeyPressed(FIRE);
        GameHost.await("game");
        return screen;
    }

    /**
     * GameScreen has no accessor for levelSelect, so the private field is read reflectively; a
     * renamed field makes getDeclaredField throw NoSuchFieldException.
     */
    private static LevelSelectMenu levelSelect(GameScreen screen) throws Exception {
        Field field = GameScreen.class.getDeclaredField("levelSelect");
        field.setAccessible(true);
        return (LevelSelectMenu) field.get(screen);
    }

    @Test
    public void playLeadsToTheLevelSelectAndItsFirstLevel() throws Exception {
        GameScreen screen = play();
        assertFalse(levelSelect(screen).isMenuActive());
        // 1.5 s of real time lets the game's frame loop run, so the clock and distance have values
        // to check.
        GameHost.pause(1500);
        assertTrue("the level clock runs", screen.player.getTimer().getRemaining() > 0);
        assertTrue("the car drives up the track", screen.player.getDistance() > 0);
    }

    @Test
    public void pauseAndResumeTheRunningLevel() throws Exception {
        GameScreen screen = play();
        // A tap at (20, 300), near the bottom-left corner of the 240x320 screen, is the touch this
        // test expects to open the pause screen.
        screen.onPointerReleased(20, 300);
        GameHost.await("pausescreen");
        // The distance is read only once the pause screen is current; the same value 500 ms later
        // shows the frame loop no longer moves the car.
        int distance = screen.player.getDistance();
        GameHost.pause(500);
        assertEquals("nothing moves while paused", distance, screen.player.getDistance());
        new ScriptAction(null, "RESUME", null).execute();
        GameHost.await("game");
        // RESUME must clear the midlet's paused flag, not only bring the game scene back.
        assertFalse(EMidlet.getInstance().state.paused);
    }

    /** Plays level 1 to the end of its track, where the result panel opens. */
    private static GameScreen toTrackEnd() throws Exception {
        GameScreen screen = play();
        Field track = GameScreen.class.getDeclaredField("scrollingTrack");
        track.setAccessible(true);
        // The track's row count, where each row is one 320-pixel screen; moving the car up by
        // (rows - 1) * 320, for example 11 * 320 = 3520 for 12 rows, puts the last screen in view.
        int screens = ((unnamed.LevelRows) track.get(screen)).getTotalRows();
        // At the end of the track: its last screen in view.
        screen.player.setPosition(screen.player.getX(),
                screen.player.getY() - (screens - 1) * 320);
        // Gives the frame loop time to notice the track end and open the result panel before the
        // caller taps it.
        GameHost.pause(300);
        return screen;
    }

    @Test
    public void trackEndInTrialLeadsToTheActivationScreen() throws Exception {
        // A tap at (120, 160), the centre of the screen, on the result panel; in trial mode it
        // must lead to the activation screen.
        toTrackEnd().onPointerPressed(120, 160);
        GameHost.await("activationscreen");
    }

    @Test
    public void fireOnTheTrackEndResultLeavesTheOldCanvasUndrawn() throws Exception {
        // Collects any exception that reaches the default handler from any thread, the frame
        // loop's included, so a failure there fails the final assert instead of only being
        // printed.
        final Vector thrown = new Vector();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable error) {
                thrown.addElement(error);
            }
        });
        try {
            GameScreen screen = toTrackEnd();
            // Fire as the frame loop polls it (GameCanvas key state).
            Field keys = GameCanvas.class.getDeclaredField("latchedKeyState");
            keys.setAccessible(true);
            keys.setInt(screen, GameCanvas.FIRE_PRESSED);
            GameHost.await("activationscreen");
            // Extra time after the switch lets the old canvas's loop run again, so an exception
            // from drawing it would be caught.
            GameHost.pause(200);
        } finally {
            // Restored in finally so later tests keep the normal handling of uncaught exceptions.
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        // An empty Vector prints as "[]", so a failure message lists every exception that was
        // caught.
        assertEquals("[]", thrown.toString());
    }

    @Test
    public void mainMenuKeepsTheSoundChoiceAndShowsTheBestScoreAsItIsThen() throws Exception {
        Scene menu = (Scene) SceneManager.getInstance().getScene("mainmenuscreen");
        OptionWidget sound = (OptionWidget) menu.findWidget("sound");
        LevelManager levels = LevelManager.getInstance();
        // Level 0's stored score is kept so the finally block can put the stored state back.
        int kept = levels.getLevel(0).getScore();
        try {
            // Index 1 is confirmed through the widget's listener as a player's choice would be;
            // the assert below expects it to mute sound.
            sound.select(1);
            sound.getListener().onConfirm();
            // Level 0's score is raised to the current total plus 130 and stored, so the best
            // score after the round trip differs from before.
            levels.getLevel(0).setScore(levels.getScore() + 130);
            levels.getLevel(0).store();
            // A game is started and the menu reopened, so the label and the sound choice are read
            // after leaving the menu and coming back.
            play();
            new ScriptAction(null, "OPENMENU", "mainmenuscreen").execute();
            GameHost.await("mainmenuscreen");
            assertTrue("sound off holds", SoundManager.getInstance().isMuted());
            assertEquals(1, sound.getIndex());
            assertEquals("Best Score: " + levels.getScore(),
                    ((Label) menu.findWidget("best_score")).getValue());
        } finally {
            // Sound index 0 and the kept score are restored whatever the asserts did, because the
            // settings and LevelManager outlive this test.
            sound.select(0);
            sound.getListener().onConfirm();
            levels.getLevel(0).setScore(kept);
            levels.getLevel(0).store();
        }
    }

    @Test
    public void lastLifeLostEndsOnGameOverWithTheScore() throws Exception {
        GameScreen screen = play();
        // Setting lives to 0 directly is enough to make the game move to the game over scene.
        screen.player.setLives(0);
        GameHost.await("gameoverscreen");
        Scene over = (Scene) SceneManager.getInstance().getScene("gameoverscreen");
        // The score label holds the total score of all levels as a plain decimal string.
        assertEquals(String.valueOf(unnamed.LevelManager.getInstance().getTotalScore()),
                ((Label) over.findWidget("scoreover")).getValue());
        assertNull("game over clears the carried XP",
                EMidlet.getInstance().getSettings().get("xpEarned"));
    }
}
