package nl.quarara.matching.boadapters;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.matching.db.Script;
import nl.quarara.matching.db.ScriptManagerFactory;
import nl.quarara.matching.db.ScriptPK;

public abstract class ScriptBO extends BOAdapter
{
	/**
	 * Returns the script of the given application, source, id and type (ScriptTypeEnum), or null
	 * when the id is blank or no such script exists.
	 */
	public static Script get(String applicationId, String sourceId, String id, String type, DBData dbData) throws Exception
	{
		if (id == null || id.trim().length() == 0)
		{
			return null;
		}
		ScriptPK key = new ScriptPK();
		key.setApplicationId(applicationId);
		key.setSourceId(sourceId);
		key.setType(type);
		key.setId(id);
		try
		{
			return ScriptManagerFactory.getInstance(dbData).findByPrimaryKey(key);
		}
		catch (FinderException e)
		{
			return null;
		}
	}
}
