package nl.quarara.matching.adapters;

/**
 * Listener of an AcceptPanel or AcceptPanelTotal. The panel calls it after an approve or
 * disapprove, once the panel itself shows the new state, so that the screen can refresh the
 * records around it.
 */
public interface AcceptPanelListener
{
	/**
	 * @param eventType the event of the panel, e.g. "approve" or "disapprove"
	 */
	public void handleAcceptPanelEvent(String eventType) throws Exception;
}
