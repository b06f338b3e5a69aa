package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Sprite with multiple frames on a single image.
 * The image can be divided horizontally and vertically.
 * Supports custom frame order for animations.
 */
public final class TiledSprite extends Sprite implements Drawable {

    /**
     * Name of the image sheet.
     */
    private String imageName;

    /**
     * Total number of frames available.
     */
    private int frameCount;

    /**
     * X coordinates of each frame on the sheet.
     */
    private int[] frameX;

    /**
     * Y coordinates of each frame on the sheet.
     */
    private int[] frameY;

    /**
     * Width of each frame.
     */
    private int frameW;

    /**
     * Height of each frame.
     */
    private int frameH;

    /**
     * Current frame index.
     */
    private int frameIndex;

    /**
     * Custom frame order (for animations).
     */
    private int[] frameOrder;

    /**
     * Indicates if a custom frame order is being used.
     */
    private boolean customOrder;

    /**
     * Total width of the image sheet.
     */
    private int sheetWidth;

    /**
     * Total height of the image sheet.
     */
    private int sheetHeight;

    /**
     * Creates a TiledSprite using the whole image as a single frame.
     * @param imageName name of the image resource
     */
    public TiledSprite(final String imageName) {
        // The image must already be in ImageCache, because its width and height are read here
        // before any frame exists; the whole image becomes one frame.
        super(ImageCache.getInstance().get(imageName).getWidth(), ImageCache.getInstance().get(imageName).getHeight());
        this.sheetWidth = ImageCache.getInstance().get(imageName).getWidth();
        this.sheetHeight = ImageCache.getInstance().get(imageName).getHeight();
        this.layout(imageName, this.sheetWidth, this.sheetHeight, false);
    }

    /**
     * Creates a TiledSprite whose sheet holds a single frame of the given size.
     */
    public TiledSprite(final String imageName, final int frameWidth, final int frameHeight, final boolean useSpritesAsGibs) {
        super(frameWidth, frameHeight);
        // The sheet is exactly one frame, so layout produces a single frame at (0, 0).
        this.sheetWidth = frameWidth;
        this.sheetHeight = frameHeight;
        this.layout(imageName, frameWidth, frameHeight, false);
    }

    /**
     * Creates a TiledSprite with explicit frame and sheet size.
     */
    public TiledSprite(final String imageName, final int frameWidth, final int frameHeight,
                       final int imageWidth, final int imageHeight, final boolean useSpritesAsGibs) {
        super(frameWidth, frameHeight);
        this.sheetWidth = imageWidth;
        this.sheetHeight = imageHeight;
        // The sheet must divide evenly into frames: a 64x32 sheet with 16x16 frames gives 4
        // columns by 2 rows, 8 frames, while 20-pixel frames are rejected.
        if (frameWidth <= 0 || frameHeight <= 0 ||
                imageWidth % frameWidth != 0 ||
                imageHeight % frameHeight != 0) {
            throw new IllegalArgumentException();
        }
        this.layout(imageName, frameWidth, frameHeight, false);
    }

    /**
     * Returns the image name.
     */
    public final String getImageName() {
        return this.imageName;
    }

    /**
     * Returns the number of frames in the current frame sequence.
     */
    public final int getFrameCount() {
        // This counts entries of frameOrder, so with a custom order it is the sequence length
        // rather than the number of frames on the sheet.
        return this.frameOrder.length;
    }

    /**
     * Sets the image sheet and frame size.
     */
    public final void setSheet(final String imageName, final int frameWidth, final int frameHeight) {
        if (frameWidth <= 0 || frameHeight <= 0 ||
                ImageCache.getInstance().get(imageName).getWidth() % frameWidth != 0 ||
                ImageCache.getInstance().get(imageName).getHeight() % frameHeight != 0) {
            throw new IllegalArgumentException();
        }
        // Columns times rows of the new sheet; a 48x32 image with 16x16 frames holds 3 * 2 = 6
        // frames.
        final int imageFrameCount = (ImageCache.getInstance().get(imageName).getWidth() / frameWidth) *
                (ImageCache.getInstance().get(imageName).getHeight() / frameHeight);
        boolean keepIndex = true;
        // With fewer frames than before, the old index and custom order could point past the new
        // arrays, so both fall back to the start and the identity order.
        if (imageFrameCount < this.frameCount) {
            keepIndex = false;
            this.customOrder = false;
        }
        // The sprite is resized only when the frame size actually changes.
        if (this.frameW != frameWidth || this.frameH != frameHeight) {
            this.setWidth(frameWidth);
            this.setHeight(frameHeight);
        }
        this.sheetWidth = ImageCache.getInstance().get(imageName).getWidth();
        this.sheetHeight = ImageCache.getInstance().get(imageName).getHeight();
        this.layout(imageName, frameWidth, frameHeight, keepIndex);
    }

