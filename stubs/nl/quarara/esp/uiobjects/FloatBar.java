/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): a bar of buttons.
 */
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.renderer.Html;

public class FloatBar extends UIObject
{
	private static final long serialVersionUID = 1L;

	public void addAction(Action action)
	{
		addUIObject(action);
	}

	@Override
	public void render(Html html)
	{
		html.append("<p>");
		renderChildren(html);
		html.append("</p>\n");
	}
}
