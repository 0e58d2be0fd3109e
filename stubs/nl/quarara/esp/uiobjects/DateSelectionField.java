/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): a date input used to select on a date.
 */
package nl.quarara.esp.uiobjects;

public class DateSelectionField extends DateField
{
	private static final long serialVersionUID = 1L;
}
