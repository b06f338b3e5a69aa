package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Base loader responsible for downloading text and image resources asynchronously.
 */
public abstract class ResourceLoader {

    /**
     * Callback notified when a request is denied for security reasons or fails.
     */
    Callback callback;

    /**
     * Assigns the callback notified when a request is denied for security reasons or fails.
     */
    public final void setCallback(final Callback c) {
        // The loader threads read this field when a request is denied or fails.
        this.callback = c;
    }

    /**
     * Invoked when a text resource has been downloaded.
     */
    public abstract void onTextLoaded(String text);

    /**
     * Invoked when an image resource has been downloaded.
     */
    public abstract void onImageLoaded(Image img);

    /**
     * Loads a remote text resource.
     */
    public final void loadText(final String url) {
        // Each call starts its own thread, so onTextLoaded runs on that thread, not on the
        // caller's, and only when the download succeeds.
        final Thread thread = new Thread(new TextLoader(this, url));
        thread.start();
    }

    /**
     * Loads a remote image resource and passes it to onImageLoaded.
     */
    public final void loadImage(final String url) {
        // As with text, onImageLoaded runs on the new thread, and only when the download succeeds.
        final Thread thread = new Thread(new ImageLoader(this, url));
        thread.start();
    }
}
