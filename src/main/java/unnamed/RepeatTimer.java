/*
 * Wraps a java.util.Timer that runs an UpdateTask built from this object at a fixed period; the
 * listener, screen and enabled fields are package-visible.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

public final class RepeatTimer
{
    private Timer timer;
    GameScreen screen;
    UpdateListener listener;
    private long period;
    private long delay;
    boolean enabled;
    private TimerTask task;

    public RepeatTimer(long period, long delay, UpdateListener listener, GameScreen screen)
    {
        this.enabled = true;
        this.listener = listener;
        this.screen = screen;
        // Periods below 50 ms are raised to 50, so 20 becomes 50; the delay is kept as given.
        this.period = Math.max(50L, period);
        this.delay = delay;
    }

    /**
     * Does nothing once started; stop beforehand clears any leftover task.
     */
    public final void start()
    {
        if (this.timer == null)
        {
            this.stop();
            this.timer = new Timer();
            this.task = new UpdateTask(this);
            this.timer.schedule(this.task, this.delay, this.period);
        }
    }

    public final void stop()
    {
        if (this.timer != null)
        {
            this.timer.cancel();
        }

        if (this.task != null)
        {
            this.task.cancel();
        }

        this.timer = null;
        this.task = null;
    }

    public final boolean isStarted()
    {
        return this.timer != null;
    }
}
