/*
 * Runs dispatchRelease with the stored coordinates on a separate thread, so the caller does not
 * wait for it.
 */
package unnamed;

final class WorkerThread extends Thread
{

    private final int x;
    private final int y;
    private final GameScreen owner;

    WorkerThread(GameScreen screen, int x, int y)
    {
        owner = screen;
        this.x = x;
        this.y = y;
    }

    public final void run()
    {
        owner.dispatchRelease(x, y);
    }
}
