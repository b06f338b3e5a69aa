package unnamed;

import java.util.Vector;

/**
 * Linear collection of Actor instances.
 */
public final class ActorList {

    /**
     * Internal storage for Actor instances.
     */
    private Vector items;

    /**
     * Creates an empty actor list.
     */
    public ActorList() {
        // Actors keep insertion order.
        this.items = new Vector();
    }

    /**
     * Returns the current number of actors inside the list.
     */
    public final int size() {
        return this.items.size();
    }

    /**
     * Adds an actor to the end of the collection.
     */
    public final void add(final Actor actor) {
        this.items.addElement(actor);
    }

    /**
     * Removes an actor placed at the provided index.
     */
    public final void remove(final int index) {
        // Later actors move down one index; an index out of range makes Vector throw
        // ArrayIndexOutOfBoundsException.
        this.items.removeElementAt(index);
    }

    /**
     * Returns the actor located at the given index.
     */
    public final Actor get(final int index) {
        // Out-of-range indices throw as in remove.
        return (Actor) this.items.elementAt(index);
    }

}
