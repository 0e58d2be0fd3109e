/*
 * Lists the translation tables in a 12-row table, and Refresh (reset) and the values action appear
 * both in its menu and on the button bar. The panel is built once and reused by show. values reads
 * the selected table, clears the selection and opens a window with a second maintenance panel
 * filtered on that table id; the Back action of that panel closes the window. TranslationEditor
 * deletes the value pairs of a table one by one before deleting the table itself, and
 * TranslationValueEditor fixes the table id on every new pair.
 */
package nl.quarara.matching.adapters;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.MaintenancePanel;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.esp.util.DefaultEditor;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.Translation;
import nl.quarara.matching.db.TranslationManager;
import nl.quarara.matching.db.TranslationManagerFactory;
import nl.quarara.matching.db.TranslationValue;
import nl.quarara.matching.db.TranslationValueDataBean;
import nl.quarara.matching.db.TranslationValueManager;
import nl.quarara.matching.db.TranslationValueManagerFactory;
import nl.quarara.matching.ui.GeneralHelper;

/**
 * Maintenance of the translation tables (Translation) and, for the chosen table, of its value
 * pairs (TranslationValue: a value, the value it is translated to, and whether the case counts).
 * A table is deleted with its pairs.
 */
public class TranslationAdapter extends ProjectProcessAwareAdapter
{
	private static final long serialVersionUID = 1L;

	public static final String PAGE = TranslationAdapter.class.getName();

	private MaintenancePanel maintenancePanel;
	/**
	 * Kept as a field because values reads the selected translation table from it.
	 */
	private ODBTable table;
	/**
	 * Holds the last window opened by values, and the Back action of that window closes whichever
	 * window this field holds at the moment it is pressed.
	 */
	private Window window;

	/**
	 * Runs the reset method of this adapter to reload the list.
	 */
	private Action refresh = new Action("Button.Refresh").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("reset").setIcon("arrow_refresh.png");
	private Action values = new Action("Label.translationValues").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("values").setIcon("text_list_bullets.png");

	public TranslationAdapter(ESPProcess process, DataObject dataObject) throws Exception
	{
		super(process, dataObject);
	}

	@Override
	public DataObject show(DataObject dataObject) throws Exception
	{
		if (!initialized)
			initialize();
		clearScreen(true, false);
		dataObject.addUIObject(new Header("MenuItem.translations", "screen_name"));
		dataObject.addUIObject(maintenancePanel);
		return dataObject;
	}

	private void initialize() throws Exception
	{
		TranslationManager manager = TranslationManagerFactory.getInstance(dbData);
		table = new ODBTable(manager, 12);
		table.setName("TranslationAdapter");
		table.setColumnNames(new String[] { "tableId", "description" });
		table.setColumnLabels(new String[] { "Label.tableId", "Label.description" });
		table.setColumnLabelsEditable(((MMUser) ESPSessionContext.getSessionAttribute("MMUser")).isAdmin());
		table.setColumnSizes(new short[] { 120, 400 });
		table.setMultipleSelectable();
		TableHelper.createMenu(table, new Action[] { refresh }, new Action[] { values });

		maintenancePanel = new MaintenancePanel(Translation.class, "Label.translation", "MenuItem.translations", table, new TranslationEditor(manager), finish);
		maintenancePanel.setUseWindows(true);
		maintenancePanel.setShowHeaders(false);
		maintenancePanel.addActionForMainButtonBar(values);
		maintenancePanel.addActionForMainButtonBar(refresh);
		initialized = true;
	}

