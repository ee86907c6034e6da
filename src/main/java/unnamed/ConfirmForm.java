package unnamed;

import application.Messages;

public final class ConfirmForm extends MenuItem2
{
	private String text;
	
	ConfirmForm(final String actionName, final boolean bold, final String text)
	{
		super(1, bold, text, null);
		// The action name, not the displayed text, is what onSelect opens as a URL.
		this.text = actionName;
	}

	public final void activate(final SoftKeyMenu softKeyMenu)
	{
		softKeyMenu.setMenu((Menu) null);
		// Key code 200 is bound to the left soft key here, and handleKey consumes it.
		softKeyMenu.setLeftLabel(200, Messages.get(99));
	}
	
	public final boolean handleKey(final int keyCode)
	{
		switch (keyCode)
		{
			case 200:
			{
				return true;
			}
		}
		
		return false;
	}

	public final void onSelect(final GameScreen canvas)
	{
		canvas.openUrl(this.text);
	}
}
