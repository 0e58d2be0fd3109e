/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): the base of every screen adapter. An adapter
 * keeps its UI objects between requests; the host calls its public methods of the form
 * DataObject method(DataObject) when an action or redirect names it ("show" when no method is named).
 * A standalone adapter (not in a process) is made once per session through its (DataObject)
 * constructor and named by its class name.
 */
package nl.quarara.esp.adapter;

import java.io.Serializable;
import java.util.ArrayList;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.session.ActiveUsers;
import nl.quarara.esp.uiobjects.MenuBar;
import nl.quarara.esp.uiobjects.TaskBarAction;
import nl.quarara.esp.uiobjects.UIObject;

public abstract class Adapter implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final DataObject sessionDataObject;

	public Adapter(DataObject dataObject)
	{
		this.sessionDataObject = dataObject;
	}

	/** Shows the adapter's screen; the default shows nothing new. */
	public DataObject show(DataObject dataObject) throws Exception
	{
		return dataObject;
	}

	/** The DataObject of the session this adapter belongs to. */
	protected DataObject getSessionDataObject()
	{
		return sessionDataObject;
	}

	/**
	 * Empties the screen (its content and windows) before a new screen is built. The flags of the
	 * maker's framework chose parts of the page the plain host does not have; every form clears the
	 * content.
	 */
	public void clearScreen(boolean clearMenuBar, boolean clearTaskBar)
	{
		sessionDataObject.clearScreen();
	}

	public void clearScreen(boolean clearMenuBar, boolean clearTaskBar, boolean clearAll)
	{
		sessionDataObject.clearScreen();
	}

	public void showTaskBar(boolean show)
	{
		sessionDataObject.getState().showTaskBar = show;
	}

	public String translate(String key)
	{
		return LanguageHelper.getString(key);
	}

	/** A key (not translated). */
	public String getShortDescription()
	{
		return getClass().getSimpleName();
	}

	/** The task bar of the session: one TaskBarAction per running process. */
	public UIObject getTaskBar(DataObject dataObject)
	{
		return dataObject.getState().taskBar;
	}

	/** Sets (null removes) the menu bar of the session. */
	public void setMenuBar(DataObject dataObject, MenuBar menuBar)
	{
		dataObject.getState().menuBar = menuBar;
	}

	/** The process this adapter belongs to; null for a standalone adapter. */
	protected ESPProcess getOwnProcess()
	{
		return null;
	}

	/** Ends every running process but this adapter's own. */
	public void killOtherProcesses()
	{
		DataObject.State s = sessionDataObject.getState();
		for (ESPProcess p : new ArrayList<ESPProcess>(s.processes))
			if (p != getOwnProcess())
				endProcess(sessionDataObject, p);
	}

	/** Removes a process and its task-bar entry from the session. */
	public static void endProcess(DataObject dataObject, ESPProcess process)
	{
		DataObject.State s = dataObject.getState();
		s.processes.remove(process);
		for (Object o : s.taskBar.getUIObjects(TaskBarAction.class, false))
			if (((TaskBarAction) o).getProcessId() == process.getProcessId())
				s.taskBar.removeUIObject((UIObject) o, false);
		if (s.currentProcess == process)
			s.currentProcess = null;
	}

	/** Tells the framework the user logged off: the session ends after this request. */
	public void logoffCompleted()
	{
		sessionDataObject.getState().ended = true;
		ActiveUsers.removeUser(sessionDataObject);
	}
}
