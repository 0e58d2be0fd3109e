package nl.quarara.matching.adapters;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.util.DefaultEditor;
import nl.quarara.matching.db.Environment;
import nl.quarara.matching.db.EnvironmentManagerFactory;

/**
 * Maintenance of the environments: the matching data libraries (schemas) a user can work in.
 * The environments are kept in the general library, whatever environment is active.
 */
public class EnvironmentAdapter extends MaintenanceAdapter
{
	private static final long serialVersionUID = 1L;

	public static final String PAGE = EnvironmentAdapter.class.getName();

	public EnvironmentAdapter(ESPProcess process, DataObject dataObject) throws Exception
	{
		super(process, dataObject, Environment.class, "MenuItem.Environments", "Label.Environment", "Label.Environments",
				new String[] { "mMDtaLib", "description" },
				new String[] { "Label.mMDtaLib", "Label.description" },
				new short[] { 120, 400 },
				dbData -> EnvironmentManagerFactory.getInstance(),
				(manager, dbData) -> {
					// library names are upper case
					DefaultEditor editor = new DefaultEditor(manager);
					editor.getInputComponent("mMDtaLib").setType("upper");
					return editor;
				});
	}
}
