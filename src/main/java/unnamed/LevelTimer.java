package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The level clock: seconds left of the car's time, counting on below zero once time is up.
 * Counts while started and not paused; cancel stops it for good.
 */
public final class LevelTimer {
    private int remaining;
    private boolean paused;
    private Timer timer;

    public LevelTimer(int seconds) {
        remaining = seconds;
    }

    /** Starts counting down one second per second. */
    final synchronized void start() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    tick();
                }
            }, 1000, 1000);
        }
    }

    final synchronized void tick() {
        if (!paused) {
            remaining--;
        }
    }

    final synchronized void setPaused(boolean paused) {
        this.paused = paused;
    }

    public final synchronized int getRemaining() {
        return remaining;
    }

    public final synchronized void cancel() {
        if (timer != null) {
            timer.cancel();
        }
    }
}
