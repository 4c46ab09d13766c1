/*
 * Stand-in for the Nokia gesture API (a device): a gesture and, for a flick, its direction in
 * radians (0 toward the right, pi toward the left).
 */
package com.nokia.mid.ui.gestures;

public final class GestureEvent {

    private final int type;
    private final float direction;

    GestureEvent(int type, float direction) {
        this.type = type;
        this.direction = direction;
    }

    public int getType() {
        return type;
    }

    public float getFlickDirection() {
        return direction;
    }
}
