package application;

import java.util.TimerTask;

/**
 * Periodic task that calls updateAutoUpdateInterval only when all of these hold: the auto-update
 * interval is not -1, the current state exists and is enabled, that state has kind 4, 5, 6 or 7, and the row
 * exists and has at least one item.
 */
final class RefreshTask
    extends TimerTask
{
    private final FixturesScreen target;

    RefreshTask(FixturesScreen target) {
        this.target = target;
    }

    public final void run() {
        if (FixturesScreen.getAutoUpdateMinutes() != -1)
        {
            if (FixturesScreen.getHost(this.target).getCurrentState() != null && FixturesScreen.getHost(this.target).getCurrentState().enabled) {

                if ((FixturesScreen.getHost(this.target).getCurrentState().getKind() == 6 || FixturesScreen.getHost(this.target).getCurrentState().getKind() == 7 || FixturesScreen.getHost(this.target).getCurrentState().getKind() == 5 || FixturesScreen.getHost(this.target).getCurrentState().getKind() == 4) && FixturesScreen.getRowOf(this.target) != null)
                {
                    if (FixturesScreen.getRowOf(this.target).getItemCount() > 0)
                        this.target.updateAutoUpdateInterval();
                }
            }
        }
    }
}
