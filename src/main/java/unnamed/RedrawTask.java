/*
 * Timer task whose each run calls ScrollList.tickAnimation for its owning list.
 */
package unnamed;

import java.util.TimerTask;

final class RedrawTask extends TimerTask 
{
	private final ScrollList owner;
	
	RedrawTask(final ScrollList owner)
	{
		this.owner = owner;
	}
	
	public final void run()
	{
		ScrollList.tickAnimation(this.owner);
	}
}
