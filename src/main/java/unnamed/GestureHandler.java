package unnamed;

import com.nokia.mid.ui.gestures.GestureEvent;
import com.nokia.mid.ui.gestures.GestureInteractiveZone;
import com.nokia.mid.ui.gestures.GestureListener;
import com.nokia.mid.ui.gestures.GestureRegistrationManager;
import com.taltavik.platform.GameMIDlet;

/**
 * Flicks on the game canvas, for the screens that page: a flick to the left turns to the next
 * page (118), one to the right to the previous page (119).
 */
final class GestureHandler extends GestureSupport implements GestureListener {

    /**
     * The zone takes only flicks, so this listener gets no other gesture type.
     */
    public final void initialize() {
        GestureRegistrationManager.register(GameMIDlet.instance.gameCanvas, new GestureInteractiveZone(GestureInteractiveZone.GESTURE_FLICK));
        GestureRegistrationManager.setListener(GameMIDlet.instance.gameCanvas, this);
    }

    public void gestureAction(Object container, GestureInteractiveZone zone, GestureEvent event) {
        if (event.getType() == GestureInteractiveZone.GESTURE_FLICK && GameMIDlet.instance.gesturesEnabled) {
            // Only the horizontal sign of the angle counts: a cosine below zero is a leftward
            // flick; a straight vertical flick (cosine zero) counts as rightward.
            GameCanvas.gesture(Math.cos(event.getFlickDirection()) < 0 ? 118 : 119);
        }
    }
}
