package unnamed;

/**
 * A zombie on the road: walks by its direction (an Actor move mode: 4 down, 5 towards the car)
 * each time the spawner updates it; Game advances its animation frames.
 */
public class Zombie extends Actor {

    public Zombie(String imagePath) {
        super(imagePath);
    }

    /** One step of movement in the zombie's direction. */
    public final void update(PlayerState player) {
        setMoveMode(getDirection());
        updateMovement(player);
    }
}
