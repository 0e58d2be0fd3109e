/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): the base of an adapter that belongs to a
 * process (ESPProcess). The project's ProjectProcessAwareAdapter extends it.
 *
 * API for subclasses:
 * - constructor (ESPProcess process, DataObject dataObject); getProcess().
 * - protected boolean initialized: false until the subclass has built its screen; reset(d) sets it
 *   false and calls show(d).
 * - protected Action finish: ends this process (method "finish"); protected Action back: shows this
 *   adapter again (method "show"). Both are ready when the subclass's field initializers run.
 * - protected boolean invokedExternally: set by the host for the processes of a session that an outside
 *   caller started (ESPHost.openExternally); default false.
 * - getProcessAdapterPageName(adapterPage): "processPage:adapterPage", the name of an adapter of this
 *   process for Action.setAdapter and RedirectAction (usable in field initializers).
 * - setProcessAttribute(key, value): nothing reads process attributes back (the program keeps what it
 *   needs in the session as well), so they are not kept.
 * - finish(d): removes the process and its task-bar entry and redirects to the main process (the
 *   process whose id is in the session attribute "MainEspProcessId"), keeping messages already added.
 * - inherited from Adapter: show(d), clearScreen(..), showTaskBar(b), translate(key), getTaskBar(d),
 *   setMenuBar(d, menuBar), killOtherProcesses(), logoffCompleted().
 */
package nl.quarara.esp.adapter;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.RedirectAction;

public abstract class ProcessAwareAdapter extends Adapter
{
	private static final long serialVersionUID = 1L;

	/** Session attribute holding the id of the main process. */
	private static final String MAIN_PROCESS_ID = "MainEspProcessId";

	private final ESPProcess process;

	protected boolean initialized;
	protected boolean invokedExternally;
	protected Action finish;
	protected Action back;

	public ProcessAwareAdapter(ESPProcess process, DataObject dataObject)
	{
		super(dataObject);
		this.process = process;
		finish = new Action("Button.Finish").setAdapter(getProcessAdapterPageName(getClass().getName())).setMethod("finish").setIcon("door_out.png");
		back = new Action("Button.Back").setAdapter(getProcessAdapterPageName(getClass().getName())).setMethod("show").setIcon("arrow_left.png");
	}

	public ESPProcess getProcess()
	{
		return process;
	}

	@Override
	protected ESPProcess getOwnProcess()
	{
		return process;
	}

	public String getProcessAdapterPageName(String adapterPage)
	{
		return ESPProcess.getProcessAdapterName(process.getPage(), adapterPage);
	}

	public void setProcessAttribute(String key, Object value)
	{
	}

	/** Builds the screen anew: initialized = false, then show. */
	public DataObject reset(DataObject dataObject) throws Exception
	{
		initialized = false;
		return show(dataObject);
	}

	/** Ends this process and goes back to the main process. */
	public DataObject finish(DataObject dataObject) throws Exception
	{
		endProcess(dataObject, process);
		Object mainId = dataObject.getSessionAttribute(MAIN_PROCESS_ID);
		ESPProcess main = null;
		for (ESPProcess p : dataObject.getState().processes)
			if (mainId != null && String.valueOf(p.getProcessId()).equals(String.valueOf(mainId)))
				main = p;
		dataObject.clearScreen();
		if (main != null && main.getStartAdapter() != null)
			dataObject.addUIObject(new RedirectAction(ESPProcess.getProcessAdapterName(main.getPage(), main.getStartAdapter()), main.getDefaultAction(), main.getProcessId()));
		return dataObject;
	}
}
