package nl.quarara.matching.boadapters;

import nl.quarara.jsql.exception.FinderException;
import nl.quarara.matching.db.MMUserExclusionManagerFactory;
import nl.quarara.matching.db.MMUserExclusionPK;
import nl.quarara.matching.db.MatchField;

/**
 * An MMUserExclusion row excludes a user from one match field (the match field's sequence number
 * within its match source) when matching by hand.
 */
public abstract class MMUserExclusionBO extends BOAdapter
{
	public static boolean isUserExcludedForMatchField(MatchField matchField, String userId) throws Exception
	{
		if (userId == null)
		{
			return false;
		}
		MMUserExclusionPK key = new MMUserExclusionPK();
		key.setMatchSourceId(matchField.getMatchSourceId());
		key.setSeqNr(matchField.getSeqNr());
		key.setUserId(userId);
		try
		{
			MMUserExclusionManagerFactory.getInstance(matchField.getDBData()).findByPrimaryKey(key);
			return true;
		}
		catch (FinderException e)
		{
			return false;
		}
	}
}
