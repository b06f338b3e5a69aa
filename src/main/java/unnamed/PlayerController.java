package unnamed;

/**
 * Drives the player's car every 100 ms: while it runs (not crashed, time left) it accelerates
 * towards its top speed, and the scroll speed follows the current speed. The car is the
 * PlayerState registered in LayerRegistry. Pausing also stops the level clock.
 */
public final class PlayerController extends TimedController {

    public PlayerController() {
        super(100);
    }

    final void tick() {
        PlayerState player = LayerRegistry.getInstance().getPlayer();
        if (player == null) {
            return;
        }
        if (!player.isCrashed() && player.getTimer().getRemaining() > 0) {
            spawner.accelerate(player);
        }
        player.followSpeed();
    }

    public final void pause() {
        super.pause();
        setClockPaused(true);
    }

    public final void resume() {
        super.resume();
        setClockPaused(false);
    }

    private void setClockPaused(boolean paused) {
        PlayerState player = LayerRegistry.getInstance().getPlayer();
        if (player != null) {
            player.getTimer().setPaused(paused);
        }
    }
}
