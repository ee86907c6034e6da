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
    private final ServerRequest items[];

    ReminderTask(GameScreen gamescreen, ServerRequest aserverrequest[])
    {
        owner = gamescreen;
        items = aserverrequest;
    }

    public final void run()
    {
        if (!owner.getButtonBar().hasActiveMenu() && !owner.inputLocked
                && ((owner.getCurrentState() instanceof FixturesScreen) || (owner.getCurrentState() instanceof MatchScreen)
                || (owner.getCurrentState() instanceof ListScreen) || (owner.getCurrentState() instanceof ResultScreen)
                || (owner.getCurrentState() instanceof EntryForm)))
            ModalPanel.runCommand(owner, items, (byte)1, true, false, false, (byte)0, true);
    }
}
