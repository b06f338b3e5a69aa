package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A widget with one line of text: text or string-table key, alignment (0 left, 1 right,
 * 2 centre), inner margin, and the border drawn while the scene has it focused (selected).
 * Disabled widgets draw their text grey. A focusable menu item by default.
 */
public class StyledWidget extends Widget {
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_RIGHT = 1;
    public static final int ALIGN_CENTER = 2;

    protected String text;
    protected String textKey;
    protected int alignment = ALIGN_CENTER;
    protected int margin = 2;
    protected int selectedBorderColor = 0x800000;
    protected int selectedBorderWidth = 1;
    protected boolean selected = false;

    public StyledWidget(String name) {
        super(name);
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Remembers key as the text key; with lookup the text becomes the key's string in the current
     * language (the key itself when the table lacks it). A null or empty key changes nothing.
     */
    public final void setTextKey(String key, boolean lookup) {
        if (key == null || key.length() == 0) {
            return;
        }
        this.textKey = key;
        if (lookup) {
            setText(StringUtil.lookupOr(key, key));
        }
    }

    public final String getTextKey() {
        return this.textKey;
    }

    public final void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public final void setMargin(int margin) {
        this.margin = margin;
    }

    public final void setSelectedBorderColor(int color) {
        this.selectedBorderColor = color;
    }

    public final void setSelectedBorderWidth(int width) {
        this.selectedBorderWidth = width;
    }

    /**
     * Marks the widget as the scene's focused item (drawn with the selected border).
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean isFocusable() {
        return this.enabled && this.visible;
    }

    /**
     * The text drawn in the box; subclasses add their own parts.
     */
    protected String getDisplayText() {
        return this.text;
    }

    /**
     * A widget without a size gets the size of its text plus margin and border.
     */
    void fitSize() {
        String shown = getDisplayText();
        if (shown == null || shown.length() == 0) {
            shown = "W";
        }
        int pad = (this.margin + this.borderWidth + 1) * 2;
        if (this.width <= 0) {
            this.width = FontRenderer.getInstance().stringWidth(shown) + pad;
        }
        if (this.height <= 0) {
            this.height = FontRenderer.getInstance().stringHeight(shown) + pad;
        }
    }

    public void paint(Graphics g) {
        if (!this.visible) {
            return;
        }
        saveGraphicsState(g);
        if (this.clipEnabled) {
            g.clipRect(this.x + this.clipX, this.y + this.clipY, this.clipWidth, this.clipHeight);
        }
        paintBackground(g);
        String shown = getDisplayText();
        if (shown != null && shown.length() > 0) {
            FontRenderer fr = FontRenderer.getInstance();
            fr.saveFont();
            fr.setAlignment(0);
            int textWidth = fr.stringWidth(shown);
            int textHeight = fr.stringHeight(shown);
            int inset = this.margin + this.borderWidth;
            int textX;
            if (this.alignment == ALIGN_LEFT) {
                textX = this.x + inset;
            } else if (this.alignment == ALIGN_RIGHT) {
                textX = this.x + this.width - inset - textWidth;
            } else {
                textX = this.x + (this.width - textWidth) / 2;
            }
            int textY = this.y + (this.height - textHeight) / 2;
            g.setColor(this.enabled ? this.textColor : 0x808080);
            fr.drawString(g, shown, textX, textY);
            fr.restoreFont();
        }
        paintContent(g);
        paintBorder(g);
        if (this.selected) {
            drawFrame(g, this.selectedBorderColor, this.selectedBorderWidth);
        }
        restoreGraphicsState(g);
    }
}
