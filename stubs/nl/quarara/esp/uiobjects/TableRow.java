/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): a table row (also one a table adds itself,
 * e.g. a total row).
 */
package nl.quarara.esp.uiobjects;

public class TableRow extends CommonRow
{
	private static final long serialVersionUID = 1L;
}
