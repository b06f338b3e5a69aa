/*
 * Singleton holding three sizes set from outside: the device display size, defaulting to 240x320,
 * plus a clip size and a safe size, which stay zero until their setters run. Camera and
 * LevelResultPanel read the clip size, so it must be set before they are constructed or drawn.
 */
package unnamed;

/**
 * Tracks the device display size, the clipping rectangle that we draw within
 * and a safe size.
 * <p/>
 * Singleton.
 */
public final class ScreenMetrics {
    private static final ScreenMetrics instance = new ScreenMetrics();
    private int safeWidth;
    private int safeHeight;
    /**
     * width and height have no getter here; setSize only stores them.
     */
    private int width = 240;
    private int height = 320;
    private int clipWidth;
    private int clipHeight;

    private ScreenMetrics() {

    }

    public static ScreenMetrics getInstance() {
        return instance;
    }

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final void setClipSize(int w, int h) {
        clipWidth = w;
        clipHeight = h;
    }

    public final int getClipWidth() {
        return clipWidth;
    }

    public final int getClipHeight() {
        return clipHeight;
    }

    public final void setSafeSize(int w, int h) {
        safeWidth = w;
        safeHeight = h;
    }

    public final int getSafeWidth() {
        return safeWidth;
    }

    public final int getSafeHeight() {
        return safeHeight;
    }
}
