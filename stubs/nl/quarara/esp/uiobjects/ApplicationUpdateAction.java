/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): the menu item for updating the application. There
 * is no update service here; it says so.
 */
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.dataobject.DataObject;

public class ApplicationUpdateAction extends Action
{
	private static final long serialVersionUID = 1L;

	public ApplicationUpdateAction()
	{
		super("MenuItem.ApplicationUpdate");
	}

	@Override
	public boolean execute(DataObject dataObject) throws Exception
	{
		dataObject.addUIObject(new Message("no_update_available"));
		return true;
	}
}
