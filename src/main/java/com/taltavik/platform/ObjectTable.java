/*
 * Thin wrapper over a Hashtable that can also copy its keys or values into arrays.
 */
package com.taltavik.platform;

import java.util.Enumeration;
import java.util.Hashtable;

public final class ObjectTable {

    public Hashtable table;

    public ObjectTable() {
        table = new Hashtable();
    }

    public final Object get(Object key) {
        return table.get(key);
    }

    /**
     * Hashtable rejects a null key or value with a NullPointerException.
     */
    public final void put(Object key, Object value) {
        table.put(key, value);
    }

    public final Object[] values() {
        Enumeration elements = table.elements();
        // Sized from size() first and filled in enumeration order, which Hashtable does not
        // define.
        Object[] out = new Object[table.size()];
        for (int i = 0; elements.hasMoreElements(); i++) {
            out[i] = elements.nextElement();
        }
        return out;
    }

    public final Object[] keys() {
        Enumeration enumeration = table.keys();
        Object[] out = new Object[table.size()];
        for (int i = 0; enumeration.hasMoreElements(); i++) {
            out[i] = enumeration.nextElement();
        }
        return out;
    }
}
