/*
 * Lists financial batches in a searchable, multi-selectable table and lets the user inspect or
 * rebuild a chosen batch. The first show creates the manager, table, editor and maintenance panel;
 * later calls only clear the screen and add the panel again. showJournals loads the journal
 * details of the selected batch into a JournalDetailTable, whose last row shows the batch's debit
 * and credit totals. It opens that table in a window under a batch header panel. recreate runs
 * recovery for the selected batch and reports success or failure as a message instead of throwing.
 */
package nl.quarara.matching.adapters;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.MaintenancePanel;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.OutputField;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.TableRow;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.esp.util.DefaultEditor;
import nl.quarara.esp.util.Transformer;
import nl.quarara.matching.LoginHelper;
import nl.quarara.matching.boadapters.JournalBO;
import nl.quarara.matching.boadapters.MatchSourceBO;
import nl.quarara.matching.db.FinancialBatch;
import nl.quarara.matching.db.FinancialBatchManager;
import nl.quarara.matching.db.FinancialBatchManagerFactory;
import nl.quarara.matching.db.JournalDetail;
import nl.quarara.matching.db.JournalDetailDataBean;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.ui.GeneralHelper;
import nl.quarara.matching.ui.JournalDetailDataReader;
import nl.quarara.matching.ui.RecoveryHelper;
import nl.quarara.matching.ui.transformer.DecimalToAmountTransformer;
import nl.quarara.matching.ui.transformer.EventTypeTransformer;

public class FinancialBatchAdapter extends ProjectProcessAwareAdapter {
	private static final long serialVersionUID = 8782355121966110309L;
	public static final String PAGE = FinancialBatchAdapter.class.getName();
	/**
	 * NAMES, LABELS and SORTABLE are parallel arrays indexed by column, and they are reused for
	 * the search and filter panel.
	 */
	private static final String[] NAMES = { "id", "description", "nrOfJournals" };
	private static final String[] LABELS = { "Label.id", "Label.description", "Label.Journals"};
	private static final short[] SIZES = { 60, 300, 100 };
	private static final boolean[] SORTABLE = { true, true, true };
	private MaintenancePanel maintenancePanel;
	private DefaultEditor editor;
	private ODBTable table;
	/**
	 * A new window replaces this one each time showJournals runs.
	 */
	private Window window = new Window();
	private FinancialBatchManager manager;

	/**
	 * Refresh simply re-runs show, which redraws the existing panel.
	 */
	private Action refresh = new Action("Button.Refresh").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("show").setIcon("arrow_refresh.png");
	private Action showJournals = new Action("Label.Journals").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("showJournals").setIcon(
	"database_table.png");
	/**
	 * Recreate asks the user for confirmation before recovery runs.
	 */
	private Action recreate = new Action("Button.Recreate").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("recreate").setIcon("page_white_xmlexport.png").setConfirmationMessage("are_you_sure_for_recovery");

	public FinancialBatchAdapter(ESPProcess process, DataObject dataObject) throws Exception {
		super(process, dataObject);
	}


	public DataObject show(DataObject object) throws Exception {
		if (!initialized) {
			manager = FinancialBatchManagerFactory.getInstance(dbData);
			initialize(object);
		}

		clearScreen(true, false);
		object.addUIObject(maintenancePanel);
		return object;
	}

	private void initialize(DataObject object) throws Exception {
		table = new ODBTable(manager, 12);
		table.setName("FinancialBatchAdapter");
		table.setColumnNames(NAMES);
		table.setColumnLabels(LABELS);
		table.setColumnLabelsEditable(((MMUser) ESPSessionContext.getSessionAttribute("MMUser")).isAdmin());
		table.setColumnSortable(SORTABLE);
		table.setColumnSizes(SIZES);
		table.setMultipleSelectable();
		table.setDescending(true);
		table.addDownloadCSVContextAction("Label.FinBatches");
        table.addDownloadPDFContextAction("Label.FinBatches");
		
		TableHelper.createMenu(table, new Action[] { refresh }, new Action[] { showJournals, recreate });

		table.setRowAction(null);
		
		editor = new FinancialBatchEditor(manager);

		maintenancePanel = new MaintenancePanel(FinancialBatch.class, "Label.FinBatch", "Label.FinBatches", table, editor, finish);
		// The search and filter panel uses the same column names and labels both for searchable
		// fields and for filter fields.
		maintenancePanel.setMainTopPanel(table.createSearchWithFilterPanel(NAMES, LABELS, NAMES, LABELS, true));
		maintenancePanel.setUseWindows(true);
		// Create and delete are disabled; showJournals and recreate are added as extra button-bar
		// actions.
		maintenancePanel.setCreateEnabled(false);
		maintenancePanel.addActionForMainButtonBar(showJournals);
		maintenancePanel.addActionForMainButtonBar(recreate);
		maintenancePanel.setDeleteEnabled(false);
		// Whether the create-filter action is hidden follows the session user's
		// getHideCreateFilter flag.
		table.hideCreateFilterAction(((MMUser) object.getSessionAttribute("MMUser")).getHideCreateFilter());
		// The adapter is marked initialized only after every step has succeeded, so a failure here
		// makes the next show build everything again.
		initialized = true;
	}
	
