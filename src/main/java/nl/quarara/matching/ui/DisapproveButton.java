package nl.quarara.matching.ui;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.matching.adapters.AcceptPanel;
import nl.quarara.matching.boadapters.MatchDtaHorBO;
import nl.quarara.matching.boadapters.MatchDtaTotalBO;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchSource;

/**
 * Cancels the approval of the record of an AcceptPanel (MatchDtaHorBO.disApprove: the record goes
 * back to state 10, or 0 when nothing is matched or settled, and its links to state 0), then lets
 * the panel show the new state and tell its listeners.
 */
public class DisapproveButton extends Action
{
	private static final long serialVersionUID = 1L;

	public static final String EVENT = "disapprove";

	private MatchSource matchSource;
	private MatchDtaHor record;
	private AcceptPanel panel;

	public DisapproveButton(MatchSource matchSource, MatchDtaHor record, AcceptPanel panel) throws Exception
	{
		super("Button.Disapprove");
		setIcon("cross.png");
		setConfirmationMessage("are_you_sure");
		this.matchSource = matchSource;
		this.record = record;
		this.panel = panel;
	}

	@Override
	public boolean execute(DataObject dataObject) throws Exception
	{
		record.refreshData();
		MatchDtaHorBO.disApprove(matchSource, record);
		if (matchSource.useDetailMatching(record.isPrimary()))
			MatchDtaTotalBO.recalculateChangedRecords(matchSource, record.isPrimary());
		panel.update(EVENT);
		return true;
	}
}
