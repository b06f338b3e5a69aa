package unnamed;

import javax.microedition.lcdui.Graphics;

import com.rennolix.efw.manager.ManagerListener;

/**
 * Base of every item a Scene holds: a named box with position, size, colours, optional drawable
 * background and content, and the ManagerListener the scene calls for input. Coordinates are
 * screen coordinates; paint draws the widget at its own position.
 */
public class Widget {
    protected String name;
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    protected boolean enabled = true;
    protected boolean visible = true;
    protected boolean clipEnabled = false;
    protected int clipX;
    protected int clipY;
    protected int clipWidth;
    protected int clipHeight;
    /** -1 means no background fill. */
    protected int backgroundColor = -1;
    protected int textColor = 0x000000;
    protected int borderColor = 0x000000;
    protected int borderWidth = 0;
    protected Drawable background;
    protected Drawable content;
    protected ManagerListener listener;

    // Graphics state kept by saveGraphicsState for restoreGraphicsState.
    private int savedColor;
    private int savedClipX;
    private int savedClipY;
    private int savedClipWidth;
    private int savedClipHeight;

    public Widget(String name) {
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public final void setBorderColor(int color) {
        this.borderColor = color;
    }

    public final void setBorderWidth(int width) {
        this.borderWidth = width;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    /**
     * The drawable painted under the widget's content, at the widget's top left.
     */
    public final void setBackground(Drawable background) {
        this.background = background;
    }

    public final void setListener(ManagerListener listener) {
        this.listener = listener;
    }

    public final ManagerListener getListener() {
        return this.listener;
    }

    /**
     * True when the scene may move the focus onto this widget. A plain widget takes no focus.
     */
    public boolean isFocusable() {
        return false;
    }

    /**
     * Offers a raw key code to the focused widget before the scene navigates with it; true when
     * the widget used the key.
     */
    public boolean onKey(int rawKeyCode) {
        return false;
    }

    /**
     * True when the screen point lies inside the widget box.
     */
    final boolean contains(int px, int py) {
        return px >= this.x && px < this.x + this.width && py >= this.y && py < this.y + this.height;
    }

    /**
     * Sizes a widget that was given no size; a plain widget keeps its size.
     */
    void fitSize() {
    }

    /**
     * Draws background colour, background drawable, content drawable and border.
     */
    public void paint(Graphics g) {
        if (!this.visible) {
            return;
        }
        saveGraphicsState(g);
        if (this.clipEnabled) {
            g.clipRect(this.x + this.clipX, this.y + this.clipY, this.clipWidth, this.clipHeight);
        }
        paintBackground(g);
        paintContent(g);
        paintBorder(g);
        restoreGraphicsState(g);
    }

    final void paintBackground(Graphics g) {
        if (this.backgroundColor != -1) {
            g.setColor(this.backgroundColor);
            g.fillRect(this.x, this.y, this.width, this.height);
        }
        if (this.background != null) {
            g.translate(this.x, this.y);
            this.background.draw(g);
            g.translate(-this.x, -this.y);
        }
    }

    final void paintContent(Graphics g) {
        if (this.content != null) {
            g.translate(this.x, this.y);
            this.content.draw(g);
            g.translate(-this.x, -this.y);
        }
    }

    final void paintBorder(Graphics g) {
        drawFrame(g, this.borderColor, this.borderWidth);
    }

    /**
     * Draws width nested one-pixel rectangles inside the widget box.
     */
    final void drawFrame(Graphics g, int color, int frameWidth) {
        g.setColor(color);
        for (int i = 0; i < frameWidth; ++i) {
            g.drawRect(this.x + i, this.y + i, this.width - i * 2 - 1, this.height - i * 2 - 1);
        }
    }

    /**
     * Remembers colour and clip of the Graphics, relative to its current translation.
     */
    public final void saveGraphicsState(Graphics g) {
        this.savedColor = g.getColor();
        this.savedClipX = g.getClipX();
        this.savedClipY = g.getClipY();
        this.savedClipWidth = g.getClipWidth();
        this.savedClipHeight = g.getClipHeight();
    }

    /**
     * Puts back what saveGraphicsState remembered; call it under the same translation.
     */
    public final void restoreGraphicsState(Graphics g) {
        g.setColor(this.savedColor);
        g.setClip(this.savedClipX, this.savedClipY, this.savedClipWidth, this.savedClipHeight);
    }
}
