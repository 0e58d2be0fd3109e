/*
 * Builds the script maintenance screen for the application and source held in the session. show
 * runs initialize on the first call only, reads both session attributes, builds a header panel and
 * a maintenance panel, and puts them in a new window added to the context. The order matters:
 * application and source must be read before either panel is built, and the header panel must
 * exist before the maintenance panel, because the ScriptEditor is given that same header panel.
 * The back action closes the window kept in a field.
 */
package nl.quarara.matching.adapters;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.MaintenancePanel;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.esp.util.Transformer;
import nl.quarara.matching.db.Application;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.Script;
import nl.quarara.matching.db.ScriptManager;
import nl.quarara.matching.db.ScriptManagerFactory;
import nl.quarara.matching.db.Source;
import nl.quarara.matching.ui.GeneralHelper;
import nl.quarara.matching.ui.transformer.ScriptTypeTransformer;

public class ScriptAdapter extends ProjectProcessAwareAdapter
{
	private static final long serialVersionUID = -5918749255884313792L;
	public static final String PAGE = ScriptAdapter.class.getName();

	private HeaderPanel headerPanel;
	private MaintenancePanel maintenancePanel;
	/**
	 * Kept as a field so the back action created in createMaintenancePanel can close this window.
	 */
	private Window window;
	
	private Application application;
	private Source source;
	private ScriptEditor editor;
	private ScriptManager manager;	

	public ScriptAdapter(ESPProcess process, DataObject context) throws Exception
	{
		super(process, context);
	}

	public DataObject show(DataObject context) throws Exception
	{
		// initialize only sets the flag, so later calls to show skip it.
		if (!initialized)
		{
			initialize(context);
		}
		
		// Both values are read again on every show, so each call builds the screen for the current
		// session selection.
		application = (Application) context.getSessionAttribute("SessionAttr_Application");
		source = (Source) context.getSessionAttribute("SessionAttr_Source");
			
		createHeaderPanel(context);
		createMaintenancePanel(context);
				
		// Every call builds a new window and new panels, replacing those stored by the previous
		// call.
		window = new Window();

		window.setLabel("Title.scripts");
		Panel panel = new Panel();
		panel.addUIObject(headerPanel);
		panel.addUIObject(maintenancePanel);
		window.add(panel);
		context.addUIObject(window);

		return context;
	}
	
	private void initialize(DataObject context) throws Exception
	{
		
		initialized = true;
	}
	
	private void createHeaderPanel(DataObject context) throws Exception
	{
		headerPanel = new HeaderPanel();
		headerPanel.addUIObject(GeneralHelper.getApplicationField(application));
		headerPanel.addUIObject(GeneralHelper.getSourceField(source));
	}

	private void createMaintenancePanel(DataObject context) throws Exception
	{		
		manager = ScriptManagerFactory.getInstance(dbData);

		ODBTable maintenanceTable = new ODBTable(manager, 12);
		// Shows only scripts of the current application and source; ids "APP" and "SRC" give
		// "applicationId=='APP' AND sourceId=='SRC'".
		maintenanceTable.setFilter("applicationId=='" + application.getId() + "' AND sourceId=='" + source.getId() + "'",null);
		maintenanceTable.setName("ScriptAdapter");					
		maintenanceTable.setColumnNames(new String[] { "id", "description", "type" });
		maintenanceTable.setColumnLabels(new String[] { "Label.script", "Label.description", "Label.type" });
		// Column labels can be edited only when the "MMUser" session attribute belongs to an
		// admin; the cast expects that attribute to hold an MMUser.
		maintenanceTable.setColumnLabelsEditable(((MMUser) ESPSessionContext.getSessionAttribute("MMUser")).isAdmin());
		maintenanceTable.setColumnSizes(new short[] { 100, 300, 100 });
		// Only the type column gets a display transformer; the null entries show id and
		// description as stored.
		maintenanceTable.setDisplayTransformers(new Transformer[] { null, null, new ScriptTypeTransformer() });
		maintenanceTable.setMultipleSelectable();
		maintenanceTable.addDownloadCSVContextAction("Label.scripts");
		maintenanceTable.addDownloadPDFContextAction("Label.scripts");	
		// The editor gets the same header panel, so its edit screens show the same application and
		// source header.
		editor = new ScriptEditor(manager, application, source, headerPanel);

		maintenancePanel = new MaintenancePanel(Script.class, "Label.script", "Label.scripts", maintenanceTable, editor, finish);
		maintenancePanel.setUseWindows(true);
		maintenancePanel.setShowHeaders(false);
		// The back button closes the whole script window and reports the action as handled by
		// returning true.
		maintenancePanel.addActionForMainButtonBar(new Action("back")
		{
			private static final long serialVersionUID = 1L;

			public boolean execute(DataObject context) throws Exception
			{
				window.closeWindow(context);	
				return true;
			}
		}.setIcon("arrow_left.png"));
	}	
}
