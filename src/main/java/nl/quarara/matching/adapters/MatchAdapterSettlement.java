/*
 * Shows one primary record with two tables and lets an editor settle it with other records, undo a
 * settlement, approve or disapprove it. On its first call show builds the whole panel through
 * initialize, and later calls only re-add that panel. Every action runs setView, which reloads the
 * record, the state label and the filters of both tables, and chooses which table and which of
 * settle and unsettle is hidden. The action then calls show. The session match source, the primary
 * record and the showSettled flag are shared by all methods, and approve and disapprove reuse the
 * flag so the user stays on the same table.
 */
package nl.quarara.matching.adapters;

import java.util.ArrayList;
import java.util.Iterator;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.Label;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.matching.boadapters.MatchDtaHorBO;
import nl.quarara.matching.boadapters.MatchDtaTotalBO;
import nl.quarara.matching.boadapters.SettlementKeyBO;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.SettlementKey;
import nl.quarara.matching.enums.MatchStateEnum;
import nl.quarara.matching.ui.GeneralHelper;
import nl.quarara.matching.ui.MatchDtaHorDataReader;
import nl.quarara.matching.ui.MatchDtaHorTable;
import nl.quarara.matching.ui.SettlementDataReader;

/**
 * Settlement of the primary record of the session (SessionAttr_PrimaryRecord) with other records
 * of side A (e.g. an invoice with its credit note): the records settled with it (their amounts
 * from the SettlementKey, SettlementDataReader) or the candidates (same source, grouping fields
 * and currency, something left to match). Settling makes a SettlementKey per record and moves
 * the amounts (SettlementKeyBO.create, MatchDtaHorBO.SettleRecords); approving approves the
 * record with all records settled with it (MatchDtaHorBO.approveForSettle).
 */
public class MatchAdapterSettlement extends ProjectProcessAwareAdapter
{
	private static final long serialVersionUID = 1L;

	/**
	 * The adapter page name built from PAGE is what routes each Action below back to this class.
	 */
	public static final String PAGE = MatchAdapterSettlement.class.getName();

	private MatchSource matchSource;
	private MatchDtaHor primaryRecord;
	/**
	 * Edit mode needs the Workmode attribute to be exactly Boolean.TRUE, so a missing or other
	 * value gives a read-only screen.
	 */
	private boolean edit;
	/**
	 * Remembers which table setView last showed, so approve and disapprove return to that same
	 * view.
	 */
	private boolean showSettled;
	private MatchDtaHorTable settledTable;
	private MatchDtaHorTable candidateTable;
	private Label status;
	private Panel panel;

	/**
	 * setMethod names a public method of this class as a string, so renaming viewSettled, settle
	 * and the others means changing these strings too.
	 */
	private Action viewSettled = new Action("Label.settledRecords").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("viewSettled").setIcon("table.png");
	private Action viewCandidates = new Action("Label.proposedRecords").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("viewCandidates").setIcon("table.png");
	private Action settle = new Action("Label.Settle").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("settle").setIcon("arrow_join.png");
	private Action unsettle = new Action("Button.Unsettle").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("unsettle").setIcon("arrow_divide.png")
			.setConfirmationMessage("are_you_sure");
	private Action approve = new Action("Button.Approve").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("approve").setIcon("accept.png");
	private Action disapprove = new Action("Button.Disapprove").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("disapprove").setIcon("cross.png")
			.setConfirmationMessage("are_you_sure");
	/**
	 * Back calls show on the MatchAdapterPrimary page.
	 */
	private Action toPrimary = new Action("Button.Back").setAdapter(getProcessAdapterPageName(MatchAdapterPrimary.PAGE)).setMethod("show").setIcon("arrow_left.png");

	public MatchAdapterSettlement(ESPProcess process, DataObject dataObject) throws Exception
	{
		super(process, dataObject);
	}

	@Override
	public DataObject show(DataObject dataObject) throws Exception
	{
		// initialize runs once per adapter instance, so session attributes read there are not read
		// again on later calls.
		if (!initialized)
		{
			initialize(dataObject);
		}
		clearScreen(true, false);
		dataObject.addUIObject(new Header("Title.Settlement", "screen_name"));
		dataObject.addUIObject(panel);
		return dataObject;
	}

