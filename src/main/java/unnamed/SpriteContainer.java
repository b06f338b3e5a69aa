package unnamed;

import javax.microedition.lcdui.game.LayerManager;

/**
 * The drawn world: a host LayerManager that can also be emptied in one call.
 */
public class SpriteContainer extends LayerManager {

    public final void clear() {
        while (getSize() > 0) {
            remove(getLayerAt(0));
        }
    }
}
