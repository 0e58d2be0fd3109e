/*
 * Matches one primary record with records of the other side and redraws the screen after every
 * change. The first show builds everything once from the session: the match source, the primary
 * record (read fresh), the work mode, the AcceptPanel, the table and the two action bars. Each
 * change action refreshes its records, hands the work to MatchKeyBO or MatchDtaHorBO and ends in
 * afterChange. afterChange recalculates totals, updates the AcceptPanel, reapplies the current
 * view and shows the screen again. The write-off and change-match windows keep their record and
 * input fields in instance fields, so writeOffOk and changeMatchOk only work after openWriteOff or
 * changeMatch has run in the same adapter.
 */
package nl.quarara.matching.adapters;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.DecimalField;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.OutputField;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.matching.boadapters.JournalBO;
import nl.quarara.matching.boadapters.MatchDtaHorBO;
import nl.quarara.matching.boadapters.MatchDtaTotalBO;
import nl.quarara.matching.boadapters.MatchKeyBO;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchKey;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.enums.UserButtonTypeEnum;
import nl.quarara.matching.ui.GeneralHelper;
import nl.quarara.matching.ui.MatchDtaHorDataReader;
import nl.quarara.matching.ui.MatchDtaHorTable;
import nl.quarara.matching.ui.UserButton;

/**
 * Manual matching of the primary record of the session (SessionAttr_PrimaryRecord) with the
 * secondary records of its match source. The header shows the primary record and its AcceptPanel
 * (amounts, state, approve and disapprove); the table shows, at the user's choice, the records
 * matched with it, the proposed candidates (the records whose match fields agree), all open
 * secondary records, or the records that can be moved to it from another primary record. In work
 * mode the user matches and unmatches, moves, accepts, writes off, changes the matched amounts of
 * a link and runs user buttons; the business rules are those of MatchKeyBO and MatchDtaHorBO.
 */
public class MatchAdapterSecundary extends ProjectProcessAwareAdapter implements AcceptPanelListener
{
	private static final long serialVersionUID = 1L;

	public static final String PAGE = MatchAdapterSecundary.class.getName();

	/**
	 * The four record lists setView can choose from; any value other than the three named cases
	 * falls into its default branch, which is the matched list.
	 */
	private static final int VIEW_MATCHED = 0;
	private static final int VIEW_PROPOSED = 1;
	private static final int VIEW_ALL = 2;
	private static final int VIEW_MOVE = 3;

	private MatchSource matchSource;
	private MatchDtaHor primaryRecord;
	private boolean edit;
	/**
	 * The current list, kept so afterChange can reapply the same filter after a change.
	 */
	private int view;
	private MatchDtaHorTable table;
	private AcceptPanel acceptPanel;
	private Panel panel;

	/**
	 * The window now open; show clears it, so the screen is always redrawn without a window.
	 */
	private Window window;
	/**
	 * Write-off window state, set by openWriteOff and read by writeOffOk; the six account fields
	 * are parallel to the six default account values.
	 */
	private MatchDtaHor writeOffRecord;
	private DecimalField amountField;
	private Field[] accountField;
	private String[] defaultAccount;
	private CheckBox approveField;
	/**
	 * Change-match window state, set by changeMatch and read by changeMatchOk.
	 */
	private MatchDtaHor changeRecord;
	private DecimalField amtMatchedField;
	private DecimalField amtMatchedFField;
	private DecimalField quantityField;
	private DecimalField priceField;

