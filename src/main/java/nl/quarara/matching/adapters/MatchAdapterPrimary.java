package nl.quarara.matching.adapters;

import java.util.HashMap;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.enums.UserButtonTypeEnum;
import nl.quarara.matching.ui.GeneralHelper;
import nl.quarara.matching.ui.MatchDtaHorDataReader;
import nl.quarara.matching.ui.MatchDtaHorTable;
import nl.quarara.matching.ui.UserButton;

/**
 * The records of one side of the match source of the session (SessionAttr_MatchSource; side A
 * unless SessionAttr_Primary says otherwise), in work mode (Workmode) or for information. With
 * detail matching only the members of the chosen group (SessionAttr_GroupKey) are listed. A
 * chosen record becomes SessionAttr_PrimaryRecord for the next screens: its matching
 * (MatchAdapterSecundary), its settlement (MatchAdapterSettlement) and its history
 * (EventAdapter).
 */
public class MatchAdapterPrimary extends ProjectProcessAwareAdapter
{
	private static final long serialVersionUID = 1L;

	public static final String PAGE = MatchAdapterPrimary.class.getName();

	private MatchSource matchSource;
	private boolean primary;
	private boolean edit;
	private MatchDtaHorTable table;
	private Panel panel;

	private Action match = new Action("Label.ManMatching").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("match").setIcon("eye.png");
	private Action settle = new Action("Label.Settle").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("settle").setIcon("arrow_join.png");
	private Action events = new Action("Label.history").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("events").setIcon("time.png");
	private Action matchInfo = new Action("Label.matchInfo").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("matchInfo").setIcon("information.png");
	private Action settleInfo = new Action("Label.settleInfo").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("settleInfo").setIcon("information.png");
	private Action refresh = new Action("Button.Refresh").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("reset").setIcon("arrow_refresh.png");
	/** Ends an outside caller's session: MatchAdapter.show logs off when invoked externally. */
	private Action close = new Action("Button.Finish").setAdapter(getProcessAdapterPageName(MatchAdapter.PAGE)).setMethod("show").setIcon("door_out.png");
	/** Closes an information window by showing this screen again. */
	private Action closeInfo = new Action("Button.Back").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("show").setIcon("arrow_left.png");

