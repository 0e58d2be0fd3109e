/*
 * Settles one primary group total with other totals, using a single table whose filter switches
 * between the totals already settled with it and the candidates. show builds the screen once
 * through initialize. Each action then runs setView, which refreshes the primary total, rewrites
 * the status label and the table filter, and toggles settle and unsettle. settle and unsettle
 * first change the settlement keys, then the member records of each pair of groups, then
 * recalculate each affected total and finally the primary total.
 */
package nl.quarara.matching.adapters;

import java.util.ArrayList;
import java.util.Collection;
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
import nl.quarara.matching.boadapters.MatchDtaTotalBO;
import nl.quarara.matching.boadapters.SettlementKeyBO;
import nl.quarara.matching.db.MatchDtaTotal;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.SettlementKey;
import nl.quarara.matching.enums.MatchStateEnum;
import nl.quarara.matching.ui.GeneralHelper;
import nl.quarara.matching.ui.MatchDtaTotTable;

/**
 * Settlement of the total chosen on MatchAdapterTotal (SessionAttr_PrimaryTotal) with other totals
 * of side A, the twin of MatchAdapterSettlement for detail matching. Settling makes a
 * SettlementKey per total (keyed by the group keys), computes the accepted and settled amounts
 * of the total (MatchDtaTotalBO.calculateSettleDifferences) and settles the members of all groups
 * involved (SettleDetailRecords); unsettling undoes that for the members still open.
 */
public class MatchAdapterSettlementTotal extends ProjectProcessAwareAdapter
{
	private static final long serialVersionUID = 1L;

	public static final String PAGE = MatchAdapterSettlementTotal.class.getName();

	private MatchSource matchSource;
	private MatchDtaTotal primaryTotal;
	private boolean edit;
	private boolean showSettled;
	private MatchDtaTotTable table;
	private Label status;
	private Panel panel;

	private Action viewSettled = new Action("Label.settledRecords").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("viewSettled").setIcon("table.png");
	private Action viewCandidates = new Action("Label.proposedRecords").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("viewCandidates").setIcon("table.png");
	private Action settle = new Action("Label.Settle").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("settle").setIcon("arrow_join.png");
	private Action unsettle = new Action("Button.Unsettle").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("unsettle").setIcon("arrow_divide.png")
			.setConfirmationMessage("are_you_sure");
	private Action approve = new Action("Button.Approve").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("approve").setIcon("accept.png");
	private Action disapprove = new Action("Button.Disapprove").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("disapprove").setIcon("cross.png")
			.setConfirmationMessage("are_you_sure");
	private Action toTotals = new Action("Button.Back").setAdapter(getProcessAdapterPageName(MatchAdapterTotal.PAGE)).setMethod("show").setIcon("arrow_left.png");

	public MatchAdapterSettlementTotal(ESPProcess process, DataObject dataObject) throws Exception
	{
		super(process, dataObject);
	}

	@Override
	public DataObject show(DataObject dataObject) throws Exception
	{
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
		// The primary total is the one MatchAdapterTotal.settle stored under PRIMARY_TOTAL before
		// redirecting here.
		primaryTotal = (MatchDtaTotal) dataObject.getSessionAttribute(MatchAdapterTotal.PRIMARY_TOTAL);
		primaryTotal.refreshData();
		edit = Boolean.TRUE.equals(dataObject.getSessionAttribute("Workmode"));

		table = new MatchDtaTotTable(matchSource, true, edit);
		table.setName("SettlementTotalTable/" + matchSource.getMatchSourceId());
		table.setSelectable(true);
		table.setMultipleSelectable();
		// In read-only mode the row menu gets no actions; in edit mode it offers both settle and
		// unsettle.
		TableHelper.createMenu(table, null, edit ? new Action[] { settle, unsettle } : null);
		status = new Label("");
		panel = new Panel();
		panel.addUIObject(status);
		panel.addUIObject(table);
		FloatBar fb = new FloatBar();
		fb.addAction(viewSettled);
		fb.addAction(viewCandidates);
		if (edit)
		{
			fb.addAction(settle);
			fb.addAction(unsettle);
			fb.addAction(approve);
			fb.addAction(disapprove);
		}
		fb.addAction(toTotals);
		panel.addUIObject(fb);
		// The first view depends on whether the primary group key already has a settlement.
		setView(SettlementKeyBO.isSettled(matchSource.getMatchSourceId(), primaryTotal.getGroupKey(), matchSource.getDBData()));
		initialized = true;
	}

