package unnamed;

/**
 * Told of an ImageCache preload: progress in percent as each image is done, then completion.
 */
public interface LoadListener {
    void onProgress(int percent);

    void onComplete();
}
