package unnamed;

/**
 * Basic actor for the game.
 */
public class Actor extends Entity {

    /**
     * Actor name.
     */
    private String name;

    /**
     * Current health.
     */
    private int health;

    /**
     * Attack damage.
     */
    private int damage;

    /**
     * Attack range.
     */
    private int range;

    /**
     * Current movement speed.
     */
    private int speed;

    /**
     * Attack cooldown.
     */
    private int cooldown;

    /**
     * Delay before action.
     */
    private int delay;

    /**
     * Current move mode.
     */
    private int moveMode;

    /**
     * Dead state flag.
     */
    private boolean dead;

    /**
     * State: active or inactive.
     */
    private boolean active;

    /**
     * Creates an actor using the given sprite.
     */
    public Actor(final String spriteName) {
        // The sprite name goes to Entity; the actor name is separate and starts empty.
        super(spriteName);
        this.name = "";
        this.health = 0;
        this.damage = 0;
        this.range = 0;
        this.speed = 0;
        this.cooldown = 0;
        this.delay = 0;
        this.moveMode = 0;
        this.dead = false;
        // Every stat starts at zero, and the actor starts alive but inactive.
        this.active = false;
    }

    /**
     * Returns the current health.
     */
    public final int getHealth() {
        return this.health;
    }

    /**
     * Sets the current health.
     */
    public final void setHealth(final int hp) {
        this.health = hp;
    }

    /**
     * Returns name.
     */
    public final String getName() {
        return this.name;
    }

    /**
     * Sets name.
     */
    public final void setName(final String name) {
        this.name = name;
    }

    /**
     * Returns active state.
     */
    public final boolean isActive() {
        return this.active;
    }

    /**
     * Sets active state.
     */
    public final void setActive(final boolean on) {
        this.active = on;
    }

    /**
     * Returns dead state.
     */
    public final boolean isDead() {
        return this.dead;
    }

    /**
     * Marks the actor as dead.
     */
    public final void kill(final boolean via) {
        // The argument has no effect, and nothing in this class clears the dead flag.
        this.dead = true;
    }

    /**
     * Returns attack damage.
     */
    public final int getDamage() {
        return this.damage;
    }

    /**
     * Sets attack damage.
     */
    public final void setDamage(final int damage) {
        this.damage = damage;
    }

    /**
     * Returns attack range.
     */
    public final int getRange() {
        return this.range;
    }

    /**
     * Sets attack range.
     */
    public final void setRange(final int range) {
        this.range = range;
    }

    /**
     * Returns movement speed.
     */
    public final int getSpeed() {
        return this.speed;
    }

    /**
     * Sets movement speed.
     */
    public final void setSpeed(final int speed) {
        this.speed = speed;
    }

    /**
     * Returns cooldown.
     */
    public final int getCooldown() {
        return this.cooldown;
    }

    /**
     * Sets cooldown.
     */
    public final void setCooldown(final int cooldown) {
        this.cooldown = cooldown;
    }

    /**
     * Returns delay.
     */
    public final int getDelay() {
        return this.delay;
    }

    /**
     * Sets delay.
     */
    public final void setDelay(final int delay) {
        this.delay = delay;
    }

    /**
     * Returns move mode.
     */
    public final int getMoveMode() {
        return this.moveMode;
    }

    /**
     * Sets move mode.
     */
    public final void setMoveMode(final int mode) {
        this.moveMode = mode;
    }

    /**
     * Updates the actor position based on the current movement mode.
     */
    public final void updateMovement(final PlayerState playerState) {
        // Modes 0 to 7 are handled; any other value leaves the position unchanged.
        switch (this.moveMode) {
        case 0: // stay in place
            // Mode 0 still calls setPosition, with the current position.
            this.setPosition(this.getX(), this.getY());
            break;
        case 1: // left
            // Speed is a step in pixels per call; modes 1 to 4 move along one axis only.
            this.setPosition(this.getX() - this.speed, this.getY());
            break;
        case 2: // right
            this.setPosition(this.getX() + this.speed, this.getY());
            break;
        case 3: // up
            this.setPosition(this.getX(), this.getY() - this.speed);
            break;
        case 4: // down
            this.setPosition(this.getX(), this.getY() + this.speed);
            break;
        case 5: // follow the player
            // The target x centres the actor on the player: player x 100 and width 20 with actor
            // width 10 give 105, so an actor at 110 steps left.
            if (this.getX() - (playerState.getX()
                    + playerState.getWidth() / 2 - this.getWidth() / 2) > 0) {
                this.setPosition(this.getX() - this.speed, this.getY());
            }
            if (this.getX() - (playerState.getX()
                    + playerState.getWidth() / 2 - this.getWidth() / 2) < 0) {
                this.setPosition(this.getX() + this.speed, this.getY());
            }
            // Vertically the top edges are compared, with no centring.
            if (this.getY() - playerState.getY() > 0) {
                this.setPosition(this.getX(), this.getY() - this.speed);
            }
            if (this.getY() - playerState.getY() < 0) {
                this.setPosition(this.getX(), this.getY() + this.speed);
            }
            break;
        case 6: // shift against the player's horizontal step
            // Mode 6 moves against the player's horizontal step and mode 7 along it.
            this.setPosition(this.getX() - playerState.getDeltaX(), this.getY());
            break;
        case 7: // shift along the player's horizontal step
            this.setPosition(this.getX() + playerState.getDeltaX(), this.getY());
            break;
        default:
            break;
        }
    }
}