	private void initialize(DataObject dataObject) throws Exception
	{
		matchSource = (MatchSource) dataObject.getSessionAttribute("SessionAttr_MatchSource");
		primaryRecord = (MatchDtaHor) dataObject.getSessionAttribute("SessionAttr_PrimaryRecord");
		// The session copy of the record is refreshed before its key and state are used to build
		// the header and the first view.
		primaryRecord.refreshData();
		edit = Boolean.TRUE.equals(dataObject.getSessionAttribute("Workmode"));

		settledTable = new MatchDtaHorTable(new SettlementDataReader(matchSource, primaryRecord), matchSource, true, edit, true);
		settledTable.setName("SettlementTable/" + matchSource.getMatchSourceId());
		settledTable.setSelectable(true);
		settledTable.setMultipleSelectable();
		// The settled table's row menu offers unsettle only in edit mode.
		TableHelper.createMenu(settledTable, null, new Action[] { edit ? unsettle : null });
		// The candidate table gets no primary-specific reader; setView narrows it with the
		// settlement filter of the primary record.
		candidateTable = new MatchDtaHorTable(new MatchDtaHorDataReader(matchSource, null, false), matchSource, true, edit, false);
		candidateTable.setName("SettlementCandidateTable/" + matchSource.getMatchSourceId());
		candidateTable.setSelectable(true);
		candidateTable.setMultipleSelectable();
		TableHelper.createMenu(candidateTable, null, new Action[] { edit ? settle : null });

		status = new Label("");
		panel = new Panel();
		panel.addUIObject(GeneralHelper.getHeaderFor(primaryRecord));
		panel.addUIObject(status);
		panel.addUIObject(settledTable);
		panel.addUIObject(candidateTable);
		FloatBar fb = new FloatBar();
		fb.addAction(viewSettled);
		fb.addAction(viewCandidates);
		// Settle, unsettle, approve and disapprove appear only in edit mode; the view switches and
		// Back are always present.
		if (edit)
		{
			fb.addAction(settle);
			fb.addAction(unsettle);
			fb.addAction(approve);
			fb.addAction(disapprove);
		}
		fb.addAction(toPrimary);
		panel.addUIObject(fb);
		// a record that is not settled yet starts with its candidates
		setView(SettlementKeyBO.isSettled(matchSource.getMatchSourceId(), primaryRecord.getLegacyKey(), matchSource.getDBData()));
		// initialized is set last, so an exception anywhere above leaves it false and the next
		// show builds everything again.
		initialized = true;
	}

	/**
	 * Both tables are refiltered and reloaded on every call, and only their visibility differs:
	 * settled=true shows the settled table and unsettle, while false shows the candidates and
	 * settle.
	 */
	private void setView(boolean settled) throws Exception
	{
		showSettled = settled;
		primaryRecord.refreshData();
		// The numeric state is turned into a string key, looked up in MatchStateEnum and then
		// translated.
		String state = LanguageHelper.getString("Label.State") + ": " + LanguageHelper.getString(MatchStateEnum.getValue(primaryRecord.getState() + ""));
		status.setLabel(state);
		status.setTranslatedLabel(state);
		settledTable.setFilter(SettlementKeyBO.getFilterForSettledRecords(primaryRecord), null);
		// Selections are cleared before reloading so rows picked in the earlier view are not acted
		// on after the switch.
		settledTable.unSelect();
		settledTable.reload();
		settledTable.setHidden(!settled);
		candidateTable.setFilter(SettlementKeyBO.getFilterForSettlement(primaryRecord), null);
		candidateTable.unSelect();
		candidateTable.reload();
		candidateTable.setHidden(settled);
		settle.setHidden(settled);
		unsettle.setHidden(!settled);
	}

	public DataObject viewSettled(DataObject dataObject) throws Exception
	{
		setView(true);
		return show(dataObject);
	}

	public DataObject viewCandidates(DataObject dataObject) throws Exception
	{
		setView(false);
		return show(dataObject);
	}

	/**
	 * Under detail matching, the totals that settle flagged as changed are recalculated before the
	 * view reloads, so the screen shows their new amounts.
	 */
	private DataObject afterChange(DataObject dataObject, boolean settled) throws Exception
	{
		if (matchSource.useDetailMatching(true))
			MatchDtaTotalBO.recalculateChangedRecords(matchSource, true);
		setView(settled);
		return show(dataObject);
	}

