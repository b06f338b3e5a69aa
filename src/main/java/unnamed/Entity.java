package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A game object drawn as a host Sprite: its image comes from ImageCache by path, and it carries
 * the stats the data file gives every zombie, obstacle and car.
 */
public class Entity extends javax.microedition.lcdui.game.Sprite {
    private int type;
    private int mass;
    private int experience;
    private int direction;
    private int momentum;
    private String imagePath;

    public Entity(String imagePath) {
        super(imageFor(imagePath));
        this.imagePath = imagePath;
    }

    /**
     * The cached image for path, loaded now if the cache lacks it; a 1x1 blank if it can't load.
     */
    static Image imageFor(String path) {
        Image image = null;
        if (path != null) {
            ImageCache.getInstance().load(path);
            image = ImageCache.getInstance().get(path);
        }
        if (image == null) {
            image = Image.createImage(1, 1);
        }
        return image;
    }

    /** Shows the image at path cut into frames of frameWidth x frameHeight. */
    public final void setImage(String path, int frameWidth, int frameHeight) {
        this.imagePath = path;
        setImage(imageFor(path), frameWidth, frameHeight);
    }

    public final String getImagePath() {
        return imagePath;
    }

    public final void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final int getMass() {
        return mass;
    }

    public final void setMass(int mass) {
        this.mass = mass;
    }

    public final int getExperience() {
        return experience;
    }

    public final void setExperience(int experience) {
        this.experience = experience;
    }

    public final int getDirection() {
        return direction;
    }

    public final void setDirection(int direction) {
        this.direction = direction;
    }

    public final void setMomentum(int momentum) {
        this.momentum = momentum;
    }
}
