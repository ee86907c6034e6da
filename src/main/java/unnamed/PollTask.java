/*
 * Timer task that calls selectPressedRow on its PagedList at each run.
 */
package unnamed;

import java.util.TimerTask;

final class PollTask extends TimerTask
{

    private final PagedList owner;

    PollTask(PagedList list)
    {
        owner = list;
    }

    public final void run()
    {
        owner.selectPressedRow();
    }
}
