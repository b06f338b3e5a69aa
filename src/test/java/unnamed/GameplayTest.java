/*
 * Builds and drives level 0 with the game's classes directly instead of through the game screen.
 * boot starts the shared host, installs an ImageCache listener and loads level 0, then waits up to
 * 5 s for completion. car makes a PlayerState for a given XP after reloading level 0's images, and
 * spawner builds the ObstacleSpawner and LevelRows in the order startGame uses. The tests then
 * tick rows and scrolling by hand, call spawner and CollisionManager methods, run controller
 * threads, and store and reset level progress. Where a test changes a shared singleton such as
 * CarLoader or LayerRegistry, it puts back what it found.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import com.rennolix.efw.manager.EMidlet;

/**
 * The gameplay world through the game's own code: a level built and driven like GameScreen does,
 * car ranks, speed bounds, collisions, the level clock, the controllers and stored level progress.
 */
public class GameplayTest {
    /**
     * Used as the car's image in car(), so its size sets the car's width and height in the
     * position checks.
     */
    private static final String SMASH = "/res/images/animations/obstacle_smash.png";
    private static final String ZOMBIE = "/res/images/zombies/zombie1.png";
    /**
     * Stays -1 until the first progress report; loadLevelPreloadsAndReportsCompletion expects the
     * last report to be 100.
     */
    private static int lastProgress = -1;
    private static boolean complete;

    @BeforeClass
    public static void boot() {
        mainPackage.GameHost.start();
        ImageCache.getInstance().setListener(new LoadListener() {
            public void onProgress(int percent) {
                lastProgress = percent;
            }

            public void onComplete() {
                complete = true;
            }
        });
        LevelManager.getInstance().loadLevel(0, false);
        // Waits up to 500 * 10 ms, about 5 s, for onComplete before any test runs.
        for (int i = 0; i < 500 && !complete; i++) {
            mainPackage.GameHost.pause(10);
        }
    }

    /** Images every level-0 object draws with; loaded again in case another test cleared them. */
    private static void loadImages() {
        String[] names = LevelManager.imagesOf(0);
        for (int i = 0; i < names.length; i++) {
            // Loads again each path that imagesOf(0) lists, so the objects built below find their
            // images.
            ImageCache.getInstance().load(names[i]);
        }
    }

    private static PlayerState car(int xp) {
        loadImages();
        PlayerState player = new PlayerState(SMASH);
        player.setXp(xp);
        // The rank is derived from the XP only when updateRank runs, so it must follow setXp.
        player.updateRank();
        return player;
    }

    /** A level-0 spawner and track as GameScreen.startGame builds them. */
    private static ObstacleSpawner spawner(LevelRows rows, PlayerState player, Vector pieces) {
        ObstacleSpawner spawner = new ObstacleSpawner();
        spawner.loadTemplates();
        spawner.reset();
        // The built rows go into the vector as element 0, which the tests later pass to
        // updateRows.
        pieces.addElement(rows.buildRows(spawner));
        spawner.drawLayers(rows, player);
        spawner.loadLevelObstacles();
        return spawner;
    }

    @Test
    public void loadLevelPreloadsAndReportsCompletion() {
        assertTrue(complete);
        assertEquals(100, lastProgress);
        assertEquals(0, LevelManager.getInstance().getCurrentLevel());
        // Level 1's list has forest tiles and not city tiles, so each level has its own image
        // list.
        String[] names = LevelManager.imagesOf(1);
        assertTrue(contains(names, "/res/images/background/tile_forest.png"));
        assertTrue(contains(names, "/res/images/cars/car6.png"));
        assertTrue(contains(names, ZOMBIE));
        assertFalse(contains(names, "/res/images/background/tile_city.png"));
        assertNotNull(ImageCache.getInstance().get("/res/images/background/road_city.png"));
    }

