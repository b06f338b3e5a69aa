package unnamed;

/**
 * Specialized list of Trigger to manage
 * game events and triggered conditions.
 */
public final class TriggerList {

    /**
     * Internal list of Trigger.
     */
    private ActorList triggers;

    /**
     * Creates an empty trigger list.
     */
    public TriggerList() {
        this.triggers = new ActorList();
    }

    /**
     * Adds a trigger to the end of the list.
     */
    public final void add(final Trigger trigger) {
        // Triggers are stored in an ActorList, so get casts them back.
        this.triggers.add(trigger);
    }

    /**
     * Removes the trigger from the specified index.
     */
    public final void remove(final int index) {
        // Later triggers move down one index.
        this.triggers.remove(index);
    }

    /**
     * Returns the trigger at the specified index.
     */
    public final Trigger get(final int index) {
        // The cast holds because add accepts only Trigger.
        return (Trigger) this.triggers.get(index);
    }

    /**
     * Returns the number of triggers in the list.
     */
    public final int size() {
        return this.triggers.size();
    }
}
