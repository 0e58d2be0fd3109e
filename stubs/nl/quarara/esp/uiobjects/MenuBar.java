/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): the menu bar of a session: menus and loose actions.
 */
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.renderer.Html;

public class MenuBar extends UIObject
{
	private static final long serialVersionUID = 1L;

	public void addMenu(Menu menu)
	{
		addUIObject(menu);
	}

	public void addAction(Action action)
	{
		addUIObject(action);
	}

	@Override
	public void render(Html html)
	{
		html.append("<div>");
		renderChildren(html);
		html.append("</div><hr>\n");
	}
}
