/*
 * Shows the event history of the current match record or records in a window. On its first show it
 * fetches the manager and sets up the toggle action and the maintenance panel. Every show then
 * wraps the header and maintenance panel in a new Window. createMaintenancePanel reads the match
 * source and the primary and secondary records from the session, builds the event filter, and
 * configures an ODBTable whose columns depend on whether the source's standard currency differs
 * from the record's currency. The toggle action switches the table between all events and those
 * with processCode 1. back removes the window and redirects to the adapter and method stored in
 * the session.
 */
package nl.quarara.matching.adapters;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.MaintenancePanel;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.esp.util.Transformer;
import nl.quarara.matching.boadapters.EventBO;
import nl.quarara.matching.db.Event;
import nl.quarara.matching.db.EventManager;
import nl.quarara.matching.db.EventManagerFactory;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.ui.EventDataReader;
import nl.quarara.matching.ui.GeneralHelper;
import nl.quarara.matching.ui.transformer.DateTimeTransformer;
import nl.quarara.matching.ui.transformer.DecimalToAmountTransformer;
import nl.quarara.matching.ui.transformer.EventTypeTransformer;
import nl.quarara.matching.ui.transformer.NumberTransformer;
import nl.quarara.matching.ui.transformer.ProcessCodeTransformer;
import nl.quarara.matching.ui.transformer.ProcessNoteTransformer;

public class EventAdapter extends ProjectProcessAwareAdapter
{
	private static final long serialVersionUID = -5918749255884313792L;

	public static final String PAGE = EventAdapter.class.getName();

	private MaintenancePanel maintenancePanel;
	private EventEditor editor;
	private EventManager manager;

	/**
	 * Replaced on every show; back removes whichever instance is current.
	 */
	private Window window = new Window();
	private HeaderPanel headerPanel;
	private ODBTable table;

	/**
	 * Calls back on this adapter's page within the process.
	 */
	private Action back = new Action("Button.Back").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("back").setIcon("arrow_left.png"); 
	private Action toggleInfo;
	/**
	 * Both filters are built once in createMaintenancePanel; the toggle switches the table between
	 * them.
	 */
	private String filterIncl;
	private String filterExcl;
	
	/**
	 * Read from the "Workmode" session attribute; true enables editing and false allows details
	 * only.
	 */
	private boolean edit;
	/**
	 * True while the table uses filterIncl; it starts true to match the table's first filter.
	 */
	private boolean inclInfo;

