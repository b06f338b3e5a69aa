package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Something that paints itself onto a Graphics (TiledSprite, widget backgrounds).
 */
public interface Drawable {
    void draw(Graphics g);
}
