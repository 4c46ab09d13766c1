/*
 * Stand-in for the Nokia multipoint touch API (a device). It keeps each pointer's state and
 * position; pointersChanged(ids, states, xs, ys) is how the touch screen (here a test or a try)
 * reports a change, which then reaches every listener. States: 1 pressed, 2 moved, 3 released.
 */
package com.nokia.mid.ui.multipointtouch;

import java.util.Hashtable;
import java.util.Vector;

public final class MultipointTouch {

    public static final int POINTER_PRESSED = 1;
    public static final int POINTER_DRAGGED = 2;
    public static final int POINTER_RELEASED = 3;

    private static final MultipointTouch instance = new MultipointTouch();
    private static final Hashtable pointers = new Hashtable();
    private final Vector listeners = new Vector();

    public static MultipointTouch getInstance() {
        return instance;
    }

    public void addMultipointTouchListener(MultipointTouchListener listener) {
        listeners.addElement(listener);
    }

    public void removeMultipointTouchListener(MultipointTouchListener listener) {
        listeners.removeElement(listener);
    }

    public static int getState(int pointerId) {
        return pointer(pointerId)[0];
    }

    public static int getX(int pointerId) {
        return pointer(pointerId)[1];
    }

    public static int getY(int pointerId) {
        return pointer(pointerId)[2];
    }

    private static int[] pointer(int pointerId) {
        int[] p = (int[]) pointers.get(new Integer(pointerId));
        return p != null ? p : new int[3];
    }

    public void pointersChanged(int[] ids, int[] states, int[] xs, int[] ys) {
        for (int i = 0; i < ids.length; i++) {
            pointers.put(new Integer(ids[i]), new int[] {states[i], xs[i], ys[i]});
        }
        for (int i = 0; i < listeners.size(); i++) {
            ((MultipointTouchListener) listeners.elementAt(i)).pointersChanged(ids);
        }
    }
}