	public DataObject showJournals(DataObject object) throws Exception {
		FinancialBatch batch = (FinancialBatch) GeneralHelper.getSelectedItem(table, object);
		// The selection is cleared right after it is read, so the list does not keep the row
		// marked.
		maintenancePanel.getTable().unSelect();
		Iterator<JournalDetail> iter = JournalBO.getJournalDetailsFor(batch).iterator();
		ArrayList<JournalDetailDataBean> collection = new ArrayList<JournalDetailDataBean>();
		// Each JournalDetail is converted to its data bean, which is the row type that the
		// collection table receives.
		while (iter.hasNext()) {
			collection.add(iter.next().getJournalDetailDataBean());			
		}
		// The match source is looked up with the batch's own id and its own database connection,
		// not the adapter's dbData.
		MatchSource matchSource = MatchSourceBO.get(batch.getMatchSourceId(), batch.getDBData());
		LoginHelper loginHelper = GeneralHelper.getLoginHelper();
		JournalDetailDataReader reader = new JournalDetailDataReader(matchSource, loginHelper);
		// The totals passed here are the batch's stored totals, not sums of the listed rows, and
		// they appear in the table's last row.
		JournalDetailTable journalDetailTable = new JournalDetailTable(reader, collection, batch.getTotalDebit(), batch.getTotalCredit());
		journalDetailTable.setName("FinancialBatchJournalTable");
		journalDetailTable.setColumnNames(new String[] { "journalId", "accountId", "accountDescription", "amountDebit", "amountCredit", "eventType" });
		journalDetailTable.setColumnLabels(new String[] { "Label.Journal", "Label.jrnAccount", "Label.description", "Label.debit", "Label.credit", "Label.EventType" });
		journalDetailTable.setColumnLabelsEditable(((MMUser) ESPSessionContext.getSessionAttribute("MMUser")).isAdmin());
        journalDetailTable.setColumnSizes(new short[]{100, 100, 250, 100, 100, 150, 250});
        
        // The type and transformer slots line up with the six column names. Slots 3 and 4 are
        // decimal amounts, slots 1, 2 and 5 are text, and slot 0 is left null.
        String[] columnTypes = new String[6];
        columnTypes[3] = "decimal";
        columnTypes[4] = "decimal";
        columnTypes[1] = "text";
        columnTypes[2] = "text";
        columnTypes[5] = "text";
        journalDetailTable.setColumnTypes(columnTypes);
        
        Transformer[] transformers = new Transformer[6];
        transformers[3] = new DecimalToAmountTransformer();
        transformers[4] = new DecimalToAmountTransformer();
        // Event types go through EventTypeTransformer, while both amount columns go through
        // DecimalToAmountTransformer.
        transformers[5] = new EventTypeTransformer();
        
        journalDetailTable.setDisplayTransformers(transformers);
		
		journalDetailTable.setSelectable(false);
		journalDetailTable.addDownloadCSVContextAction("Label.Journals");
		journalDetailTable.addDownloadPDFContextAction("Label.Journals");
		journalDetailTable.reload();
		window = new Window();
		window.setLabel("Label.Journals");
		Panel panel = new Panel();
		// The batch header panel sits above the journal table inside the same window.
		panel.addUIObject(GeneralHelper.getBatchPanel(batch.getId(), true, true, dbData));
		panel.addUIObject(journalDetailTable);
		window.add(panel);
		object.addUIObject(window);
		return object;
	}
	
	public DataObject recreate(DataObject object) throws Exception {
		FinancialBatch batch = (FinancialBatch) GeneralHelper.getSelectedItem(maintenancePanel.getTable(), object);
		maintenancePanel.getTable().unSelect();
		String msg = null;
		try {
		    // Any exception from recovery, or from building the success text, becomes a
		    // recovery_failed message, so a failed recovery never escapes this action.
		    msg = RecoveryHelper.recover(batch);
			// The recovery result is trimmed and shown in parentheses after the recovery_done
			// text.
			msg = LanguageHelper.getString("recovery_done") + " (" + msg.trim() + ")";
		} catch (Exception e) {
			msg = LanguageHelper.getString("recovery_failed") + ": " + e.getMessage();
		}
		object.addUIObject(new Message(msg));
		return object;
	}
	
	/**
	 * Collection table that appends a totals row, using debit and credit totals supplied at
	 * construction rather than computed from its rows.
	 */
	public class JournalDetailTable extends CollectionTable {
		private static final long serialVersionUID = 1L;
		private BigDecimal totalDebit;
		private BigDecimal totalCredit;

		
		public JournalDetailTable(JournalDetailDataReader reader, ArrayList<JournalDetailDataBean> collection, BigDecimal totalDebit, BigDecimal totalCredit) throws Exception {
			super(reader, collection, 12);
			this.totalDebit = totalDebit;
			this.totalCredit = totalCredit;
		}

		/**
		 * Builds one cell per column name: the debit total under amountDebit, the credit total
		 * under amountCredit, and an empty cell everywhere else. With the six columns set in
		 * showJournals, the totals land in the fourth and fifth cells.
		 */
		public TableRow getTableRowAsLast() {
			TableRow totalRow = new TableRow();
			totalRow.setCSSClass("totalrow");
			OutputField field = null;
			String columnNames[] = getColumnNames();
			for (int i = 0; i < columnNames.length; ++i) {
				if (columnNames[i].equals("amountDebit")) {
					field = new OutputField(new DecimalToAmountTransformer().transform(totalDebit));
				} else if (columnNames[i].equals("amountCredit")) {
					field = new OutputField(new DecimalToAmountTransformer().transform(totalCredit));
				} else {
					field = new OutputField("");
				}
				totalRow.add(field);
			}

			return totalRow;
		}
	}

}
