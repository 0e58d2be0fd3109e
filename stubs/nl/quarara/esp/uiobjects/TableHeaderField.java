/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): one column of a TableHeader.
 */
package nl.quarara.esp.uiobjects;

public class TableHeaderField extends UIObject
{
	private static final long serialVersionUID = 1L;

	/** The plain host sizes columns by their content. */
	public TableHeaderField(String label, int width)
	{
		setLabel(label);
	}
}
