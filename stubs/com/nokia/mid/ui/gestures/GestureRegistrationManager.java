/*
 * Stand-in for the Nokia gesture API (a device). Zones and listeners are registered per
 * container; flick(direction) is how the touch screen (here a test or a try) reports a flick,
 * which reaches the listener of every container with a flick zone.
 */
package com.nokia.mid.ui.gestures;

import java.util.Enumeration;
import java.util.Hashtable;

public final class GestureRegistrationManager {

    private static final Hashtable zones = new Hashtable();
    private static final Hashtable listeners = new Hashtable();

    public static boolean register(Object container, GestureInteractiveZone zone) {
        zones.put(container, zone);
        return true;
    }

    public static void setListener(Object container, GestureListener listener) {
        listeners.put(container, listener);
    }

    public static void flick(float direction) {
        Enumeration containers = zones.keys();
        while (containers.hasMoreElements()) {
            Object container = containers.nextElement();
            GestureInteractiveZone zone = (GestureInteractiveZone) zones.get(container);
            GestureListener listener = (GestureListener) listeners.get(container);
            if (listener != null && (zone.gestures & GestureInteractiveZone.GESTURE_FLICK) != 0) {
                listener.gestureAction(container, zone, new GestureEvent(GestureInteractiveZone.GESTURE_FLICK, direction));
            }
        }
    }
}
