/*
 * Detects the gesture API by loading one of its classes by name. If it is found, creates
 * unnamed.GestureHandler by reflection; any exception leaves instance null.
 */
package unnamed;

public abstract class GestureSupport {

    public static GestureSupport instance;

    /**
     * Each call probes again and replaces instance.
     */
    public static boolean isAvailable() {
        instance = createInstance();
        if (instance == null) {
            return false;
        }
        return true;
    }

    private static GestureSupport createInstance() {
        GestureSupport iface = null;
        try {
            Class.forName("com.nokia.mid.ui.gestures.GestureInteractiveZone");
            iface = (GestureSupport) Class.forName("unnamed.GestureHandler").newInstance();
        } catch (Exception e) {
            System.out.println("No Gesture API");
        }
        return iface;
    }

    public abstract void initialize();
}
