/*
 * Timer task that passes its Slider to Slider.tick on every run.
 */
package unnamed;

import java.util.TimerTask;

final class ResetTask extends TimerTask
{

    private final Slider owner;

    ResetTask(Slider slider)
    {
        owner = slider;
    }

    public final void run()
    {
        Slider.tick(owner);
    }
}
