package nl.quarara.matching.adapters;

import java.io.Serializable;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.MaintenancePanel;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.util.DefaultEditor;
import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.MMUser;
import nl.quarara.vegas.persistence.Manager;

/**
 * The maintenance screen of one kind of record: a table over the record's manager with a search
 * panel, and create, edit, details and delete through the record's editor. The process that
 * registers it names the record class, the title, the columns, and how the manager and the editor
 * are made for the active environment (dbData).
 */
public class MaintenanceAdapter extends ProjectProcessAwareAdapter
{
	private static final long serialVersionUID = 1L;

	public static final String PAGE = MaintenanceAdapter.class.getName();

	/** Makes the manager of the records for the data of an environment. */
	public interface ManagerMaker extends Serializable
	{
		Manager make(DBData dbData) throws Exception;
	}

	/** Makes the editor of the records. */
	public interface EditorMaker extends Serializable
	{
		DefaultEditor make(Manager manager, DBData dbData) throws Exception;
	}

	private final Class<?> objectClass;
	private final String title;
	private final String key;
	private final String pluralKey;
	private final String[] names;
	private final String[] labels;
	private final short[] sizes;
	private final ManagerMaker managerMaker;
	private final EditorMaker editorMaker;

	private MaintenancePanel maintenancePanel;
	private ODBTable table;
	private Action refresh;

	/**
	 * names, labels and sizes are parallel: one entry per column of the table (and of the search
	 * panel).
	 */
	public MaintenanceAdapter(ESPProcess process, DataObject dataObject, Class<?> objectClass, String title, String key, String pluralKey,
			String[] names, String[] labels, short[] sizes, ManagerMaker managerMaker, EditorMaker editorMaker) throws Exception
	{
		super(process, dataObject);
		this.objectClass = objectClass;
		this.title = title;
		this.key = key;
		this.pluralKey = pluralKey;
		this.names = names;
		this.labels = labels;
		this.sizes = sizes;
		this.managerMaker = managerMaker;
		this.editorMaker = editorMaker;
		// A subclass is registered under its own class name, so the action names the actual class.
		refresh = new Action("Button.Refresh").setAdapter(getProcessAdapterPageName(getClass().getName())).setMethod("reset").setIcon("arrow_refresh.png");
	}

	@Override
	public DataObject show(DataObject dataObject) throws Exception
	{
		if (!initialized)
			initialize(dataObject);
		clearScreen(true, false);
		dataObject.addUIObject(new Header(title, "screen_name"));
		dataObject.addUIObject(maintenancePanel);
		return dataObject;
	}

	private void initialize(DataObject dataObject) throws Exception
	{
		Manager manager = managerMaker.make(dbData);
		table = new ODBTable(manager, 12);
		table.setName(getClass().getSimpleName() + "." + objectClass.getSimpleName());
		table.setColumnNames(names);
		table.setColumnLabels(labels);
		table.setColumnLabelsEditable(((MMUser) ESPSessionContext.getSessionAttribute("MMUser")).isAdmin());
		table.setColumnSizes(sizes);
		table.setMultipleSelectable();
		table.addDownloadCSVContextAction(pluralKey);
		table.addDownloadPDFContextAction(pluralKey);
		TableHelper.createMenu(table, new Action[] { refresh }, null);

		maintenancePanel = new MaintenancePanel(objectClass, key, pluralKey, table, editorMaker.make(manager, dbData), finish);
		maintenancePanel.setMainTopPanel(table.createSearchWithFilterPanel(names, labels, names, labels, true));
		maintenancePanel.setUseWindows(true);
		maintenancePanel.setShowHeaders(false);
		maintenancePanel.addActionForMainButtonBar(refresh);
		table.hideCreateFilterAction(((MMUser) dataObject.getSessionAttribute("MMUser")).getHideCreateFilter());
		initialized = true;
	}
}