	public EventAdapter(ESPProcess process, DataObject dataObject) throws Exception
	{
		super(process, dataObject);
	}
	@Override
	public DataObject show(DataObject dataObject) throws Exception
	{
		// Setup runs once, so the session attributes are read only on the first show; later shows
		// reuse the same table, filters and panel.
		if (!initialized)
		{
			manager = EventManagerFactory.getInstance(dbData);
			initialize(dataObject);
		}
		window = new Window();
		window.setLabel("Label.history");
		Panel panel = new Panel();
		panel.addUIObject(headerPanel);
		panel.addUIObject(maintenancePanel);
		window.add(panel);
		// Anchors the window to the bottom left corner.
		window.setBottom("0px");
		window.setLeft("0px");
		dataObject.addUIObject(window);
		return dataObject;
	}
	private void initialize(DataObject dataObject) throws Exception
	{
		// The session must hold a Boolean under "Workmode", because it is unboxed here.
		edit = (Boolean) dataObject.getSessionAttribute("Workmode");
		// The label starts as ExclInfo because the table first shows every event; the label always
		// names the other state.
		toggleInfo = new Action("Label.ExclInfo")
		{
			private static final long serialVersionUID = 1L;

			@Override
			public boolean execute(DataObject dataObject) throws Exception
			{  
				// From "all events": applies filterExcl, relabels the action to InclInfo and shows
				// the table_add icon; a second click restores everything.
				if (inclInfo)
				{
					inclInfo = false;
					table.setFilter(filterExcl, null);
					setTranslatedLabel(LanguageHelper.getString("Label.InclInfo"));
					setIcon("table_add.png");
				}
				else
				{
					inclInfo = true;
					table.setFilter(filterIncl, null);
					setTranslatedLabel(LanguageHelper.getString("Label.ExclInfo"));
					setIcon("table_delete.png");
				}
				// Reloads the table so the new filter takes effect, then marks the action
				// modified.
				table.reload();
				setModified();
				return true;
			}
		}.setIcon("table_delete.png");
		createMaintenancePanel(dataObject);
		initialized = true;
	}
	private void createMaintenancePanel(DataObject dataObject) throws Exception
	{	
		MatchSource matchSource = (MatchSource) dataObject.getSessionAttribute("SessionAttr_MatchSource");
		MatchDtaHor matchDtaPrimary = (MatchDtaHor) dataObject.getSessionAttribute("SessionAttr_PrimaryRecord");
		MatchDtaHor matchDtaSecundary = (MatchDtaHor) dataObject.getSessionAttribute("SessionAttr_SecundaryRecord");

		// currencyF comes from the primary record when one is set, otherwise from the secondary
		// record, which must then be present.
		String currencyB = matchSource.getStdCurrency();
		String currencyF = "";
        int matchSourceId = 0;
        
		if (matchDtaPrimary != null)
		{
			headerPanel = GeneralHelper.getHeaderFor(matchDtaPrimary);
	        matchSourceId = matchDtaPrimary.getMatchSourceId();
			currencyF = matchDtaPrimary.getCurrency();
		}
		else
		{
			headerPanel = GeneralHelper.getHeaderFor(matchDtaSecundary);
	        matchSourceId = matchDtaSecundary.getMatchSourceId();
			currencyF = matchDtaSecundary.getCurrency();
		}
		// For example, source EUR and record USD gives nine columns with "Amount (EUR)" and
		// "Amount (USD)"; with equal currencies there are eight columns and only amountF is shown.
		boolean showCurrencyB = !currencyB.equals(currencyF);
		String lblAmountB =  LanguageHelper.getString("Label.amount") +" (" + currencyB +")"; 
		String lblAmountF =  LanguageHelper.getString("Label.amount") +" (" + currencyF +")"; 

		filterIncl = EventBO.getSelectString(matchSourceId, matchDtaPrimary, matchDtaSecundary);
		// filterIncl "x" becomes "(x) AND processCode=1"; the parentheses keep any OR inside the
		// included filter from binding to the added condition.
		filterExcl = "(" + filterIncl + ") AND " + "processCode" + "=" + 1;
		inclInfo = true;

		table = new ODBTable(manager, new EventDataReader(), 12);
        table.setFilter(filterIncl, null);
		table.setName("EventAdapter");
		if (showCurrencyB)
		{
			// Names, types, labels, sizes and transformers are parallel arrays and must keep the
			// same length and order; the null transformer leaves userId unchanged.
			table.setColumnNames(new String[] { "timestamp", "type", "processCode", "amount", "amountF", "bookYear", "bookPeriod", "userId", "processNote" });
			table.setColumnTypes(new String[] { "text", "text", "text", "decimal", "decimal", "decimal", "decimal", "text", "text" });
			table.setColumnLabels(new String[] { "Label.Date", "Label.EventType", "Label.Processing", lblAmountB, lblAmountF, "Label.bookYear", "Label.bookPeriod", "Label.User", "Label.ProcessNote" });
			table.setColumnSizes(new short[] { 150, 250, 250, 100, 100, 60, 40, 80, 50 });
	        table.setDisplayTransformers(
			        new Transformer[] {
			        		new DateTimeTransformer(), 
			        		new EventTypeTransformer(), 
			        		new ProcessCodeTransformer(), 
			        		new DecimalToAmountTransformer(), 
			        		new DecimalToAmountTransformer(), 
			        		new NumberTransformer(), 
			        		new NumberTransformer(), 
			        		null, 
			        		new ProcessNoteTransformer()}); 
		}
		else
		{
			table.setColumnNames(new String[] { "timestamp", "type", "processCode", "amountF", "bookYear", "bookPeriod", "userId", "processNote" });
			table.setColumnTypes(new String[] { "text", "text", "text", "decimal", "decimal", "decimal", "text", "text" });
			table.setColumnLabels(new String[] { "Label.Date", "Label.EventType", "Label.Processing", lblAmountF, "Label.bookYear", "Label.bookPeriod", "Label.User", "Label.ProcessNote" });
			table.setColumnSizes(new short[] { 150, 250, 250, 100, 60, 40, 80, 50 });
	        table.setDisplayTransformers(
			        new Transformer[] {
			        		new DateTimeTransformer(), 
			        		new EventTypeTransformer(), 
			        		new ProcessCodeTransformer(), 
			        		new DecimalToAmountTransformer(), 
			        		new NumberTransformer(), 
			        		new NumberTransformer(), 
			        		null, 
			        		new ProcessNoteTransformer()}); 
		}
		// Column labels can be edited only when the session's MMUser is an admin.
		table.setColumnLabelsEditable(((MMUser) ESPSessionContext.getSessionAttribute("MMUser")).isAdmin());
		table.orderByColumn("timestamp");
		table.setSelectable(true);
		table.addDownloadCSVContextAction("Label.events");
		table.addDownloadPDFContextAction("Label.events");
		editor = new EventEditor(manager, dbData);
		maintenancePanel = new MaintenancePanel(Event.class, "Label.event", "Label.events", table, editor, finish );
		maintenancePanel.setUseWindows(true);
		// Creating and deleting are switched off; the Workmode flag decides between edit and
		// details.
		maintenancePanel.setCreateEnabled(false);
		maintenancePanel.setDeleteEnabled(false);
		maintenancePanel.setShowHeaders(false);
		maintenancePanel.setDetailsEnabled(!edit);
		maintenancePanel.setEditEnabled(edit);
		// The close action is hidden, leaving the Back button as the way out.
		maintenancePanel.getCloseAction().setHidden(true);
		maintenancePanel.addActionForMainButtonBar(toggleInfo);
		maintenancePanel.addActionForMainButtonBar(back);
	}
	public DataObject back(DataObject dataObject) throws Exception
	{
		// The return target is read from the session, and the redirect carries the current process
		// id.
		String adapter = (String) dataObject.getSessionAttribute("SessionAttr_BackAdapter");
		String method = (String) dataObject.getSessionAttribute("SessionAttr_BackMethod");
		dataObject.getScreen().removeUIObject(window, false);
		dataObject.addUIObject(new RedirectAction(adapter, method, getProcess().getProcessId()));
		return dataObject;
	}
}
