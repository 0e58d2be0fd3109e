/*
 * Lists the group totals of one side and leads from a chosen total to approval, its member
 * records, its settlement or its settle info. show builds the screen once through initialize;
 * later calls reload the current page only when totalsToRefresh holds entries. That list is the
 * same instance stored in the session under SessionAttr_TotalRecords_To_Refresh, and here it is
 * only checked and cleared. The navigation methods store the chosen total or its group key as both
 * process and session attributes and redirect with "reset".
 */
package nl.quarara.matching.adapters;

import java.util.ArrayList;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.matching.boadapters.MatchDtaTotalBO;
import nl.quarara.matching.db.MatchDtaTotal;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.ui.GeneralHelper;
import nl.quarara.matching.ui.MatchDtaTotTable;

/**
 * Detail matching: the totals (MatchDtaTotal) of the groups of one side of the match source of
 * the session. A chosen total is shown with its AcceptPanelTotal (approve, disapprove); its
 * members are matched on the primary screen (MatchAdapterPrimary with SessionAttr_GroupKey), or
 * edited (MatchDtaHorAdapter) in WorkmodeMono; side A totals are settled on
 * MatchAdapterSettlementTotal (SessionAttr_PrimaryTotal). The totals the business objects
 * recalculate meanwhile are collected in SessionAttr_TotalRecords_To_Refresh and shown anew.
 */
public class MatchAdapterTotal extends ProjectProcessAwareAdapter implements AcceptPanelListener
{
	private static final long serialVersionUID = 1L;

	public static final String PAGE = MatchAdapterTotal.class.getName();

	/** Session attribute of the total chosen for settlement. */
	public static final String PRIMARY_TOTAL = "SessionAttr_PrimaryTotal";

	private MatchSource matchSource;
	private boolean primary;
	private boolean edit;
	private boolean mono;
	private MatchDtaTotTable table;
	private MatchDtaTotal total;
	private AcceptPanelTotal acceptPanel;
	private Panel panel;
	/**
	 * This is the same list object as the session attribute, so clearing it here also empties what
	 * the session holds; only initialize replaces it.
	 */
	private ArrayList<MatchDtaTotal> totalsToRefresh;

	private Action select = new Action("Label.select").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("select").setIcon("tick.png");
	private Action details = new Action("Label.details").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("details").setIcon("table_go.png");
	private Action settle = new Action("Label.Settle").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("settle").setIcon("arrow_join.png");
	private Action settleInfo = new Action("Label.settleInfo").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("settleInfo").setIcon("information.png");
	private Action refresh = new Action("Button.Refresh").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("recalculate").setIcon("arrow_refresh.png");
	private Action closeInfo = new Action("Button.Back").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("show").setIcon("arrow_left.png");

