/*
 * Lists the match data records of one side of a match source in a maintenance panel and lets the
 * user edit them, view their history, changes and match info, or run user buttons on them. The
 * first show builds the table, editor and panel from session attributes, and later shows only
 * reload the current page. Edit opens a window with the editor's screen, and save reads that same
 * screen and editor record back, so save depends on a preceding edit. Save then either hands a
 * changed creditor to the conversion screens or stores the record and, with detail matching,
 * recalculates the changed totals.
 */
package nl.quarara.matching.adapters;

import java.util.HashMap;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.MaintenancePanel;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.matching.FetchMethodBean;
import nl.quarara.matching.boadapters.MatchDtaTotalBO;
import nl.quarara.matching.boadapters.SourceFieldBO;
import nl.quarara.matching.convert.ChangeAdapter;
import nl.quarara.matching.convert.ConvertRecordAction;
import nl.quarara.matching.convert.ChangedDataWindow;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchDtaHorDataBean;
import nl.quarara.matching.db.MatchDtaHorManagerFactory;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.enums.UserButtonTypeEnum;
import nl.quarara.matching.ui.GeneralHelper;
import nl.quarara.matching.ui.MatchDtaHorDataReader;
import nl.quarara.matching.ui.MatchDtaHorTable;
import nl.quarara.matching.ui.MatchDtaHorHelper;
import nl.quarara.matching.ui.UserButton;

/**
 * The records of one side of the match source (SessionAttr_Primary), to edit their values
 * (WorkmodeMono; with detail matching only the group of SessionAttr_GroupKey). An edited record
 * becomes SessionAttr_SecundaryRecord. When the creditor of a secondary record changes, the change
 * goes to ChangedDataWindow, which logs the old data (MatchChg) before the record is updated; for
 * a FIS source through ConvertRecordAction first (the currency of the new creditor,
 * CurrencyCodeWindow). Any other change is stored at once.
 */
public class MatchDtaHorAdapter extends ProjectProcessAwareAdapter
{
	private static final long serialVersionUID = 1L;

	/**
	 * Page key passed to getProcessAdapterPageName, so that actions and redirects reach this
	 * adapter.
	 */
	public static final String PAGE = MatchDtaHorAdapter.class.getName();

	/** The field of the creditor, whose change is a conversion of the record. */
	private static final String CREDITOR = "CREDNR";

	private MatchSource matchSource;
	/**
	 * Side shown: true for the records of source A, false for source B.
	 */
	private boolean primary;
	/**
	 * Edit mode decides whether the edit action and the user buttons are offered at all.
	 */
	private boolean edit;
	private MatchDtaHorTable table;
	private MatchDtaHorEditor editor;
	private MaintenancePanel maintenancePanel;
	/**
	 * The open edit window, or null; show clears it and save closes it only when set.
	 */
	private Window window;
	/**
	 * Edit screen built by edit and read back by save through the editor.
	 */
	private UIObject screen;

	/**
	 * Each setMethod names the method called on this page's adapter when the action is chosen.
	 * closeWindow calls show, which redraws the page without the window.
	 */
	private Action editRecord = new Action("Button.Edit").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("edit").setIcon("book_edit.png");
	private Action events = new Action("Label.history").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("events").setIcon("time.png");
	private Action changes = new Action("Label.changes").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("changes").setIcon("table_edit.png");
	private Action matchInfo = new Action("Label.matchInfo").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("matchInfo").setIcon("information.png");
	private Action refresh = new Action("Button.Refresh").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("reset").setIcon("arrow_refresh.png");
	private Action closeWindow = new Action("Button.Cancel").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("show").setIcon("arrow_left.png");

	public MatchDtaHorAdapter(ESPProcess process, DataObject dataObject) throws Exception
	{
		super(process, dataObject);
	}

	@Override
	public DataObject show(DataObject dataObject) throws Exception
	{
		// Only the first call reads the session; later calls keep that setup and reload the
		// visible page so stored edits appear.
		if (!initialized)
		{
			initialize(dataObject);
		}
		else
		{
			table.reloadPage();
		}
		window = null;
		clearScreen(true, false);
		dataObject.addUIObject(new Header(primary ? "Title.PrimaryRecords" : "Title.SecundaryRecords", "screen_name"));
		dataObject.addUIObject(maintenancePanel);
		return dataObject;
	}

