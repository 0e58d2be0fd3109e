/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): a second browser window (e.g. for a document).
 * open() queues the JavaScript that opens the url in the named window; the plain HTML host, which runs
 * no scripts, also shows the url as a link that opens in that window.
 */
package nl.quarara.esp.util;

import java.io.Serializable;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.renderer.JavaScriptInstructionSet;

public class BrowserWindow implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String name;
	private String url;
	private final BrowserWindowParameters parameters;

	public BrowserWindow(String name, String url, BrowserWindowParameters parameters)
	{
		this.name = name;
		this.url = url;
		this.parameters = parameters;
	}

	public void load(String url)
	{
		this.url = url;
	}

	public String getUrl()
	{
		return url;
	}

	public void open()
	{
		JavaScriptInstructionSet.addInstruction("window.open('" + js(url) + "', '" + js(name) + "', 'resizable=" + (parameters != null && parameters.isResizable() ? "yes" : "no") + "');");
		DataObject d = DataObject.current();
		if (d != null && url != null && url.length() > 0)
			d.getState().openUrls.add(new String[] { name, url });
	}

	public void close()
	{
		JavaScriptInstructionSet.addInstruction("window.open('', '" + js(name) + "').close();");
	}

	public static void focusMainBrowserWindow()
	{
		JavaScriptInstructionSet.addInstruction("window.focus();");
	}

	private static String js(String s)
	{
		return s == null ? "" : s.replace("\\", "\\\\").replace("'", "\\'");
	}
}
