package unnamed;

/**
 * The in-app purchase manager the game creates at start; the store it talks to sets
 * GameMIDlet.iap once the ad-free item is owned.
 */
public abstract class BaseIapManager {
}
