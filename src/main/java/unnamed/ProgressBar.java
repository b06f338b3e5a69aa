package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A horizontal bar filled to a percentage: the filled part in the text colour, framed in the
 * border colour (at least one pixel). Takes no focus.
 */
public class ProgressBar extends Widget {
    private int progress = 0;

    public ProgressBar(String name) {
        super(name);
        this.textColor = 0x00A000;
        this.borderWidth = 1;
        this.width = 160;
        this.height = 10;
    }

    /**
     * Sets the filled part, clamped to 0..100.
     */
    public final void setProgress(int percent) {
        if (percent < 0) {
            percent = 0;
        } else if (percent > 100) {
            percent = 100;
        }
        this.progress = percent;
    }

    public void paint(Graphics g) {
        if (!this.visible) {
            return;
        }
        saveGraphicsState(g);
        paintBackground(g);
        int frame = this.borderWidth < 1 ? 1 : this.borderWidth;
        int inner = this.width - frame * 2;
        g.setColor(this.textColor);
        g.fillRect(this.x + frame, this.y + frame, inner * this.progress / 100, this.height - frame * 2);
        paintContent(g);
        drawFrame(g, this.borderColor, frame);
        restoreGraphicsState(g);
    }
}
