/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): the task bar of a session: one TaskBarAction per
 * running process.
 */
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.renderer.Html;

public class TaskBar extends UIObject
{
	private static final long serialVersionUID = 1L;

	@Override
	public void render(Html html)
	{
		if (getChildren().isEmpty())
			return;
		html.append("<div>");
		renderChildren(html);
		html.append("</div><hr>\n");
	}
}
