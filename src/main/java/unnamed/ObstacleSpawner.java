/*
 * Creates and removes the zombies and obstacles of a level, and changes the player's speed.
 * loadTemplates parses enemy and obstacle stats from CarLoader's XML text, and loadLevelObstacles
 * parses the current level's placed obstacles. trySpawnEnemy and spawnEnemy place template-based
 * zombies above the player within per-type limits. spawnSmashes turns placed obstacles into live
 * ones as their row comes near, and cullOffscreen removes live objects once they fall behind the
 * player. Each spawn and cull changes both a list and the shared layer, so the two stay matched.
 * Templates must be loaded before spawning, because spawns look templates up by type.
 */
package unnamed;

import java.util.Random;

public final class ObstacleSpawner {
    /**
     * Most recently spawned zombie; reassigned on every spawn.
     */
    private Zombie lastZombie;
    private Trigger lastSmashEffect;
    /**
     * Both triggers are registered with LayerRegistry in the constructor. spawnSmashes later
     * points lastSmashEffect at each obstacle it creates, while smashEffect keeps its first
     * instance.
     */
    private Trigger smashEffect;
    /**
     * Live obstacles; each one is also in layer, and both are removed together.
     */
    public TriggerList activeObstacles = new TriggerList();
    /**
     * Obstacle stat templates, matched by type in spawnSmashes.
     */
    private TriggerList obstacleTemplates = new TriggerList();
    /**
     * Placed obstacles of the current level. The value holds the level id, the position comes from
     * the XML, and the triggered flag marks ones already spawned.
     */
    private TriggerList levelObstacles = new TriggerList();
    private ZombieList zombieTemplates = new ZombieList();
    public ZombieList activeZombies = new ZombieList();
    public SpriteContainer layer = new SpriteContainer();
    /**
     * Added to zombie template stats at spawn.
     */
    private int enemyMassBonus = 0;
    private int enemySpeedBonus = 0;
    private int enemyHealthBonus = 0;
    private int enemyExperienceBonus = 0;
    /**
     * Cap on zombies spawned across all types, counted by spawnCount.
     */
    private int maxSpawns = 0;
    private int spawnCount = 0;
    private int maxActiveZombies = 0;
    /**
     * How far below maxSpeed brake may lower the speed.
     */
    private int brakeRate = 0;
    /**
     * Added to obstacle template stats, except experience, where this bonus is subtracted.
     */
    private int obstacleMassBonus = 0;
    private int obstacleSpeedBonus = 0;
    private int obstacleHealthBonus = 0;
    private int obstacleExperienceBonus = 0;
    /**
     * Per-type caps, with index 0 to 4 for types 1 to 5. Index 4 also spaces type-5 spawns over
     * the level. Callers fill it through getSpawnLimits, which returns this array itself.
     */
    private int[] spawnLimits = new int[5];
    /**
     * Zombies spawned so far of each type, checked against spawnLimits.
     */
    private int spawnedType1;
    private int spawnedType2;
    private int spawnedType3;
    private int spawnedType4;
    private int spawnedType5;
    private Random random = new Random();
    /**
     * Counts accelerate calls since the last speed step.
     */
    private int tickCounter;
    /**
     * Pixels below the player's bottom edge past which objects are culled.
     */
    private int safeDistance;

    public ObstacleSpawner() {
        this.smashEffect = new Trigger("/res/images/animations/obstacle_smash.png");
        this.lastSmashEffect = new Trigger("/res/images/animations/obstacle_smash.png");
        LayerRegistry.getInstance().register(this.smashEffect);
        LayerRegistry.getInstance().register(this.lastSmashEffect);
        this.safeDistance = 10;
    }

    public final void setEnemyMassBonus(int enemyMassBonus) {
        this.enemyMassBonus = enemyMassBonus;
    }

    public final void setEnemySpeedBonus(int enemySpeedBonus) {
        this.enemySpeedBonus = enemySpeedBonus;
    }

