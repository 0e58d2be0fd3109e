package nl.quarara.matching.adapters;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.util.DefaultEditor;
import nl.quarara.matching.db.JrnAccount;
import nl.quarara.matching.db.JrnAccountManagerFactory;

/**
 * Maintenance of the journal accounts (menu Maintenance, Journal accounts).
 */
public class JrnAccountProcess extends ProjectProcess
{
	private static final long serialVersionUID = 1L;

	/** page name of this process */
	public static final String PAGE = JrnAccountProcess.class.getName();

	/** start page of this process */
	public static final String START_PAGE = MaintenanceAdapter.PAGE;

	public JrnAccountProcess(DataObject dataObject) throws Exception
	{
		super(dataObject, PAGE);
		addAdapter(new MaintenanceAdapter(this, dataObject, JrnAccount.class, "MenuItem.JrnAccount", "Label.jrnAccount", "MenuItem.JrnAccount",
				new String[] { "id", "description" },
				new String[] { "Label.id", "Label.description" },
				new short[] { 120, 400 },
				dbData -> JrnAccountManagerFactory.getInstance(dbData),
				(manager, dbData) -> new DefaultEditor(manager)));
	}

	/** the adapter name the menu starts this process with */
	public static String getStartPage()
	{
		return ESPProcess.getProcessAdapterName(PAGE, START_PAGE);
	}

	@Override
	public String getShortDescription()
	{
		return "MenuItem.JrnAccount";
	}
}
