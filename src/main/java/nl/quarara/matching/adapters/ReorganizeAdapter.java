/*
 * Lets the user pick a match source and reorganize it, either at once or as a scheduled job. show
 * builds the table on its first call. If the table then holds exactly one match source, show skips
 * the list and redirects to reorganizeForm with that source; otherwise it shows the list.
 * reorganizeForm resolves the source from that redirect or from the table selection, stores its
 * id, and builds the warnings, a ReorganizeSelection panel and a SubmitPanel. reorganize reads
 * those same fields, so it must follow reorganizeForm.
 */
package nl.quarara.matching.adapters;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.layout.ESPGridLayout;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CommonRow;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.Label;
import nl.quarara.esp.uiobjects.MaintenancePanel;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.OutputField;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.esp.util.Transformer;
import nl.quarara.matching.bp.ReorganizeBP;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.MatchSourceManager;
import nl.quarara.matching.db.MatchSourceManagerFactory;
import nl.quarara.matching.query.MMQuery;
import nl.quarara.matching.selection.ReorganizeSelection;
import nl.quarara.matching.ui.GeneralHelper;
import nl.quarara.quartz.SubmittedJobHelper;

public class ReorganizeAdapter extends ProjectProcessAwareAdapter {
	private static final long serialVersionUID = 8782355121966110309L;

	public static final String PAGE = ReorganizeAdapter.class.getName();
	/**
	 * Name of the method the redirect from show calls on this adapter's page.
	 */
	public static final String REORGANIZE_FORM = "reorganizeForm";

	// Definitions for table
	private ODBTable           table;         
	private MaintenancePanel   maintenancePanel;
	private ReorganizeSelection selection;
	private SubmitPanel        submitPanel;

	private MatchSource matchSource;
	private MatchSourceEditor editor;   
	private MatchSourceManager manager;
	/**
	 * Validation runs before reorganize is called; the action is used as the row action, in the
	 * main button bar and in the form's float bar.
	 */
	private Action reorganize = new Action("OK").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("reorganize").setValidationEnabled(true).setIcon("tick.png");

	/**
	 * Id of the chosen match source; validateMatchSource sets it and reorganizeForm passes it to
	 * ReorganizeSelection.
	 */
	private int msId;
	
	public ReorganizeAdapter(ESPProcess process, DataObject dataObject) throws Exception {
		super(process, dataObject);
	}

	public DataObject show(DataObject dataObject) throws Exception {
		if (!initialized) {
			initialize(dataObject);
		}
		// With zero or several rows the list is shown, e.g. 3 sources give the maintenance panel.
		// With exactly one row that source is taken directly and the browser is redirected to
		// reorganizeForm.
		if (table.getRows().size() != 1) {
			clearScreen(true, false);
			dataObject.addUIObject(new Header("Title.Reorganize", "screen_name"));
			dataObject.addUIObject(maintenancePanel);
		} else {
			matchSource = (MatchSource) ((CommonRow)table.getRows().get(0)).getObject();
			dataObject.addUIObject(new RedirectAction(getProcessAdapterPageName(PAGE), REORGANIZE_FORM, getProcess().getProcessId()));
		}
		return dataObject;
	}  
	
	private void initialize(DataObject dataObject) throws Exception {
		createMaintenancePanel(dataObject);
		initialized = true;
	}
	
	private void createMaintenancePanel(DataObject dataObject) throws Exception {
		manager = MatchSourceManagerFactory.getInstance(dbData);
		// The query is built for the session user and serves both as the row source and as the
		// table's counter.
		MMQuery query = new MMQuery((MMUser) dataObject.getSessionAttribute("MMUser"), manager, dbData);
		table = new ODBTable(manager, query, 12);
		table.setName("InfoAdapter");
		table.setCounter(query);
		table.setColumnNames(new String[] {"descriptionA", "descriptionB"});	
		table.setColumnLabels(new String[] {"Label.sourceA", "Label.sourceB"});
		table.setColumnLabelsEditable(((MMUser) ESPSessionContext.getSessionAttribute("MMUser")).isAdmin());
		table.setColumnSizes(new short[] {200, 200});
		// Column types and transformers are empty two-slot arrays, one slot per column.
		table.setColumnTypes(new String[2]);		
		table.setDisplayTransformers(new Transformer[2]);
		table.setSelectable(true);
		// There are no header actions; reorganize is the only row action.
		TableHelper.createMenu(table, null, new Action[] {reorganize});
		table.reload();
		editor = new MatchSourceEditor(manager, dbData);
		// Creating, deleting, editing and details are all off, so the panel only lists sources and
		// offers reorganize and finish.
		maintenancePanel = new MaintenancePanel(MatchSource.class, "Label.MatchSource", "Label.MatchSources", table, editor, null);
		maintenancePanel.setUseWindows(true); 
		maintenancePanel.setCreateEnabled(false);
		maintenancePanel.setDeleteEnabled(false);
		maintenancePanel.setEditEnabled(false);
		maintenancePanel.setDetailsEnabled(false);
		maintenancePanel.setShowHeaders(false);
		maintenancePanel.addActionForMainButtonBar(reorganize);
		maintenancePanel.addActionForMainButtonBar(finish);
	
	}
	
