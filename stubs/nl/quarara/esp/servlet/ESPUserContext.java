/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): the locale of the current user (the session's,
 * else the JVM default; never null).
 */
package nl.quarara.esp.servlet;

import java.util.Locale;

import nl.quarara.esp.dataobject.DataObject;

public class ESPUserContext
{
	public static Locale getLocale()
	{
		DataObject d = DataObject.current();
		return d == null ? Locale.getDefault() : d.getLocale();
	}
}
