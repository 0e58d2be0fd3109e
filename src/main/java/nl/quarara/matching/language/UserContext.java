package nl.quarara.matching.language;

import java.util.Locale;

import nl.quarara.esp.servlet.ESPUserContext;

/**
 * The locale of the work running on this thread. A batch job sets the locale it was submitted
 * with; work without one of its own (a request) gets the locale of the user's session.
 */
public abstract class UserContext
{
	private static final ThreadLocal<Locale> locale = new ThreadLocal<Locale>();

	public static Locale getLocale()
	{
		Locale result = locale.get();
		return result != null ? result : ESPUserContext.getLocale();
	}

	public static void setLocale(Locale newLocale)
	{
		locale.set(newLocale);
	}
}
