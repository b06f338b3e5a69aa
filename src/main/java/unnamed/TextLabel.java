package unnamed;

/**
 * A text item of a scene. Selectable (the default) makes it a menu item that the scene stacks
 * and focuses; not selectable makes it a fixed caption that keeps its own position.
 */
public class TextLabel extends StyledWidget {
    private boolean selectable = true;

    public TextLabel(String name, String text) {
        super(name);
        setText(text);
    }

    public final void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public final boolean isSelectable() {
        return this.selectable;
    }

    public boolean isFocusable() {
        return this.selectable && super.isFocusable();
    }
}
