package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * The one text facade. Mode 2 (the default) draws with the device font; modes 0 ("hex") and 1
 * ("wex") draw the bitmap font of /res/fonts/font.txt through TextRenderer. Mode 2 draws text in
 * the Graphics colour; modes 0 and 1 copy the glyphs of /res/fonts/font.png in that image's own
 * colours, whatever the Graphics colour. Alignment 0 puts (x, y) at the top left of the text, 1
 * at its top right, 2 at its top centre. Transform codes are the MIDP Sprite.TRANS_* numbers;
 * getTransform drops the mirror part, as the glyph helpers only handle the four rotations, and
 * the device font always draws unrotated.
 */
public final class FontRenderer {
    public static final int MODE_HEX = 0;
    public static final int MODE_WEX = 1;
    public static final int MODE_STRING = 2;

    /** setFont code to device font size: 0 medium, 1 large, 2 small. */
    private static final int[] SIZES = { Font.SIZE_MEDIUM, Font.SIZE_LARGE, Font.SIZE_SMALL };

    /** Own transform code (MIDP numbering) to the rotation the glyph helpers draw. */
    private static final int[] TRANSFORMS = {
        Sprite.TRANS_NONE,    // 0 TRANS_NONE
        Sprite.TRANS_ROT180,  // 1 TRANS_MIRROR_ROT180
        Sprite.TRANS_NONE,    // 2 TRANS_MIRROR
        Sprite.TRANS_ROT180,  // 3 TRANS_ROT180
        Sprite.TRANS_ROT270,  // 4 TRANS_MIRROR_ROT270
        Sprite.TRANS_ROT90,   // 5 TRANS_ROT90
        Sprite.TRANS_ROT270,  // 6 TRANS_ROT270
        Sprite.TRANS_ROT90    // 7 TRANS_MIRROR_ROT90
    };

    static final String FONT_IMAGE = "/res/fonts/font.png";
    static final String FONT_MAP = "/res/fonts/font.txt";

    private static FontRenderer instance;

    private int mode = MODE_STRING;
    private int fontCode = 0;
    private int alignment = 0;
    private int transform = 0;
    private final Vector saved = new Vector();
    private FontMap hexFont;
    private FontMap wexFont;

    private FontRenderer() {
    }

    public static synchronized FontRenderer getInstance() {
        if (instance == null) {
            instance = new FontRenderer();
        }
        return instance;
    }

    /**
     * 0 hex, 1 wex (bitmap fonts), 2 device font.
     */
    public final void setMode(int mode) {
        if (mode >= MODE_HEX && mode <= MODE_STRING) {
            this.mode = mode;
        }
    }

    /**
     * Device font size: 0 medium, 1 large, 2 small.
     */
    public final void setFont(int code) {
        if (code >= 0 && code < SIZES.length) {
            this.fontCode = code;
        }
    }

    public final void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public final void setTransform(int code) {
        this.transform = code;
    }

    /**
     * The Sprite.TRANS_* rotation for the current transform code.
     */
    public final int getTransform() {
        if (this.transform < 0 || this.transform >= TRANSFORMS.length) {
            return Sprite.TRANS_NONE;
        }
        return TRANSFORMS[this.transform];
    }

    /**
     * Pushes mode, font, alignment and transform; restoreFont pops them.
     */
    public final void saveFont() {
        this.saved.addElement(new int[] { this.mode, this.fontCode, this.alignment, this.transform });
    }

    public final void restoreFont() {
        if (this.saved.isEmpty()) {
            return;
        }
        int[] state = (int[]) this.saved.lastElement();
        this.saved.removeElementAt(this.saved.size() - 1);
        this.mode = state[0];
        this.fontCode = state[1];
        this.alignment = state[2];
        this.transform = state[3];
    }

    /**
     * The device font of the current size.
     */
    private Font getFont() {
        return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, SIZES[this.fontCode]);
    }

    private FontMap bitmapFont() {
        if (this.mode == MODE_HEX) {
            if (this.hexFont == null) {
                this.hexFont = new FontMap("hex", FONT_IMAGE, FONT_MAP);
            }
            return this.hexFont;
        }
        if (this.wexFont == null) {
            this.wexFont = new FontMap("wex", FONT_IMAGE, FONT_MAP);
        }
        return this.wexFont;
    }

    public final int stringWidth(String text) {
        if (text == null) {
            return 0;
        }
        if (this.mode == MODE_STRING) {
            return getFont().stringWidth(text);
        }
        return TextRenderer.getInstance().measureWidth(text, bitmapFont());
    }

    public final int stringHeight(String text) {
        if (this.mode == MODE_STRING) {
            return getFont().getHeight();
        }
        if (text == null || text.length() == 0) {
            text = " ";
        }
        return TextRenderer.getInstance().measureHeight(text, bitmapFont());
    }

    /**
     * Draws text with (x, y) placed by the alignment: in the Graphics colour in mode 2, in the font
     * image's own colours in modes 0 and 1.
     */
    public final void drawString(Graphics g, String text, int x, int y) {
        if (text == null || text.length() == 0) {
            return;
        }
        if (this.alignment == 1) {
            x -= stringWidth(text);
        } else if (this.alignment == 2) {
            x -= stringWidth(text) / 2;
        }
        if (this.mode == MODE_STRING) {
            Font previous = g.getFont();
            g.setFont(getFont());
            g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
            g.setFont(previous);
        } else {
            TextRenderer.getInstance().drawText(g, text, x, y, 0, bitmapFont());
        }
    }
}
