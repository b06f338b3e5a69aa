/*
 * Static helpers that draw and measure one glyph from a FontMap, whose glyph table maps a string
 * to an int array holding source x, y, width and height in the map's image. A missing glyph falls
 * back to the "?" entry. Drawing loads the image into ImageCache on first use and applies
 * FontRenderer's current transform.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws and measures single glyphs of a font map, taking the current
 * font transform into account.
 */
final class SpriteDrawer {

    private static final SpriteDrawer instance = new SpriteDrawer();

    static void drawFrame(Graphics g, String glyph, int dstX, int dstY, int anchor, FontMap map) {
        int[] cell = (int[]) map.getGlyphs().get(glyph);
        if (cell == null) cell = (int[]) map.getGlyphs().get("?");

        // The image is loaded lazily, only when the cache has no entry for its path yet.
        if (ImageCache.getInstance().get(map.getImagePath()) == null) ImageCache.getInstance().load(map.getImagePath());

        g.drawRegion(ImageCache.getInstance().get(map.getImagePath()),
                cell[0], cell[1], cell[2], cell[3],
                FontRenderer.getInstance().getTransform(), dstX, dstY, anchor);
    }

    static int frameWidth(String glyph, FontMap map) {
        int[] cell = (int[]) map.getGlyphs().get(glyph);
        if (cell == null) cell = (int[]) map.getGlyphs().get("?");
        // Transforms other than none and the 90, 180 and 270 degree rotations, such as mirrors,
        // measure as -1.
        switch (FontRenderer.getInstance().getTransform()) {
            case Sprite.TRANS_NONE:
            // A 180 degree turn keeps the footprint, while 90 and 270 swap it, so a 40x10 glyph
            // rotated 90 degrees measures 10 wide.
            case Sprite.TRANS_ROT180: return cell[2];
            case Sprite.TRANS_ROT90:
            case Sprite.TRANS_ROT270:   return cell[3];
            default:       return -1;
        }
    }

    static int frameHeight(String glyph, FontMap map) {
        int[] cell = (int[]) map.getGlyphs().get(glyph);
        if (cell == null) cell = (int[]) map.getGlyphs().get("?");
        switch (FontRenderer.getInstance().getTransform()) {
            case Sprite.TRANS_NONE:
            case Sprite.TRANS_ROT180: return cell[3];
            case Sprite.TRANS_ROT90:
            case Sprite.TRANS_ROT270:   return cell[2];
            default:       return -1;
        }
    }
}
