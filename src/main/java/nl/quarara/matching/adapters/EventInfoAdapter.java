/*
 * Builds, on first use, a read-only list of the events of the match definition held in the
 * session, and puts it on every later screen. show calls initialize when initialized is false.
 * initialize reads the session's match definition, puts its two descriptions in a header, and
 * fills an ODBTable filtered on its id. It wraps the table in a MaintenancePanel whose only
 * enabled item action is details through EventEditor. The header, table and panel are kept in
 * fields, so while initialized stays true every show reuses them with the filter built at first
 * show.
 */
package nl.quarara.matching.adapters;

import java.util.HashMap;
import java.util.Map;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.MaintenancePanel;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.OutputField;
import nl.quarara.esp.util.Transformer;
import nl.quarara.matching.db.Event;
import nl.quarara.matching.db.EventManager;
import nl.quarara.matching.db.EventManagerFactory;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.enums.EnumHelper;
import nl.quarara.matching.enums.ProcessCodeEnum;
import nl.quarara.matching.ui.EventDataReader;
import nl.quarara.matching.ui.transformer.DateTimeTransformer;
import nl.quarara.matching.ui.transformer.DecimalToAmountTransformer;
import nl.quarara.matching.ui.transformer.EventTypeTransformer;
import nl.quarara.matching.ui.transformer.NumberTransformer;
import nl.quarara.matching.ui.transformer.ProcessCodeTransformer;
import nl.quarara.matching.ui.transformer.ProcessNoteTransformer;

/**
 * The events of one match definition (the twin of EventAdapter, which shows those of one record):
 * every event of the match definition in the session ("SessionAttr_MatchSource"), newest first,
 * with a search panel; details only. Back returns to the choice of the match definition.
 */
public class EventInfoAdapter extends ProjectProcessAwareAdapter
{
	private static final long serialVersionUID = 1L;

	public static final String PAGE = EventInfoAdapter.class.getName();

	/**
	 * NAMES and LABELS go by position together with the column types, sizes and transformers set
	 * in initialize: index 5 "amount" is a decimal column 100 wide shown through
	 * DecimalToAmountTransformer. A new column needs an entry at the same index in all five
	 * arrays.
	 */
	private static final String[] NAMES = { "timestamp", "legacyKeyA", "legacyKeyB", "type", "processCode", "amount", "bookYear", "bookPeriod", "userId", "processNote" };
	private static final String[] LABELS = { "Label.Date", "Label.legacyKeyA", "Label.legacyKeyB", "Label.EventType", "Label.Processing", "Label.amount",
			"Label.bookYear", "Label.bookPeriod", "Label.User", "Label.ProcessNote" };
	/**
	 * Must be column names of the table; names and labels are each passed twice to the search
	 * panel and pair up by position.
	 */
	private static final String[] SEARCH_NAMES = { "legacyKeyA", "legacyKeyB", "processCode", "bookYear", "bookPeriod", "userId" };
	private static final String[] SEARCH_LABELS = { "Label.legacyKeyA", "Label.legacyKeyB", "Label.Processing", "Label.bookYear", "Label.bookPeriod", "Label.User" };

	private MaintenancePanel maintenancePanel;
	private ODBTable table;
	private HeaderPanel headerPanel;

	public EventInfoAdapter(ESPProcess process, DataObject dataObject) throws Exception
	{
		super(process, dataObject);
	}

	@Override
	public DataObject show(DataObject dataObject) throws Exception
	{
		// initialized is set true only as the last step of initialize, so an exception halfway
		// leaves it false and the next show builds everything again.
		if (!initialized)
			initialize(dataObject);
		clearScreen(true, false);
		dataObject.addUIObject(new Header("Title.EventInfo", "screen_name"));
		dataObject.addUIObject(headerPanel);
		dataObject.addUIObject(maintenancePanel);
		return dataObject;
	}

	private void initialize(DataObject dataObject) throws Exception
	{
		// Must be in the session before the first show; the header text and the table filter below
		// are both read from it.
		MatchSource matchSource = (MatchSource) dataObject.getSessionAttribute("SessionAttr_MatchSource");
		EventManager manager = EventManagerFactory.getInstance(dbData);

		headerPanel = new HeaderPanel();
		OutputField source = new OutputField(matchSource.getDescriptionA() + " - " + matchSource.getDescriptionB());
		source.setLabel("Label.MatchSource");
		headerPanel.addUIObject(source);

		table = new ODBTable(manager, new EventDataReader(), 12);
		// The filter is built from the id, so match definition 7 gives "matchSourceId=7".
		table.setFilter("matchSourceId=" + matchSource.getMatchSourceId(), null);
		table.setName("EventInfoAdapter");
		table.setColumnNames(NAMES);
		table.setColumnLabels(LABELS);
		table.setColumnTypes(new String[] { "text", "text", "text", "text", "text", "decimal", "decimal", "decimal", "text", "text" });
		table.setColumnSizes(new short[] { 150, 120, 120, 200, 150, 100, 60, 40, 80, 50 });
		table.setDisplayTransformers(new Transformer[] { new DateTimeTransformer(), null, null, new EventTypeTransformer(), new ProcessCodeTransformer(),
				new DecimalToAmountTransformer(), new NumberTransformer(), new NumberTransformer(), null, new ProcessNoteTransformer() });
		// Only admin users may edit the column labels; the user is read from ESPSessionContext
		// here, but from the DataObject's session at the hide-filter step.
		table.setColumnLabelsEditable(((MMUser) ESPSessionContext.getSessionAttribute("MMUser")).isAdmin());
		table.orderByColumn("timestamp");
		// With ordering on timestamp, this puts the newest event first.
		table.setDescending(true);
		table.setSelectable(true);
		table.addDownloadCSVContextAction("Label.events");
		table.addDownloadPDFContextAction("Label.events");
		Map<Object, Object> inputComponents = new HashMap<Object, Object>();
		// Gives the processCode column a combo box over every process code, created with the last
		// argument true, whereas EventEditor builds its own with false.
		inputComponents.put("processCode", EnumHelper.createComboBox("", ProcessCodeEnum.getCollection(), true));
		table.setInputComponents(inputComponents);

		maintenancePanel = new MaintenancePanel(Event.class, "Label.event", "Label.events", table, new EventEditor(manager, dbData), finish);
		maintenancePanel.setMainTopPanel(table.createSearchWithFilterPanel(SEARCH_NAMES, SEARCH_LABELS, SEARCH_NAMES, SEARCH_LABELS, true));
		maintenancePanel.setUseWindows(true);
		// With create, delete and edit switched off, details is the only item action left on for
		// events.
		maintenancePanel.setCreateEnabled(false);
		maintenancePanel.setDeleteEnabled(false);
		maintenancePanel.setEditEnabled(false);
		maintenancePanel.setDetailsEnabled(true);
		maintenancePanel.setShowHeaders(false);
		// The back action is optional; the main button bar gets it only when the session holds
		// one.
		Action backButton = (Action) dataObject.getSessionAttribute("SessionAttr_BackButton");
		if (backButton != null)
			maintenancePanel.addActionForMainButtonBar(backButton);
		table.hideCreateFilterAction(((MMUser) dataObject.getSessionAttribute("MMUser")).getHideCreateFilter());
		initialized = true;
	}
}
