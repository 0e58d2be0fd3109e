/*
 * Starts StartStopServlet against the database of the TestDB class rule and checks what the start
 * leaves: the tables, primary keys and indexes the persistence metadata describes, the stored
 * database version, and the settings-valid flag. ProjectDBManager is then run directly to show
 * that a current schema is not converted while one marked as older gets its missing column back.
 * The private helpers run plain JDBC on a connection borrowed from the jsql ConnectionProvider and
 * hand it back in a finally block.
 */
package nl.quarara.matching.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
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
		// Lower-cased because PostgreSQL stores unquoted identifiers in lower case and the catalog
		// views compare names exactly.
		String schema = db.getSchema().toLowerCase();
		// The three named tables are left out so both counts cover only the project's tables; each
		// of the 43 must have a primary key.
		String pmdTables = " AND table_name NOT IN ('autoid', 'jsqldbver', 'jsqlusrst')";
		assertEquals(43, count(cp, "SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = ?" + pmdTables, schema));
		assertEquals(43, count(cp, "SELECT COUNT(*) FROM information_schema.table_constraints WHERE constraint_type = 'PRIMARY KEY'"
				+ " AND table_schema = ?" + pmdTables, schema));
		// The expected count is the sum of index definitions over every metadata entry, matched by
		// the jsql_indx_ prefix.
		assertEquals(indexes, count(cp, "SELECT COUNT(*) FROM pg_indexes WHERE schemaname = ? AND indexname LIKE 'jsql_indx_%'"
				+ " AND tablename <> 'jsqlusrst'", schema));

		ProjectDBManager again = new ProjectDBManager();
		// A second run on the schema just made must return false and report version 2019.01.
		assertFalse("conversion skipped", again.run(db.getDBData()));
		assertEquals("2019.01", again.getCurrentDataBaseVersion());

		// a schema of an older version gets the columns it lacks
		execute(cp, "ALTER TABLE " + db.getSchema() + ".MATCHCHG DROP COLUMN \"user\"");
		// "user" is quoted above because USER is reserved in PostgreSQL; with the column gone and
		// the stored version set back to 2014.01, run must return true and add the column again.
		execute(cp, "UPDATE " + db.getSchema() + ".JSQLDBVER SET DBVERSION = ?", "2014.01");
		assertTrue(new ProjectDBManager().run(db.getDBData()));
		assertEquals(1, count(cp, "SELECT COUNT(*) FROM information_schema.columns WHERE table_schema = ?"
				+ " AND table_name = 'matchchg' AND column_name = 'user'", schema));
		assertEquals("2019.01", again.getCurrentDataBaseVersion());
	}

	@Test
	public void unreachableDatabaseLeavesSettingsInvalid() throws Exception
	{
		String url = System.getProperty(DBConfigProperties.URL);
		String schema = System.getProperty(DBConfigProperties.SCHEMA);
		boolean valid = StartStopServlet.isSettingsValid();
		// Port 1 on the loopback address is expected to refuse connections, and the _NONE suffix
		// gives a schema distinct from the real one.
		System.setProperty(DBConfigProperties.URL, "jdbc:postgresql://127.0.0.1:1/test");
		System.setProperty(DBConfigProperties.SCHEMA, schema + "_NONE");
		try
		{
			new StartStopServlet().init(config());
			assertFalse(StartStopServlet.isSettingsValid());
		}
		finally
		{
			// The old URL, schema and flag are put back even when the assertion fails, since
			// system properties and the flag outlive this test.
			System.clearProperty(DBConfigProperties.URL);
			if (url != null)
				System.setProperty(DBConfigProperties.URL, url);
			System.setProperty(DBConfigProperties.SCHEMA, schema);
			StartStopServlet.settingsValid(valid);
		}
	}

	/**
	 * Returns the first column of the first row, as of a COUNT(*); the connection goes back to the
	 * provider even when the query throws.
	 */
	private static long count(ConnectionProvider cp, String sql, Object... values) throws Exception
	{
		DBConnection c = cp.getConnection();
		try (PreparedStatement ps = statement(c, sql, values); ResultSet rs = ps.executeQuery())
		{
			rs.next();
			return rs.getLong(1);
		}
		finally
		{
			cp.returnConnection(c);
		}
	}

	private static void execute(ConnectionProvider cp, String sql, Object... values) throws Exception
	{
		DBConnection c = cp.getConnection();
		try (PreparedStatement ps = statement(c, sql, values))
		{
			ps.executeUpdate();
		}
		finally
		{
			cp.returnConnection(c);
		}
	}

	private static PreparedStatement statement(DBConnection c, String sql, Object... values) throws Exception
	{
		PreparedStatement ps = c.getJDBCConnection().prepareStatement(sql);
		for (int i = 0; i < values.length; i++)
			ps.setObject(i + 1, values[i]);
		return ps;
	}

	/**
	 * Gives init no init parameters and a null ServletContext.
	 */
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
