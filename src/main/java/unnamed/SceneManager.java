package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import com.rennolix.efw.manager.EMidlet;

/**
 * The full-screen canvas that shows the named scenes. show("game") hands the display to the
 * game's UserCanvas instead. Raw key codes and pointer events go to the shown scene, and the
 * canvas repaints after each.
 */
public final class SceneManager extends Canvas {
    /** Name that shows the user canvas instead of a scene. */
    public static final String GAME = "game";

    private static SceneManager instance;

    private final Hashtable byName = new Hashtable();
    private final Vector order = new Vector();
    private Scene current;
    private String currentName;
    private static final int BACKGROUND = 0xFFFFFF;

    private SceneManager() {
        setFullScreenMode(true);
    }

    public static synchronized SceneManager getInstance() {
        if (instance == null) {
            instance = new SceneManager();
        }
        return instance;
    }

    /**
     * Repaints the scene canvas if it is on the display (used by the animation timer).
     */
    static void repaintShown() {
        SceneManager manager = instance;
        if (manager != null && manager.current != null && manager.isShown()) {
            manager.repaint();
        }
    }

    /**
     * Adds a scene under its name; a scene of the same name is replaced.
     */
    public final void add(Scene scene) {
        Object old = this.byName.get(scene.getName());
        if (old != null) {
            this.order.removeElement(old);
        }
        this.byName.put(scene.getName(), scene);
        this.order.addElement(scene);
    }

    /**
     * The scene of that name (a Scene), or null.
     */
    public final Object getScene(String name) {
        return name == null ? null : this.byName.get(name);
    }

    public final Enumeration scenes() {
        return this.order.elements();
    }

    /**
     * Shows the named scene on this canvas, or the user canvas for "game". The widgets of the
     * scene left get event 6 (on_close), those of the scene shown event 5 (on_shown). An unknown
     * name changes nothing.
     */
    public final void show(String name) {
        if (GAME.equals(name)) {
            if (this.current != null) {
                this.current.notifyWidgets(6);
            }
            this.current = null;
            this.currentName = name;
            EMidlet midlet = EMidlet.getInstance();
            if (midlet != null && midlet.getUserCanvas() != null) {
                Display.getDisplay(midlet).setCurrent(midlet.getUserCanvas());
            }
            return;
        }
        Scene scene = (Scene) getScene(name);
        if (scene == null) {
            return;
        }
        if (this.current != null && this.current != scene) {
            this.current.notifyWidgets(6);
        }
        this.current = scene;
        this.currentName = name;
        scene.refocus();
        scene.notifyWidgets(5);
        EMidlet midlet = EMidlet.getInstance();
        if (midlet != null) {
            Display.getDisplay(midlet).setCurrent(this);
        }
        repaint();
    }

    public final String getCurrentName() {
        return this.currentName;
    }

    protected void paint(Graphics g) {
        g.setColor(BACKGROUND);
        g.fillRect(0, 0, getWidth(), getHeight());
        Scene scene = this.current;
        if (scene != null) {
            scene.draw(g);
        }
    }

    protected void keyPressed(int keyCode) {
        Scene scene = this.current;
        if (scene != null) {
            scene.onKeyPressed(keyCode);
        }
        repaint();
    }

    protected void pointerPressed(int x, int y) {
        Scene scene = this.current;
        if (scene != null) {
            scene.onPointerPressed(x, y);
        }
        repaint();
    }

    protected void pointerReleased(int x, int y) {
        Scene scene = this.current;
        if (scene != null) {
            scene.onPointerReleased(x, y);
        }
        repaint();
    }
}
