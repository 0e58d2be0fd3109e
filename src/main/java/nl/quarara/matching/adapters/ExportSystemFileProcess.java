package nl.quarara.matching.adapters;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;

/**
 * Export of a match definition and what it uses to a system file (menu Admin, Export system
 * file).
 */
public class ExportSystemFileProcess extends ProjectProcess
{
	private static final long serialVersionUID = 1L;

	/** page name of this process */
	public static final String PAGE = ExportSystemFileProcess.class.getName();

	/** start page of this process */
	public static final String START_PAGE = ExportSystemFileAdapter.PAGE;

	public ExportSystemFileProcess(DataObject dataObject) throws Exception
	{
		super(dataObject, PAGE);
		addAdapter(new ExportSystemFileAdapter(this, dataObject));
	}

	/** the adapter name the menu starts this process with */
	public static String getStartPage()
	{
		return ESPProcess.getProcessAdapterName(PAGE, START_PAGE);
	}

	@Override
	public String getShortDescription()
	{
		return "MenuItem.ExportSystemFile";
	}
}