	/**
	 * The value pairs of the chosen translation table, in a window.
	 */
	public DataObject values(DataObject dataObject) throws Exception
	{
		Translation translation = (Translation) GeneralHelper.getSelectedItem(table, dataObject);
		// The selection is cleared once the chosen table has been read from it.
		table.unSelect();
		TranslationValueManager manager = TranslationValueManagerFactory.getInstance(dbData);

		ODBTable valueTable = new ODBTable(manager, 12);
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("tableId", translation.getTableId());
		// The table id is bound as a named parameter, so table ABC shows only the pairs whose
		// tableId equals ABC.
		valueTable.setFilter("tableId==:tableId", parameters);
		valueTable.setName("TranslationValueAdapter");
		valueTable.setColumnNames(new String[] { "valueFrom", "valueTo", "caseSensitive" });
		valueTable.setColumnLabels(new String[] { "Label.valueFrom", "Label.valueTo", "Label.caseSensitive" });
		valueTable.setColumnSizes(new short[] { 200, 200, 80 });
		valueTable.setMultipleSelectable();
		valueTable.orderByColumn("valueFrom");

		// A new table, editor and panel are built on every call, so the window always shows the
		// pairs of the table chosen at that moment.
		MaintenancePanel valuePanel = new MaintenancePanel(TranslationValue.class, "Label.translation", "Label.translationValues", valueTable,
				new TranslationValueEditor(manager, translation.getTableId()), null);
		valuePanel.setUseWindows(true);
		valuePanel.setShowHeaders(false);
		valuePanel.addActionForMainButtonBar(new Action("Button.Back")
		{
			private static final long serialVersionUID = 1L;

			@Override
			public boolean execute(DataObject context) throws Exception
			{
				// Closes the window held in the field, which returns the user to the list of
				// translation tables.
				window.closeWindow(context);
				return true;
			}
		}.setIcon("arrow_left.png"));

		HeaderPanel headerPanel = new HeaderPanel();
		// The header names the translation table that the pairs belong to.
		headerPanel.addUIObject(GeneralHelper.getTranslationTableField(translation));
		window = new Window();
		window.setLabel("Label.translationValues");
		Panel panel = new Panel();
		panel.addUIObject(headerPanel);
		panel.addUIObject(valuePanel);
		window.add(panel);
		dataObject.addUIObject(window);
		return dataObject;
	}

	/**
	 * Editor of the translation tables: a table is deleted with its value pairs.
	 */
	private static class TranslationEditor extends DefaultEditor
	{
		private static final long serialVersionUID = 1L;

		TranslationEditor(TranslationManager manager)
		{
			super(manager);
		}

		@Override
		public void deleteObject(Object object) throws Exception
		{
			Translation translation = (Translation) object;
			// The value manager is taken from the same database as the translation being deleted.
			TranslationValueManager valueManager = TranslationValueManagerFactory.getInstance(translation.getDBData());
			ExecutableQuery query = valueManager.getExecutableQuery();
			// This is the same filter and parameter as the value table in values, so exactly the
			// pairs shown there are deleted.
			query.setFilter("tableId==:tableId");
			Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("tableId", translation.getTableId());
			query.setParameters(parameters);
			// The pairs are deleted before the table; if one delete throws, the loop stops and the
			// table stays, together with the pairs not yet reached.
			for (Iterator<?> iter = valueManager.getCollection(query).iterator(); iter.hasNext();)
				((TranslationValue) iter.next()).delete();
			super.deleteObject(object);
		}
	}

	/**
	 * Editor of the value pairs of one translation table: the table is not shown and is set on a
	 * new pair.
	 */
	private static class TranslationValueEditor extends DefaultEditor
	{
		private static final long serialVersionUID = 1L;

		private final TranslationValueManager manager;
		/**
		 * Only the id of the translation table is kept, which is all that getCreatedObject needs.
		 */
		private final String tableId;

		TranslationValueEditor(TranslationValueManager manager, String tableId) throws Exception
		{
			super(manager);
			this.manager = manager;
			this.tableId = tableId;
			// Hidden because getCreatedObject sets the table id itself.
			getInputComponent("tableId").setHidden(true);
		}

		@Override
		public Object getCreatedObject(UIObject createScreen) throws Exception
		{
			TranslationValueDataBean bean = new TranslationValueDataBean();
			updateObject(bean, createScreen);
			// Set after updateObject so that no value coming from the screen can move the pair to
			// another table.
			bean.setTableId(tableId);
			try
			{
				return manager.create(bean);
			}
			catch (Exception e)
			{
				// Any failure of create is reported as an existing pair, with valueFrom marked
				// invalid; the caught exception is not passed on.
				getInputComponent("valueFrom").setInvalidTag();
				throw new UserMessageException("object_exists");
			}
		}
	}
}
