package nl.quarara.matching.adapters;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;

/**
 * The financial batches and their journals (menu Maintenance, Financial batches).
 */
public class FinancialBatchProcess extends ProjectProcess
{
	private static final long serialVersionUID = 1L;

	/** page name of this process */
	public static final String PAGE = FinancialBatchProcess.class.getName();

	/** start page of this process */
	public static final String START_PAGE = FinancialBatchAdapter.PAGE;

	public FinancialBatchProcess(DataObject dataObject) throws Exception
	{
		super(dataObject, PAGE);
		addAdapter(new FinancialBatchAdapter(this, dataObject));
	}

	/** the adapter name the menu starts this process with */
	public static String getStartPage()
	{
		return ESPProcess.getProcessAdapterName(PAGE, START_PAGE);
	}

	@Override
	public String getShortDescription()
	{
		return "MenuItem.FinBatch";
	}
}
