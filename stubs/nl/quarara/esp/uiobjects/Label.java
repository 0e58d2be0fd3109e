/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): a line of text (a key or text).
 */
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.renderer.Html;

public class Label extends UIObject
{
	private static final long serialVersionUID = 1L;

	public Label(String keyOrText)
	{
		setLabel(keyOrText);
	}

	/** The plain host shows no colours. */
	public void setColor(String color)
	{
	}

	public void setBackgroundColor(String backgroundColor)
	{
	}

	@Override
	public void render(Html html)
	{
		html.append("<span>").text(getDisplayLabel()).append("</span><br>\n");
	}
}
