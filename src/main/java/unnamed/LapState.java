package unnamed;

/**
 * Set when a lap is passed and the map restarts, so the game screen puts the riders back at the
 * start of the next lap.
 */
public final class LapState {
    /**
     * Static, so one flag serves every screen; nothing here clears it.
     */
    public static boolean newLap;
}
