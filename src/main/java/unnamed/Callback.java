package unnamed;

/**
 * Told by a ResourceLoader when a download is denied for security reasons.
 */
public interface Callback {

    /**
     * Called on the loader thread when opening the URL raised a SecurityException.
     */
    void onError();
}
