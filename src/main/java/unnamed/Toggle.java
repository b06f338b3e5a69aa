/*
 * Holds one named boolean setting; the name is fixed when it is built, while the state can be read
 * and overwritten at any time.
 */
package unnamed;

/**
 * A named on/off setting of GameSettings (e.g. "animations").
 */
public final class Toggle {
    private final String name;
    private boolean state;

    public Toggle(String name, boolean state) {
        this.name = name;
        this.state = state;
    }

    public final String getName() {
        return this.name;
    }

    public final void setState(boolean state) {
        this.state = state;
    }

    public final boolean getState() {
        return this.state;
    }
}