    public final void setEnemyHealthBonus(int enemyHealthBonus) {
        this.enemyHealthBonus = enemyHealthBonus;
    }

    public final void setEnemyExperienceBonus(int value) {
        this.enemyExperienceBonus = value;
    }

    public final void setObstacleMassBonus(int obstacleMassBonus) {
        this.obstacleMassBonus = obstacleMassBonus;
    }

    public final void setObstacleSpeedBonus(int obstacleSpeedBonus) {
        this.obstacleSpeedBonus = obstacleSpeedBonus;
    }

    public final void setObstacleHealthBonus(int obstacleHealthBonus) {
        this.obstacleHealthBonus = obstacleHealthBonus;
    }

    public final void setBrakeRate(int value) {
        this.brakeRate = value;
    }

    public final void setObstacleExperienceBonus(int obstacleExperienceBonus) {
        this.obstacleExperienceBonus = obstacleExperienceBonus;
    }

    public final int[] getSpawnLimits() {
        return this.spawnLimits;
    }

    public final int getMaxSpawns() {
        return this.maxSpawns;
    }

    public final void setMaxSpawns(int maxSpawns) {
        this.maxSpawns = maxSpawns;
    }

    public final void setMaxActiveZombies(int maxActiveZombies) {
        this.maxActiveZombies = maxActiveZombies;
    }

    public final void loadTemplates() {
        CarLoader enemyData = CarLoader.getInstance();
        ZombieList zombies = new ZombieList();

        // Cuts out the enemies section, then takes the first zombie entry on each pass and chops
        // the text off after its closing tag. If the XML lacks either section tag, indexOf gives
        // -1 and substring throws.
        for (String block = enemyData.xml.substring(enemyData.xml.indexOf("<enemies>"), enemyData.xml.indexOf("</enemies>")); block.indexOf("</zombie>") != -1; block = block.substring(block.indexOf("</zombie>") + "</zombie>".length(), block.length())) {
            String entry = block.substring(block.indexOf("<zombie>"), block.indexOf("</zombie>") + "</zombie>".length());
            Zombie zombie = new Zombie(CarLoader.extractText(entry, "<image>", "</image>"));
            zombie.setImagePath(CarLoader.extractText(entry, "<image>", "</image>"));
            zombie.setType(CarLoader.extractInt(entry, "<type>", "</type>"));
            zombie.setMass(CarLoader.extractInt(entry, "<mass>", "</mass>"));
            zombie.setSpeed(CarLoader.extractInt(entry, "<speed>", "</speed>"));
            zombie.setHealth(CarLoader.extractInt(entry, "<health>", "</health>"));
            zombie.setExperience(CarLoader.extractInt(entry, "<experience>", "</experience>"));
            zombie.setDirection(CarLoader.extractInt(entry, "<direction>", "</direction>"));
            zombies.add(zombie);
        }

        this.zombieTemplates = zombies;
        CarLoader obstacleData = CarLoader.getInstance();
        TriggerList obstacles = new TriggerList();

        for (String block = obstacleData.xml.substring(obstacleData.xml.indexOf("<obstacles>"), obstacleData.xml.indexOf("</obstacles>")); block.indexOf("</obstacle>") != -1; block = block.substring(block.indexOf("</obstacle>") + "</obstacle>".length(), block.length())) {
            // Image is read from the remaining block, not the entry. Earlier entries are already
            // cut off, so the first image tag found belongs to this entry.
            Trigger obstacle = new Trigger(CarLoader.extractText(block, "<image>", "</image>"));
            String entry = block.substring(block.indexOf("<obstacle>"), block.indexOf("</obstacle>") + "</obstacle>".length());
            obstacle.setImagePath(CarLoader.extractText(block, "<image>", "</image>"));
            obstacle.setType(CarLoader.extractInt(entry, "<type>", "</type>"));
            obstacle.setMass(CarLoader.extractInt(entry, "<mass>", "</mass>"));
            obstacle.setSpeed(CarLoader.extractInt(entry, "<speed>", "</speed>"));
            obstacle.setHealth(CarLoader.extractInt(entry, "<health>", "</health>"));
            obstacle.setExperience(CarLoader.extractInt(entry, "<experience>", "</experience>"));
            obstacle.setDirection(CarLoader.extractInt(entry, "<direction>", "</direction>"));
            obstacles.add(obstacle);
        }

        this.obstacleTemplates = obstacles;
    }

