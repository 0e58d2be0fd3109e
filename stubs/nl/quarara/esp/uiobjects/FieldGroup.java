/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): a group of inputs (and other objects) with an
 * optional title.
 */
package nl.quarara.esp.uiobjects;

public class FieldGroup extends Panel
{
	private static final long serialVersionUID = 1L;

	public FieldGroup()
	{
	}

	public FieldGroup(String title)
	{
		super(title);
	}

	public void add(UIObject object)
	{
		addUIObject(object);
	}

	public void forceBorder(boolean forceBorder)
	{
		setForceBorder(forceBorder);
	}
}
