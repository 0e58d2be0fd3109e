/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): a container with an optional title.
 */
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.renderer.Html;

public class Panel extends UIObject
{
	private static final long serialVersionUID = 1L;

	public Panel()
	{
	}

	public Panel(String titleKey)
	{
		setLabel(titleKey);
	}

	/** Layout only; the plain host ignores it. */
	public void setForceBorder(boolean forceBorder)
	{
	}

	@Override
	public void render(Html html)
	{
		if (getLabel() != null && getLabel().length() > 0)
		{
			html.append("<fieldset><legend>").text(getDisplayLabel()).append("</legend>\n");
			renderChildren(html);
			html.append("</fieldset>\n");
		}
		else
		{
			html.append("<div>\n");
			renderChildren(html);
			html.append("</div>\n");
		}
	}
}
