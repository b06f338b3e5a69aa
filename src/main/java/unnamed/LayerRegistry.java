package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.game.Layer;

/**
 * Global register of the world's layers (the player's car, the level's tile and road layers,
 * the smash effects), so that the timed controllers can reach them.
 */
public final class LayerRegistry {
    private static final LayerRegistry instance = new LayerRegistry();
    private Vector layers = new Vector();

    private LayerRegistry() {
    }

    public static LayerRegistry getInstance() {
        return instance;
    }

    /** Adds layer (again at the end if it was already registered). */
    public final void register(Layer layer) {
        layers.removeElement(layer);
        layers.addElement(layer);
    }

    /** The last registered player car, or null. */
    public final PlayerState getPlayer() {
        for (int i = layers.size() - 1; i >= 0; i--) {
            if (layers.elementAt(i) instanceof PlayerState) {
                return (PlayerState) layers.elementAt(i);
            }
        }
        return null;
    }
}
