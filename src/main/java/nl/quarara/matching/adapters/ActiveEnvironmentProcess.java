package nl.quarara.matching.adapters;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;

/**
 * Choice of the active environment (menu Miscellaneous, Active environment).
 */
public class ActiveEnvironmentProcess extends ProjectProcess
{
	private static final long serialVersionUID = 1L;

	/** page name of this process */
	public static final String PAGE = ActiveEnvironmentProcess.class.getName();

	/** start page of this process */
	public static final String START_PAGE = ActiveEnvironmentAdapter.PAGE;

	public ActiveEnvironmentProcess(DataObject dataObject) throws Exception
	{
		super(dataObject, PAGE);
		// In a process of its own: after the choice the process ends and the main process shows the
		// new environment.
		addAdapter(new ActiveEnvironmentAdapter(this, dataObject, true));
	}

	/** the adapter name the menu starts this process with */
	public static String getStartPage()
	{
		return ESPProcess.getProcessAdapterName(PAGE, START_PAGE);
	}

	@Override
	public String getShortDescription()
	{
		return "MenuItem.ActiveEnvironment";
	}
}
