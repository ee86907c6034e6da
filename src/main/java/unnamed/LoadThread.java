/*
 * Runs dispatchKey for one key code off the caller's thread. It calls unlockInput only after
 * dispatch returns.
 */
package unnamed;

final class LoadThread extends Thread
{

    private int keyCode;
    private final GameScreen owner;

    public LoadThread(GameScreen screen, int keyCode)
    {
        owner = screen;
        this.keyCode = keyCode;
    }

    public final void run()
    {
        owner.dispatchKey(keyCode);
        owner.unlockInput();
    }
}
