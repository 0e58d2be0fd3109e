/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): a message for the user (a key or text).
 */
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.renderer.Html;

public class Message extends UIObject
{
	private static final long serialVersionUID = 1L;

	public Message(String keyOrText)
	{
		setLabel(keyOrText);
	}

	/** The plain host shows every type alike. */
	public Message(String keyOrText, String type)
	{
		setLabel(keyOrText);
	}

	/** The translated text. */
	public String getText()
	{
		return getDisplayLabel();
	}

	@Override
	public void render(Html html)
	{
		html.append("<p><strong>").text(getText()).append("</strong></p>\n");
	}
}
