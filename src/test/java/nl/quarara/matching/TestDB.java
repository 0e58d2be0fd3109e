package nl.quarara.matching;

import java.math.BigDecimal;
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
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.MMUserDataBean;
import nl.quarara.matching.db.MMUserManagerFactory;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchDtaHorDataBean;
import nl.quarara.matching.db.MatchDtaHorManagerFactory;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.MatchSourceDataBean;
import nl.quarara.matching.db.MatchSourceManagerFactory;
import nl.quarara.matching.db.SourceDataBean;
import nl.quarara.matching.db.SourceFieldDataBean;
import nl.quarara.matching.db.SourceFieldManagerFactory;
import nl.quarara.matching.db.SourceManagerFactory;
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
 * schema and restores the property. The other methods store the data most tests start from.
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

	/** The user TESTER, an administrator. */
	public MMUser admin() throws Exception
	{
		MMUserDataBean bean = new MMUserDataBean();
		bean.setId("TESTER");
		bean.setAdmin(true);
		return MMUserManagerFactory.getInstance(dbData).create(bean);
	}

	/** The sources SRCA and SRCB of the application APP. */
	public void sources() throws Exception
	{
		sources(dbData);
	}

	/** The sources SRCA and SRCB of the application APP in the data of another environment. */
	public static void sources(DBData dbData) throws Exception
	{
		for (String id : new String[] { "SRCA", "SRCB" })
		{
			SourceDataBean bean = new SourceDataBean();
			bean.setApplicationId("APP");
			bean.setId(id);
			bean.setDescriptionSingle(id);
			bean.setDescriptionMultiple(id);
			SourceManagerFactory.getInstance(dbData).create(bean);
		}
	}

	/** A field of ten characters of a source of APP. */
	public void sourceField(String source, String id) throws Exception
	{
		SourceFieldDataBean bean = new SourceFieldDataBean();
		bean.setApplicationId("APP");
		bean.setSourceId(source);
		bean.setId(id);
		bean.setDescription(id);
		bean.setType("A");
		bean.setLength(10);
		SourceFieldManagerFactory.getInstance(dbData).create(bean);
	}

	/** A match definition of SRCA with SRCB (fetch method 0), to be completed and stored. */
	public static MatchSourceDataBean definition(int id)
	{
		MatchSourceDataBean bean = new MatchSourceDataBean();
		bean.setMatchSourceId(id);
		bean.setApplicationA("APP");
		bean.setSourceA("SRCA");
		bean.setApplicationB("APP");
		bean.setSourceB("SRCB");
		bean.setFetchMethod("0");
		return bean;
	}

	public MatchSource create(MatchSourceDataBean bean) throws Exception
	{
		return MatchSourceManagerFactory.getInstance(dbData).create(bean);
	}

	/** An open record in euros of side A (SRCA) or B (SRCB) of a definition, to be completed and stored. */
	public static MatchDtaHorDataBean record(int matchSourceId, String side, String key, String amount)
	{
		MatchDtaHorDataBean bean = new MatchDtaHorDataBean();
		bean.setMatchSourceId(matchSourceId);
		bean.setApplicationId("APP");
		bean.setSourceId("SRC" + side);
		bean.setAB(side);
		bean.setLegacyKey(key);
		bean.setCurrency("EUR");
		bean.setRate(BigDecimal.ONE);
		bean.setAmtToMatch(new BigDecimal(amount));
		bean.setAmtToMatchF(new BigDecimal(amount));
		bean.setAmtMatchable(new BigDecimal(amount));
		bean.setAmtMatchableF(new BigDecimal(amount));
		return bean;
	}

	public MatchDtaHor create(MatchDtaHorDataBean bean) throws Exception
	{
		return MatchDtaHorManagerFactory.getInstance(dbData).create(bean);
	}

	private void drop() throws Exception
	{
		execute("DROP SCHEMA IF EXISTS " + schema + " CASCADE");
	}

	/** Runs a statement on the test's database, e.g. one that creates a table of an ERP library. */
	public void execute(String sql) throws Exception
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
