package nl.quarara.matching.adapters;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;

/**
 * Maintenance of the translation tables and their values (menu Maintenance, Translations).
 */
public class TranslationProcess extends ProjectProcess
{
	private static final long serialVersionUID = 1L;

	/** page name of this process */
	public static final String PAGE = TranslationProcess.class.getName();

	/** start page of this process */
	public static final String START_PAGE = TranslationAdapter.PAGE;

	public TranslationProcess(DataObject dataObject) throws Exception
	{
		super(dataObject, PAGE);
		addAdapter(new TranslationAdapter(this, dataObject));
	}

	/** the adapter name the menu starts this process with */
	public static String getStartPage()
	{
		return ESPProcess.getProcessAdapterName(PAGE, START_PAGE);
	}

	@Override
	public String getShortDescription()
	{
		return "MenuItem.translations";
	}
}
