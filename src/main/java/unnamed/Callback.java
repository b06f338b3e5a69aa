package unnamed;

/**
 * Told by a ResourceLoader when a download is denied for security reasons or fails.
 */
public interface Callback {

    /**
     * Called on the loader thread when opening or reading the URL raised a SecurityException
     * or an IOException.
     */
    void onError();
}
