package nl.quarara.matching.usertool;

import java.io.Serializable;

import nl.quarara.matching.db.MatchSource;

/**
 * Told by UserToolFieldGroup01 when the chosen match source or side changes; the match source is
 * null when none is chosen.
 */
public interface UserToolMatchSourceChangeListener extends Serializable
{
	public void listenToMatchSourceChange(MatchSource matchSource, boolean primary) throws Exception;
}