    /**
     * Sets the active frame.
     */
    public final void setFrame(final int frameIndex) {
        // The index selects a position in frameOrder, not a frame on the sheet, so its range is 0
        // to frameOrder.length - 1.
        if (frameIndex < 0 || frameIndex >= this.frameOrder.length) {
            throw new IndexOutOfBoundsException();
        }
        this.frameIndex = frameIndex;
    }

    /**
     * Draws the current frame.
     */
    public final void draw(final Graphics gfx) {
        if (gfx == null) {
            throw new NullPointerException();
        }
        if (this.visible) {
            // frameIndex is mapped through frameOrder to a sheet frame and then to that frame's
            // pixel origin; it is drawn untransformed with its top-left corner at x, y.
            gfx.drawRegion(ImageCache.getInstance().get(this.imageName),
                    this.frameX[this.frameOrder[this.frameIndex]], this.frameY[this.frameOrder[this.frameIndex]],
                    this.frameW, this.frameH, 0, this.x, this.y,
                    Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Sets a custom frame order for animation.
     */
    public final void setFrameOrder(final int[] customOrder) {
        // Null restores the identity order 0..frameCount-1 and rewinds to its first entry.
        if (customOrder == null) {
            this.frameIndex = 0;
            this.customOrder = false;
            this.frameOrder = new int[this.frameCount];
            for (int i = 0; i < this.frameCount; i++) {
                this.frameOrder[i] = i;
            }
        } else {
            if (customOrder.length <= 0) {
                throw new IllegalArgumentException();
            }
            // Every entry must name an existing sheet frame; all are checked before any field
            // changes, so a rejected array leaves the previous order in place.
            for (int i = 0; i < customOrder.length; i++) {
                if (customOrder[i] < 0 || customOrder[i] >= this.frameCount) {
                    throw new ArrayIndexOutOfBoundsException();
                }
            }
            this.customOrder = true;
            // A copy is kept, so later writes to the caller's array do not alter the running
            // sequence.
            this.frameOrder = new int[customOrder.length];
            System.arraycopy(customOrder, 0, this.frameOrder, 0, customOrder.length);
            this.frameIndex = 0;
        }
    }

    /**
     * Computes frame coordinates on the image sheet.
     */
    private void layout(final String imageName, final int frameWidth, final int frameHeight, final boolean keepIndex) {
        // Frames are numbered row by row: on a 48x32 sheet with 16x16 frames, xn is 3, yn is 2,
        // and frame 4 starts at (16, 16).
        final int xn = this.sheetWidth / frameWidth;
        final int yn = this.sheetHeight / frameHeight;
        this.imageName = imageName;
        this.frameW = frameWidth;
        this.frameH = frameHeight;
        this.frameCount = xn * yn;
        this.frameX = new int[this.frameCount];
        this.frameY = new int[this.frameCount];
        // Without keepIndex the animation restarts at its first entry.
        if (!keepIndex) {
            this.frameIndex = 0;
        }
        // A custom order is left untouched; only the identity order is rebuilt to match the new
        // frame count.
        if (!this.customOrder) {
            this.frameOrder = new int[this.frameCount];
        }
        int i = 0;
        for (int iy = 0; iy < this.sheetHeight; iy += frameHeight) {
            for (int ix = 0; ix < this.sheetWidth; ix += frameWidth, i++) {
                this.frameX[i] = ix;
                this.frameY[i] = iy;
                if (!this.customOrder) {
                    this.frameOrder[i] = i;
                }
            }
        }
    }
}
