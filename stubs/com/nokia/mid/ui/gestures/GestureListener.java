/*
 * Stand-in for the Nokia gesture API (a device); see GestureRegistrationManager.
 */
package com.nokia.mid.ui.gestures;

public interface GestureListener {
    void gestureAction(Object container, GestureInteractiveZone zone, GestureEvent event);
}