	public DataObject reorganizeForm(DataObject dataObject) throws Exception {
		// Must run first: it sets matchSource and msId, or stops with a UserMessageException when
		// no source is known.
		validateMatchSource(dataObject);
		clearScreen(true, false);
		Panel reorganizeForm = new Panel();
		reorganizeForm.addUIObject(new Header("Title.Reorganize", "screen_name"));
		OutputField matchSourceFld = new OutputField(matchSource.getDescriptionA() + " - " + matchSource.getDescriptionB());
		matchSourceFld.setLabel("Label.MatchSource");
		HeaderPanel headerPanel = new HeaderPanel();
		headerPanel.setWidth(750);
		headerPanel.addUIObject(matchSourceFld);
		reorganizeForm.addUIObject(headerPanel);
		Label warning1 = new Label("Label.WARNING1");
		Label warning2 = new Label("Label.WARNING2");
		warning1.setColor("RED");
		ESPGridLayout grid = new ESPGridLayout();
		grid.setColumnWidths(new short[] {100, 1000});
		grid.add(warning1, 0, 0);
		grid.add(warning2, 0, 1);
		reorganizeForm.addUIObject(grid);
		// A new selection and submit panel are made on each form, and reorganize reads them from
		// these fields.
		selection = new ReorganizeSelection(msId);
		submitPanel = new SubmitPanel("");
		reorganizeForm.addUIObject(selection.getPanel());
		reorganizeForm.addUIObject(submitPanel);
		FloatBar fb = new FloatBar();
		fb.addAction(reorganize);
		fb.addAction(finish);
		reorganizeForm.addUIObject(fb);
		dataObject.addUIObject(reorganizeForm);
		return dataObject;
	}
	
	public DataObject reorganize(DataObject dataObject) throws Exception {
	
		// The selection is checked before anything runs.
		selection.validatePanel();
		String msg = null;
		
		// For an interactive run, ReorganizeBP runs within this request. Otherwise a job is
		// created with the source's DB data and id, the selection as a string, the chosen run time
		// and the session user's id.
		if (submitPanel.getExecutiontime().equals(SubmitPanel.INTERACTIVE)) {
			new ReorganizeBP().execute(selection, dbData);
			msg  = LanguageHelper.getString("KLAAR");
		} else {
			String userId = ((MMUser) dataObject.getSessionAttribute("MMUser")).getId();
			// 900 is the job type for a reorganization
			SubmittedJobHelper.createJob(matchSource.getDBData(), matchSource.getMatchSourceId(), 900, selection.getSelectionAsString(), null, submitPanel.getRunTime(), userId);
			msg  = LanguageHelper.getString("SUBMITTED");
		}

		dataObject.addUIObject(new Message(msg));
		// The result message is added before finish builds the next screen.
		return finish(dataObject);
	}
	
	private void validateMatchSource(DataObject dataObject) throws Exception {
		// A source kept from show's single-row case is used as is. Otherwise the table's selected
		// item is taken and unselected, so it does not stay selected in the list.
		if (matchSource == null) {
			matchSource = (MatchSource) GeneralHelper.getSelectedItem(table, dataObject);
			table.unSelect(matchSource); 
		}
		if (matchSource == null) {
			throw new UserMessageException("reorganize_function_halted_no_matchsource");
		}
		msId = matchSource.getMatchSourceId();
	}

}
