package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Tooltip class used to show short help balloons over widgets.
 * Renders an outlined speech-bubble with an arrow pointing at the widget.
 */
public final class Tooltip extends StyledWidget {

    /**
     * Bubble left X.
     */
    private int bubbleX;

    /**
     * Bubble top Y.
     */
    private int bubbleY;

    /**
     * Bubble width.
     */
    private int bubbleW;

    /**
     * Bubble height.
     */
    private int bubbleH;

    /**
     * True when the bubble is placed above the widget.
     */
    private boolean above;

    /**
     * Horizontal offset of the arrow.
     */
    private int arrowX;

    /**
     * Creates a new tooltip with a visible text.
     */
    public Tooltip(final String text) {
        super(text);
        this.setText(text);
    }

    /**
     * Moves the tooltip and recomputes the bubble layout.
     */
    public final void setPosition(final int posX, final int posY) {
        // Bubble side and arrow placement depend on the position, so they are recomputed after
        // every move.
        super.setPosition(posX, posY);
        this.layoutBubble();
    }

    /**
     * Updates the tooltip text and recomputes the bubble layout.
     */
    public final void setText(final String text) {
        super.setText(text);
        this.layoutBubble();
    }

    /**
     * Draws the tooltip; the bubble and text are shown only while selected.
     */
    public final void paint(final Graphics gfx) {
        // State is saved first because the colors and translation below change the shared
        // Graphics.
        this.saveGraphicsState(gfx);
        // From here on, bubble and arrow coordinates are relative to the widget's top-left corner.
        gfx.translate(this.x, this.y);
        // draw background and content
        if (this.background != null) {
            this.background.draw(gfx);
        }
        if (this.content != null) {
            this.content.draw(gfx);
        }
        // The outline, bubble and text appear only while the widget is selected.
        if (this.selected) {
            // draw selection rectangle
            gfx.setColor(0xFF0000);
            gfx.drawRect(0, 0, this.width - 1, this.height - 1);
            FontRenderer.getInstance().saveFont();
            // Same transform value as in layoutBubble, so the drawn text matches the measured
            // bubble size.
            FontRenderer.getInstance().setTransform(Sprite.TRANS_MIRROR);
            gfx.setColor(0x000000);
            gfx.fillRoundRect(
                this.bubbleX,
                this.bubbleY,
                this.bubbleW,
                this.bubbleH,
                8,
                8
            );
            gfx.setColor(0xFFFFFF);
            gfx.drawRoundRect(
                this.bubbleX,
                this.bubbleY,
                this.bubbleW,
                this.bubbleH,
                8,
                8
            );
            gfx.setColor(0x000000);
            // The arrow is 8 pixels wide with its tip at arrowX + 4 on the widget edge and its
            // base about 8 pixels away on the bubble's side.
            gfx.fillTriangle(
                this.arrowX,
                this.above ? -9 : this.height + 8,
                this.arrowX + 8,
                this.above ? -9 : this.height + 8,
                this.arrowX + 4,
                this.above ? 0 : this.height
            );
            gfx.setColor(0xFFFFFF);
            // Only the two slanted sides are outlined, leaving the base open where the arrow meets
            // the bubble.
            gfx.drawLine(
                this.arrowX + 4,
                this.above ? 0 : this.height,
                this.arrowX,
                this.above ? -8 : this.height + 8
            );
            gfx.drawLine(
                this.arrowX + 4,
                this.above ? 0 : this.height,
                this.arrowX + 8,
                this.above ? -8 : this.height + 8
            );
            gfx.setColor(0xFFFFFF);
            // The 5-pixel inset is half of the 10 pixels added to bubbleW, centring the text
            // horizontally.
            FontRenderer.getInstance().drawString(
                gfx,
                this.text,
                this.bubbleX + 5,
                this.bubbleY + 1
            );
            FontRenderer.getInstance().restoreFont();
        }
        // The translation is undone before restoring the rest of the saved state.
        gfx.translate(-this.x, -this.y);
        this.restoreGraphicsState(gfx);
    }

    /**
     * Recomputes bubble dimensions and arrow placement.
     */
    private void layoutBubble() {
        // Without text the previous bubble geometry is kept.
        if (this.text == null) {
            return;
        }
        FontRenderer.getInstance().saveFont();
        FontRenderer.getInstance().setTransform(Sprite.TRANS_MIRROR);
        // Text width plus 5 pixels of padding on each side; 40-pixel text gives a 50-pixel bubble.
        this.bubbleW = FontRenderer.getInstance().stringWidth(this.text) + 10;
        this.bubbleH = FontRenderer.getInstance().stringHeight(this.text);
        // On the left half of the screen the bubble starts at the widget's left edge; otherwise it
        // is right-aligned and grows leftward, e.g. widget width 30 and bubbleW 50 give bubbleX
        // -20.
        if (this.x < ScreenMetrics.getInstance().getClipWidth() / 2) {
            this.bubbleX = 0;
            this.arrowX = 8;
        } else {
            this.bubbleX = this.width - this.bubbleW;
            this.arrowX = 0;
        }
        // In the top half the bubble sits 8 pixels below the widget; otherwise it sits 8 pixels
        // above it and above is set to true.
        if (this.y < ScreenMetrics.getInstance().getClipHeight() / 2) {
            this.bubbleY = this.height + 8;
            this.above = false;
        } else {
            this.bubbleY = -this.bubbleH - 8;
            this.above = true;
        }
        FontRenderer.getInstance().restoreFont();
    }
}
