/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): an image (an icon name; there are no image files, so
 * the host shows its label or tooltip) with optional actions; also used as a table cell.
 */
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.renderer.Html;

public class Image extends UIObject
{
	private static final long serialVersionUID = 1L;

	private String source;

	public Image(String label)
	{
		setLabel(label);
	}

	public void setSource(String source)
	{
		this.source = source;
	}

	/** Layout only; the plain host ignores it. */
	public void setAlignment(String alignment)
	{
	}

	public void addAction(Action action)
	{
		addUIObject(action);
	}

	/** The text that stands for the image: its label, else its tooltip, else its icon name. */
	public String getText()
	{
		String text = getDisplayLabel();
		if (text.length() == 0 && getTooltip() != null)
			text = getTooltip();
		if (text.length() == 0 && source != null)
			text = "[" + source + "]";
		return text;
	}

	@Override
	public void render(Html html)
	{
		html.append("<span title=\"").append(Html.esc(getTooltip())).append("\">").text(getText()).append("</span> ");
		renderChildren(html);
	}
}
