package unnamed;

import java.util.TimerTask;

/**
 * Calls the owner's listener each tick, but during a transition only while enabled is false.
 */
final class UpdateTask extends TimerTask
{
	private final RepeatTimer owner;
	
	UpdateTask(final RepeatTimer owner)
	{
		this.owner = owner;
	}

	public final void run()
	{
		/**
		 * If there is no transition running or transition running but
		 * update called in transition is not enabled then call the
		 * update callback.
		 */
		if (!this.owner.screen.isTransitioning() || !this.owner.enabled)
		{
			this.owner.listener.onUpdate();
		}
	}
}
