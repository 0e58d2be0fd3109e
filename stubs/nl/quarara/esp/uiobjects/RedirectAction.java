/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): a redirect. Added to a DataObject it is not
 * shown but queued; after the current method the host calls the named adapter's method in the same
 * request. The adapter name is "process:adapter", a bare adapter class name (with a process id: that
 * process's adapter; without: the current process's adapter of that name, else a standalone adapter).
 */
package nl.quarara.esp.uiobjects;

public class RedirectAction extends Action
{
	private static final long serialVersionUID = 1L;

	private int processId = -1;

	public RedirectAction(String adapter, String method)
	{
		setAdapter(adapter);
		setMethod(method);
	}

	public RedirectAction(String adapter, String method, int processId)
	{
		this(adapter, method);
		this.processId = processId;
	}

	/** The process id given, or -1. */
	public int getProcessId()
	{
		return processId;
	}
}
