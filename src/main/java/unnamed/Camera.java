/*
 * Holds a view setup: a viewport rectangle in screen space, an offset, a zoom, an angle, an
 * optional FixedPointTransform and a dirty flag. The viewport starts as the full clip area read
 * from ScreenMetrics at construction, so the clip size must be set before a Camera is created.
 * Only the viewport has getters; the other values are only stored through setters.
 */
package unnamed;

/**
 * Viewport for a layer: offset, angle, zoom, plus a viewport window in screen space.
 */
public final class Camera {
    int viewHeight;
    int viewWidth;
    int viewX = 0;
    int viewY = 0;
    int offsetX;
    int offsetY;
    /**
     * setZoom rejects values above 11 with IllegalArgumentException; zero and negative values are
     * accepted.
     */
    int zoom = 1; // at most 11
    int dirty;
    FixedPointTransform transform;
    int angle;

    public Camera() {
        viewWidth = ScreenMetrics.getInstance().getClipWidth();
        viewHeight = ScreenMetrics.getInstance().getClipHeight();

        offsetX = 0;
        // The starting offset is (0, 360) until setOffset replaces it.
        offsetY = 360;
    }

    public final int getViewHeight() {
        return viewHeight;
    }

    public final int getViewWidth() {
        return viewWidth;
    }

    public final int getViewX() {
        return viewX;
    }


    public final int getViewY() {
        return viewY;
    }

    public final void setViewport(int x, int y, int width, int height) {
        viewX = x;
        viewY = y;
        viewWidth = width;
        viewHeight = height;
    }

    public final void setTransform(FixedPointTransform xf) {
        transform = xf;
    }

    public final void setOffset(int dx, int dy) {
        offsetX = dx;
        offsetY = dy;
    }

    public final void setZoom(int newZoom) {
        if (newZoom > 11) throw new IllegalArgumentException();
        zoom = newZoom;
    }

    /**
     * The id argument is ignored; any call sets dirty to 1, and nothing in this class clears it.
     */
    public final void markDirty(int id) {
        dirty = 1;
    }

    public final void setAngle(int angle) {
        this.angle = angle;
    }
}
