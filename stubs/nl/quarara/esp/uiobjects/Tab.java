/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): a tab of a TabbedPanel.
 */
package nl.quarara.esp.uiobjects;

public class Tab extends Panel
{
	private static final long serialVersionUID = 1L;

	private String icon;

	public Tab(String label)
	{
		super(label);
	}

	public Tab setIcon(String icon)
	{
		this.icon = icon;
		return this;
	}

	public void add(UIObject object)
	{
		addUIObject(object);
	}
}
