package unnamed;

/**
 * Collisions of the player's car with the world. A zombie or obstacle the car hits is removed
 * from the world; it costs the car health equal to its mass, pays its experience in XP and slows
 * the car by one braking step. A zombie hit also counts a kill.
 */
public final class CollisionManager {
    private static final CollisionManager instance = new CollisionManager();

    private CollisionManager() {
    }

    public static CollisionManager getInstance() {
        return instance;
    }

    public final void collideZombies(PlayerState player, ObstacleSpawner spawner, Game game) {
        for (int i = spawner.activeZombies.size() - 1; i >= 0; i--) {
            Zombie zombie = spawner.activeZombies.get(i);
            if (player.collidesWith(zombie, false)) {
                spawner.layer.remove(zombie);
                spawner.activeZombies.remove(i);
                player.addKill();
                hit(player, spawner, zombie);
            }
        }
    }

    public final void collideObstacles(PlayerState player, ObstacleSpawner spawner, Game game) {
        for (int i = spawner.activeObstacles.size() - 1; i >= 0; i--) {
            Trigger obstacle = spawner.activeObstacles.get(i);
            if (player.collidesWith(obstacle, false)) {
                spawner.layer.remove(obstacle);
                spawner.activeObstacles.remove(i);
                hit(player, spawner, obstacle);
            }
        }
    }

    private static void hit(PlayerState player, ObstacleSpawner spawner, Entity thing) {
        player.setXp(player.getXp() + thing.getExperience());
        player.setHealth(player.getHealth() - thing.getMass());
        spawner.brake(player);
    }

    /** Keeps the car on the screen horizontally. */
    public static void clampToScreen(PlayerState player) {
        player.setPosition(clampX(player.getX(), player.getWidth()), player.getY());
    }

    /** Keeps every zombie of the wave between the road edges (the screen sides). */
    public static void applyWaveCollisions(LevelRows rows, PlayerState player, ObstacleSpawner spawner) {
        for (int i = 0; i < spawner.activeZombies.size(); i++) {
            Zombie zombie = spawner.activeZombies.get(i);
            zombie.setPosition(clampX(zombie.getX(), zombie.getWidth()), zombie.getY());
        }
    }

    private static int clampX(int x, int width) {
        int max = ScreenMetrics.getInstance().getClipWidth() - width;
        if (x > max) {
            x = max;
        }
        if (x < 0) {
            x = 0;
        }
        return x;
    }
}
