/*
 * Timer task that calls ModalPanel.runUpdate with the stored requests on a tick. It acts only when
 * the button bar has no active menu and input is not locked. The current state must also be a
 * FixturesScreen, MatchScreen, ListScreen, ResultScreen or EntryForm; otherwise the tick does
 * nothing.
 */
package unnamed;

import java.util.TimerTask;

import application.EntryForm;
import application.FixturesScreen;
import application.ListScreen;
import application.MatchScreen;
import application.ResultScreen;
import application.ServerRequest;

final class ReminderTask extends TimerTask
{

    private final GameScreen owner;
    private final ServerRequest requests[];

    ReminderTask(GameScreen screen, ServerRequest requests[])
    {
        owner = screen;
        this.requests = requests;
    }

    public final void run()
    {
        if (!owner.getButtonBar().hasActiveMenu() && !owner.inputLocked
                && ((owner.getCurrentState() instanceof FixturesScreen) || (owner.getCurrentState() instanceof MatchScreen)
                || (owner.getCurrentState() instanceof ListScreen) || (owner.getCurrentState() instanceof ResultScreen)
                || (owner.getCurrentState() instanceof EntryForm)))
            ModalPanel.runUpdate(owner, requests, 1, true, false, false, 0, true);
    }
}
