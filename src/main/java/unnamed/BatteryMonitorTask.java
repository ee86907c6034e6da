/*
 * On each timer tick, tries a download on the owning loader when the current state's kind isn't
 * 100 and the battery reads above 20, then stops and refreshes the loader once its refresh count
 * equals fastRefreshCount.
 */
package unnamed;

import java.util.TimerTask;

final class BatteryMonitorTask extends TimerTask {
    private final AdLoader owner;

    BatteryMonitorTask(AdLoader loader) {
        owner = loader;
    }

    public final void run() {
        if (owner.screen.getCurrentState().getKind() != 100 && GameUtils.getBatteryLevel() > 20) {
            AdLoader.tryDownload(owner);
            // Equality test: the loader stops and refreshes exactly at mode.
            if (AdLoader.getRefreshCount(owner) == AdLoader.getAdConfig(owner).fastRefreshCount) {
                owner.stop();
                owner.refresh();
            }
        }
    }
}
