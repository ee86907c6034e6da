package unnamed;

final class WorkerThread extends Thread
{

    private final int first;
    private final int second;
    private final GameScreen owner;

    WorkerThread(GameScreen gamescreen, int i, int j)
    {
        owner = gamescreen;
        first = i;
        second = j;
    }

    public final void run()
    {
        owner.dispatchRelease(first, second);
    }
}
