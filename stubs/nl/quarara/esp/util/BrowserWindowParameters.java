/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): options of a BrowserWindow.
 */
package nl.quarara.esp.util;

import java.io.Serializable;

public class BrowserWindowParameters implements Serializable
{
	private static final long serialVersionUID = 1L;

	private boolean resizable;

	public void setResizable(boolean resizable)
	{
		this.resizable = resizable;
	}

	public boolean isResizable()
	{
		return resizable;
	}
}
