/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): the title of a screen.
 */
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.renderer.Html;

public class Header extends UIObject
{
	private static final long serialVersionUID = 1L;

	/** type and helpId choose the look and help of the maker's renderer. */
	public Header(String key, String type)
	{
		setLabel(key);
	}

	public Header(String key, String type, String helpId)
	{
		setLabel(key);
	}

	@Override
	public void render(Html html)
	{
		html.append("<h1>").text(getDisplayLabel()).append("</h1>\n");
	}
}
