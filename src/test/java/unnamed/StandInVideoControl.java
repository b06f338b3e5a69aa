/*
 * Records what a player client asks of its display so a test can read it back: the location, size,
 * full-screen and visibility calls just store their arguments, the source size is fixed when
 * constructed, and initDisplayMode accepts only one call.
 */
package unnamed;

import javax.microedition.media.control.VideoControl;

/**
 * Test stand-in for a device VideoControl: a source size and the display settings it was given.
 */
final class StandInVideoControl implements VideoControl {
    final int sourceWidth;
    final int sourceHeight;
    /**
     * -1 means no mode chosen yet; initDisplayMode compares against it to refuse a second call.
     */
    int mode = -1;
    Object display;
    boolean fullScreen;
    boolean visible;
    int x, y, width, height;

    StandInVideoControl(int sourceWidth, int sourceHeight) {
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
    }

    public Object initDisplayMode(int mode, Object arg) {
        if (this.mode != -1) throw new IllegalStateException("mode already set");
        this.mode = mode;
        this.display = arg;
        return null;
    }
    public void setDisplayLocation(int x, int y) { this.x = x; this.y = y; }
    public void setDisplaySize(int w, int h) { width = w; height = h; }
    public void setDisplayFullScreen(boolean on) { fullScreen = on; }
    public void setVisible(boolean on) { visible = on; }
    public int getSourceWidth() { return sourceWidth; }
    public int getSourceHeight() { return sourceHeight; }
}
