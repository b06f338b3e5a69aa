package unnamed;

/**
 * Repository of global constants used across the engine.
 * Contains layout values, screen dimensions,
 * and predefined animation sequences.
 */
public final class Constants {

    /**
     * Half of the screen width.
     */
    public static final int HALF_WIDTH = ScreenMetrics.getInstance().getClipWidth() / 2;

    /**
     * Screen height used for vertical calculations.
     */
    public static final int SCREEN_HEIGHT = ScreenMetrics.getInstance().getClipHeight();

    /**
     * Ping-pong animation back and forth.
     */
    public static final int[] ANIM_PING = { 0, 1, 0, 2 };

    /**
     * Forward animation.
     */
    public static final int[] ANIM_FORWARD = { 0, 1, 2, 3 };

    /**
     * Two-frame animation.
     */
    public static final int[] ANIM_PAIR = { 0, 1 };
}