	private void initialize(DataObject dataObject) throws Exception
	{
		matchSource = (MatchSource) dataObject.getSessionAttribute("SessionAttr_MatchSource");
		// Only an explicit Boolean.FALSE selects the secondary side; a missing attribute gives the
		// primary side. Edit mode, by contrast, needs an explicit Boolean.TRUE.
		primary = !Boolean.FALSE.equals(dataObject.getSessionAttribute("SessionAttr_Primary"));
		edit = Boolean.TRUE.equals(dataObject.getSessionAttribute("Workmode"));
		String groupKey = (String) dataObject.getSessionAttribute("SessionAttr_GroupKey");

		table = new MatchDtaHorTable(new MatchDtaHorDataReader(matchSource, null, !primary), matchSource, primary, edit, !edit);
		// With a group key (detail matching) the table shows only that group's records, passed as
		// the named parameter :groupKey.
		if (groupKey != null)
		{
			HashMap<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("groupKey", groupKey);
			table.setFilter("groupKey = :groupKey", parameters);
		}
		table.setSelectable(true);
		// Single buttons go into the row menu and the all-record buttons into the table menu;
		// outside edit mode both arrays are null.
		UserButton[] userButtons = edit ? GeneralHelper.getUserButtons(matchSource, primary ? UserButtonTypeEnum.SOURCE_A_SINGLE : UserButtonTypeEnum.SOURCE_B_SINGLE,
				getProcessAdapterPageName(PAGE), "userButton") : null;
		UserButton[] userButtonsAll = edit ? GeneralHelper.getUserButtons(matchSource, primary ? UserButtonTypeEnum.SOURCE_A_ALL : UserButtonTypeEnum.SOURCE_B_ALL,
				getProcessAdapterPageName(PAGE), "userButton") : null;
		TableHelper.createMenu(table, GeneralHelper.append(new Action[] { refresh }, userButtonsAll),
				GeneralHelper.append(new Action[] { edit ? editRecord : null, events, changes, matchInfo }, userButtons));
		// A row click opens the edit window in edit mode and the history otherwise.
		table.setRowAction(edit ? editRecord : events);
		table.reload();

		editor = new MatchDtaHorEditor(MatchDtaHorManagerFactory.getInstance(matchSource.getDBData()), matchSource, primary);
		maintenancePanel = new MaintenancePanel(MatchDtaHor.class, "Label.record", "Label.records", table, editor, null);
		maintenancePanel.setUseWindows(true);
		// The panel's own create, delete and edit are off; editing runs only through editRecord
		// and this adapter's window, while details stay available.
		maintenancePanel.setCreateEnabled(false);
		maintenancePanel.setDeleteEnabled(false);
		maintenancePanel.setEditEnabled(false);
		maintenancePanel.setDetailsEnabled(true);
		maintenancePanel.setShowHeaders(false);
		maintenancePanel.getCloseAction().setHidden(true);
		if (edit)
			maintenancePanel.addActionForMainButtonBar(editRecord);
		maintenancePanel.addActionForMainButtonBar(events);
		maintenancePanel.addActionForMainButtonBar(changes);
		maintenancePanel.addActionForMainButtonBar(refresh);
		Action back = (Action) dataObject.getSessionAttribute("SessionAttr_BackButton");
		if (back != null)
			maintenancePanel.addActionForMainButtonBar(back);
		// Set last, so a failure above leaves the next show to initialize again.
		initialized = true;
	}

	private MatchDtaHor getSelectedRecord(DataObject dataObject) throws Exception
	{
		MatchDtaHor record = (MatchDtaHor) GeneralHelper.getSelectedItem(table, dataObject);
		// The row is unselected once read, so the next action works on a fresh selection.
		table.unSelect(record);
		return record;
	}

	/** The chosen record and the screens behind this one come back to show. */
	private MatchDtaHor choose(DataObject dataObject) throws Exception
	{
		MatchDtaHor record = getSelectedRecord(dataObject);
		// Exactly one of the two record attributes is set and the other cleared, and the back
		// attributes let the next screen return to show.
		dataObject.setSessionAttribute("SessionAttr_PrimaryRecord", primary ? record : null);
		dataObject.setSessionAttribute("SessionAttr_SecundaryRecord", primary ? null : record);
		dataObject.setSessionAttribute("SessionAttr_BackAdapter", getProcessAdapterPageName(PAGE));
		dataObject.setSessionAttribute("SessionAttr_BackMethod", "show");
		return record;
	}

