package unnamed;

/**
 * A widget that can be selected and deselected from a script (SETSELECTED); ImagePanel is one.
 */
public interface Interactive {
    void setSelected(boolean selected);

    boolean isSelected();
}
