/*
 * Runs GameScreen.initGame on its own thread and turns any failure into a fatal alert. Running out
 * of memory shows two messages joined by a blank line. Any other throwable is logged and alerted,
 * then RecordStoreDb.restoreDatabase runs; a ParseException from that block is swallowed.
 */
package unnamed;

import application.Messages;

final class MainThread extends Thread
{

    private final GameScreen owner;

    MainThread(GameScreen screen)
    {
        owner = screen;
    }

    public final void run()
    {
        try
        {
            GameScreen.initGame(owner);
            return;
        }
        catch (OutOfMemoryError error)
        {
            owner.getMidlet().displayFatalErrorAlert((new StringBuffer()).append(Messages.get(91)).append("\n\n").append(Messages.get(30)).toString());
            return;
        }
        catch (Throwable throwable)
        {
            try
            {
                GameUtils.log(throwable.toString());
                owner.getMidlet().displayFatalErrorAlert(Messages.get(91));
                RecordStoreDb.restoreDatabase();
                return;
            }
            catch (ParseException parseException)
            {
                return;
            }
        }
    }
}
