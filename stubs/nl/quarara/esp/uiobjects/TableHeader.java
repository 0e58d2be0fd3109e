/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): the header of a lookup table.
 */
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.renderer.Html;

public class TableHeader extends UIObject
{
	private static final long serialVersionUID = 1L;

	public void add(TableHeaderField field)
	{
		addUIObject(field);
	}

	@Override
	public void render(Html html)
	{
		html.append("<tr>");
		for (UIObject f : getChildren())
			html.append("<th>").text(f.getDisplayLabel()).append("</th>");
		html.append("<th></th></tr>\n");
	}
}
