package unnamed;

/**
 * Told by VideoManager when the playing video reaches its end of media.
 */
public interface MediaEndListener {

    /**
     * Called on the player's event thread when a video ends.
     */
    void onMediaEnd();
}
