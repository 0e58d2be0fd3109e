/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): a menu item that opens a url.
 */
package nl.quarara.esp.uiobjects;

public class LinkAction extends Action
{
	private static final long serialVersionUID = 1L;

	public LinkAction(String label, String url)
	{
		super(label, "link", null, "_blank", url);
	}
}
