package application;

import java.util.TimerTask;

import unnamed.Widget;

/**
 * Periodic task that calls updateBacklight only when all of these hold: the backlight setting is
 * not -1, the host's parent exists and is enabled, that parent has kind 4, 5, 6 or 7, and the row
 * exists and has at least one item.
 */
final class RefreshTask
    extends TimerTask
{
    private final Host target;

    RefreshTask(Host target) {
        this.target = target;
    }

    public final void run() {
        if (Host.getBacklightSetting() != -1)
        {
            if (Host.getHost(this.target).getParent() != null && ((Widget)Host.getHostAlt(this.target).getParent()).enabled) {

                if ((Host.getHostCopy(this.target).getParent().getKind() == 6 || Host.getHostSecond(this.target).getParent().getKind() == 7 || Host.getHostThird(this.target).getParent().getKind() == 5 || Host.getHostFourth(this.target).getParent().getKind() == 4) && Host.getRowOf(this.target) != null)
                {
                    if (Host.getRowOf(this.target).getItemCount() > 0)
                        this.target.updateBacklight();
                }
            }
        }
    }
}
