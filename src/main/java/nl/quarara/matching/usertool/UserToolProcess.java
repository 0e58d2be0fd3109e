package nl.quarara.matching.usertool;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.matching.adapters.ProjectProcess;

/**
 * The user tools (menu Admin, User tools): maintenance programs run by hand.
 */
public class UserToolProcess extends ProjectProcess
{
	private static final long serialVersionUID = 1L;

	/** page name of this process */
	public static final String PAGE = UserToolProcess.class.getName();

	/** start page of this process */
	public static final String START_PAGE = UserToolInvokeAdapter.PAGE;

	public UserToolProcess(DataObject dataObject) throws Exception
	{
		super(dataObject, PAGE);
		addAdapter(new UserToolInvokeAdapter(this, dataObject));
	}

	/** the adapter name the menu starts this process with */
	public static String getStartPage()
	{
		return ESPProcess.getProcessAdapterName(PAGE, START_PAGE);
	}

	@Override
	public String getShortDescription()
	{
		return "MenuItem.UserTool";
	}
}