	private Action viewMatched = new Action("Label.matchedRecords").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("viewMatched").setIcon("table.png");
	private Action viewProposed = new Action("Label.proposedRecords").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("viewProposed").setIcon("table.png");
	private Action viewAll = new Action("Label.openRecords").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("viewAll").setIcon("table.png");
	private Action viewMove = new Action("Label.movableRecords").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("viewMove").setIcon("table.png");
	private Action match = new Action("Button.Match").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("match").setIcon("link.png");
	private Action unmatch = new Action("Button.Unmatch").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("unmatch").setIcon("link_break.png")
			.setConfirmationMessage("are_you_sure");
	private Action move = new Action("Button.Move").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("move").setIcon("arrow_right.png");
	private Action accept = new Action("Button.Accept").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("accept").setIcon("tick.png");
	/**
	 * The Secundary variants work on the single chosen table row, while accept, writeOff and
	 * events work on the primary record.
	 */
	private Action acceptSecundary = new Action("Button.Accept").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("acceptSecundary").setIcon("tick.png");
	private Action writeOff = new Action("Button.WriteOff").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("writeOff").setIcon("money_delete.png");
	private Action writeOffSecundary = new Action("Button.WriteOff").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("writeOffSecundary").setIcon("money_delete.png");
	private Action changeMatch = new Action("Button.ChangeMatch").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("changeMatch").setIcon("pencil.png");
	private Action events = new Action("Label.history").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("events").setIcon("time.png");
	private Action eventsSecundary = new Action("Label.history").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("eventsSecundary").setIcon("time.png");
	private Action matchInfo = new Action("Label.matchInfo").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("matchInfo").setIcon("information.png");
	private Action settleInfo = new Action("Label.settleInfo").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("settleInfo").setIcon("information.png");
	/**
	 * Goes back to MatchAdapterPrimary.show, which reloads its page, so changes made here show up
	 * there.
	 */
	private Action toPrimary = new Action("Button.Back").setAdapter(getProcessAdapterPageName(MatchAdapterPrimary.PAGE)).setMethod("show").setIcon("arrow_left.png");
	/** Ends an outside caller's session: MatchAdapter.show logs off when invoked externally. */
	private Action close = new Action("Button.Finish").setAdapter(getProcessAdapterPageName(MatchAdapter.PAGE)).setMethod("show").setIcon("door_out.png");
	/**
	 * Shows this screen again, which drops the open window; the info windows use it as their back
	 * button too.
	 */
	private Action closeWindow = new Action("Button.Cancel").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("show").setIcon("arrow_left.png");

	public MatchAdapterSecundary(ESPProcess process, DataObject dataObject) throws Exception
	{
		super(process, dataObject);
	}

	@Override
	public DataObject show(DataObject dataObject) throws Exception
	{
		// The screen is built once; later calls reuse the panel and table, and any view change has
		// already reloaded the table.
		if (!initialized)
		{
			initialize(dataObject);
		}
		window = null;
		clearScreen(true, false);
		dataObject.addUIObject(new Header("Title.Matching", "screen_name"));
		dataObject.addUIObject(panel);
		return dataObject;
	}

	private void initialize(DataObject dataObject) throws Exception
	{
		matchSource = (MatchSource) dataObject.getSessionAttribute("SessionAttr_MatchSource");
		// Precondition: SessionAttr_PrimaryRecord must be set, as MatchAdapterPrimary.choose and
		// the EventAdapter round trip do; it is refreshed so the header and AcceptPanel show
		// current data.
		primaryRecord = (MatchDtaHor) dataObject.getSessionAttribute("SessionAttr_PrimaryRecord");
		primaryRecord.refreshData();
		// Work mode only when the attribute is Boolean.TRUE; a missing attribute means view only.
		edit = Boolean.TRUE.equals(dataObject.getSessionAttribute("Workmode"));

		HeaderPanel headerPanel = GeneralHelper.getHeaderFor(primaryRecord);
		acceptPanel = new AcceptPanel(matchSource, primaryRecord, edit);
		acceptPanel.addListener(this);
		acceptPanel.update(null);

		// The rows are records of side B; the reader gets the primary record, and its third
		// argument true says the rows are not on side A.
		table = new MatchDtaHorTable(new MatchDtaHorDataReader(matchSource, primaryRecord, true), matchSource, false, edit, !edit);
		table.setSelectable(true);
		// Several rows can be selected for match, unmatch and move, while the single-record
		// actions go through getSelectedRecord.
		table.setMultipleSelectable();
		UserButton[] userButtons = edit ? GeneralHelper.getUserButtons(matchSource, UserButtonTypeEnum.SOURCE_B_SINGLE, getProcessAdapterPageName(PAGE), "userButton") : null;
		TableHelper.createMenu(table, new Action[] { viewMatched, viewProposed, viewAll, viewMove },
				GeneralHelper.append(edit ? new Action[] { match, unmatch, changeMatch, acceptSecundary, writeOffSecundary, eventsSecundary }
						: new Action[] { eventsSecundary }, userButtons));
		// Clicking a row opens the history of the primary record together with that row.
		table.setRowAction(eventsSecundary);

		// An unmatched primary record in work mode starts with its candidates, any other with the
		// records matched with it.
		dataObject.setSessionAttribute("Workmode", Boolean.valueOf(edit));
		GeneralHelper.showForm(dataObject);
		// setView needs the table built above, since it filters and reloads it.
		setView(Boolean.TRUE.equals(dataObject.getSessionAttribute("SessionAttr_Showform")) ? VIEW_PROPOSED : VIEW_MATCHED);

		panel = new Panel();
		panel.addUIObject(headerPanel);
		panel.addUIObject(acceptPanel);
		FloatBar primaryBar = new FloatBar();
		// Accept, write-off and side A user buttons appear only in work mode; each user button
		// calls userButtonPrimary with the primary record.
		if (edit)
		{
			primaryBar.addAction(accept);
			primaryBar.addAction(writeOff);
			UserButton[] primaryButtons = GeneralHelper.getUserButtons(matchSource, UserButtonTypeEnum.SOURCE_A_SINGLE, getProcessAdapterPageName(PAGE),
					"userButtonPrimary");
			for (int i = 0; i < primaryButtons.length; i++)
				primaryBar.addAction(primaryButtons[i]);
		}
		primaryBar.addAction(events);
		primaryBar.addAction(matchInfo);
		primaryBar.addAction(settleInfo);
		panel.addUIObject(primaryBar);
		panel.addUIObject(table);
		FloatBar fb = new FloatBar();
		fb.addAction(viewMatched);
		fb.addAction(viewProposed);
		fb.addAction(viewAll);
		if (edit)
		{
			fb.addAction(viewMove);
			fb.addAction(match);
			fb.addAction(unmatch);
			fb.addAction(move);
		}
		// An outside caller gets Finish, which ends its session, instead of Back to the primary
		// list.
		fb.addAction(invokedExternally ? close : toPrimary);
		panel.addUIObject(fb);
		initialized = true;
	}