	public MatchAdapterPrimary(ESPProcess process, DataObject dataObject) throws Exception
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
		else
		{
			// the records may have changed on the screens behind this one
			table.reloadPage();
		}
		clearScreen(true, false);
		dataObject.addUIObject(new Header(primary ? "Title.PrimaryRecords" : "Title.SecundaryRecords", "screen_name"));
		dataObject.addUIObject(panel);
		return dataObject;
	}

	private void initialize(DataObject dataObject) throws Exception
	{
		matchSource = (MatchSource) dataObject.getSessionAttribute("SessionAttr_MatchSource");
		primary = !Boolean.FALSE.equals(dataObject.getSessionAttribute("SessionAttr_Primary"));
		edit = Boolean.TRUE.equals(dataObject.getSessionAttribute("Workmode"));
		String groupKey = (String) dataObject.getSessionAttribute("SessionAttr_GroupKey");

		// The reader is told on which side the rows are not (see MatchDtaHorDataReader).
		table = new MatchDtaHorTable(new MatchDtaHorDataReader(matchSource, null, !primary), matchSource, primary, edit, !edit);
		if (groupKey != null)
		{
			HashMap<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("groupKey", groupKey);
			table.setFilter("groupKey = :groupKey", parameters);
		}
		table.setSelectable(true);

		// Matching goes from side A to side B; settling is done on side A.
		match.setHidden(!primary);
		settle.setHidden(!primary || !edit);
		UserButton[] userButtons = edit ? GeneralHelper.getUserButtons(matchSource, primary ? UserButtonTypeEnum.SOURCE_A_SINGLE : UserButtonTypeEnum.SOURCE_B_SINGLE,
				getProcessAdapterPageName(PAGE), "userButton") : null;
		UserButton[] userButtonsAll = edit ? GeneralHelper.getUserButtons(matchSource, primary ? UserButtonTypeEnum.SOURCE_A_ALL : UserButtonTypeEnum.SOURCE_B_ALL,
				getProcessAdapterPageName(PAGE), "userButton") : null;
		TableHelper.createMenu(table, GeneralHelper.append(new Action[] { refresh }, userButtonsAll),
				GeneralHelper.append(new Action[] { primary ? match : null, primary && edit ? settle : null, events, matchInfo, settleInfo }, userButtons));
		table.setRowAction(primary ? match : events);
		table.reload();

		panel = new Panel();
		panel.addUIObject(table);
		FloatBar fb = new FloatBar();
		fb.addAction(match);
		fb.addAction(settle);
		fb.addAction(events);
		fb.addAction(refresh);
		Action back = invokedExternally ? close : (Action) dataObject.getSessionAttribute("SessionAttr_BackButton");
		if (back != null)
			fb.addAction(back);
		panel.addUIObject(fb);
		initialized = true;
	}

	/** The chosen record becomes the primary record of the next screens. */
	private MatchDtaHor choose(DataObject dataObject) throws Exception
	{
		MatchDtaHor record = (MatchDtaHor) GeneralHelper.getSelectedItem(table, dataObject);
		table.unSelect(record);
		setProcessAttribute("SessionAttr_PrimaryRecord", record);
		dataObject.setSessionAttribute("SessionAttr_PrimaryRecord", record);
		return record;
	}

	public DataObject match(DataObject dataObject) throws Exception
	{
		choose(dataObject);
		dataObject.addUIObject(new RedirectAction(getProcessAdapterPageName(MatchAdapterSecundary.PAGE), "reset"));
		return dataObject;
	}

	public DataObject settle(DataObject dataObject) throws Exception
	{
		MatchDtaHor record = choose(dataObject);
		if (record.getState() >= 90)
			throw new UserMessageException("cannot_be_executed_wrong_state");
		dataObject.addUIObject(new RedirectAction(getProcessAdapterPageName(MatchAdapterSettlement.PAGE), "reset"));
		return dataObject;
	}

	/** The history of the chosen record; EventAdapter comes back to show. */
	public DataObject events(DataObject dataObject) throws Exception
	{
		MatchDtaHor record = (MatchDtaHor) GeneralHelper.getSelectedItem(table, dataObject);
		table.unSelect(record);
		dataObject.setSessionAttribute("SessionAttr_PrimaryRecord", primary ? record : null);
		dataObject.setSessionAttribute("SessionAttr_SecundaryRecord", primary ? null : record);
		dataObject.setSessionAttribute("SessionAttr_BackAdapter", getProcessAdapterPageName(PAGE));
		dataObject.setSessionAttribute("SessionAttr_BackMethod", "show");
		dataObject.addUIObject(new RedirectAction(getProcessAdapterPageName(EventAdapter.PAGE), "reset"));
		return dataObject;
	}

	public DataObject matchInfo(DataObject dataObject) throws Exception
	{
		MatchDtaHor record = (MatchDtaHor) GeneralHelper.getSelectedItem(table, dataObject);
		table.unSelect(record);
		dataObject.addUIObject(GeneralHelper.createMatchInfo(matchSource, primary, record, closeInfo));
		return dataObject;
	}

	public DataObject settleInfo(DataObject dataObject) throws Exception
	{
		MatchDtaHor record = (MatchDtaHor) GeneralHelper.getSelectedItem(table, dataObject);
		table.unSelect(record);
		dataObject.addUIObject(GeneralHelper.createSettleInfo(matchSource, primary, record, closeInfo));
		return dataObject;
	}

	/**
	 * A user button: one of a single record works on the chosen record, one of the whole side on
	 * none. UserButtonInputAdapter asks for its parameters, runs it and comes back to show.
	 */
	public DataObject userButton(DataObject dataObject) throws Exception
	{
		UserButton button = (UserButton) dataObject.getSessionAttribute(UserButton.SESSION_ATTR);
		MatchDtaHor record = null;
		if (button.isSingle())
		{
			record = (MatchDtaHor) GeneralHelper.getSelectedItem(table, dataObject);
			table.unSelect(record);
		}
		return UserButtonInputAdapter.start(this, dataObject, record, getProcessAdapterPageName(PAGE), "show");
	}
}
