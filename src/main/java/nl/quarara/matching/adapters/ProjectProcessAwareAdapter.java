package nl.quarara.matching.adapters;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.adapter.ProcessAwareAdapter;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.jsql.DBData;

/**
 * Base of the adapters of a process of the application. Besides what the framework gives (initialized,
 * finish, back, reset, invokedExternally, the process attributes) it holds dbData, the data of the
 * session's active environment (session attribute "ActiveDBData"). dbData is read when the adapter
 * is made and again before each call the framework makes through its process (ProjectProcess), so
 * it appears as soon as an environment is chosen; when the environment changes the adapter builds
 * its screen anew (initialized = false) on the new data.
 */
public abstract class ProjectProcessAwareAdapter extends ProcessAwareAdapter
{
	private static final long serialVersionUID = 1L;

	/** Session attribute holding the DBData of the active environment. */
	public static final String ACTIVE_DBDATA = "ActiveDBData";

	/** The data of the active environment (null until one is chosen). */
	protected DBData dbData;

	public ProjectProcessAwareAdapter(ESPProcess process, DataObject dataObject) throws Exception
	{
		super(process, dataObject);
		dbData = (DBData) dataObject.getSessionAttribute(ACTIVE_DBDATA);
	}

	/**
	 * Goes back, in this process, to the screen that opened this one: the adapter and method in the
	 * session attributes SessionAttr_BackAdapter and SessionAttr_BackMethod.
	 */
	protected DataObject backToCaller(DataObject dataObject) throws Exception
	{
		String adapter = (String) dataObject.getSessionAttribute("SessionAttr_BackAdapter");
		String method = (String) dataObject.getSessionAttribute("SessionAttr_BackMethod");
		dataObject.addUIObject(new RedirectAction(adapter, method, getProcess().getProcessId()));
		return dataObject;
	}

	/** Takes over the session's active environment; a change makes the screen be built anew. */
	void followActiveDBData()
	{
		DBData active = (DBData) getSessionDataObject().getSessionAttribute(ACTIVE_DBDATA);
		if (active == dbData)
			return;
		if (dbData != null)
			initialized = false;
		dbData = active;
	}
}
