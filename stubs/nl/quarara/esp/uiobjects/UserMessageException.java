/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): a message for the user thrown by screen code.
 * The host shows getMessage(), the translation of the key (or the text itself) given.
 */
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.language.LanguageHelper;

public class UserMessageException extends Exception
{
	private static final long serialVersionUID = 1L;

	public UserMessageException(String keyOrText)
	{
		super(keyOrText);
	}

	@Override
	public String getMessage()
	{
		return LanguageHelper.getString(super.getMessage());
	}
}
