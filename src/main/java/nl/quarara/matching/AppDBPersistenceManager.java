package nl.quarara.matching;

import nl.quarara.jsql.DBPersistenceManager;

/**
 * The persistence manager of the application. It adds nothing to the framework's: callers take a
 * connection provider from either class and get the same pool of the DBData's schema.
 */
public class AppDBPersistenceManager extends DBPersistenceManager
{
	private AppDBPersistenceManager()
	{
	}
}
