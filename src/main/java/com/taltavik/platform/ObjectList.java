package com.taltavik.platform;

import java.util.Vector;

/**
 * Growable list over a Vector; it holds any object (strings, game objects, floating messages).
 */
public final class ObjectList {

    private final Vector items = new Vector();

    public final void add(Object item) {
        items.addElement(item);
    }

    public final Object get(int index) {
        return items.elementAt(index);
    }

    public final int size() {
        return items.size();
    }

    /**
     * Removes the first equal element; an absent item changes nothing.
     */
    public final void remove(Object item) {
        items.removeElement(item);
    }

    /**
     * An index outside 0 to size() - 1 throws ArrayIndexOutOfBoundsException.
     */
    public final void removeAt(int index) {
        items.removeElementAt(index);
    }

    public final void clear() {
        items.removeAllElements();
    }
}
