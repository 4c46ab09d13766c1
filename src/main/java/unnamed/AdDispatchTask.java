package unnamed;

/**
 * Starts what the shown ad does (its timer, its prompt or its update question) off the game
 * thread.
 */
final class AdDispatchTask implements Runnable {

    private final AdScreen controller;
    private final AdResponse ad;

    AdDispatchTask(AdScreen controller, AdResponse ad) {
        this.controller = controller;
        this.ad = ad;
    }

    public void run() {
        // Blocking dialogs shown by dispatchAdAction hold this thread, not the game loop.
        AdScreen.dispatchAdAction(controller, ad);
    }
}
