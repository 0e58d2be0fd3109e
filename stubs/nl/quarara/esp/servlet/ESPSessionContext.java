/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): the session attributes of the request running
 * on this thread (the same store as DataObject's); null outside a request.
 */
package nl.quarara.esp.servlet;

import nl.quarara.esp.dataobject.DataObject;

public class ESPSessionContext
{
	public static Object getSessionAttribute(String key)
	{
		DataObject d = DataObject.current();
		return d == null ? null : d.getSessionAttribute(key);
	}

	/** Stores a session attribute (null removes it); does nothing outside a request. */
	public static void setSessionAttribute(String key, Object value)
	{
		DataObject d = DataObject.current();
		if (d != null)
			d.setSessionAttribute(key, value);
	}
}
