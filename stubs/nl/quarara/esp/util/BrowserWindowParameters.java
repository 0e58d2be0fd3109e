/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): options of a BrowserWindow; the plain host's
 * link opens a browser window with the browser's own options.
 */
package nl.quarara.esp.util;

public class BrowserWindowParameters
{
	public void setResizable(boolean resizable)
	{
	}
}
