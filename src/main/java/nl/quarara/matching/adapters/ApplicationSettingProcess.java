package nl.quarara.matching.adapters;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.util.DefaultEditor;
import nl.quarara.matching.db.ApplicationSetting;
import nl.quarara.matching.db.ApplicationSettingManagerFactory;

/**
 * Maintenance of the application settings (menu Maintenance, Application settings): values per
 * match definition, application, source and key, e.g. XML_OUT, XML_JRN or CENV.
 */
public class ApplicationSettingProcess extends ProjectProcess
{
	private static final long serialVersionUID = 1L;

	/** page name of this process */
	public static final String PAGE = ApplicationSettingProcess.class.getName();

	/** start page of this process */
	public static final String START_PAGE = MaintenanceAdapter.PAGE;

	public ApplicationSettingProcess(DataObject dataObject) throws Exception
	{
		super(dataObject, PAGE);
		addAdapter(new MaintenanceAdapter(this, dataObject, ApplicationSetting.class, "MenuItem.ApplSettings", "Label.applicationSetting", "MenuItem.ApplSettings",
				new String[] { "matchSourceId", "applicationId", "sourceId", "keyField", "value" },
				new String[] { "Label.matchSourceId", "Label.applicationId", "Label.sourceId", "Label.keyField", "Label.value" },
				new short[] { 60, 80, 80, 100, 400 },
				dbData -> ApplicationSettingManagerFactory.getInstance(dbData),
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
		return "MenuItem.ApplSettings";
	}
}
