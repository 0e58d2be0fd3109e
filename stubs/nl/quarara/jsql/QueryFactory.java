// Stand-in for the maker's persistence framework (nl.quarara.jsql): makes queries. A query made
// from a business-object interface runs on the manager of the default data ("mm"), which it gets
// from the generated factory <interface>ManagerFactory.getInstance(DBData).
package nl.quarara.jsql;

import nl.quarara.jsql.impl.AbstractManager;
import nl.quarara.jsql.impl.FreeQueryImpl;
import nl.quarara.jsql.impl.QueryImpl;
import nl.quarara.vegas.persistence.Manager;

public final class QueryFactory
{
	private static final String APPLICATION = "mm";

	private QueryFactory()
	{
	}

	public static ExecutableQuery create(Class boInterface) throws Exception
	{
		return create(managerOf(boInterface));
	}

	public static ExecutableQuery create(Class boInterface, String filter) throws Exception
	{
		return create(managerOf(boInterface), filter);
	}

	public static ExecutableQuery create(Class boInterface, String filter, String ordering) throws Exception
	{
		ExecutableQuery q = create(managerOf(boInterface), filter);
		q.setOrdering(ordering);
		return q;
	}

	/** Criteria alone, for a manager's getCollection(Query). */
	public static Query create(String filter)
	{
		QueryImpl q = new QueryImpl(null);
		q.setFilter(filter);
		return q;
	}

	public static ExecutableQuery create(Manager manager)
	{
		return new QueryImpl((AbstractManager) manager);
	}

	public static ExecutableQuery create(Manager manager, String filter)
	{
		ExecutableQuery q = create(manager);
		q.setFilter(filter);
		return q;
	}

	public static FreeQuery createFreeQuery(Manager manager)
	{
		return new FreeQueryImpl((AbstractManager) manager, null);
	}

	public static FreeQuery createFreeQuery(Manager manager, String sql)
	{
		return new FreeQueryImpl((AbstractManager) manager, sql);
	}

	public static FreeQuery createFreeQuery(Class boInterface, String sql) throws Exception
	{
		return createFreeQuery(managerOf(boInterface), sql);
	}

	private static Manager managerOf(Class boInterface) throws Exception
	{
		Class<?> factory = Class.forName(boInterface.getName() + "ManagerFactory", true, boInterface.getClassLoader());
		return (Manager) factory.getMethod("getInstance", DBData.class).invoke(null, DBData.getDefaultDBData(APPLICATION));
	}
}
