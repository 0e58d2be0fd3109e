package nl.quarara.matching.adapters;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;

/**
 * The recovery records and their recovery (menu Admin, Recovery).
 */
public class RecoveryProcess extends ProjectProcess
{
	private static final long serialVersionUID = 1L;

	/** page name of this process */
	public static final String PAGE = RecoveryProcess.class.getName();

	/** start page of this process */
	public static final String START_PAGE = RecoveryAdapter.PAGE;

	public RecoveryProcess(DataObject dataObject) throws Exception
	{
		super(dataObject, PAGE);
		addAdapter(new RecoveryAdapter(this, dataObject));
	}

	/** the adapter name the menu starts this process with */
	public static String getStartPage()
	{
		return ESPProcess.getProcessAdapterName(PAGE, START_PAGE);
	}

	@Override
	public String getShortDescription()
	{
		return "MenuItem.Recovery";
	}
}
