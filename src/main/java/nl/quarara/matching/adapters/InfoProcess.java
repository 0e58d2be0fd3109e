package nl.quarara.matching.adapters;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;

/**
 * Inquiry of the history of the match definitions (menu Inquiry, History): the match screens,
 * without changes (Workmode false).
 */
public class InfoProcess extends ProjectProcess
{
	private static final long serialVersionUID = 1L;

	/** page name of this process */
	public static final String PAGE = InfoProcess.class.getName();

	/** start page of this process */
	public static final String START_PAGE = InfoAdapter.PAGE;

	public InfoProcess(DataObject dataObject) throws Exception
	{
		super(dataObject, PAGE);
		addAdapter(new InfoAdapter(this, dataObject));
		// the match screens the inquiry opens, read-only
		addAdapter(new MatchAdapterTotal(this, dataObject));
		addAdapter(new MatchAdapterPrimary(this, dataObject));
		addAdapter(new MatchAdapterSecundary(this, dataObject));
		addAdapter(new MatchAdapterSettlement(this, dataObject));
		addAdapter(new MatchAdapterSettlementTotal(this, dataObject));
		addAdapter(new EventAdapter(this, dataObject));
	}

	/** the adapter name the menu starts this process with */
	public static String getStartPage()
	{
		return ESPProcess.getProcessAdapterName(PAGE, START_PAGE);
	}

	@Override
	public String getShortDescription()
	{
		return "MenuItem.History";
	}
}
