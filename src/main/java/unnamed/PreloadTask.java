package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Loads the named images into the cache on its own thread and reports progress and completion to
 * the cache's listener. Names already cached are not loaded again.
 */
final class PreloadTask implements Runnable {
    private final ImageCache cache;
    private final String[] names;

    PreloadTask(ImageCache cache, String[] names) {
        this.cache = cache;
        this.names = names;
    }

    public void run() {
        for (int i = 0; i < names.length; i++) {
            if (cache.get(names[i]) == null) {
                try {
                    cache.put(names[i], Image.createImage(names[i]));
                } catch (IOException e) {
                    System.out.println("File not found: " + names[i]);
                }
            }
            if (cache.getListener() != null) {
                cache.getListener().onProgress((i + 1) * 100 / names.length);
            }
        }
        if (cache.getListener() != null) {
            cache.getListener().onComplete();
        }
    }
}
