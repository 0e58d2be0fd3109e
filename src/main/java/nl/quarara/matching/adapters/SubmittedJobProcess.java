package nl.quarara.matching.adapters;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;

/**
 * The submitted (scheduled) jobs of the active environment (menu Admin, Submitted jobs).
 */
public class SubmittedJobProcess extends ProjectProcess
{
	private static final long serialVersionUID = 1L;

	/** page name of this process */
	public static final String PAGE = SubmittedJobProcess.class.getName();

	/** start page of this process */
	public static final String START_PAGE = SubmittedJobAdapter.PAGE;

	public SubmittedJobProcess(DataObject dataObject) throws Exception
	{
		super(dataObject, PAGE);
		addAdapter(new SubmittedJobAdapter(this, dataObject));
	}

	/** the adapter name the menu starts this process with */
	public static String getStartPage()
	{
		return ESPProcess.getProcessAdapterName(PAGE, START_PAGE);
	}

	@Override
	public String getShortDescription()
	{
		return "MenuItem.SubmittedJobs";
	}
}
