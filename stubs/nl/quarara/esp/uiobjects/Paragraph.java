/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): a paragraph of text (may be empty, as a spacer).
 */
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.renderer.Html;

public class Paragraph extends UIObject
{
	private static final long serialVersionUID = 1L;

	public Paragraph(String keyOrText)
	{
		setLabel(keyOrText);
	}

	@Override
	public void render(Html html)
	{
		html.append("<p>").text(getDisplayLabel()).append("</p>\n");
	}
}
