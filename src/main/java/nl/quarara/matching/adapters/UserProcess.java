package nl.quarara.matching.adapters;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.util.DefaultEditor;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.MMUserManagerFactory;

/**
 * Maintenance of the users of the application (menu Maintenance, Users).
 */
public class UserProcess extends ProjectProcess
{
	private static final long serialVersionUID = 1L;

	/** page name of this process */
	public static final String PAGE = UserProcess.class.getName();

	/** start page of this process */
	public static final String START_PAGE = MaintenanceAdapter.PAGE;

	public UserProcess(DataObject dataObject) throws Exception
	{
		super(dataObject, PAGE);
		// The users are kept in the general library, whatever environment is active.
		addAdapter(new MaintenanceAdapter(this, dataObject, MMUser.class, "MenuItem.Users", "Label.user", "Label.Users",
				new String[] { "id", "description", "userGroup", "defaultEnvironment", "admin" },
				new String[] { "Label.id", "Label.description", "Label.userGroup", "Label.defaultEnvironment", "Label.admin" },
				new short[] { 100, 300, 100, 120, 60 },
				dbData -> MMUserManagerFactory.getInstance(),
				(manager, dbData) -> {
					// user profiles are upper case, as the sign-in looks them up
					DefaultEditor editor = new DefaultEditor(manager);
					editor.getInputComponent("id").setType("upper");
					return editor;
				}));
	}

	/** the adapter name the menu starts this process with */
	public static String getStartPage()
	{
		return ESPProcess.getProcessAdapterName(PAGE, START_PAGE);
	}

	@Override
	public String getShortDescription()
	{
		return "MenuItem.Users";
	}
}
