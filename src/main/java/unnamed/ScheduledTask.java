/*
 * A timer task whose run calls GameCanvas.tick with the canvas given to its constructor.
 */
package unnamed;

import java.util.TimerTask;

final class ScheduledTask
        extends TimerTask {
    private final GameCanvas owner;

    ScheduledTask(GameCanvas owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        GameCanvas.tick(owner);
    }

}
