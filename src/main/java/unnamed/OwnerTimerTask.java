/*
 * TimerTask whose each run passes its WaitAnimation and the task itself to
 * WaitAnimation.onTimerTick.
 */
package unnamed;

import java.util.TimerTask;

final class OwnerTimerTask extends TimerTask {

    private final WaitAnimation owner;

    OwnerTimerTask(WaitAnimation owner) {
        this.owner = owner;
    }

    public final void run() {
        WaitAnimation.onTimerTick(this.owner, this);
    }
}
