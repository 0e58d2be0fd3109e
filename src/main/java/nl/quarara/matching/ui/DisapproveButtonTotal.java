package nl.quarara.matching.ui;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.matching.adapters.AcceptPanelTotal;
import nl.quarara.matching.boadapters.MatchDtaTotalBO;
import nl.quarara.matching.db.MatchDtaTotal;
import nl.quarara.matching.db.MatchSource;

/**
 * Cancels the approval of the total of an AcceptPanelTotal (MatchDtaTotalBO.disApprove: the total
 * goes back to state 40), then lets the panel show the new state and tell its listeners.
 */
public class DisapproveButtonTotal extends Action
{
	private static final long serialVersionUID = 1L;

	private MatchDtaTotal total;
	private AcceptPanelTotal panel;

	public DisapproveButtonTotal(MatchSource matchSource, MatchDtaTotal total, AcceptPanelTotal panel) throws Exception
	{
		super("Button.Disapprove");
		setIcon("cross.png");
		setConfirmationMessage("are_you_sure");
		this.total = total;
		this.panel = panel;
	}

	@Override
	public boolean execute(DataObject dataObject) throws Exception
	{
		total.refreshData();
		MatchDtaTotalBO.disApprove(total);
		panel.update(DisapproveButton.EVENT);
		return true;
	}
}
