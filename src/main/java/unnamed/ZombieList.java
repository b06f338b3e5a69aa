package unnamed;

import java.util.Vector;

/**
 * Ordered list of zombies (the shape of TriggerList).
 */
public final class ZombieList {
    private Vector zombies = new Vector();

    public final void add(Zombie zombie) {
        zombies.addElement(zombie);
    }

    public final void remove(int index) {
        zombies.removeElementAt(index);
    }

    public final Zombie get(int index) {
        return (Zombie) zombies.elementAt(index);
    }

    public final int size() {
        return zombies.size();
    }

    /** A copy of the current entries, safe to walk while another thread changes the list. */
    final Zombie[] toArray() {
        synchronized (zombies) {
            Zombie[] copy = new Zombie[zombies.size()];
            zombies.copyInto(copy);
            return copy;
        }
    }
}
