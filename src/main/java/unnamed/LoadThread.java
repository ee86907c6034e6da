package unnamed;

final class LoadThread extends Thread
{

    private int index;
    private final GameScreen owner;

    public LoadThread(GameScreen gamescreen, int i)
    {
        owner = gamescreen;
        index = i;
    }

    public final void run()
    {
        owner.dispatchKey(index);
        owner.unlockInput();
    }
}
