package nl.quarara.matching.conversion;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.sql.DBConnectionPool;

/**
 * The data conversion ProjectDBManager runs when a database older than 2014.04 is upgraded. The
 * program shows nothing of what changed in the data at 2014.04: the tables themselves are brought up
 * to date by the database manager before this step, and this step converts no data.
 */
public class ConvertDataTo201404000
{
	private final DBConnectionPool pool;

	public ConvertDataTo201404000(DBConnectionPool pool)
	{
		this.pool = pool;
	}

	public void convert() throws Exception
	{
		Log.info("Data conversion to 2014.04 for schema " + pool.getSchema() + ": no data to convert");
	}
}
