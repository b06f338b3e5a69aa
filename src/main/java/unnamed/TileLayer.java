package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * A tile layer whose tile sheet comes from ImageCache by path.
 */
public class TileLayer extends TiledLayer {

    public TileLayer(int columns, int rows, String imagePath, int tileWidth, int tileHeight) {
        super(columns, rows, sheetFor(imagePath, tileWidth, tileHeight), tileWidth, tileHeight);
    }

    /** The cached sheet, or one blank tile when it can't be loaded. */
    private static Image sheetFor(String path, int tileWidth, int tileHeight) {
        ImageCache.getInstance().load(path);
        Image image = ImageCache.getInstance().get(path);
        if (image == null) {
            image = Image.createImage(tileWidth, tileHeight);
        }
        return image;
    }
}
