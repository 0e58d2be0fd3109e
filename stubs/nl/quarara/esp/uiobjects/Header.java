/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): the title of a screen.
 */
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.renderer.Html;

public class Header extends UIObject
{
	private static final long serialVersionUID = 1L;

	private final String type;

	public Header(String key, String type)
	{
		this(key, type, null);
	}

	public Header(String key, String type, String helpId)
	{
		setLabel(key);
		this.type = type;
		setHelpId(helpId);
	}

	public String getType()
	{
		return type;
	}

	@Override
	public void render(Html html)
	{
		html.append("<h1>").text(getDisplayLabel()).append("</h1>\n");
	}
}
