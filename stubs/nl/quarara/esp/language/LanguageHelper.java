/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): translation of keys. A key is looked up in the
 * bundle nl.quarara.matching.ui, then nl.quarara.matching.language (for the locale of the session, else
 * the JVM default); when neither has it, the key itself is returned (callers also pass text that is
 * already translated). Never returns null.
 */
package nl.quarara.esp.language;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import nl.quarara.esp.servlet.ESPTranslationContext;

public class LanguageHelper
{
	private static final String[] BUNDLES = { "nl.quarara.matching.ui", "nl.quarara.matching.language" };

	public static String getString(String key)
	{
		return getString(key, ESPTranslationContext.getLocale());
	}

	public static String getString(String key, Locale locale)
	{
		if (key == null)
			return "";
		for (String name : BUNDLES)
		{
			try
			{
				ResourceBundle bundle = ResourceBundle.getBundle(name, locale == null ? Locale.getDefault() : locale);
				if (bundle.containsKey(key))
					return bundle.getString(key);
			}
			catch (MissingResourceException e)
			{
				// no such bundle: try the next
			}
		}
		return key;
	}
}
