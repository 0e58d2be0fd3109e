package nl.quarara.matching.ui;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.matching.adapters.AcceptPanel;
import nl.quarara.matching.boadapters.MatchDtaHorBO;
import nl.quarara.matching.boadapters.MatchDtaTotalBO;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchSource;

/**
 * Approves the record of an AcceptPanel (MatchDtaHorBO.approve: the record goes to state 50 and
 * its links to state 1), then lets the panel show the new state and tell its listeners. A match
 * source with confirmApprove asks for confirmation first.
 */
public class ApproveButton extends Action
{
	private static final long serialVersionUID = 1L;

	public static final String EVENT = "approve";

	private MatchSource matchSource;
	private MatchDtaHor record;
	private AcceptPanel panel;

	public ApproveButton(MatchSource matchSource, MatchDtaHor record, AcceptPanel panel) throws Exception
	{
		super("Button.Approve");
		setIcon("accept.png");
		this.matchSource = matchSource;
		this.record = record;
		this.panel = panel;
		if (matchSource.getConfirmApprove())
			setConfirmationMessage("are_you_sure");
	}

	@Override
	public boolean execute(DataObject dataObject) throws Exception
	{
		record.refreshData();
		MatchDtaHorBO.approve(matchSource, record, false);
		if (matchSource.useDetailMatching(record.isPrimary()))
			MatchDtaTotalBO.recalculateChangedRecords(matchSource, record.isPrimary());
		panel.update(EVENT);
		return true;
	}
}