	private void setView(boolean settled) throws Exception
	{
		showSettled = settled;
		primaryTotal.refreshData();
		String state = LanguageHelper.getString("Label.groupKey") + " " + primaryTotal.getGroupKey() + " - " + LanguageHelper.getString("Label.State") + ": "
				+ LanguageHelper.getString(MatchStateEnum.getValue(primaryTotal.getState() + ""));
		status.setLabel(state);
		status.setTranslatedLabel(state);
		// One table serves both views: settled=true filters on totals settled with the primary,
		// false filters on the candidates; only the settle and unsettle actions are hidden, never
		// the table.
		table.setFilter("(" + (settled ? MatchDtaTotalBO.getSettledRecordsFilterFor(primaryTotal) : SettlementKeyBO.getFilterForSettlement(primaryTotal)) + ")",
				null);
		table.unSelect();
		table.reload();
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

	@SuppressWarnings("unchecked")
	private ArrayList<MatchDtaTotal> getSelectedTotals(DataObject dataObject) throws Exception
	{
		ArrayList<MatchDtaTotal> totals = GeneralHelper.getAtLeastOneSelectedItem(table, dataObject);
		for (Iterator<MatchDtaTotal> iter = totals.iterator(); iter.hasNext();)
			iter.next().refreshData();
		return totals;
	}

	/** Settles the chosen totals with the primary total, and the members of their groups. */
	@SuppressWarnings("unchecked")
	public DataObject settle(DataObject dataObject) throws Exception
	{
		ArrayList<MatchDtaTotal> totals = getSelectedTotals(dataObject);
		primaryTotal.refreshData();
		MatchDtaTotalBO.validateForSettle(primaryTotal);
		for (Iterator<MatchDtaTotal> iter = totals.iterator(); iter.hasNext();)
		{
			MatchDtaTotal total = iter.next();
			// Selecting the primary total itself aborts the action; keys already made for earlier
			// totals in this loop are not removed by this method.
			if (total.getGroupKey().equals(primaryTotal.getGroupKey()))
				throw new UserMessageException("cannot_be_settled");
			MatchDtaTotalBO.validateForSettle(total);
			// All keys are in place before the next step, which computes the differences from
			// every total settled with the primary.
			SettlementKeyBO.findOrCreate(matchSource, primaryTotal, total, true);
		}
		// The differences are computed once, over all totals settled with the primary (including
		// earlier ones), not only over this selection.
		MatchDtaTotalBO.calculateSettleDifferences(primaryTotal, (Collection<MatchDtaTotal>) MatchDtaTotalBO.getSettledRecordsFor(primaryTotal));
		// For each pair, the total's members are settled against the primary group key (false),
		// the total is recalculated, and then the primary's members are settled against that
		// total's group key (true).
		for (Iterator<MatchDtaTotal> iter = totals.iterator(); iter.hasNext();)
		{
			MatchDtaTotal total = iter.next();
			MatchDtaTotalBO.SettleDetailRecords(total, matchSource, primaryTotal.getGroupKey(), false);
			MatchDtaTotalBO.recalculate(matchSource, total);
			MatchDtaTotalBO.SettleDetailRecords(primaryTotal, matchSource, total.getGroupKey(), true);
		}
		// The primary total is recalculated once, after every pair has been settled.
		MatchDtaTotalBO.recalculate(matchSource, primaryTotal);
		setView(true);
		return show(dataObject);
	}

	/** Undoes the settlement of the chosen totals with the primary total. */
	public DataObject unsettle(DataObject dataObject) throws Exception
	{
		ArrayList<MatchDtaTotal> totals = getSelectedTotals(dataObject);
		primaryTotal.refreshData();
		for (Iterator<MatchDtaTotal> iter = totals.iterator(); iter.hasNext();)
		{
			MatchDtaTotal total = iter.next();
			SettlementKey key = SettlementKeyBO.get(matchSource.getMatchSourceId(), primaryTotal.getGroupKey(), total.getGroupKey(), matchSource.getDBData());
			// Totals for which no key is found under this source and the two group keys are
			// skipped.
			if (key == null)
				continue;
			// Validation comes before any change, so a refusal leaves this total's members and key
			// untouched, but totals handled earlier in the loop stay unsettled.
			SettlementKeyBO.validateForDelete(matchSource, primaryTotal, total, key);
			// The members on both sides are unsettled before the key is deleted, and the other
			// total is then recalculated.
			MatchDtaTotalBO.unSettleRecords(total, matchSource, primaryTotal.getGroupKey(), false);
			MatchDtaTotalBO.unSettleRecords(primaryTotal, matchSource, total.getGroupKey(), true);
			SettlementKeyBO.delete(matchSource.getMatchSourceId(), primaryTotal.getGroupKey(), total.getGroupKey(), matchSource.getDBData());
			MatchDtaTotalBO.recalculate(matchSource, total);
		}
		MatchDtaTotalBO.recalculate(matchSource, primaryTotal);
		// The settled view stays only while the primary group still has a settlement.
		setView(SettlementKeyBO.isSettled(matchSource.getMatchSourceId(), primaryTotal.getGroupKey(), matchSource.getDBData()));
		return show(dataObject);
	}

	public DataObject approve(DataObject dataObject) throws Exception
	{
		primaryTotal.refreshData();
		MatchDtaTotalBO.approveForSettle(matchSource, primaryTotal);
		// Approval keeps whichever view was shown before.
		setView(showSettled);
		return show(dataObject);
	}

	public DataObject disapprove(DataObject dataObject) throws Exception
	{
		primaryTotal.refreshData();
		MatchDtaTotalBO.disApproveForSettle(matchSource, primaryTotal);
		setView(showSettled);
		return show(dataObject);
	}
}
