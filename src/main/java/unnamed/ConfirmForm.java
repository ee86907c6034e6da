package unnamed;

import application.Messages;

public final class ConfirmForm extends MarkupAction
{
	private String url;
	
	ConfirmForm(final String url, final boolean confirm, final String question)
	{
		super(1, confirm, question, null);
		// The URL, not the question, is what perform opens.
		this.url = url;
	}

	public final void setupSoftKeys(final SoftKeyMenu softKeys)
	{
		softKeys.setMenu(null);
		// Command 200 is bound to the left soft key here, and handlesCommand consumes it.
		softKeys.setLeftLabel(200, Messages.get(99));
	}
	
	public final boolean handlesCommand(final int command)
	{
		switch (command)
		{
			case 200:
			{
				return true;
			}
		}
		
		return false;
	}

	public final void perform(final GameScreen screen)
	{
		screen.openUrl(this.url);
	}
}
