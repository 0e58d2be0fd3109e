package nl.quarara.matching.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

import org.junit.ClassRule;
import org.junit.Test;

import nl.quarara.jsql.DBConfigProperties;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.jsql.sql.PersistenceMetaData;
import nl.quarara.matching.TestDB;
import nl.quarara.matching.db.PersistenceMetaDataSet;
import nl.quarara.matching.db.ProjectDBManager;

public class StartStopServletTest
{
	@ClassRule
	public static TestDB db = new TestDB(false);

	@Test
	public void firstStartCreatesTablesAndVersionLaterStartSkipsConversion() throws Exception
	{
		new StartStopServlet().init(config());
		assertTrue(StartStopServlet.isSettingsValid());

		ConnectionProvider cp = DBPersistenceManager.getConnectionProvider(db.getDBData());
		int indexes = 0;
		for (PersistenceMetaData pmd : PersistenceMetaDataSet.getArray())
			indexes += pmd.getIndexDefinitions(cp).size();
		String schema = "'" + db.getSchema().toLowerCase() + "'";
		String pmdTables = " AND table_name NOT IN ('autoid', 'jsqldbver', 'jsqlusrst')";
		assertEquals(43, count(cp, "SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = " + schema + pmdTables));
		assertEquals(43, count(cp, "SELECT COUNT(*) FROM information_schema.table_constraints WHERE constraint_type = 'PRIMARY KEY'"
				+ " AND table_schema = " + schema + pmdTables));
		assertEquals(indexes, count(cp, "SELECT COUNT(*) FROM pg_indexes WHERE schemaname = " + schema + " AND indexname LIKE 'jsql_indx_%'"
				+ " AND tablename <> 'jsqlusrst'"));

		ProjectDBManager again = new ProjectDBManager();
		assertFalse("conversion skipped", again.run(db.getDBData()));
		assertEquals("2019.01", again.getCurrentDataBaseVersion());
	}

	@Test
	public void unreachableDatabaseLeavesSettingsInvalid() throws Exception
	{
		String url = System.getProperty(DBConfigProperties.URL);
		String schema = System.getProperty(DBConfigProperties.SCHEMA);
		System.setProperty(DBConfigProperties.URL, "jdbc:postgresql://127.0.0.1:1/test");
		System.setProperty(DBConfigProperties.SCHEMA, schema + "_NONE");
		try
		{
			new StartStopServlet().init(config());
			assertFalse(StartStopServlet.isSettingsValid());
		}
		finally
		{
			System.clearProperty(DBConfigProperties.URL);
			if (url != null)
				System.setProperty(DBConfigProperties.URL, url);
			System.setProperty(DBConfigProperties.SCHEMA, schema);
		}
	}

	private static long count(ConnectionProvider cp, String sql) throws Exception
	{
		DBConnection c = cp.getConnection();
		try (java.sql.ResultSet rs = c.executeQuery(sql))
		{
			rs.next();
			return rs.getLong(1);
		}
		finally
		{
			cp.returnConnection(c);
		}
	}

	private static ServletConfig config()
	{
		return new ServletConfig()
		{
			public String getServletName()
			{
				return "StartStopServlet";
			}

			public ServletContext getServletContext()
			{
				return null;
			}

			public String getInitParameter(String name)
			{
				return null;
			}

			public Enumeration<String> getInitParameterNames()
			{
				return Collections.emptyEnumeration();
			}
		};
	}
}
