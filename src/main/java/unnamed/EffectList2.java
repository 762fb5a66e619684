package unnamed;

import java.util.Vector;

/** A growable list of objects. */
public final class EffectList2 {
    private final Vector items;

    public EffectList2() {
        items = new Vector();
    }

    public EffectList2(int capacity, int increment) {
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
