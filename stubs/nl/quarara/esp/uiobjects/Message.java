/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): a message for the user (a key or text; type
 * "confirm" for a confirmation, otherwise an information or error message).
 */
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.renderer.Html;

public class Message extends UIObject
{
	private static final long serialVersionUID = 1L;

	private final String type;

	public Message(String keyOrText)
	{
		this(keyOrText, null);
	}

	public Message(String keyOrText, String type)
	{
		setLabel(keyOrText);
		this.type = type;
	}

	public String getType()
	{
		return type;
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