	/** Shows one of the record lists and the actions that belong to it. */
	private void setView(int view) throws Exception
	{
		this.view = view;
		String filter;
		// Each branch yields a complete filter string, so the table gets no named parameters.
		switch (view)
		{
			case VIEW_PROPOSED:
				filter = MatchDtaHorBO.getFilterForProposeSecundaryRecord(matchSource, primaryRecord);
				break;
			case VIEW_ALL:
				// The open list is every record with a nonzero foreign matchable amount, not only
				// those related to the primary record.
				filter = "amtMatchableF<>0";
				break;
			case VIEW_MOVE:
				filter = MatchDtaHorBO.getFilterForMoveSecundaryRecord(matchSource, primaryRecord);
				break;
			default:
				filter = MatchDtaHorBO.getMatchedRecordsFilterFor(matchSource, primaryRecord);
		}
		table.setFilter(filter, null);
		// Clears the selection so an action after a list switch cannot act on rows of the previous
		// list.
		table.unSelect();
		table.reload();
		// The resulting buttons: matched shows only Unmatch, proposed and open show only Match,
		// move shows only Move.
		move.setHidden(view != VIEW_MOVE);
		match.setHidden(view == VIEW_MATCHED || view == VIEW_MOVE);
		unmatch.setHidden(view != VIEW_MATCHED);
	}

	/**
	 * Each view method redraws through show, which also closes an open window.
	 */
	public DataObject viewMatched(DataObject dataObject) throws Exception
	{
		setView(VIEW_MATCHED);
		return show(dataObject);
	}

	public DataObject viewProposed(DataObject dataObject) throws Exception
	{
		setView(VIEW_PROPOSED);
		return show(dataObject);
	}

	public DataObject viewAll(DataObject dataObject) throws Exception
	{
		setView(VIEW_ALL);
		return show(dataObject);
	}

	public DataObject viewMove(DataObject dataObject) throws Exception
	{
		setView(VIEW_MOVE);
		return show(dataObject);
	}

	/** Reads the records anew after a change: the totals, the panel and the table. */
	private DataObject afterChange(DataObject dataObject) throws Exception
	{
		// The same boolean goes to the check and to the recalculation, so each recalculation runs
		// only when the source uses detail matching for that value.
		if (matchSource.useDetailMatching(true))
			MatchDtaTotalBO.recalculateChangedRecords(matchSource, true);
		if (matchSource.useDetailMatching(false))
			MatchDtaTotalBO.recalculateChangedRecords(matchSource, false);
		// Order matters: the AcceptPanel reads the new amounts, then setView refilters and
		// reloads, because a changed record may now belong to another list.
		acceptPanel.update(null);
		setView(view);
		return show(dataObject);
	}

