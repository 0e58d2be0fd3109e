/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): an input error for the user (failed validation,
 * nothing selected). The host shows getMessage(), the translation of the key (or the text) given.
 */
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.language.LanguageHelper;

public class UserErrorMessage extends Exception
{
	private static final long serialVersionUID = 1L;

	public UserErrorMessage(String keyOrText)
	{
		super(keyOrText);
	}

	@Override
	public String getMessage()
	{
		return LanguageHelper.getString(super.getMessage());
	}
}
