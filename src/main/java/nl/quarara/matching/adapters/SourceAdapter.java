/*
 * Shows a searchable, filterable maintenance table of all sources, with create, change and delete
 * done by a MaintenancePanel and a DefaultEditor over the SourceManager. The table and panel are
 * built once, on the first show, and then reused. The scripts and fields actions first put the
 * chosen source and its application in the session through select, then redirect within the same
 * process to ScriptAdapter or SourceFieldAdapter, which read those session attributes. The order
 * matters: the target adapters build their screens from these attributes when they show.
 */
package nl.quarara.matching.adapters;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.MaintenancePanel;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.util.DefaultEditor;
import nl.quarara.matching.db.Application;
import nl.quarara.matching.db.ApplicationManagerFactory;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.Source;
import nl.quarara.matching.db.SourceManager;
import nl.quarara.matching.db.SourceManagerFactory;
import nl.quarara.matching.ui.GeneralHelper;

/**
 * Maintenance of the sources of the applications. For the chosen source, "scripts" and "fields"
 * open the maintenance of its scripts (ScriptAdapter) and of its fields (SourceFieldAdapter); the
 * application and the source are handed over in the session ("SessionAttr_Application",
 * "SessionAttr_Source").
 */
public class SourceAdapter extends ProjectProcessAwareAdapter
{
	private static final long serialVersionUID = 1L;

	public static final String PAGE = SourceAdapter.class.getName();

	private static final String[] NAMES = { "applicationId", "id", "descriptionSingle", "descriptionMultiple" };
	private static final String[] LABELS = { "Label.applicationId", "Label.id", "Label.descriptionSingle", "Label.descriptionMultiple" };

	private MaintenancePanel maintenancePanel;
	private ODBTable table;

	private Action refresh = new Action("Button.Refresh").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("reset").setIcon("arrow_refresh.png");
	private Action scripts = new Action("Label.scripts").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("scripts").setIcon("script.png");
	private Action fields = new Action("Label.SourceFields").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("fields").setIcon("table.png");

	public SourceAdapter(ESPProcess process, DataObject dataObject) throws Exception
	{
		super(process, dataObject);
	}

	@Override
	public DataObject show(DataObject dataObject) throws Exception
	{
		// The same table and panel objects are kept for later shows instead of being rebuilt.
		if (!initialized)
			initialize(dataObject);
		clearScreen(true, false);
		dataObject.addUIObject(new Header("MenuItem.Sources", "screen_name"));
		dataObject.addUIObject(maintenancePanel);
		return dataObject;
	}

	private void initialize(DataObject dataObject) throws Exception
	{
		SourceManager manager = SourceManagerFactory.getInstance(dbData);
		table = new ODBTable(manager, 12);
		table.setName("SourceAdapter");
		table.setColumnNames(NAMES);
		table.setColumnLabels(LABELS);
		// Only admin users may edit the column labels; the user is read from the session context.
		table.setColumnLabelsEditable(((MMUser) ESPSessionContext.getSessionAttribute("MMUser")).isAdmin());
		table.setColumnSizes(new short[] { 80, 100, 250, 250 });
		table.setMultipleSelectable();
		table.addDownloadCSVContextAction("MenuItem.Sources");
		table.addDownloadPDFContextAction("MenuItem.Sources");
		// Refresh goes in the table's first menu group; scripts and fields in the second.
		TableHelper.createMenu(table, new Action[] { refresh }, new Action[] { scripts, fields });

		maintenancePanel = new MaintenancePanel(Source.class, "Label.source", "MenuItem.Sources", table, new DefaultEditor(manager), finish);
		maintenancePanel.setMainTopPanel(table.createSearchWithFilterPanel(NAMES, LABELS, NAMES, LABELS, true));
		maintenancePanel.setUseWindows(true);
		maintenancePanel.setShowHeaders(false);
		maintenancePanel.addActionForMainButtonBar(scripts);
		maintenancePanel.addActionForMainButtonBar(fields);
		maintenancePanel.addActionForMainButtonBar(refresh);
		// Whether the create-filter action shows follows a setting of the logged-in user.
		table.hideCreateFilterAction(((MMUser) dataObject.getSessionAttribute("MMUser")).getHideCreateFilter());
		// The flag is set last, so an exception during the build leaves it false and the next show
		// tries the build again.
		initialized = true;
	}

	/**
	 * The scripts of the chosen source.
	 */
	public DataObject scripts(DataObject dataObject) throws Exception
	{
		// select must run before the redirect, since the target screen reads the session
		// attributes it sets.
		select(dataObject);
		dataObject.addUIObject(new RedirectAction(getProcessAdapterPageName(ScriptAdapter.PAGE), "show"));
		return dataObject;
	}

	/**
	 * The fields of the chosen source.
	 */
	public DataObject fields(DataObject dataObject) throws Exception
	{
		select(dataObject);
		dataObject.addUIObject(new RedirectAction(getProcessAdapterPageName(SourceFieldAdapter.PAGE), "show"));
		return dataObject;
	}

	/** Puts the chosen source and its application in the session. */
	private void select(DataObject dataObject) throws Exception
	{
		Source source = (Source) GeneralHelper.getSelectedItem(table, dataObject);
		// The selection is cleared so that it is gone when the user comes back to this table.
		table.unSelect();
		// The application is looked up again by the source's applicationId, so the session gets
		// the stored application record.
		Application application = ApplicationManagerFactory.getInstance(dbData).findByPrimaryKey(source.getApplicationId());
		dataObject.setSessionAttribute("SessionAttr_Application", application);
		dataObject.setSessionAttribute("SessionAttr_Source", source);
	}
}