	/**
	 * Called by the AcceptPanel after approve or disapprove; only the current page is reloaded, so
	 * the filter and selection stay.
	 */
	public void handleAcceptPanelEvent(String eventType) throws Exception
	{
		table.reloadPage();
	}

	@SuppressWarnings("unchecked")
	private ArrayList<MatchDtaHor> getSelectedRecords(DataObject dataObject) throws Exception
	{
		// Every selected record is refreshed so the business rules work on what the database holds
		// now, not on the table's copy.
		ArrayList<MatchDtaHor> records = GeneralHelper.getAtLeastOneSelectedItem(table, dataObject);
		for (Iterator<MatchDtaHor> iter = records.iterator(); iter.hasNext();)
			iter.next().refreshData();
		return records;
	}

	private MatchDtaHor getSelectedRecord(DataObject dataObject) throws Exception
	{
		MatchDtaHor record = (MatchDtaHor) GeneralHelper.getSelectedItem(table, dataObject);
		table.unSelect(record);
		return record;
	}

	/** Links the chosen secondary records to the primary record (manual match, event 3). */
	public DataObject match(DataObject dataObject) throws Exception
	{
		ArrayList<MatchDtaHor> records = getSelectedRecords(dataObject);
		// The primary record is refreshed after every link, because each MatchKeyBO.create changes
		// its matched amounts and the next link must see them; autoAccept runs once, after all
		// links.
		primaryRecord.refreshData();
		for (Iterator<MatchDtaHor> iter = records.iterator(); iter.hasNext();)
		{
			MatchKeyBO.create(matchSource, primaryRecord, iter.next(), true);
			primaryRecord.refreshData();
		}
		MatchDtaHorBO.autoAccept(matchSource, primaryRecord);
		// Set before afterChange so its setView shows the matched list with the new links.
		view = VIEW_MATCHED;
		return afterChange(dataObject);
	}

	/** Removes the links of the primary record with the chosen records (manual unmatch, event 8). */
	public DataObject unmatch(DataObject dataObject) throws Exception
	{
		ArrayList<MatchDtaHor> records = getSelectedRecords(dataObject);
		primaryRecord.refreshData();
		// The view is not changed: Unmatch is only visible in the matched list, which afterChange
		// then reloads.
		MatchDtaHorBO.deleteMatchKey(primaryRecord, records, matchSource);
		return afterChange(dataObject);
	}

	/** Moves the chosen records from the primary records they are matched with to this one. */
	public DataObject move(DataObject dataObject) throws Exception
	{
		ArrayList<MatchDtaHor> records = getSelectedRecords(dataObject);
		for (Iterator<MatchDtaHor> iter = records.iterator(); iter.hasNext();)
		{
			// Refreshed before each move, since each earlier move has changed the primary record.
			primaryRecord.refreshData();
			MatchKeyBO.moveTo(primaryRecord, iter.next(), matchSource);
		}
		view = VIEW_MATCHED;
		return afterChange(dataObject);
	}

	/** Accepts what is left of the primary record, or undoes the accept when nothing is left. */
	public DataObject accept(DataObject dataObject) throws Exception
	{
		primaryRecord.refreshData();
		MatchDtaHorBO.accept(matchSource, primaryRecord, false);
		return afterChange(dataObject);
	}

	public DataObject acceptSecundary(DataObject dataObject) throws Exception
	{
		// The chosen record is unselected, so it is no longer selected once the table reloads.
		MatchDtaHor record = getSelectedRecord(dataObject);
		MatchDtaHorBO.accept(matchSource, record, false);
		return afterChange(dataObject);
	}

	public DataObject writeOff(DataObject dataObject) throws Exception
	{
		primaryRecord.refreshData();
		return openWriteOff(dataObject, primaryRecord);
	}

	public DataObject writeOffSecundary(DataObject dataObject) throws Exception
	{
		return openWriteOff(dataObject, getSelectedRecord(dataObject));
	}

