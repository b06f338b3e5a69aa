package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Image cache with synchronous loading and asynchronous preloading support.
 */
public final class ImageCache {

    /**
     * Singleton instance of this class.
     */
    private static final ImageCache instance = new ImageCache();

    /**
     * Monitor used to synchronize access to critical sections
     * such as loading or accessing shared structures.
     */
    private static final Object lock = new Object();

    /**
     * Internal table that maps image names to Image instances.
     */
    private Hashtable images;

    /**
     * Total number of images registered in the cache.
     */
    private int imageCount;

    /**
     * Listener used to notify preloading events.
     */
    private LoadListener listener;

    /**
     * Returns the singleton instance of ImageCache.
     * @return singleton instance
     */
    public static ImageCache getInstance() {
        // return singleton instance
        return ImageCache.instance;
    }

    /**
     * Private constructor to prevent external instantiation.
     */
    private ImageCache() {
        // initialize storage structure
        this.images = new Hashtable();
        // imageCount is kept apart from the table size; see load and put for when it rises.
        this.imageCount = 0;
    }

    /**
     * Returns the currently registered load listener.
     * @return associated load listener
     */
    public final LoadListener getListener() {
        return this.listener;
    }

    /**
     * Sets a listener to be notified during preloading events.
     * @param listener load listener instance
     */
    public final void setListener(final LoadListener listener) {
        this.listener = listener;
    }

    /**
     * Starts an asynchronous preload of images given by an array of names.
     * @param imageNames array of image names to be loaded
     */
    public final void preload(final String[] imageNames) {
        // Each call starts a new thread and returns at once, so the named images may not be in the
        // cache yet when this returns.
        final Thread thread = new Thread(new PreloadTask(this, imageNames));
        thread.start();
    }

    /**
     * Loads an image synchronously into the cache if it has not been loaded yet.
     * @param imageName name of the image to load
     */
    public final void load(final String imageName) {
        try {
            // synchronize access to the image storage structure
            synchronized (lock) {
                // Check and insert share one synchronized block, so two threads loading the same
                // name create and count it only once.
                if (!this.images.containsKey(imageName)) {
                    // The count rises before createImage runs, so a load that fails still adds one
                    // to imageCount but nothing to the table; getImageCount can therefore exceed
                    // size.
                    this.imageCount++;
                    this.images.put(imageName, Image.createImage(imageName));
                }
            }
        } catch (final IOException e) {
            // report missing resource
            System.out.println("File not found: " + imageName);
        }
    }

    /**
     * Clears all images currently stored in the cache.
     */
    public final void clear() {
        // The counter also returns to zero, so counting starts over after a clear.
        this.images.clear();
        this.imageCount = 0;
    }

    /**
     * Inserts an image into the cache, avoiding duplicate counts.
     * @param imageName name of the image
     * @param image     image instance to be stored
     */
    final void put(final String imageName, final Image image) {
        // add to counter only if it is a new entry
        if (!this.images.containsKey(imageName)) {
            this.imageCount++;
        }
        // A later put under the same name replaces the earlier image.
        this.images.put(imageName, image);
    }

    /**
     * Retrieves an image stored in the cache by name.
     * @param imageName image name
     * @return corresponding image instance or null if not found
     */
    public final Image get(final String imageName) {
        // Returns null for names never loaded, so callers that draw must load first.
        return (Image) this.images.get(imageName);
    }

    /**
     * Returns the current number of stored images.
     * @return current image count
     */
    public final int size() {
        // Uses the same lock as load, so the size is not read in the middle of a load.
        synchronized (lock) {
            return this.images.size();
        }
    }

    /**
     * Returns the number of images registered in the cache,
     * counted when a load is attempted.
     * @return total number of images added
     */
    public final int getImageCount() {
        return this.imageCount;
    }

}
