package unnamed;

import java.util.TimerTask;

final class ScheduledTask
        extends TimerTask {
    private final GameConfig owner;

    /**
     * Keeps the owner so each timer tick is forwarded to it.
     */
    ScheduledTask(GameConfig owner) {
        this.owner = owner;
        System.currentTimeMillis();
    }

    @Override
    public void run() {
        GameConfig.tick(owner);
        System.currentTimeMillis();
    }

}
