package nl.quarara.matching.adapters;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;

/**
 * Maintenance of the match definitions and their tolerances (menu Maintenance, Match definitions).
 */
public class MatchSourceProcess extends ProjectProcess
{
	private static final long serialVersionUID = 1L;

	/** page name of this process */
	public static final String PAGE = MatchSourceProcess.class.getName();

	/** start page of this process */
	public static final String START_PAGE = MatchSourceAdapter.PAGE;

	public MatchSourceProcess(DataObject dataObject) throws Exception
	{
		super(dataObject, PAGE);
		addAdapter(new MatchSourceAdapter(this, dataObject));
		addAdapter(new ToleranceAdapter(this, dataObject));
	}

	/** the adapter name the menu starts this process with */
	public static String getStartPage()
	{
		return ESPProcess.getProcessAdapterName(PAGE, START_PAGE);
	}

	@Override
	public String getShortDescription()
	{
		return "MenuItem.MatchSources";
	}
}
