package nl.quarara.matching.boadapters;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.matching.db.SourceManagerFactory;
import nl.quarara.matching.db.SourcePK;

public abstract class SourceBO extends BOAdapter
{
	/**
	 * Returns the Source of the application in slot 0, or the message "key_not_found" in slot 1
	 * when it does not exist. A blank source id looks nothing up and returns both slots null.
	 */
	public static Object[] get(String applicationId, String sourceId, DBData dbData) throws Exception
	{
		Object[] result = new Object[2];
		if (sourceId == null || sourceId.trim().length() == 0)
		{
			return result;
		}
		SourcePK key = new SourcePK();
		key.setApplicationId(applicationId);
		key.setId(sourceId);
		try
		{
			result[0] = SourceManagerFactory.getInstance(dbData).findByPrimaryKey(key);
		}
		catch (FinderException e)
		{
			result[1] = "key_not_found";
		}
		return result;
	}
}