	public MatchAdapterTotal(ESPProcess process, DataObject dataObject) throws Exception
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
		else if (!totalsToRefresh.isEmpty())
		{
			totalsToRefresh.clear();
			table.reloadPage();
			if (acceptPanel != null)
				acceptPanel.update(null);
		}
		// the group of a total is chosen again on this screen
		dataObject.removeSessionAttribute("SessionAttr_GroupKey");
		clearScreen(true, false);
		dataObject.addUIObject(new Header("Title.Totals", "screen_name"));
		if (acceptPanel != null)
			dataObject.addUIObject(acceptPanel);
		dataObject.addUIObject(panel);
		return dataObject;
	}

	private void initialize(DataObject dataObject) throws Exception
	{
		matchSource = (MatchSource) dataObject.getSessionAttribute("SessionAttr_MatchSource");
		// primary defaults to true: only an explicit Boolean.FALSE selects the other side, unlike
		// edit and mono, which need an explicit TRUE.
		primary = !Boolean.FALSE.equals(dataObject.getSessionAttribute("SessionAttr_Primary"));
		edit = Boolean.TRUE.equals(dataObject.getSessionAttribute("Workmode"));
		mono = Boolean.TRUE.equals(dataObject.getSessionAttribute("WorkmodeMono"));
		totalsToRefresh = new ArrayList<MatchDtaTotal>();
		dataObject.setSessionAttribute("SessionAttr_TotalRecords_To_Refresh", totalsToRefresh);
		total = null;
		acceptPanel = null;

		table = new MatchDtaTotTable(matchSource, primary, edit);
		table.setSelectable(true);
		// The settle button and the settle row action follow the same rule: primary side, edit
		// mode and not mono.
		settle.setHidden(!primary || !edit || mono);
		TableHelper.createMenu(table, new Action[] { refresh },
				new Action[] { mono ? null : select, details, primary && edit && !mono ? settle : null, settleInfo });
		// Clicking a row runs details.
		table.setRowAction(details);
		table.reload();

		panel = new Panel();
		panel.addUIObject(table);
		FloatBar fb = new FloatBar();
		fb.addAction(details);
		fb.addAction(settle);
		fb.addAction(refresh);
		// The back button is the optional SessionAttr_BackButton action, which can be absent.
		Action back = (Action) dataObject.getSessionAttribute("SessionAttr_BackButton");
		if (back != null)
			fb.addAction(back);
		panel.addUIObject(fb);
		initialized = true;
	}

	private MatchDtaTotal getSelectedTotal(DataObject dataObject) throws Exception
	{
		MatchDtaTotal selected = (MatchDtaTotal) GeneralHelper.getSelectedItem(table, dataObject);
		// The row is unselected right after it is read, so the next action starts without a
		// selection.
		table.unSelect(selected);
		return selected;
	}

	/** Shows the chosen total with its approve and disapprove buttons. */
	public DataObject select(DataObject dataObject) throws Exception
	{
		total = getSelectedTotal(dataObject);
		// Each select builds a new accept panel that replaces the previous one; this adapter
		// listens to it so the table page is reloaded after its events.
		acceptPanel = new AcceptPanelTotal(matchSource, total, edit);
		acceptPanel.addListener(this);
		acceptPanel.update(null);
		return show(dataObject);
	}

	public void handleAcceptPanelEvent(String eventType) throws Exception
	{
		// The event type is ignored; every event reloads the current page.
		table.reloadPage();
	}

	/** The members of the chosen total: matched on the primary screen, or edited in mono mode. */
	public DataObject details(DataObject dataObject) throws Exception
	{
		MatchDtaTotal selected = getSelectedTotal(dataObject);
		// The group key is set as both a process and a session attribute; show removes only the
		// session one when the user returns.
		setProcessAttribute("SessionAttr_GroupKey", selected.getGroupKey());
		dataObject.setSessionAttribute("SessionAttr_GroupKey", selected.getGroupKey());
		// closeInfo calls show on this page, so the detail screen's back button returns here.
		dataObject.setSessionAttribute("SessionAttr_BackButton", closeInfo);
		String next = mono ? MatchDtaHorAdapter.PAGE : MatchAdapterPrimary.PAGE;
		dataObject.addUIObject(new RedirectAction(getProcessAdapterPageName(next), "reset"));
		return dataObject;
	}

	public DataObject settle(DataObject dataObject) throws Exception
	{
		MatchDtaTotal selected = getSelectedTotal(dataObject);
		// A total with state 90 or higher is refused before any attribute is set or any redirect
		// happens.
		if (selected.getState() >= 90)
			throw new UserMessageException("cannot_be_executed_wrong_state");
		setProcessAttribute(PRIMARY_TOTAL, selected);
		dataObject.setSessionAttribute(PRIMARY_TOTAL, selected);
		dataObject.addUIObject(new RedirectAction(getProcessAdapterPageName(MatchAdapterSettlementTotal.PAGE), "reset"));
		return dataObject;
	}

	public DataObject settleInfo(DataObject dataObject) throws Exception
	{
		// The info object is added to the current response without clearing the screen; closeInfo
		// leads back to show.
		dataObject.addUIObject(GeneralHelper.createSettleInfoTotal(matchSource, primary, getSelectedTotal(dataObject), closeInfo));
		return dataObject;
	}

	/** Recalculates the totals whose members changed, and shows them anew. */
	public DataObject recalculate(DataObject dataObject) throws Exception
	{
		// Every changed total of this side is recalculated and the whole table is reloaded, so the
		// refresh list is cleared and show does not reload the page a second time.
		MatchDtaTotalBO.recalculateChangedRecords(matchSource, primary);
		totalsToRefresh.clear();
		table.reload();
		if (acceptPanel != null)
			acceptPanel.update(null);
		return show(dataObject);
	}
}
