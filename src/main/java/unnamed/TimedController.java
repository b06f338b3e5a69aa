package unnamed;

/**
 * Base of the world's timed controllers: a thread that calls tick() every interval while started
 * and not paused, until stopped.
 */
abstract class TimedController implements Runnable {
    private final int interval;
    private volatile boolean paused;
    private volatile boolean stopped;
    private Thread thread;
    protected ObstacleSpawner spawner;

    TimedController(int interval) {
        this.interval = interval;
    }

    public final void attach(ObstacleSpawner spawner) {
        this.spawner = spawner;
    }

    public final synchronized void start() {
        if (thread == null) {
            stopped = false;
            thread = new Thread(this);
            thread.start();
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public final void stop() {
        stopped = true;
    }

    public final void run() {
        while (!stopped) {
            if (!paused && spawner != null) {
                tick();
            }
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** One step of the controller's work. */
    abstract void tick();
}
