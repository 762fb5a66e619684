/*
 * Wraps a Vector as a list where objects are added at the end and read or removed by index. get
 * and removeAt throw for an index outside 0 to size() - 1.
 */
package unnamed;

import java.util.Vector;

/** A growable list of objects. */
public final class ObjectList {
    private final Vector items;

    public ObjectList() {
        items = new Vector();
    }

    public ObjectList(int capacity, int increment) {
        items = new Vector(capacity, increment);
    }

    public final void add(Object o) {
        items.addElement(o);
    }

    public final Object get(int i) {
        return items.elementAt(i);
    }

    public final int size() {
        return items.size();
    }

    public final void removeAt(int i) {
        items.removeElementAt(i);
    }

    public final void clear() {
        items.removeAllElements();
    }
}
