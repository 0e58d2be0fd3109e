/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): the locale translations use (the session's,
 * else the JVM default; never null).
 */
package nl.quarara.esp.servlet;

import java.util.Locale;

public class ESPTranslationContext
{
	public static Locale getLocale()
	{
		return ESPUserContext.getLocale();
	}
}
