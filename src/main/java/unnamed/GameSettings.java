package unnamed;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Named on/off settings (toggle "animations", on by default) and the animation timer: every
 * animation-time milliseconds it advances the frame of each registered TiledSprite while
 * "animations" is on, and repaints the shown scene.
 */
public final class GameSettings {
    private static GameSettings instance;

    private final Hashtable toggles = new Hashtable();
    private final Vector sprites = new Vector();
    /** Current frame of each registered sprite, same order as sprites. */
    private final Vector frames = new Vector();
    private int animationTime = 200;
    private Timer timer;
    private boolean stopped = false;

    private GameSettings() {
        this.toggles.put("animations", new Toggle("animations", true));
    }

    public static synchronized GameSettings getInstance() {
        if (instance == null) {
            instance = new GameSettings();
        }
        return instance;
    }

    /**
     * The toggle of that name, or null.
     */
    public final Toggle findToggle(String name) {
        return name == null ? null : (Toggle) this.toggles.get(name);
    }

    /**
     * Sets the timer period in milliseconds (at least 1); a running timer restarts with it.
     */
    public final synchronized void setAnimationTime(int millis) {
        this.animationTime = millis < 1 ? 1 : millis;
        if (this.timer != null) {
            cancelTimer();
            startTimer();
        }
    }

    public final synchronized void startAnimations() {
        this.stopped = false;
        cancelTimer();
        startTimer();
    }

    public final synchronized void stopAnimations() {
        this.stopped = true;
        cancelTimer();
    }

    /**
     * Registers an animated decoration; starts the timer unless animations were stopped.
     */
    public final synchronized void addAnimation(TiledSprite sprite) {
        if (sprite == null || this.sprites.contains(sprite)) {
            return;
        }
        this.sprites.addElement(sprite);
        this.frames.addElement(new int[] { 0 });
        if (this.timer == null && !this.stopped) {
            startTimer();
        }
    }

    private void startTimer() {
        this.timer = new Timer();
        this.timer.schedule(new TimerTask() {
            public void run() {
                tick();
            }
        }, this.animationTime, this.animationTime);
    }

    private void cancelTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    /**
     * One timer step: the next frame of every sprite, while "animations" is on.
     */
    final void tick() {
        Toggle animations = findToggle("animations");
        if (animations != null && !animations.getState()) {
            return;
        }
        synchronized (this) {
            for (int i = 0; i < this.sprites.size(); ++i) {
                TiledSprite sprite = (TiledSprite) this.sprites.elementAt(i);
                int[] frame = (int[]) this.frames.elementAt(i);
                int count = sprite.getFrameCount();
                if (count > 0) {
                    frame[0] = (frame[0] + 1) % count;
                    sprite.setFrame(frame[0]);
                }
            }
        }
        SceneManager.repaintShown();
    }
}