    public final void loadLevelObstacles() {
        CarLoader levelData = CarLoader.getInstance();
        TriggerList obstacles = new TriggerList();

        for (String levels = levelData.xml.substring(levelData.xml.indexOf("<levels>"), levelData.xml.indexOf("</levels>")); levels.indexOf("</level>") != -1; levels = levels.substring(levels.indexOf("</level>") + "</level>".length(), levels.length())) {
            String level = levels.substring(levels.indexOf("<level>"), levels.indexOf("</level>"));
            // Only the level whose id equals the current level adds obstacles; each of its
            // obstacles groups is walked in turn.
            if (CarLoader.extractInt(level, "<id>", "</id>") == LevelManager.getInstance().getCurrentLevel()) {
                for (; level.indexOf("</obstacles>") != -1; level = level.substring(level.indexOf("</obstacles>") + "</obstacles>".length(), level.length())) {
                    for (String group = level.substring(level.indexOf("<obstacles>"), level.indexOf("</obstacles>")); group.indexOf("</obstacle>") != -1; group = group.substring(group.indexOf("</obstacle>") + "</obstacle>".length(), group.length())) {
                        String entry = group.substring(group.indexOf("<obstacle>"), group.indexOf("</obstacle>"));
                        Trigger obstacle = new Trigger("/res/images/animations/obstacle_smash.png");
                        // Stores the level id so spawnSmashes can check that an obstacle belongs
                        // to the current level.
                        obstacle.setValue(CarLoader.extractInt(level, "<id>", "</id>"));
                        obstacle.setType(CarLoader.extractInt(entry, "<type>", "</type>"));

                        // The step cuts entry down to the text before its closing location tag, so
                        // the condition then fails and the body runs once. The position comes from
                        // the first location.
                        for (; entry.indexOf("</location>") != -1; entry = entry.substring(entry.indexOf("<location>"), entry.indexOf("</location>"))) {
                            String location = entry.substring(entry.indexOf("<location>"), entry.indexOf("</location>"));
                            obstacle.setPosition(CarLoader.extractInt(location, "<x>", "</x>"),
                                    CarLoader.extractInt(location, "<y>", "</y>"));
                        }

                        obstacles.add(obstacle);
                    }
                }
            }
        }

        this.levelObstacles = obstacles;
    }

    /**
     * Empties the live lists, the placed obstacles and layer, and zeroes the counters. Templates,
     * bonuses, spawnLimits and maxSpawns are kept. maxActiveZombies is zeroed, so nothing spawns
     * until it is set again.
     */
    public final void reset() {
        this.layer.clear();
        int obstacleCount = this.activeObstacles.size();

        for (int index = 0; index < obstacleCount; ++index) {
            this.activeObstacles.remove(0);
        }

        int levelObstacleCount = this.levelObstacles.size();

        for (int index = 0; index < levelObstacleCount; ++index) {
            this.levelObstacles.remove(0);
        }

        int zombieCount = this.activeZombies.size();

        for (int index = 0; index < zombieCount; ++index) {
            this.activeZombies.remove(0);
        }

        this.spawnCount = 0;
        this.maxActiveZombies = 0;
        this.spawnedType1 = 0;
        this.spawnedType2 = 0;
        this.spawnedType3 = 0;
        this.spawnedType4 = 0;
        this.spawnedType5 = 0;
        this.tickCounter = 0;
    }

