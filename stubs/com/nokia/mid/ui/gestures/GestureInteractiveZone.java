/*
 * Stand-in for the Nokia gesture API (a device): a zone of the screen that reports the gestures
 * it was made for.
 */
package com.nokia.mid.ui.gestures;

public class GestureInteractiveZone {

    public static final int GESTURE_FLICK = 0x10;

    final int gestures;

    public GestureInteractiveZone(int gestures) {
        this.gestures = gestures;
    }
}
