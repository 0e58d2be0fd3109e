/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): objects placed in a grid, shown as an HTML
 * table (row by row, cells by column).
 */
package nl.quarara.esp.layout;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import nl.quarara.esp.renderer.Html;
import nl.quarara.esp.uiobjects.UIObject;

public class ESPGridLayout extends UIObject
{
	private static final long serialVersionUID = 1L;

	/** row -> (column -> objects) */
	private final TreeMap<Integer, TreeMap<Integer, List<UIObject>>> cells = new TreeMap<Integer, TreeMap<Integer, List<UIObject>>>();

	/** The plain host sizes columns by their content. */
	public void setColumnWidths(short[] columnWidths)
	{
	}

	/** Places the object at (row, column). */
	public void add(UIObject object, int row, int column)
	{
		addUIObject(object);
		cells.computeIfAbsent(row, r -> new TreeMap<Integer, List<UIObject>>()).computeIfAbsent(column, c -> new ArrayList<UIObject>()).add(object);
	}

	/** Places the object at column x, row y; the plain host lets it take one cell. */
	public void add(UIObject object, int x, int y, int width, int height, int fill, int anchor)
	{
		add(object, y, x);
	}

	@Override
	public void render(Html html)
	{
		html.append("<table>\n");
		for (TreeMap<Integer, List<UIObject>> row : cells.values())
		{
			html.append("<tr>");
			for (List<UIObject> objects : row.values())
			{
				html.append("<td>");
				for (UIObject o : objects)
					if (children.contains(o) && !o.isHidden())
						o.render(html);
				html.append("</td>");
			}
			html.append("</tr>\n");
		}
		html.append("</table>\n");
	}
}
