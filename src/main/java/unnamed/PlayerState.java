package unnamed;

/**
 * The player's car. Actor's speed is the current speed (0..maxSpeed); the car's stats come from
 * the data file through CarLoader.loadCar by XP rank. World y falls as the car drives up the
 * track: the car starts at the bottom centre of the first screen and scroll moves it and the
 * view together, so getScrollY is how far it has come (negative) and getOffset the distance from
 * its top edge to the bottom of the view.
 */
public final class PlayerState extends Actor {
    /** Gap in pixels between the car and the bottom of the screen at the start. */
    private static final int BOTTOM_MARGIN = 16;
    private int maxSpeed;
    private int steering;
    private int brakeRate;
    private int accelerationDelay;
    private int rank;
    private int rankStartXp;
    private int xp;
    private int kills;
    private int lives = 20;
    private int maxHealth;
    private int scrollSpeed;
    private boolean scrollHalted;
    private int distance;
    private int startY;
    private boolean levelComplete;
    private LevelTimer timer = new LevelTimer(0);

    public PlayerState(String imagePath) {
        super(imagePath);
    }

    /**
     * Picks the car for the current xp (loadCar matches xp against each car's [startXP,
     * experience]) and readies it for a new level.
     */
    public final void updateRank() {
        setExperience(xp);
        CarLoader.getInstance().loadCar(this);
        setSpeed(0);
        scrollSpeed = 0;
        scrollHalted = false;
        distance = 0;
        kills = 0;
        levelComplete = false;
        startY = ScreenMetrics.getInstance().getClipHeight() - getHeight() - BOTTOM_MARGIN;
        setPosition((ScreenMetrics.getInstance().getClipWidth() - getWidth()) / 2, startY);
    }

    /** Makes the scroll speed follow the current speed unless scrolling was halted. */
    final void followSpeed() {
        if (!scrollHalted) {
            scrollSpeed = getSpeed() > 0 ? getSpeed() : 0;
        }
    }

    /** Sets the scroll speed; 0 halts scrolling until the next level starts. */
    public final void setScrollSpeed(int scrollSpeed) {
        this.scrollSpeed = scrollSpeed;
        scrollHalted = scrollSpeed == 0;
    }

    public final int getScrollSpeed() {
        return scrollSpeed;
    }

    public final int getScrollY() {
        return getY() - startY;
    }

    public final int getOffset() {
        return ScreenMetrics.getInstance().getClipHeight() - startY;
    }

    public final int getDistance() {
        return distance;
    }

    public final void setDistance(int distance) {
        this.distance = distance;
    }

    /** Starts a new level clock of the given seconds. */
    public final void setTime(int seconds) {
        timer.cancel();
        timer = new LevelTimer(seconds);
        timer.start();
    }

    public final LevelTimer getTimer() {
        return timer;
    }

    public final boolean isCrashed() {
        return getHealth() <= 0;
    }

    public final int getMaxSpeed() {
        return maxSpeed;
    }

    public final void setMaxSpeed(int maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    /** The car's sideways step in pixels. */
    public final void setSteering(int steering) {
        this.steering = steering;
    }

    public final int getDeltaX() {
        return steering;
    }

    public final void setBrakes(int brakes) {
        brakeRate = brakes;
    }

    public final int getBrakeRate() {
        return brakeRate;
    }

    public final void setAcceleration(int ticks) {
        accelerationDelay = ticks;
    }

    public final int getAccelerationDelay() {
        return accelerationDelay;
    }

    public final void setRank(int rank) {
        this.rank = rank;
    }

    public final int getRank() {
        return rank;
    }

    public final void setStartXP(int startXp) {
        rankStartXp = startXp;
    }

    public final int getRankStartXp() {
        return rankStartXp;
    }

    public final int getXp() {
        return xp;
    }

    public final void setXp(int xp) {
        this.xp = xp;
    }

    public final int getKills() {
        return kills;
    }

    public final void addKill() {
        kills++;
    }

    public final int getLives() {
        return lives;
    }

    public final void setLives(int lives) {
        this.lives = lives;
    }

    public final int getMaxHealth() {
        return maxHealth;
    }

    public final void setMaxHealth(int maxHealth) {
        this.maxHealth = maxHealth;
    }

    public final boolean isLevelComplete() {
        return levelComplete;
    }

    public final void setLevelComplete(boolean levelComplete) {
        this.levelComplete = levelComplete;
    }
}
