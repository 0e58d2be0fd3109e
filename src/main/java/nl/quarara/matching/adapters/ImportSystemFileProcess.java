package nl.quarara.matching.adapters;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;

/**
 * Import of a system file into the active environment (menu Admin, Import system file).
 */
public class ImportSystemFileProcess extends ProjectProcess
{
	private static final long serialVersionUID = 1L;

	/** page name of this process */
	public static final String PAGE = ImportSystemFileProcess.class.getName();

	/** start page of this process */
	public static final String START_PAGE = ImportSystemFileAdapter.PAGE;

	public ImportSystemFileProcess(DataObject dataObject) throws Exception
	{
		super(dataObject, PAGE);
		addAdapter(new ImportSystemFileAdapter(this, dataObject));
	}

	/** the adapter name the menu starts this process with */
	public static String getStartPage()
	{
		return ESPProcess.getProcessAdapterName(PAGE, START_PAGE);
	}

	@Override
	public String getShortDescription()
	{
		return "MenuItem.ImportSystemFile";
	}
}
