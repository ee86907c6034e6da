package application;

import java.util.TimerTask;

/**
 * Periodic task that calls updateBacklight only when all of these hold: the backlight setting is
 * not -1, the current state exists and is enabled, that state has kind 4, 5, 6 or 7, and the row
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
        if (FixturesScreen.getBacklightSetting() != -1)
        {
            if (FixturesScreen.getHost(this.target).getCurrentState() != null && FixturesScreen.getHostAlt(this.target).getCurrentState().enabled) {

                if ((FixturesScreen.getHostCopy(this.target).getCurrentState().getKind() == 6 || FixturesScreen.getHostSecond(this.target).getCurrentState().getKind() == 7 || FixturesScreen.getHostThird(this.target).getCurrentState().getKind() == 5 || FixturesScreen.getHostFourth(this.target).getCurrentState().getKind() == 4) && FixturesScreen.getRowOf(this.target) != null)
                {
                    if (FixturesScreen.getRowOf(this.target).getItemCount() > 0)
                        this.target.updateBacklight();
                }
            }
        }
    }
}
