/*
 * Detects the multipoint touch API by loading one of its classes by name. If it is found, creates
 * unnamed.MultiTouchHandler by reflection; any exception leaves instance null.
 */
package unnamed;

public abstract class MultiTouchSupport {

    public static MultiTouchSupport instance;

    /**
     * Each call probes again and replaces instance, so check the result before using instance.
     */
    public static boolean isAvailable() {
        instance = createInstance();
        if (instance == null) {
            return false;
        }
        return true;
    }

    private static MultiTouchSupport createInstance() {
        MultiTouchSupport iface = null;
        try {
            Class.forName("com.nokia.mid.ui.multipointtouch.MultipointTouch");
            iface = (MultiTouchSupport) Class.forName("unnamed.MultiTouchHandler").newInstance();
        } catch (Exception e) {
            System.out.println("No Multitouch API");
        }
        return iface;
    }

    public abstract void initialize();
}
