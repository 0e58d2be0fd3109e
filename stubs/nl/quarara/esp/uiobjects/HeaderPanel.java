/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): the panel at the top of a screen (record details).
 */
package nl.quarara.esp.uiobjects;

public class HeaderPanel extends Panel
{
	private static final long serialVersionUID = 1L;

	/** Layout only; the plain host ignores it. */
	public void setWidth(int width)
	{
	}
}
