package nl.quarara.matching.boadapters;

import nl.quarara.jsql.DBData;

public abstract class EnvironmentBO extends BOAdapter
{
	/**
	 * The database data of an environment's MultiMatching data library; the same as
	 * BOAdapter.getDBData.
	 */
	public static DBData getDBData(String mmDtaLib) throws Exception
	{
		return BOAdapter.getDBData(mmDtaLib);
	}
}
