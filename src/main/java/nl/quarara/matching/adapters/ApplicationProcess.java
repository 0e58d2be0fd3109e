/*
 * Runs application maintenance as a process of its own: the constructor registers a single
 * MaintenanceAdapter set up for Application rows. The menu enters through getStartPage, which
 * combines this process's page name with the adapter's page name. The manager and the editor are
 * supplied as lambdas, so the adapter builds them for whatever DBData it passes in.
 */
package nl.quarara.matching.adapters;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.matching.db.Application;
import nl.quarara.matching.db.ApplicationManager;
import nl.quarara.matching.db.ApplicationManagerFactory;

/**
 * Maintenance of the applications (menu Maintenance, Applications).
 */
public class ApplicationProcess extends ProjectProcess
{
	private static final long serialVersionUID = 1L;

	/** page name of this process */
	public static final String PAGE = ApplicationProcess.class.getName();

	/** start page of this process */
	public static final String START_PAGE = MaintenanceAdapter.PAGE;

	public ApplicationProcess(DataObject dataObject) throws Exception
	{
		super(dataObject, PAGE);
		// Column names, labels and widths are parallel arrays of equal length and order; the
		// editor lambda casts the manager, so the first lambda must return an ApplicationManager.
		addAdapter(new MaintenanceAdapter(this, dataObject, Application.class, "MenuItem.Applications", "Label.application", "MenuItem.Applications",
				new String[] { "id", "descriptionShort", "description" },
				new String[] { "Label.id", "Label.description-short", "Label.description" },
				new short[] { 60, 120, 400 },
				dbData -> ApplicationManagerFactory.getInstance(dbData),
				(manager, dbData) -> new ApplicationEditor((ApplicationManager) manager, dbData)));
	}

	/** the adapter name the menu starts this process with */
	public static String getStartPage()
	{
		return ESPProcess.getProcessAdapterName(PAGE, START_PAGE);
	}

	@Override
	public String getShortDescription()
	{
		return "MenuItem.Applications";
	}
}
