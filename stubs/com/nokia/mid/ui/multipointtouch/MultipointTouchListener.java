/*
 * Stand-in for the Nokia multipoint touch API (a device); see MultipointTouch.
 */
package com.nokia.mid.ui.multipointtouch;

public interface MultipointTouchListener {
    void pointersChanged(int[] pointerIds);
}
