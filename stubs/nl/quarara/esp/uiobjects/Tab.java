/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): a tab of a TabbedPanel.
 */
package nl.quarara.esp.uiobjects;

public class Tab extends Panel
{
	private static final long serialVersionUID = 1L;

	public Tab(String label)
	{
		super(label);
	}

	/** There are no image files; the plain host shows no icons. */
	public Tab setIcon(String icon)
	{
		return this;
	}

	public void add(UIObject object)
	{
		addUIObject(object);
	}
}
