package nl.quarara.matching.ui;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.matching.adapters.AcceptPanelTotal;
import nl.quarara.matching.boadapters.MatchDtaTotalBO;
import nl.quarara.matching.db.MatchDtaTotal;
import nl.quarara.matching.db.MatchSource;

/**
 * Approves the total of an AcceptPanelTotal (MatchDtaTotalBO.approve: allowed when nothing is left
 * to match and every member is approved), then lets the panel show the new state and tell its
 * listeners. A match source with confirmApprove asks for confirmation first.
 */
public class ApproveButtonTotal extends Action
{
	private static final long serialVersionUID = 1L;

	private MatchDtaTotal total;
	private AcceptPanelTotal panel;

	public ApproveButtonTotal(MatchSource matchSource, MatchDtaTotal total, AcceptPanelTotal panel) throws Exception
	{
		super("Button.Approve");
		setIcon("accept.png");
		this.total = total;
		this.panel = panel;
		if (matchSource.getConfirmApprove())
			setConfirmationMessage("are_you_sure");
	}

	@Override
	public boolean execute(DataObject dataObject) throws Exception
	{
		total.refreshData();
		MatchDtaTotalBO.approve(total);
		panel.update(ApproveButton.EVENT);
		return true;
	}
}
