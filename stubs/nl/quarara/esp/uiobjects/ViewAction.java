/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): the menu item that switches the look of the
 * screens. The plain host has one look, so it only shows the screen again.
 */
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.dataobject.DataObject;

public class ViewAction extends Action
{
	private static final long serialVersionUID = 1L;

	public ViewAction()
	{
		super("MenuItem.Skin");
	}

	@Override
	public boolean execute(DataObject dataObject) throws Exception
	{
		return true;
	}
}
