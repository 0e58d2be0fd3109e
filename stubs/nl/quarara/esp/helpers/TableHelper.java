/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): context menus of tables and the object behind
 * the pressed row action.
 */
package nl.quarara.esp.helpers;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CommonRow;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.ContextAction;

public class TableHelper
{
	/**
	 * Gives the table a menu of table actions (may be null) and a menu of row actions offered on every
	 * row (null entries are skipped).
	 */
	public static void createMenu(CommonTable table, Action[] tableActions, Action[] rowActions)
	{
		table.setContextMenu(tableActions, rowActions);
	}

	/** The object of the row behind the action pressed in this request, or null. */
	public static Object getSelectedItem(DataObject dataObject)
	{
		Action action = dataObject.getExecutedActionObject();
		if (action == null)
			return null;
		if (action instanceof ContextAction && ((ContextAction) action).getContextedUIObject() instanceof CommonRow)
			return ((CommonRow) ((ContextAction) action).getContextedUIObject()).getObject();
		return action.getObject(ContextAction.ROW_OBJECT);
	}
}
