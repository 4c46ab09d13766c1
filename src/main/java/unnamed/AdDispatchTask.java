package unnamed;

/**
 * Starts what the shown ad does (its timer, its prompt or its update question) off the game
 * thread.
 */
final class AdDispatchTask implements Runnable {

    private final JobController controller;
    private final AdResponse ad;

    AdDispatchTask(JobController controller, AdResponse ad) {
        this.controller = controller;
        this.ad = ad;
    }

    public void run() {
        JobController.dispatchAdAction(controller, ad);
    }
}
