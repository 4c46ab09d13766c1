package unnamed;

import java.util.TimerTask;

final class ScheduledTask
        extends TimerTask {
    private final GameTimer owner;

    /**
     * Keeps the owner so each timer tick is forwarded to it.
     */
    ScheduledTask(GameTimer owner) {
        this.owner = owner;
        System.currentTimeMillis();
    }

    @Override
    public void run() {
        GameTimer.tick(owner);
        System.currentTimeMillis();
    }

}
