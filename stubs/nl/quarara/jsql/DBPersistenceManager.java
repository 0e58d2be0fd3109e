// Stand-in for the maker's persistence framework (nl.quarara.jsql): hands out the connection
// provider of a DBData, which is the one connection pool of its schema.
package nl.quarara.jsql;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnectionPool;

public class DBPersistenceManager
{
	protected DBPersistenceManager()
	{
	}

	public static ConnectionProvider getConnectionProvider(DBData dbData)
	{
		return DBConnectionPool.getPool(dbData.getSchema());
	}

	/**
	 * Called after an insert. The stand-in keeps no object cache (every find reads the table), so
	 * there is nothing to remember.
	 */
	public static void cache(Object businessObject)
	{
	}

	/** Called when an insert is rolled back or a delete committed; see cache. */
	public static void removeFromCache(Object businessObject)
	{
	}
}
