package nl.quarara.matching;

import java.util.Locale;

import org.junit.rules.ExternalResource;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

import nl.quarara.jsql.DBConfigProperties;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.jsql.sql.DBConnectionPool;
import nl.quarara.matching.session.StartStopServlet;

/**
 * A PostgreSQL schema of its own for one test class, used as a JUnit class rule:
 *
 * <pre>
 * &#64;ClassRule
 * public static TestDB db = new TestDB();
 * ... db.getDBData() ...
 * </pre>
 *
 * Before the first test it creates the schema T_&lt;TESTCLASS&gt;_&lt;pid&gt;, makes it the default
 * "mm" data (and the schema of AppDBConfigProperties) through the system property jsql.schema, and
 * runs the start's database part (StartStopServlet.startDatabase, i.e. ProjectDBManager) on it, so
 * the 43 tables exist. new TestDB(false) leaves the schema empty. After the last test it drops the
 * schema and restores the property.
 */
public class TestDB extends ExternalResource
{
	private final boolean runStart;
	private String schema;
	private String previousSchema;
	private DBData dbData;

	public TestDB()
	{
		this(true);
	}

	public TestDB(boolean runStart)
	{
		this.runStart = runStart;
	}

	@Override
	public Statement apply(Statement base, Description description)
	{
		String name = description.getTestClass() != null ? description.getTestClass().getSimpleName() : "TEST";
		schema = ("T_" + name + "_" + ProcessHandle.current().pid()).toUpperCase(Locale.ROOT);
		if (schema.length() > 60)
			schema = schema.substring(schema.length() - 60);
		return super.apply(base, description);
	}

	@Override
	protected void before() throws Throwable
	{
		previousSchema = System.getProperty(DBConfigProperties.SCHEMA);
		System.setProperty(DBConfigProperties.SCHEMA, schema);
		dbData = DBData.getDefaultDBData("mm");
		drop();
		execute("CREATE SCHEMA " + schema);
		if (runStart)
			StartStopServlet.startDatabase(dbData);
	}

	@Override
	protected void after()
	{
		try
		{
			drop();
			DBConnectionPool.getPool(schema).disconnectAll();
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Schema " + schema + " not dropped", e);
		}
		finally
		{
			if (previousSchema == null)
				System.clearProperty(DBConfigProperties.SCHEMA);
			else
				System.setProperty(DBConfigProperties.SCHEMA, previousSchema);
		}
	}

	/** The data of the test schema (also the default "mm" data while the tests run). */
	public DBData getDBData()
	{
		return dbData;
	}

	public String getSchema()
	{
		return schema;
	}

	private void drop() throws Exception
	{
		execute("DROP SCHEMA IF EXISTS " + schema + " CASCADE");
	}

	private void execute(String sql) throws Exception
	{
		ConnectionProvider cp = DBPersistenceManager.getConnectionProvider(dbData);
		DBConnection c = cp.getConnection();
		try
		{
			c.executeUpdate(sql);
		}
		finally
		{
			cp.returnConnection(c);
		}
	}
}