	/**
	 * The write-off window: the foreign amount to write off (all that can be written off as a
	 * start; 0 undoes an earlier write-off) and the account with its dimensions, by default those
	 * of the journal template of the write-off (event 18 for side A, 19 for side B).
	 */
	private DataObject openWriteOff(DataObject dataObject, MatchDtaHor record) throws Exception
	{
		// Validation runs before any window state is set, so a refused record leaves the earlier
		// state untouched.
		MatchDtaHorBO.validateForWriteOff(matchSource, record);
		writeOffRecord = record;
		boolean primary = record.isPrimary();
		defaultAccount = JournalBO.getTemplateAccounts(matchSource, primary ? 18 : 19, primary ? 1 : 2);
		HeaderPanel headerPanel = new HeaderPanel();
		OutputField key = new OutputField(record.getLegacyKey());
		key.setLabel("Label.legacyKey");
		headerPanel.addUIObject(key);
		// The amount gets the decimals of the record's own currency.
		amountField = new DecimalField("Label.amt-written-off-f", 15, matchSource.getDecimals(record.getCurrency()), true);
		// Starts at matchable plus already written off; for example 40.00 open and 10.00 written
		// off shows 50.00, the whole amount the write-off can cover.
		amountField.setObjectValue(record.getAmtMatchableF().add(record.getAmtWrittenOffF()));
		amountField.setMandatory(true);
		headerPanel.addUIObject(amountField);
		String[] label = new String[] { "Label.accountId", "Label.dim1", "Label.dim2", "Label.dim3", "Label.dim4", "Label.dim5" };
		accountField = new Field[6];
		// Expects at least six template values, one per field; a null value shows as an empty
		// field.
		for (int i = 0; i < 6; i++)
		{
			accountField[i] = new Field(label[i]);
			accountField[i].setValue(defaultAccount[i] == null ? "" : defaultAccount[i].trim());
			headerPanel.addUIObject(accountField[i]);
		}
		approveField = new CheckBox("Button.Approve", false);
		headerPanel.addUIObject(approveField);
		window = new Window();
		window.setLabel("Button.WriteOff");
		window.add(headerPanel);
		FloatBar fb = new FloatBar();
		// Validation is enabled on OK, so the mandatory amount is checked before writeOffOk runs.
		fb.addAction(new Action("Button.OK").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("writeOffOk").setValidationEnabled(true).setIcon("tick.png"));
		fb.addAction(closeWindow);
		window.add(fb);
		dataObject.addUIObject(window);
		return dataObject;
	}

	public DataObject writeOffOk(DataObject dataObject) throws Exception
	{
		String[] account = new String[6];
		String[] dflt = new String[6];
		// The entered and the template accounts are passed in the same trimmed form, with a null
		// template value as an empty string.
		for (int i = 0; i < 6; i++)
		{
			account[i] = accountField[i].getValue().trim();
			dflt[i] = defaultAccount[i] == null ? "" : defaultAccount[i].trim();
		}
		// The written-off record is read fresh, then the primary record is refreshed and
		// auto-accepted, because the write-off can change what is left of it.
		writeOffRecord.refreshData();
		MatchDtaHorBO.writeOff(matchSource, writeOffRecord, amountField.getValueAsBigDecimal(), account, dflt, approveField.getValueAsBoolean());
		primaryRecord.refreshData();
		MatchDtaHorBO.autoAccept(matchSource, primaryRecord);
		return afterChange(dataObject);
	}

