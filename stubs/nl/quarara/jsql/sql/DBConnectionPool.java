// Stand-in for the maker's persistence framework (nl.quarara.jsql): the pool of connections of one
// schema (an IBM i library), which is also its ConnectionProvider. There is one pool per schema,
// because the cached statements have the schema in their SQL.
package nl.quarara.jsql.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import nl.quarara.jsql.DBConfigProperties;

public class DBConnectionPool implements ConnectionProvider
{
	private static final int MAX_IDLE = 8;
	private static final Map<String, DBConnectionPool> POOLS = new ConcurrentHashMap<>();
	private static final DBMapping DB_MAPPING = new DBMapping();
	private static final ORMapping OR_MAPPING = new ORMapping();

	private final String schema;
	private final Deque<DBConnection> idle = new ArrayDeque<>();
	private int generation;

	private DBConnectionPool(String schema)
	{
		this.schema = schema;
	}

	/** The pool of a schema (case-insensitive, as unquoted SQL names are). */
	public static DBConnectionPool getPool(String schema)
	{
		return POOLS.computeIfAbsent(schema.toUpperCase(Locale.ROOT), DBConnectionPool::new);
	}

	public String getSchema()
	{
		return schema;
	}

	@Override
	public String getPrefix()
	{
		return schema + ".";
	}

	@Override
	public DBMapping getDBMapping()
	{
		return DB_MAPPING;
	}

	@Override
	public ORMapping getORMapping()
	{
		return OR_MAPPING;
	}

	@Override
	public DBConnection getConnection() throws SQLException
	{
		synchronized (this)
		{
			while (!idle.isEmpty())
			{
				DBConnection c = idle.pop();
				if (c.isUsable())
					return c;
				c.close();
			}
		}
		String driver = DBConfigProperties.getJDBCDriver();
		try
		{
			if (driver != null && driver.length() > 0)
				Class.forName(driver);
		}
		catch (ClassNotFoundException e)
		{
			throw new SQLException("JDBC driver not found: " + driver, e);
		}
		// an IBM i user profile does not depend on case: it connects as the (lower-case) PostgreSQL role
		Connection c = DriverManager.getConnection(DBConfigProperties.getURL(), DBConfigProperties.getUser().toLowerCase(Locale.ROOT), DBConfigProperties.getPassword());
		c.setAutoCommit(true);
		// unqualified names resolve in the schema first, as the library list did
		c.setSchema(schema.toLowerCase(Locale.ROOT));
		synchronized (this)
		{
			return new DBConnection(c, generation);
		}
	}

	@Override
	public void returnConnection(DBConnection connection)
	{
		if (connection == null)
			return;
		synchronized (this)
		{
			if (connection.getGeneration() == generation && idle.size() < MAX_IDLE && connection.isUsable())
			{
				idle.push(connection);
				return;
			}
		}
		connection.close();
	}

	/** Closes the idle connections; those in use are closed when they come back. */
	public synchronized void disconnectAll()
	{
		generation++;
		while (!idle.isEmpty())
			idle.pop().close();
	}
}
