/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): a line of text (a key or text).
 */
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.renderer.Html;

public class Label extends UIObject
{
	private static final long serialVersionUID = 1L;

	private String color;
	private String backgroundColor;

	public Label(String keyOrText)
	{
		setLabel(keyOrText);
	}

	public void setColor(String color)
	{
		this.color = color;
	}

	public void setBackgroundColor(String backgroundColor)
	{
		this.backgroundColor = backgroundColor;
	}

	@Override
	public void render(Html html)
	{
		html.append("<span>").text(getDisplayLabel()).append("</span><br>\n");
	}
}
