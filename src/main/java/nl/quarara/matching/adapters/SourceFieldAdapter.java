/*
 * Opens a window with the fields of the application and source held in the session, listed in a
 * table filtered to that pair and maintained through a MaintenancePanel with a SourceFieldEditor.
 * Because everything is rebuilt on each show, a different source chosen in SourceAdapter takes
 * effect at once; only the window is kept in a field, so the Back action can close it. Both
 * session attributes must be set before show, which SourceAdapter's select does.
 */
package nl.quarara.matching.adapters;

import java.util.HashMap;
import java.util.Map;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.MaintenancePanel;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.matching.db.Application;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.Source;
import nl.quarara.matching.db.SourceField;
import nl.quarara.matching.db.SourceFieldManager;
import nl.quarara.matching.db.SourceFieldManagerFactory;
import nl.quarara.matching.ui.GeneralHelper;

/**
 * Maintenance screen for the fields of the application and source held in the session (the twin
 * of ScriptAdapter).
 */
public class SourceFieldAdapter extends ProjectProcessAwareAdapter
{
	private static final long serialVersionUID = 1L;

	public static final String PAGE = SourceFieldAdapter.class.getName();

	private Window window;

	public SourceFieldAdapter(ESPProcess process, DataObject dataObject) throws Exception
	{
		super(process, dataObject);
	}

	@Override
	public DataObject show(DataObject dataObject) throws Exception
	{
		// The panels are made anew on every show, for the application and source now in the session.
		Application application = (Application) dataObject.getSessionAttribute("SessionAttr_Application");
		Source source = (Source) dataObject.getSessionAttribute("SessionAttr_Source");

		HeaderPanel headerPanel = new HeaderPanel();
		headerPanel.addUIObject(GeneralHelper.getApplicationField(application));
		headerPanel.addUIObject(GeneralHelper.getSourceField(source));

		SourceFieldManager manager = SourceFieldManagerFactory.getInstance(dbData);
		ODBTable table = new ODBTable(manager, 12);
		// The map binds the named parameters of the filter: for application X and source Y only
		// rows with both ids are listed.
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("applicationId", application.getId());
		parameters.put("sourceId", source.getId());
		table.setFilter("applicationId==:applicationId AND sourceId==:sourceId", parameters);
		table.setName("SourceFieldAdapter");
		table.setColumnNames(new String[] { "id", "description", "type", "length", "decimals" });
		table.setColumnLabels(new String[] { "Label.id", "Label.description", "Label.type", "Label.length", "Label.decimals" });
		// Only admin users may edit the column labels.
		table.setColumnLabelsEditable(((MMUser) ESPSessionContext.getSessionAttribute("MMUser")).isAdmin());
		table.setColumnSizes(new short[] { 100, 300, 80, 60, 60 });
		table.setMultipleSelectable();
		table.addDownloadCSVContextAction("Label.SourceFields");
		table.addDownloadPDFContextAction("Label.SourceFields");

		MaintenancePanel maintenancePanel = new MaintenancePanel(SourceField.class, "Label.SourceField", "Label.SourceFields", table,
				new SourceFieldEditor(manager, application, source, headerPanel), finish);
		maintenancePanel.setUseWindows(true);
		maintenancePanel.setShowHeaders(false);
		// Back is an anonymous Action that closes the window itself instead of calling a method of
		// this adapter; returning true reports the action as handled.
		maintenancePanel.addActionForMainButtonBar(new Action("Button.Back")
		{
			private static final long serialVersionUID = 1L;

			@Override
			public boolean execute(DataObject context) throws Exception
			{
				window.closeWindow(context);
				return true;
			}
		}.setIcon("arrow_left.png"));

		// The window is assigned after the Back action is made; that works because execute only
		// runs later, on a click, when the field already holds this window.
		window = new Window();
		window.setLabel("Label.SourceFields");
		Panel panel = new Panel();
		panel.addUIObject(headerPanel);
		panel.addUIObject(maintenancePanel);
		window.add(panel);
		dataObject.addUIObject(window);
		return dataObject;
	}
}
