/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): one loaded entry of a table (its object and
 * its row).
 */
package nl.quarara.esp.util;

import java.io.Serializable;

import nl.quarara.esp.uiobjects.CommonRow;

public class CursorEntry implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Object object;
	private final CommonRow row;

	public CursorEntry(Object object, CommonRow row)
	{
		this.object = object;
		this.row = row;
	}

	public Object getObject()
	{
		return object;
	}

	public void setObject(Object object)
	{
		this.object = object;
	}

	public CommonRow getRow()
	{
		return row;
	}
}
