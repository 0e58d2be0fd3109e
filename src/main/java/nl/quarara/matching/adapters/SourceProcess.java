package nl.quarara.matching.adapters;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;

/**
 * Maintenance of the sources of the applications, with their scripts and fields (menu
 * Maintenance, Sources).
 */
public class SourceProcess extends ProjectProcess
{
	private static final long serialVersionUID = 1L;

	/** page name of this process */
	public static final String PAGE = SourceProcess.class.getName();

	/** start page of this process */
	public static final String START_PAGE = SourceAdapter.PAGE;

	public SourceProcess(DataObject dataObject) throws Exception
	{
		super(dataObject, PAGE);
		addAdapter(new SourceAdapter(this, dataObject));
		addAdapter(new ScriptAdapter(this, dataObject));
		addAdapter(new SourceFieldAdapter(this, dataObject));
	}

	/** the adapter name the menu starts this process with */
	public static String getStartPage()
	{
		return ESPProcess.getProcessAdapterName(PAGE, START_PAGE);
	}

	@Override
	public String getShortDescription()
	{
		return "MenuItem.Sources";
	}
}
