/*
 * Lists stored recovery records in a filterable, multi-selectable table inside a maintenance
 * panel, and lets the user run a recovery on a selected record. The first call to show builds the
 * manager, table, editor and panel through initialize; later calls only redraw the panel. Details
 * open in RecoveryEditor, while create and edit are switched off. recover restores the selected
 * record through RecoveryHelper, then reports either the helper's result or the exception message.
 */
package nl.quarara.matching.adapters;

import java.util.HashMap;
import java.util.Map;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.MaintenancePanel;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.TableRow;
import nl.quarara.esp.util.DefaultEditor;
import nl.quarara.esp.util.Transformer;
import nl.quarara.matching.db.MMRecovery;
import nl.quarara.matching.db.MMRecoveryManager;
import nl.quarara.matching.db.MMRecoveryManagerFactory;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.enums.EnumHelper;
import nl.quarara.matching.enums.RecoveryTypeEnum;
import nl.quarara.matching.ui.GeneralHelper;
import nl.quarara.matching.ui.RecoveryHelper;
import nl.quarara.matching.ui.transformer.RecoveryTypeTransformer;

public class RecoveryAdapter extends ProjectProcessAwareAdapter {
	private static final long serialVersionUID = 8782355121966110309L;

	public static final String PAGE = RecoveryAdapter.class.getName();

	// Definitions for table
	// -----------------------------------------------------------------------------
	private static final String[]      NAMES  = {"type", "description", "nrOfRecords", "creationDate", "recoverDate" };
	/**
	 * Index i of NAMES, LABELS, TYPES, SIZES, SORTABLE and TRANS describes one column, so all six
	 * arrays must keep the same length (five) and order. For example, index 0 is the type column:
	 * it is shown through RecoveryTypeTransformer and is 120 wide.
	 */
	private static final String[]      LABELS = {"Label.type", "Label.description", "Label.NbrOfRecords", "Label.CreationDate", "Label.RecoverDate" };
	private static final String[]      TYPES  = {"text", "text", "number", "text", "text" };
	private static final short[]       SIZES  = {120, 350, 100, 150, 150};
	private static final boolean[]     SORTABLE = {true, true, true, true, true};
	private static final Transformer[] TRANS = { new RecoveryTypeTransformer(), null, null, null, null };
	/**
	 * Only the first three columns can be searched or filtered; the same names and labels are
	 * passed for both the search and the filter part of the panel.
	 */
	private static final String[]      FILTER_NAMES = {"type", "description", "nrOfRecords"};
	private static final String[]      FILTER_LABELS = {"Label.type", "Label.description", "Label.NbrOfRecords"};
	  
	private MaintenancePanel maintenancePanel;
	private ODBTable         table;
	private DefaultEditor    editor;
	private MMRecoveryManager manager;
	
	/**
	 * Both actions target this adapter's page within the process: refresh calls show and recover
	 * calls recover, and recover asks for confirmation first.
	 */
	private Action refresh = new Action("Button.Refresh").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("show").setIcon("arrow_refresh.png");
	private Action recover = new Action("Button.Recover").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("recover").setIcon("lightning.png").setConfirmationMessage("are_you_sure_for_recovery");
	
	public RecoveryAdapter(ESPProcess process, DataObject dataObject) throws Exception {
		super(process, dataObject);
	}
	
	public DataObject show(DataObject dataObject) throws Exception {
		// initialized is set at the end of initialize, so the UI objects are built once per
		// adapter and then reused.
		if (!initialized) {
			initialize(dataObject);
		}
		clearScreen(true, false);
		dataObject.addUIObject(maintenancePanel);
		return dataObject;
	}

	private void initialize(DataObject dataObject) throws Exception {
		manager = MMRecoveryManagerFactory.getInstance(dbData);
		table = new ODBTable(manager, 12);
		
		table.setName("RecoveryAdapter");
		table.setColumnNames( NAMES);
		table.setColumnLabels(LABELS);
		// Only admin users may edit the column labels.
		table.setColumnLabelsEditable(((MMUser) ESPSessionContext.getSessionAttribute("MMUser")).isAdmin());
		table.setColumnSortable(SORTABLE);
		table.setColumnTypes(TYPES);
		table.setColumnSizes(SIZES);
		table.setDisplayTransformers(TRANS);
		table.setMultipleSelectable();
		TableHelper.createMenu(table, new Action[] {refresh}, new Action[] {recover});
		
		Map<Object,Object> inputComponents = new HashMap<Object,Object>();
		// In the search panel the type is picked from the recovery type enumeration rather than
		// typed as free text.
		inputComponents.put("type", EnumHelper.createComboBox("", RecoveryTypeEnum.getCollection(), true));
		table.setInputComponents(inputComponents);
		
		editor = new RecoveryEditor(manager);
		// The panel uses RecoveryEditor for the details view and gets the finish action from the
		// parent adapter.
		maintenancePanel = new MaintenancePanel(MMRecovery.class, "Label.RecoveryFile", "Label.RecoveryFiles", table, editor, finish);
		maintenancePanel.setMainTopPanel(table.createSearchWithFilterPanel(FILTER_NAMES, FILTER_LABELS, FILTER_NAMES, FILTER_LABELS, true));
		maintenancePanel.setUseWindows(true); 
		// Records cannot be created or edited here, only viewed in details and recovered.
		maintenancePanel.setCreateEnabled(false);
		maintenancePanel.setDetailsEnabled(true);
		maintenancePanel.setEditEnabled(false);
		maintenancePanel.addActionForMainButtonBar(recover);
		
		// Whether the create-filter action is hidden follows the session user's own setting.
		table.hideCreateFilterAction(((MMUser)dataObject.getSessionAttribute("MMUser")).getHideCreateFilter());
		
		initialized = true;
	}
	
	public DataObject recover(DataObject dataObject) throws Exception {
		// Works on the row GeneralHelper reports as selected and on the MMRecovery object behind
		// it.
		TableRow row = (TableRow) GeneralHelper.getSelectedRow(table, dataObject);
		MMRecovery data = (MMRecovery) row.getObject();
		String msg = null;
		try {
		msg = RecoveryHelper.recover(data);
		msg = LanguageHelper.getString("recovery_done") + " (" + msg.trim() + ")"; 
		} catch (Exception e) {
			msg = LanguageHelper.getString("recovery_failed") + ": " + e.getMessage();	}
		// The row is deselected and the current page reloaded, so the table shows each record's
		// state after the attempt.
		row.setSelected(false);
		table.reloadPage();
		dataObject.addUIObject(new Message(msg));
		return dataObject;
	}
}
