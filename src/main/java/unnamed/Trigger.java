package unnamed;

/**
 * The Trigger class represents a game event trigger
 * that can be activated or not, as well as being associated with a value.
 */
public final class Trigger extends Actor {

    /**
     * Indicates whether the trigger has been activated.
     */
    private boolean triggered;

    /**
     * Value associated with the trigger.
     */
    private int value = 0;

    /**
     * Constructs a new Trigger with an initial name.
     * By default, the trigger is not activated (triggered = false)
     *
     * @param name the name of the trigger
     */
    public Trigger(final String name) {
        // The string is passed on to Actor as its sprite name; getName still returns an empty
        // string until setName is called.
        super(name);
        // A new trigger starts inactive.
        this.triggered = false;
    }

    /**
     * returns whether the trigger has been activated.
     *
     * @return true if the trigger was activated, false otherwise
     */
    public final boolean isTriggered() {
        return this.triggered;
    }

    /**
     * activates or resets the trigger, changing its state.
     *
     * @param enable true to activate the trigger, false to reset it
     */
    public final void trigger(final boolean enable) {
        this.triggered = enable;
    }

    /**
     * returns the value associated with the trigger.
     *
     * @return the trigger value
     */
    public final int getValue() {
        return this.value;
    }

    /**
     * sets the value associated with the trigger.
     *
     * @param value the value associated with the trigger
     */
    public final void setValue(final int value) {
        this.value = value;
    }
}
