package nl.quarara.matching.adapters;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;

/**
 * Inquiry of the events of a match definition (menu Inquiry, Events).
 */
public class EventInfoProcess extends ProjectProcess
{
	private static final long serialVersionUID = 1L;

	/** page name of this process */
	public static final String PAGE = EventInfoProcess.class.getName();

	/** start page of this process */
	public static final String START_PAGE = EventInfoChoiceAdapter.PAGE;

	public EventInfoProcess(DataObject dataObject) throws Exception
	{
		super(dataObject, PAGE);
		addAdapter(new EventInfoChoiceAdapter(this, dataObject));
		addAdapter(new EventInfoAdapter(this, dataObject));
	}

	/** the adapter name the menu starts this process with */
	public static String getStartPage()
	{
		return ESPProcess.getProcessAdapterName(PAGE, START_PAGE);
	}

	@Override
	public String getShortDescription()
	{
		return "MenuItem.EventInfo";
	}
}