    private static boolean contains(String[] names, String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void levelScrollsToTheEndOfTheTrack() {
        LevelManager.getInstance().loadLevel(0, false);
        PlayerState player = car(0);
        // The car starts centred on the 240-wide screen, with its bottom edge 16 pixels above the
        // bottom of the 320-high screen.
        assertEquals((240 - player.getWidth()) / 2, player.getX());
        assertEquals(320 - 16, player.getY() + player.getHeight());
        LevelRows rows = new LevelRows();
        Vector pieces = new Vector();
        ObstacleSpawner spawner = spawner(rows, player, pieces);
        assertEquals(12, rows.getTotalRows());
        // The scroll offset at which the track's last screen fills the view: the track's pixel
        // height less one screen.
        int end = rows.getTileLayer().getRows() * rows.getTileLayer().getCellHeight() - 320;
        player.setSpeed(10);
        player.followSpeed();
        int ticks = 0;
        boolean obstacleSeen = false;
        while (-player.getScrollY() < end) {
            rows.updateRows(spawner, player, (Vector) pieces.elementAt(0));
            spawner.spawnSmashes(rows);
            obstacleSeen |= spawner.activeObstacles.size() > 0;
            rows.scroll(spawner, player);
            ticks++;
        }
        // 352 ticks at 10 pixels each give 3520, that is 11 screens of 320, leaving the twelfth
        // and last row, index 11, in view.
        assertEquals(352, ticks);
        assertEquals(3520, player.getDistance());
        assertEquals(11, rows.getCurrentRow());
        // driving on along the last row adds its tiles once, not every frame
        int layers = 0;
        for (int k = 0; k < 6; k++) {
            rows.updateRows(spawner, player, (Vector) pieces.elementAt(0));
            rows.scroll(spawner, player);
            if (k == 2) {
                layers = spawner.layer.getSize();
            }
        }
        assertEquals(layers, spawner.layer.getSize());
        assertTrue(obstacleSeen);
        assertTrue(spawner.layer.getSize() > 2);
    }

    @Test
    public void carBlockFollowsXpRank() {
        PlayerState player = car(1200);
        // XP 1200 falls in rank 2, whose band starts at 1001 and runs to 1800 experience, with a
        // top speed of 9 and the car2 image.
        assertEquals(2, player.getRank());
        assertEquals(1001, player.getRankStartXp());
        assertEquals(1800, player.getExperience());
        assertEquals(9, player.getMaxSpeed());
        assertEquals("/res/images/cars/car2.png", player.getImagePath());
        player = car(500);
        assertEquals(0, player.getRank());
        player = car(5501);
        // XP 5501 gives rank 6, with a top speed of 13.
        assertEquals(6, player.getRank());
        assertEquals(13, player.getMaxSpeed());

        // ranges that overlap: xp 300 lies in the first car's only
        CarLoader loader = CarLoader.getInstance();
        // CarLoader is a singleton, so its XML is kept and put back in finally for the other
        // tests.
        String xml = loader.xml;
        String car = "<car><level>#R</level><image>/res/images/cars/car0.png</image><time>60</time>"
                + "<mass>1</mass><acceleration>1</acceleration><speed>5</speed><steering>1</steering>"
                + "<brakes>1</brakes><health>9</health><startXP>#S</startXP><experience>#E</experience></car>";
        try {
            // Two cars: rank 0 covers XP 0 to 1000 and rank 1 covers 500 to 2000, so XP 300 lies
            // below rank 1's start.
            loader.xml = "<playerCar>" + car.replace("#R", "0").replace("#S", "0").replace("#E", "1000")
                    + car.replace("#R", "1").replace("#S", "500").replace("#E", "2000") + "</playerCar>";
            player.setXp(300);
            player.updateRank();
            assertEquals(0, player.getRank());
            assertEquals(1000, player.getExperience());
        } finally {
            loader.xml = xml;
        }
    }

    @Test
    public void accelerateAndBrakeStayInBounds() {
        LevelManager.getInstance().loadLevel(0, false);
        PlayerState player = car(0);
        ObstacleSpawner spawner = spawner(new LevelRows(), player, new Vector());
        // A hundred presses are more than enough to reach the top speed, and the speed stays
        // there.
        for (int i = 0; i < 100; i++) {
            spawner.accelerate(player);
        }
        assertEquals(player.getMaxSpeed(), player.getSpeed());
        for (int i = 0; i < 100; i++) {
            spawner.brake(player);
        }
        // level 0's slowdown_speed is 2
        assertEquals(player.getMaxSpeed() - 2, player.getSpeed());
        // Raising the brake rate to 4 lowers the speed floor to the top speed less 4.
        spawner.setBrakeRate(4);
        for (int i = 0; i < 100; i++) {
            spawner.brake(player);
        }
        assertEquals(player.getMaxSpeed() - 4, player.getSpeed());
    }

    @Test
    public void hittingAZombieKillsItForXpAndHealth() {
        LevelManager.getInstance().loadLevel(0, false);
        PlayerState player = car(0);
        ObstacleSpawner spawner = spawner(new LevelRows(), player, new Vector());
        Zombie zombie = new Zombie(ZOMBIE);
        zombie.setImage(ZOMBIE, 16, 20);
        zombie.setMass(3);
        zombie.setExperience(10);
        zombie.setPosition(player.getX() + 2, player.getY() + 2);
        spawner.activeZombies.add(zombie);
        // The zombie is put both in the active list and in the draw layer, as the spawner does
        // when it spawns one.
        spawner.layer.insert(zombie, 0);
        int health = player.getHealth();
        CollisionManager.getInstance().collideZombies(player, spawner, null);
        assertEquals(1, player.getKills());
        assertEquals(10, player.getXp());
        // The hit adds the zombie's experience of 10 to the car's XP and takes its mass of 3 off
        // the car's health.
        assertEquals(health - 3, player.getHealth());
        assertEquals(0, spawner.activeZombies.size());
        assertEquals(2, spawner.layer.getSize());
    }

    @Test
    public void carAndZombiesStayOnScreen() {
        PlayerState player = car(0);
        player.setPosition(-30, 100);
        // A car at x = -30 is pulled back to the left edge.
        CollisionManager.clampToScreen(player);
        assertEquals(0, player.getX());
        player.setMoveMode(7);
        player.setPosition(239, 100);
        // Move mode 7 from x = 239 pushes the car further right, and the clamp puts it at 240 less
        // its width.
        player.updateMovement(player);
        CollisionManager.clampToScreen(player);
        assertEquals(240 - player.getWidth(), player.getX());
        ObstacleSpawner spawner = new ObstacleSpawner();
        Zombie zombie = new Zombie(ZOMBIE);
        zombie.setImage(ZOMBIE, 16, 20);
        zombie.setPosition(300, 5);
        spawner.activeZombies.add(zombie);
        CollisionManager.applyWaveCollisions(null, player, spawner);
        // A 16-wide zombie at x = 300 is clamped to 240 - 16 = 224.
        assertEquals(224, zombie.getX());
    }

    @Test
    public void levelClockCountsBelowZero() {
        PlayerState player = car(0);
        assertEquals(60, player.getTimer().getRemaining());
        player.setTime(1);
        assertTrue(player.getTimer().getRemaining() > 0);
        mainPackage.GameHost.pause(2300);
        // With 1 s set, 2.3 s later the clock reads -1, so it keeps counting past zero.
        assertEquals(-1, player.getTimer().getRemaining());
        player.getTimer().cancel();
        mainPackage.GameHost.pause(1100);
        // After cancel it no longer counts: 1.1 s later it still reads -1.
        assertEquals(-1, player.getTimer().getRemaining());
    }

    @Test
    public void controllersDriveCarAndAnimateZombies() {
        // The registered player is kept so the game's own car can be registered again in finally.
        PlayerState gamePlayer = LayerRegistry.getInstance().getPlayer();
        PlayerState player = car(0);
        ObstacleSpawner spawner = spawner(new LevelRows(), player, new Vector());
        Zombie zombie = new Zombie(ZOMBIE);
        zombie.setImage(ZOMBIE, 16, 20);
        zombie.setFrameSequence(Constants.ANIM_PING);
        spawner.activeZombies.add(zombie);
        // Registering the test car makes the controllers drive it instead of the game's car.
        LayerRegistry.getInstance().register(player);
        PlayerController controller = new PlayerController();
        Game game = new Game();
        try {
            controller.attach(spawner);
            game.attach(spawner);
            controller.start();
            game.start();
            boolean animated = false;
            // Frames are sampled 20 times over about 1.2 s, so one non-zero frame shows the zombie
            // animating.
            for (int i = 0; i < 20; i++) {
                mainPackage.GameHost.pause(60);
                animated |= zombie.getFrame() != 0;
            }
            assertTrue(animated);
            assertTrue(player.getSpeed() > 0);
            // With scroll speed set to 0, the car keeps its speed and the scroll speed stays 0 for
            // 300 ms.
            player.setScrollSpeed(0);
            mainPackage.GameHost.pause(300);
            assertTrue(player.getSpeed() > 0);
            assertEquals(0, player.getScrollSpeed());
        } finally {
            // The controller threads are stopped even if an assert failed, so they cannot act on
            // later tests.
            controller.stop();
            game.stop();
            if (gamePlayer != null) {
                LayerRegistry.getInstance().register(gamePlayer);
            }
        }
    }

    @Test
    public void levelProgressIsStoredAndReset() {
        LevelManager levels = LevelManager.getInstance();
        levels.resetAll();
        levels.getLevel(1).setStatus(2);
        levels.getLevel(1).setScore(300);
        levels.getLevel(1).store();
        // Reading the levels back from settings shows that store wrote them.
        levels.loadLevels();
        assertEquals(2, levels.getLevel(1).getStatus());
        // The score is stored as a string setting named after the level.
        assertEquals("300", EMidlet.getInstance().getSettings().get("level1score").getValue());
        assertEquals(300, levels.getTotalScore());
        levels.resetAll();
        levels.loadLevels();
        assertEquals(0, levels.getLevel(1).getStatus());
        // Reset removes the status setting entirely instead of writing 0.
        assertNull(EMidlet.getInstance().getSettings().get("level1status"));
        assertEquals(0, levels.getTotalScore());
    }
}