	/**
	 * The window to change the matched amounts (and quantity and price) of the link between the
	 * primary record and the chosen record, while the link is not approved.
	 */
	public DataObject changeMatch(DataObject dataObject) throws Exception
	{
		MatchDtaHor record = getSelectedRecord(dataObject);
		// No link between the two records gives null, which is refused below with the wrong state
		// message.
		MatchKey matchKey = MatchKeyBO.get(primaryRecord, record);
		primaryRecord.refreshData();
		// Refused when there is no link, when the link's state is above 0 or when the primary
		// record's state is 50 or more.
		if (matchKey == null || matchKey.getState() > 0 || primaryRecord.getState() >= 50)
			throw new UserMessageException("cannot_be_executed_wrong_state");
		changeRecord = record;
		// The base amount uses the decimals of the standard currency, the foreign amount those of
		// the chosen record's currency.
		int decimals = matchSource.getDecimals(matchSource.getStdCurrency());
		HeaderPanel headerPanel = new HeaderPanel();
		OutputField key = new OutputField(record.getLegacyKey());
		key.setLabel("Label.legacyKey");
		headerPanel.addUIObject(key);
		amtMatchedField = new DecimalField("Label.amt-matchedB", 15, decimals, true);
		amtMatchedField.setObjectValue(matchKey.getAmtMatched());
		headerPanel.addUIObject(amtMatchedField);
		amtMatchedFField = new DecimalField("Label.amt-matchedF", 15, matchSource.getDecimals(record.getCurrency()), true);
		amtMatchedFField.setObjectValue(matchKey.getAmtMatchedF());
		headerPanel.addUIObject(amtMatchedFField);
		// Quantity and price fields are always created and filled, though only shown when the
		// source uses quantity and price, because changeMatchOk reads both either way.
		quantityField = new DecimalField("Label.quantity", 15, matchSource.getDecimalsQuantity(), true);
		quantityField.setObjectValue(matchKey.getQuantity());
		priceField = new DecimalField("Label.price", 15, matchSource.getDecimalsPrice(), true);
		priceField.setObjectValue(matchKey.getPrice());
		if (matchSource.getUseQtyPrice())
		{
			headerPanel.addUIObject(quantityField);
			headerPanel.addUIObject(priceField);
		}
		window = new Window();
		window.setLabel("Button.ChangeMatch");
		window.add(headerPanel);
		FloatBar fb = new FloatBar();
		fb.addAction(new Action("Button.OK").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("changeMatchOk").setValidationEnabled(true).setIcon("tick.png"));
		fb.addAction(closeWindow);
		window.add(fb);
		dataObject.addUIObject(window);
		return dataObject;
	}

	public DataObject changeMatchOk(DataObject dataObject) throws Exception
	{
		// Both records are read fresh before their link's amounts are changed.
		primaryRecord.refreshData();
		changeRecord.refreshData();
		BigDecimal quantity = quantityField.getValueAsBigDecimal();
		BigDecimal price = priceField.getValueAsBigDecimal();
		MatchDtaHorBO.updateProcessData(matchSource, primaryRecord, changeRecord, amtMatchedField.getValueAsBigDecimal(), amtMatchedFField.getValueAsBigDecimal(),
				quantity, price);
		return afterChange(dataObject);
	}

	/** The history of the primary record; EventAdapter comes back to show. */
	public DataObject events(DataObject dataObject) throws Exception
	{
		return toEvents(dataObject, null);
	}

	/** The history of the primary record with the chosen record. */
	public DataObject eventsSecundary(DataObject dataObject) throws Exception
	{
		return toEvents(dataObject, getSelectedRecord(dataObject));
	}

	private DataObject toEvents(DataObject dataObject, MatchDtaHor secundaryRecord) throws Exception
	{
		// EventAdapter reads both records and the way back from the session; a null secondary
		// record means the history of the primary record alone.
		dataObject.setSessionAttribute("SessionAttr_PrimaryRecord", primaryRecord);
		dataObject.setSessionAttribute("SessionAttr_SecundaryRecord", secundaryRecord);
		dataObject.setSessionAttribute("SessionAttr_BackAdapter", getProcessAdapterPageName(PAGE));
		dataObject.setSessionAttribute("SessionAttr_BackMethod", "show");
		dataObject.addUIObject(new RedirectAction(getProcessAdapterPageName(EventAdapter.PAGE), "reset"));
		return dataObject;
	}

	public DataObject matchInfo(DataObject dataObject) throws Exception
	{
		// Both info windows use closeWindow, which returns to this screen.
		dataObject.addUIObject(GeneralHelper.createMatchInfo(matchSource, true, primaryRecord, closeWindow));
		return dataObject;
	}

	public DataObject settleInfo(DataObject dataObject) throws Exception
	{
		dataObject.addUIObject(GeneralHelper.createSettleInfo(matchSource, true, primaryRecord, closeWindow));
		return dataObject;
	}

	/** A user button of side B on the chosen record. */
	public DataObject userButton(DataObject dataObject) throws Exception
	{
		// Unlike the primary list, a user button here comes back through reset instead of show.
		return UserButtonInputAdapter.start(this, dataObject, getSelectedRecord(dataObject), getProcessAdapterPageName(PAGE), "reset");
	}

	/** A user button of side A on the primary record. */
	public DataObject userButtonPrimary(DataObject dataObject) throws Exception
	{
		return UserButtonInputAdapter.start(this, dataObject, primaryRecord, getProcessAdapterPageName(PAGE), "reset");
	}
}
