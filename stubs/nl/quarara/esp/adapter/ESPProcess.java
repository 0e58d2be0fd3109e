/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): a process, a group of adapters that work
 * together (one entry in the task bar). A subclass has a (DataObject) constructor that calls
 * super(dataObject, PAGE) and adds its adapters (each with a (ESPProcess, DataObject) constructor). Its
 * adapters are named "processPage:adapterClassName" (getProcessAdapterName); the host makes the process
 * the first time such a name is used and keeps it, and its adapters, in the session.
 */
package nl.quarara.esp.adapter;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.language.LanguageHelper;

public abstract class ESPProcess implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final int processId;
	private final String page;
	private final Map<String, Adapter> adapters = new LinkedHashMap<String, Adapter>();
	private String startAdapter;

	public ESPProcess(DataObject dataObject, String page)
	{
		synchronized (dataObject.getState())
		{
			this.processId = ++dataObject.getState().lastProcessId;
		}
		this.page = page;
	}

	/** The name of an adapter of a process: "processPage:adapterPage". */
	public static String getProcessAdapterName(String processPage, String adapterPage)
	{
		return processPage + ":" + adapterPage;
	}

	/** Adds an adapter; it is named by its class name. */
	public void addAdapter(Adapter adapter)
	{
		adapters.put(adapter.getClass().getName(), adapter);
	}

	/** Marks its adapters as started from outside (ProcessAwareAdapter.invokedExternally). */
	public void setInvokedExternally()
	{
		for (Adapter adapter : adapters.values())
			if (adapter instanceof ProcessAwareAdapter)
				((ProcessAwareAdapter) adapter).invokedExternally = true;
	}

	public Adapter getAdapter(String adapterPage)
	{
		return adapters.get(adapterPage);
	}

	public int getESPProcessId()
	{
		return processId;
	}

	public int getProcessId()
	{
		return processId;
	}

	public String getPage()
	{
		return page;
	}

	public String translate(String key)
	{
		return LanguageHelper.getString(key);
	}

	public String getDefaultAction()
	{
		return "show";
	}

	/** A key (not translated). */
	public String getShortDescription()
	{
		return page;
	}

	public String getProcessIconUrl()
	{
		return null;
	}

	/** The adapter the process was started with (shown again from the task bar). */
	public String getStartAdapter()
	{
		return startAdapter;
	}

	public void setStartAdapter(String startAdapter)
	{
		this.startAdapter = startAdapter;
	}
}
