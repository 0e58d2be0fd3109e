package nl.quarara.matching.language;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the application's own resource bundles in the locale of the current work (UserContext).
 * A key that a bundle lacks comes back as it is.
 */
public class LanguageHelper
{
	private static final String UI_BUNDLE = "nl.quarara.matching.ui";

	private LanguageHelper()
	{
	}

	/** The text of key in the bundle (e.g. "nl.quarara.matching.language"), else the key. */
	public static String getString(String bundle, String key)
	{
		if (key == null)
			return "";
		try
		{
			ResourceBundle rb = ResourceBundle.getBundle(bundle, UserContext.getLocale());
			if (rb.containsKey(key))
				return rb.getString(key);
		}
		catch (MissingResourceException e)
		{
			// no such bundle: the key stands for itself
		}
		return key;
	}

	/** "Yes" or "No" in the current language. */
	public static String getString(boolean value)
	{
		return getString(UI_BUNDLE, value ? "Label.Yes" : "Label.No");
	}
}