    public final void trySpawnEnemy(LevelRows rows, PlayerState player) {
        // Computed before any check, so spawnLimits[4] must be nonzero for every call. With 40
        // rows and a limit of 4, rowStep is 10.
        int rowStep = rows.getTotalRows() / this.spawnLimits[4];
        if (rows.getCurrentRow() > 1 && this.spawnCount < this.maxSpawns && this.activeZombies.size() < this.maxActiveZombies) {
            // One random type per call. If that type is at its cap, nothing spawns this call and
            // no other type is tried.
            int type = 1 + this.random.nextInt(5);
            switch (type) {
                case 1:
                    if (this.spawnedType1 < this.spawnLimits[0]) {
                        this.spawnEnemy(player, type);
                        return;
                    }
                    break;
                case 2:
                    if (this.spawnedType2 < this.spawnLimits[1]) {
                        this.spawnEnemy(player, type);
                        return;
                    }
                    break;
                case 3:
                    if (this.spawnedType3 < this.spawnLimits[2]) {
                        this.spawnEnemy(player, type);
                        return;
                    }
                    break;
                case 4:
                    if (this.spawnedType4 < this.spawnLimits[3]) {
                        this.spawnEnemy(player, type);
                        return;
                    }
                    break;
                case 5:
                    // The n-th type-5 zombie, counted from 0, waits for row n * rowStep + 4. With
                    // rowStep 10 that gives rows 4, 14, 24 and 34.
                    if (this.spawnedType5 < this.spawnLimits[4] && rows.getCurrentRow() >= this.spawnedType5 * rowStep + 4) {
                        this.spawnEnemy(player, type);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void spawnEnemy(PlayerState player, int type) {
        int offset = this.random.nextInt(ScreenMetrics.getInstance().getClipHeight());
        // random y position about one screen above the player
        int y = player.getY() - ScreenMetrics.getInstance().getClipHeight() - 96 + offset % (player.getY() - ScreenMetrics.getInstance().getClipHeight() + 96 - (player.getY() - ScreenMetrics.getInstance().getClipHeight() - 96));
        // Spawns only when y is at least a screen above the player, that is offset % 192 <= 96. In
        // the example that means y <= -1320; otherwise the call places nothing.
        if (y - player.getY() <= -ScreenMetrics.getInstance().getClipHeight()) {
            for (int index = 0; index < this.zombieTemplates.size(); ++index) {
                // Every template of the matching type yields its own zombie and its own spawnCount
                // step.
                if (type == this.zombieTemplates.get(index).getType() && y + player.getY() - ScreenMetrics.getInstance().getClipHeight() <= ScreenMetrics.getInstance().getClipHeight()) {
                    int mass = this.zombieTemplates.get(index).getMass();
                    int speed = this.zombieTemplates.get(index).getSpeed();
                    int health = this.zombieTemplates.get(index).getHealth();
                    int experience = this.zombieTemplates.get(index).getExperience();
                    int direction = this.zombieTemplates.get(index).getDirection();
                    String imagePath = this.zombieTemplates.get(index).getImagePath();
                    this.lastZombie = new Zombie(imagePath);
                    // Frame width is a third of the image width, matching the three frames picked
                    // from below.
                    this.lastZombie.setImage(imagePath, ImageCache.getInstance().get(imagePath).getWidth() / 3, ImageCache.getInstance().get(imagePath).getHeight());
                    this.lastZombie.setType(type);
                    this.lastZombie.setMass(mass + this.enemyMassBonus);
                    // Speed is a random 1 to the template speed, plus the bonus. nextInt needs a
                    // template speed above 0.
                    this.lastZombie.setSpeed(1 + this.random.nextInt(speed) + this.enemySpeedBonus);
                    this.lastZombie.setHealth(health + this.enemyHealthBonus);
                    this.lastZombie.setExperience(experience + this.enemyExperienceBonus);
                    this.lastZombie.setDirection(direction);
                    this.lastZombie.setMomentum(this.lastZombie.getMass() * this.lastZombie.getSpeed());
                    this.lastZombie.setFrame(this.random.nextInt(3));
                    this.lastZombie.setFrameSequence(Constants.ANIM_PING);
                    this.activeZombies.add(this.lastZombie);
                    // x keeps the whole sprite within the clip width.
                    int x = this.random.nextInt(ScreenMetrics.getInstance().getClipWidth() - this.lastZombie.getWidth());
                    x %= ScreenMetrics.getInstance().getClipWidth() - this.lastZombie.getWidth();
                    this.lastZombie.setPosition(x, y);
                    // Level 0 inserts at layer index 2, other levels at index 1.
                    if (LevelManager.getInstance().getCurrentLevel() == 0) {
                        this.layer.insert(this.lastZombie, 2);
                    } else {
                        this.layer.insert(this.lastZombie, 1);
                    }

                    switch (type) {
                        case 1:
                            ++this.spawnedType1;
                            break;
                        case 2:
                            ++this.spawnedType2;
                            break;
                        case 3:
                            ++this.spawnedType3;
                            break;
                        case 4:
                            ++this.spawnedType4;
                            break;
                        case 5:
                            ++this.spawnedType5;
                            break;
                        default:
                            break;
                    }

                    ++this.spawnCount;
                }
            }
        }
    }

    public final void spawnSmashes(LevelRows rows) {
        // Level height in pixels, one screen per row.
        int levelHeight = rows.getTotalRows() * ScreenMetrics.getInstance().getClipHeight();

        for (int index = 0; index < this.levelObstacles.size(); ++index) {
            // World y of the obstacle is -levelHeight + clipHeight + obstacleY. It must fall
            // within the next two screens: from -(row + 2) * clipHeight to -row * clipHeight. With
            // 10 rows, clip 320 and obstacle y 2000, world y is -880, which enters the window at
            // row 1 (-960 to -320).
            if (!this.levelObstacles.get(index).isTriggered() && this.levelObstacles.get(index).getValue() == LevelManager.getInstance().getCurrentLevel()
                    && -levelHeight + ScreenMetrics.getInstance().getClipHeight() + this.levelObstacles.get(index).getY() <= -rows.getCurrentRow() * ScreenMetrics.getInstance().getClipHeight()
                    && -levelHeight + ScreenMetrics.getInstance().getClipHeight() + this.levelObstacles.get(index).getY() >= -(rows.getCurrentRow() + 2) * ScreenMetrics.getInstance().getClipHeight()) {
                for (int templateIndex = 0; templateIndex < this.obstacleTemplates.size(); ++templateIndex) {
                    if (this.levelObstacles.get(index).getType() == this.obstacleTemplates.get(templateIndex).getType()) {
                        int type = this.obstacleTemplates.get(templateIndex).getType();
                        int mass = this.obstacleTemplates.get(templateIndex).getMass();
                        int speed = this.obstacleTemplates.get(templateIndex).getSpeed();
                        int health = this.obstacleTemplates.get(templateIndex).getHealth();
                        int experience = this.obstacleTemplates.get(templateIndex).getExperience();
                        int direction = this.obstacleTemplates.get(templateIndex).getDirection();
                        String imagePath = this.obstacleTemplates.get(templateIndex).getImagePath();
                        this.lastSmashEffect = new Trigger(imagePath);
                        this.lastSmashEffect.setImage(imagePath, ImageCache.getInstance().get(imagePath).getWidth(), ImageCache.getInstance().get(imagePath).getHeight());
                        this.lastSmashEffect.setType(type);
                        this.lastSmashEffect.setMass(mass + this.obstacleMassBonus);
                        this.lastSmashEffect.setSpeed(speed + this.obstacleSpeedBonus);
                        this.lastSmashEffect.setHealth(health + this.obstacleHealthBonus);
                        this.lastSmashEffect.setExperience(experience - this.obstacleExperienceBonus);
                        this.lastSmashEffect.setDirection(direction);
                        // A stationary obstacle uses its mass as momentum so that the momentum is
                        // not zero.
                        if (this.lastSmashEffect.getSpeed() == 0) {
                            this.lastSmashEffect.setMomentum(this.lastSmashEffect.getMass());
                        } else {
                            this.lastSmashEffect.setMomentum(this.lastSmashEffect.getMass() * this.lastSmashEffect.getSpeed());
                        }

                        // Marked triggered so later calls skip this placed obstacle.
                        this.levelObstacles.get(index).trigger(true);
                        this.lastSmashEffect.setPosition(this.levelObstacles.get(index).getX(), -levelHeight + ScreenMetrics.getInstance().getClipHeight() + this.levelObstacles.get(index).getY());
                        this.lastSmashEffect.setFrame(0);
                        this.activeObstacles.add(this.lastSmashEffect);
                        if (LevelManager.getInstance().getCurrentLevel() == 0) {
                            this.layer.insert(this.lastSmashEffect, 2);
                        } else {
                            this.layer.insert(this.lastSmashEffect, 1);
                        }
                    }
                }
            }
        }

    }

    public final void updateEnemies(PlayerState player) {
        for (int index = 0; index < this.activeZombies.size(); ++index) {
            // Each live zombie updates itself against the player.
            this.activeZombies.get(index).update(player);
        }

    }

    /**
     * Adds the player and the road layer to the shared layer after the inserted sprites.
     */
    public final void drawLayers(LevelRows rows, PlayerState player) {
        this.layer.append(player);
        this.layer.append(rows.roadLayer);
    }

    public final void accelerate(PlayerState player) {
        if (player.getSpeed() < player.getMaxSpeed()) {
            // Counts calls only while below max. Speed rises by 1 each time the count reaches the
            // player's acceleration delay, so a delay of 5 adds 1 per 5 calls.
            ++this.tickCounter;
            if (this.tickCounter == player.getAccelerationDelay()) {
                player.setSpeed(player.getSpeed() + 1);
                this.tickCounter = 0;
            }
        }

        // Clamps any speed above max back to max.
        if (player.getSpeed() > player.getMaxSpeed()) {
            player.setSpeed(player.getMaxSpeed());
        }

    }

    public final void brake(PlayerState player) {
        // Lowers speed by 1 per call while it stays above maxSpeed - brakeRate and above 1. With
        // max 10 and rate 4 it stops at 6.
        if (player.getSpeed() > player.getMaxSpeed() - this.brakeRate && player.getSpeed() > 1) {
            player.setSpeed(player.getSpeed() - 1);
        }

    }

    public final void cullOffscreen(LevelRows rows, PlayerState player) {
        for (int index = 0; index < this.activeZombies.size(); ++index) {
            // A zombie below the player's y is given direction 4.
            if (this.activeZombies.get(index).getY() > player.getY()) {
                this.activeZombies.get(index).setDirection(4);
            }

            // Culls only while the current row is before the last screen. With 200 tile rows, clip
            // height 320 and cell height 16, there are 20 tiles per screen and 10 screens, so
            // culling runs while row < 9.
            if (this.activeZombies.get(index).getY() > player.getY() + player.getHeight() + this.safeDistance && rows.getCurrentRow() < rows.getTileLayer().getRows() / (ScreenMetrics.getInstance().getClipHeight() / rows.getTileLayer().getCellHeight()) - 1) {
                this.layer.remove(this.activeZombies.get(index));
                // Removes from layer and list together. index-- revisits the slot the next item
                // moved into.
                this.activeZombies.remove(index--);
            }
        }

        for (int index = 0; index < this.activeObstacles.size(); ++index) {
            if (this.activeObstacles.get(index).getY() > player.getY() + player.getHeight() + this.safeDistance && rows.getCurrentRow() < rows.getTileLayer().getRows() / (ScreenMetrics.getInstance().getClipHeight() / rows.getTileLayer().getCellHeight()) - 1) {
                this.layer.remove(this.activeObstacles.get(index));
                this.activeObstacles.remove(index--);
            }
        }

    }
}
