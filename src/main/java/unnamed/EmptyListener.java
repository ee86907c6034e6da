/*
 * An ActionHandler that ignores every item added to a menu.
 */
package unnamed;

final class EmptyListener implements ActionHandler
{
	public final void itemAdded(final Menu menu, final MenuItem item)
	{
		// No action.
	}

}
