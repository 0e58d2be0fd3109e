/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): tabs; the plain host shows every tab below the
 * other.
 */
package nl.quarara.esp.uiobjects;

public class TabbedPanel extends UIObject
{
	private static final long serialVersionUID = 1L;

	/** Layout only; the plain host ignores it. */
	public void setWidth(int width)
	{
	}

	public void add(Tab tab)
	{
		addUIObject(tab);
	}
}