	/** The edit window of the chosen record. */
	public DataObject edit(DataObject dataObject) throws Exception
	{
		MatchDtaHor record = choose(dataObject);
		// Records with state 90 or higher are refused with a user message before any window opens.
		if (record.getState() >= 90)
			throw new UserMessageException("cannot_be_executed_wrong_state");
		// the conversion windows work on the record as the secondary record
		dataObject.setSessionAttribute("SessionAttr_SecundaryRecord", record);
		screen = editor.screenForUpdate(record);
		window = new Window();
		window.setLabel("Button.Edit");
		window.add(screen);
		FloatBar fb = new FloatBar();
		// OK validates the inputs before save is called.
		fb.addAction(new Action("Button.OK").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("save").setValidationEnabled(true).setIcon("tick.png"));
		fb.addAction(closeWindow);
		window.add(fb);
		dataObject.addUIObject(window);
		return dataObject;
	}

	/**
	 * OK of the edit window. A new creditor of a secondary record is a conversion: its data goes
	 * to ChangedDataWindow (SESSION_CHANGED_DATA) through ConvertRecordAction. Other values are
	 * stored at once.
	 */
	public DataObject save(DataObject dataObject) throws Exception
	{
		// The bean holds the entered values while the record itself is still unchanged.
		MatchDtaHor record = editor.getRecord();
		MatchDtaHorDataBean bean = (MatchDtaHorDataBean) editor.getUpdatedObject(screen);
		// The window is closed before branching, so neither path leaves it open.
		if (window != null)
			window.closeWindow(dataObject);
		window = null;
		// A conversion needs the secondary side, a CREDNR field defined for the record's source,
		// and a CREDNR value differing from the stored one. On the primary side, or when CREDNR is
		// unchanged, the values are stored directly below.
		if (!primary && SourceFieldBO.get(record.getApplicationId(), record.getSourceId(), CREDITOR, record.getDBData())[0] != null
				&& !MatchDtaHorHelper.compareField(bean, record, CREDITOR))
		{
			dataObject.setSessionAttribute(ChangedDataWindow.SESSION_CHANGED_DATA, bean);
			// An earlier currency choice is removed so the conversion starts without one.
			dataObject.removeSessionAttribute("SessionAttr_Currency");
			// only FIS knows the currency of a creditor
			FetchMethodBean fetchMethod = matchSource.getFetchMethodBean();
			if (fetchMethod != null && fetchMethod.isFIS())
				new ConvertRecordAction(editor, record, screen, getProcess().getProcessId()).execute(dataObject);
			else
				dataObject.addUIObject(new RedirectAction(getProcessAdapterPageName(ChangedDataWindow.PAGE), "show"));
			// Returns without storing; the conversion screens take over from here.
			return dataObject;
		}
		record.update(bean);
		// With detail matching, the record's total is flagged as changed and the changed totals of
		// this side are recalculated.
		if (matchSource.useDetailMatching(primary))
		{
			record.getMatchDtaTotal(matchSource).setChanged(true);
			MatchDtaTotalBO.recalculateChangedRecords(matchSource, primary);
		}
		return show(dataObject);
	}

	public DataObject events(DataObject dataObject) throws Exception
	{
		choose(dataObject);
		dataObject.addUIObject(new RedirectAction(getProcessAdapterPageName(EventAdapter.PAGE), "reset"));
		return dataObject;
	}

	/** The changes logged for the chosen record (MatchChg). */
	public DataObject changes(DataObject dataObject) throws Exception
	{
		MatchDtaHor record = choose(dataObject);
		// Unlike choose, this sets the secondary record for both sides, so ChangeAdapter always
		// gets the record.
		dataObject.setSessionAttribute("SessionAttr_SecundaryRecord", record);
		dataObject.addUIObject(new RedirectAction(getProcessAdapterPageName(ChangeAdapter.PAGE), "show"));
		return dataObject;
	}

	public DataObject matchInfo(DataObject dataObject) throws Exception
	{
		// Uses getSelectedRecord rather than choose, so no session attributes change; the info
		// closes through closeWindow.
		dataObject.addUIObject(GeneralHelper.createMatchInfo(matchSource, primary, getSelectedRecord(dataObject), closeWindow));
		return dataObject;
	}

	public DataObject userButton(DataObject dataObject) throws Exception
	{
		UserButton button = (UserButton) dataObject.getSessionAttribute(UserButton.SESSION_ATTR);
		// Single-record buttons act on the selected row; all-record buttons get null. Either way
		// the flow returns to show.
		MatchDtaHor record = button.isSingle() ? getSelectedRecord(dataObject) : null;
		return UserButtonInputAdapter.start(this, dataObject, record, getProcessAdapterPageName(PAGE), "show");
	}
}
