package nl.quarara.matching.adapters;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.matching.db.MMUserGroup;
import nl.quarara.matching.db.MMUserGroupManager;
import nl.quarara.matching.db.MMUserGroupManagerFactory;

/**
 * Maintenance of the user groups and their authorisations (menu Maintenance, User groups).
 */
public class UserGroupProcess extends ProjectProcess
{
	private static final long serialVersionUID = 1L;

	/** page name of this process */
	public static final String PAGE = UserGroupProcess.class.getName();

	/** start page of this process */
	public static final String START_PAGE = MaintenanceAdapter.PAGE;

	public UserGroupProcess(DataObject dataObject) throws Exception
	{
		super(dataObject, PAGE);
		// The groups are kept in the general library; their authorisations (UserGroupAut) in the
		// active environment.
		addAdapter(new MaintenanceAdapter(this, dataObject, MMUserGroup.class, "MenuItem.UserGroups", "Label.userGroup", "MenuItem.UserGroups",
				new String[] { "id", "description" },
				new String[] { "Label.id", "Label.description" },
				new short[] { 100, 400 },
				dbData -> MMUserGroupManagerFactory.getInstance(),
				(manager, dbData) -> new UserGroupEditor((MMUserGroupManager) manager, dbData)));
	}

	/** the adapter name the menu starts this process with */
	public static String getStartPage()
	{
		return ESPProcess.getProcessAdapterName(PAGE, START_PAGE);
	}

	@Override
	public String getShortDescription()
	{
		return "MenuItem.UserGroups";
	}
}
