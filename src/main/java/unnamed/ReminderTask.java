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
        if (!owner.getButtonBar().isVisible() && !owner.inputLocked
                && ((GameScreen.getStateOf(owner) instanceof FixturesScreen) || (GameScreen.getStateOf(owner) instanceof MatchScreen)
                || (GameScreen.getStateOf(owner) instanceof ListScreen) || (GameScreen.getStateOf(owner) instanceof ResultScreen)
                || (GameScreen.getStateOf(owner) instanceof EntryForm)))
            ModalPanel.runCommand(owner, items, (byte)1, true, false, false, (byte)0, true);
    }
}
