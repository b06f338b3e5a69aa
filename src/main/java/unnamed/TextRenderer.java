package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Text renderer capable of drawing text with custom fonts and transformations.
 * Supports horizontal and vertical rendering, measuring width/height and custom fonts.
 */
final class TextRenderer {

    /**
     * Singleton instance of this class.
     */
    private static final TextRenderer instance = new TextRenderer();

    /**
     * Returns the singleton instance of TextRenderer.
     * @return singleton instance
     */
    public static TextRenderer getInstance() {
        // return singleton instance
        return TextRenderer.instance;
    }

    /**
     * Draws text using a FontMap, applying position and transform.
     */
    final void drawText(final Graphics gfx, final String text, final int x, final int y,
                int glyphX, final FontMap font) {
        // Each character becomes a one-character string, the key type of the glyph table.
        final String[] chars = splitChars(text);
        int offset = 0;
        for (int i = 0; i < chars.length; i++) {
            int[] src = (int[]) font.getGlyphs().get(chars[i]);
            // Unknown characters fall back to the "?" glyph, so the font must define "?" or src
            // stays null.
            if (src == null) {
                src = (int[]) font.getGlyphs().get("?");
            }
            // The glyphX argument is overwritten here, so the value passed in has no effect.
            glyphX = x;
            int glyphY = y;
            // Unrotated and 180-degree text advances along x, 90 and 270 along y; 180 and 270
            // place glyphs from the far end, e.g. three 10-pixel glyphs in 30 pixels land at x+20,
            // x+10 and x.
            switch (FontRenderer.getInstance().getTransform()) {
            case Sprite.TRANS_NONE:
                glyphX = x + offset;
                offset += src[2];
                break;
            case Sprite.TRANS_ROT180:
                offset += src[2];
                // The total width comes from FontRenderer, which must measure with this same font
                // for the glyphs to line up.
                glyphX = x + (FontRenderer.getInstance().stringWidth(text) - offset);
                break;
            case Sprite.TRANS_ROT90:
                glyphY = y + offset;
                offset += src[2];
                break;
            case Sprite.TRANS_ROT270:
                offset += src[2];
                glyphY = y + (FontRenderer.getInstance().stringHeight(text) - offset);
                break;
            }
            // The font image is loaded on first use, before the first glyph is drawn.
            if (ImageCache.getInstance().get(font.getImagePath()) == null) {
                ImageCache.getInstance().load(font.getImagePath());
            }
            // An anchor of 0 acts as TOP | LEFT in drawRegion.
            gfx.drawRegion(
                    ImageCache.getInstance().get(font.getImagePath()),
                    src[0],
                    src[1],
                    src[2],
                    src[3],
                    FontRenderer.getInstance().getTransform(),
                    glyphX,
                    glyphY,
                    0
                );
        }
    }

    /**
     * Splits a string into individual characters.
     */
    private static String[] splitChars(final String text) {
        final String[] chars = new String[text.length()];
        for (int i = 0; i < text.length(); i++) {
            chars[i] = text.substring(i, i + 1);
        }
        return chars;
    }

    /**
     * Measures text using a FontMap to account for glyph sizes and render transform.
     */
    private int measure(final String text, final FontMap font, final boolean dim) {
        final String[] chars = splitChars(text);
        int result = 0;
        // Along the text direction glyph widths add up; across it the tallest glyph wins, e.g.
        // glyphs 5x9 and 7x8 give width 12 and height 9 unrotated.
        for (int i = 0; i < chars.length; i++) {
            int[] src = (int[]) font.getGlyphs().get(chars[i]);
            if (src == null) {
                src = (int[]) font.getGlyphs().get("?");
            }
            // For 90 and 270 degrees the roles swap; any other transform adds nothing, so the
            // result stays 0.
            switch (FontRenderer.getInstance().getTransform()) {
            case Sprite.TRANS_NONE:
            case Sprite.TRANS_ROT180:
                if (dim) {
                    result += src[2];
                } else if (src[3] > result) {
                    result = src[3];
                }
                break;
            case Sprite.TRANS_ROT90:
            case Sprite.TRANS_ROT270:
                if (dim) {
                    if (src[3] > result) {
                        result = src[3];
                    }
                } else {
                    result += src[2];
                }
                break;
            }
        }
        return result;
    }

    /**
     * Returns the text width using a FontMap, taking into account glyph widths.
     */
    final int measureWidth(final String text, final FontMap font) {
        return measure(text, font, true);
    }

    /**
     * Returns the text height using a FontMap, taking into account glyph heights.
     */
    final int measureHeight(final String text, final FontMap font) {
        return measure(text, font, false);
    }
}
