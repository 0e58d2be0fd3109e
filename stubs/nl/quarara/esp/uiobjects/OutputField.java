/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): a read-only field that shows a value (also a
 * table cell).
 */
package nl.quarara.esp.uiobjects;

public class OutputField extends Field
{
	private static final long serialVersionUID = 1L;

	public OutputField(Object value)
	{
		setValueAsString(value == null ? "" : String.valueOf(value));
		setReadonly(true);
	}
}
