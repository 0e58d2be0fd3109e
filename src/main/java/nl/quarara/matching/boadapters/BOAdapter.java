package nl.quarara.matching.boadapters;

import java.math.BigDecimal;

import nl.quarara.jsql.DBData;

/**
 * Base of the business-object adapters. They are used through their static methods only.
 */
public abstract class BOAdapter
{
	protected static final BigDecimal ZERO = BigDecimal.ZERO;

	/**
	 * Returns the database data of application "mm" whose schema is the given matching data
	 * library, as an environment names it. Surrounding blanks of the library are dropped.
	 */
	public static DBData getDBData(String mmDtaLib) throws Exception
	{
		return DBData.getDBData("mm", mmDtaLib.trim());
	}
}
