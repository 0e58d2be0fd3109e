/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): the base of tables: the ticked objects and
 * rows (across pages).
 */
package nl.quarara.esp.uiobjects;

import java.util.ArrayList;

public abstract class AbstractTable extends UIObject
{
	private static final long serialVersionUID = 1L;

	public abstract ArrayList getSelectedObjects() throws Exception;

	public abstract ArrayList getSelectedRows() throws Exception;
}
