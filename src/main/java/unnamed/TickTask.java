/*
 * Timer task whose each run calls UpdateDialog.paintSpinner for its owning dialog.
 */
package unnamed;

import java.util.TimerTask;

final class TickTask extends TimerTask 
{
	private final UpdateDialog owner;
	
	TickTask(final UpdateDialog owner)
	{
		this.owner = owner;
	}
	
	public final void run()
	{
		UpdateDialog.paintSpinner(this.owner);
	}
}
