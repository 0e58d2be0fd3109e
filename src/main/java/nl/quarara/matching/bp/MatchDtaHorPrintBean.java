package nl.quarara.matching.bp;

import nl.quarara.matching.db.MatchDtaHor;

/**
 * One line of the reader report: a record the import created, or updated when update is true.
 */
public class MatchDtaHorPrintBean
{
	private boolean update;
	private MatchDtaHor matchDtaHor;

	public boolean isUpdate()
	{
		return update;
	}

	public void setUpdate(boolean update)
	{
		this.update = update;
	}

	public MatchDtaHor getMatchDtaHor()
	{
		return matchDtaHor;
	}

	public void setMatchDtaHor(MatchDtaHor matchDtaHor)
	{
		this.matchDtaHor = matchDtaHor;
	}
}
