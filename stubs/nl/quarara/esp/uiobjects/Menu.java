/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): a menu of the menu bar.
 */
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.renderer.Html;

public class Menu extends UIObject
{
	private static final long serialVersionUID = 1L;

	public Menu(String label)
	{
		setLabel(label);
	}

	/** There are no image files; the plain host shows no icons. */
	public void setIcon(String icon)
	{
	}

	public void addMenuItem(Action action)
	{
		addUIObject(action);
	}

	@Override
	public void render(Html html)
	{
		html.append("<b>").text(getDisplayLabel()).append("</b>: ");
		renderChildren(html);
		html.append("<br>\n");
	}
}
