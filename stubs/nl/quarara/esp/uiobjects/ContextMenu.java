/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): a context menu: the actions offered for a table, a row
 * or a task-bar entry. Rendered as a row of buttons.
 */
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.renderer.Html;

public class ContextMenu extends UIObject
{
	private static final long serialVersionUID = 1L;

	public void addAction(Action action)
	{
		addUIObject(action);
	}

	@Override
	public void render(Html html)
	{
		for (UIObject child : getChildren())
			if (child instanceof Action)
				html.button((Action) child);
	}
}
