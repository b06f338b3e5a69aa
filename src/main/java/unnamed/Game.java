package unnamed;

/**
 * The world's timed animation: every 150 ms each active zombie shows its next frame.
 */
public final class Game extends TimedController {

    public Game() {
        super(150);
    }

    final void tick() {
        Zombie[] zombies = spawner.activeZombies.toArray();
        for (int i = 0; i < zombies.length; i++) {
            zombies[i].nextFrame();
        }
    }
}
