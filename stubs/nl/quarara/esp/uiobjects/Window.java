/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): a window shown above the screen until it is closed.
 * Added to a DataObject it opens; closeWindow or a new screen closes it.
 */
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.renderer.Html;

public class Window extends UIObject
{
	private static final long serialVersionUID = 1L;

	public void add(UIObject object)
	{
		addUIObject(object);
	}

	/** Layout only; the plain host shows windows above the screen. */
	public void setLeft(String left)
	{
	}

	public void setBottom(String bottom)
	{
	}

	public void closeWindow(DataObject dataObject)
	{
		if (dataObject.getScreen() != null)
			dataObject.getScreen().removeUIObject(this, false);
	}

	@Override
	public void render(Html html)
	{
		html.append("<fieldset><legend>").text(getDisplayLabel()).append("</legend>\n");
		renderChildren(html);
		html.append("</fieldset><hr>\n");
	}
}
