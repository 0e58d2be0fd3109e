/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): a second browser window (e.g. for a document).
 * The plain HTML host runs no scripts, so open() shows the url as a link that opens in the named window;
 * closing and focusing do nothing.
 */
package nl.quarara.esp.util;

import java.io.Serializable;

import nl.quarara.esp.dataobject.DataObject;

public class BrowserWindow implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String name;
	private String url;

	public BrowserWindow(String name, String url, BrowserWindowParameters parameters)
	{
		this.name = name;
		this.url = url;
	}

	public void load(String url)
	{
		this.url = url;
	}

	public void open()
	{
		DataObject d = DataObject.current();
		if (d != null && url != null && url.length() > 0)
			d.getState().openUrls.add(new String[] { name, url });
	}

	public void close()
	{
	}

	public static void focusMainBrowserWindow()
	{
	}
}