	/** A record already settled with a primary record (on the A2 side) is not settled again. */
	private void validateNotSettledAsSecond(MatchDtaHor record) throws Exception
	{
		// Throws unless isPrimaryInvoice holds for this record's source, key and database data;
		// the message ends with the record's legacy key.
		if (!SettlementKeyBO.isPrimaryInvoice(record.getMatchSourceId(), record.getLegacyKey(), record.getDBData()))
		{
			throw new UserMessageException(LanguageHelper.getString("cannot_be_settled") + " " + LanguageHelper.getString("record_already_settled") + " "
					+ record.getLegacyKey());
		}
	}

	/** Settles the chosen candidates with the primary record. */
	@SuppressWarnings("unchecked")
	public DataObject settle(DataObject dataObject) throws Exception
	{
		ArrayList<MatchDtaHor> records = GeneralHelper.getAtLeastOneSelectedItem(candidateTable, dataObject);
		primaryRecord.refreshData();
		// The primary record is validated once before the loop, so a failure here stops before any
		// key is made.
		SettlementKeyBO.validateForSettlement(primaryRecord);
		validateNotSettledAsSecond(primaryRecord);
		// Each record is validated and then settled straight away, so if the third record fails
		// validation the first two stay settled as far as this method is concerned.
		for (Iterator<MatchDtaHor> iter = records.iterator(); iter.hasNext();)
		{
			MatchDtaHor record = iter.next();
			record.refreshData();
			SettlementKeyBO.validateForSettlement(record);
			validateNotSettledAsSecond(record);
			SettlementKeyBO.create(matchSource, primaryRecord, record, true);
			MatchDtaHorBO.SettleRecords(matchSource, primaryRecord, record);
			// Both totals are flagged as changed so that the recalculateChangedRecords call in
			// afterChange picks them up.
			if (matchSource.useDetailMatching(true))
			{
				primaryRecord.getMatchDtaTotal(matchSource).setChanged(true);
				record.getMatchDtaTotal(matchSource).setChanged(true);
			}
		}
		// After settling, the screen always switches to the settled table.
		return afterChange(dataObject, true);
	}

	/** Undoes the settlement of the chosen records with the primary record. */
	@SuppressWarnings("unchecked")
	public DataObject unsettle(DataObject dataObject) throws Exception
	{
		ArrayList<MatchDtaHor> records = GeneralHelper.getAtLeastOneSelectedItem(settledTable, dataObject);
		for (Iterator<MatchDtaHor> iter = records.iterator(); iter.hasNext();)
		{
			MatchDtaHor record = iter.next();
			// the key keeps the order in which the two records were settled
			SettlementKey key = SettlementKeyBO.getSettlementKey(primaryRecord, record);
			// A selected record with no key linking it to the primary record is skipped silently.
			if (key == null)
				continue;
			// Delete is called with the records in the order the key stores them. For example, if
			// record R settled the primary P and so R is A1, the call is delete(R, P).
			if (key.getLegacyKeyA1().equals(primaryRecord.getLegacyKey()))
				SettlementKeyBO.delete(matchSource, primaryRecord, record, true);
			else
				SettlementKeyBO.delete(matchSource, record, primaryRecord, true);
		}
		// The settled view stays only while the primary record still has a settlement; removing
		// the last one switches the screen to the candidates.
		return afterChange(dataObject, SettlementKeyBO.isSettled(matchSource.getMatchSourceId(), primaryRecord.getLegacyKey(), matchSource.getDBData()));
	}

	public DataObject approve(DataObject dataObject) throws Exception
	{
		primaryRecord.refreshData();
		MatchDtaHorBO.approveForSettle(matchSource, primaryRecord);
		// Approval keeps the current view; only the state label and the tables are refreshed.
		return afterChange(dataObject, showSettled);
	}

	public DataObject disapprove(DataObject dataObject) throws Exception
	{
		primaryRecord.refreshData();
		MatchDtaHorBO.disApproveForSettle(matchSource, primaryRecord);
		return afterChange(dataObject, showSettled);
	}
}
