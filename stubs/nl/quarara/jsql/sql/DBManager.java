// Stand-in for the maker's persistence framework (nl.quarara.jsql): keeps the tables of a schema in
// step with the program. run(DBData) reads the stored data version and, unless the subclass's
// skipConversion says otherwise, creates the schema, every table of
// getPersistenceMetaDataArray() with its primary key and indexes (adding the columns an existing
// table lacks), and the framework's own tables, then stores getNewDataBaseVersion(). The hook
// finalize(pool) runs in every case.
package nl.quarara.jsql.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.impl.Jdbc;
import nl.quarara.jsql.impl.SqlNames;

public abstract class DBManager
{
	/** Ids per business object (DBObjectIDGenerator); the column order is fixed (positional inserts). */
	static final String AUTOID_TABLE = "AUTOID";
	/** The data version per application. */
	static final String VERSION_TABLE = "JSQLDBVER";
	/** The user settings of the framework (read and written by the program's import and export). */
	static final String USER_SETTINGS_TABLE = "JSQLUSRST";

	private static final Pattern INDEX = Pattern.compile("^\\s*(UNIQUE\\s+)?INDEX\\s+(\\S+)\\s+ON\\s+(.*)$", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern CONSTRAINT = Pattern.compile("^\\s*CONSTRAINT\\s+(\\S+)\\s+(.*)$", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	private DBConnectionPool pool;
	private DBData dbData;

	public abstract PersistenceMetaData[] getPersistenceMetaDataArray();

	/** The version stored after a conversion. */
	protected abstract String getNewDataBaseVersion();

	/** True when the tables need no conversion; by default when the stored version is the new one. */
	protected boolean skipConversion(DBConnectionPool pool) throws Exception
	{
		String version = getCurrentDataBaseVersion();
		return version != null && version.equals(getNewDataBaseVersion());
	}

	/** Runs after the tables have been converted, before the version is stored. */
	protected void postConvert(DBConnectionPool pool) throws Exception
	{
	}

	/** Runs at the end of every run, converted or not. */
	protected void finalize(DBConnectionPool pool) throws Exception
	{
	}

	/**
	 * Brings the schema of dbData up to date (see the class comment). Returns true when it
	 * converted, false when skipConversion said no.
	 */
	public boolean run(DBData dbData) throws Exception
	{
		this.dbData = dbData;
		this.pool = DBConnectionPool.getPool(dbData.getSchema());
		PersistenceMetaData[] pmds = getPersistenceMetaDataArray();
		for (PersistenceMetaData pmd : pmds)
			SqlNames.register(pmd);

		boolean convert = !skipConversion(pool);
		if (convert)
		{
			Log.info("Database manager: converting schema " + pool.getSchema() + " to data version " + getNewDataBaseVersion());
			DBConnection dbc = pool.getConnection();
			try
			{
				Connection c = dbc.getJDBCConnection();
				execute(c, "CREATE SCHEMA IF NOT EXISTS " + pool.getSchema());
				int tables = 0;
				for (PersistenceMetaData pmd : pmds)
				{
					if (pmd.definesTable())
					{
						convertTable(c, pmd);
						tables++;
					}
				}
				createFrameworkTables(c);
				Log.info("Database manager: " + tables + " tables of schema " + pool.getSchema() + " created or checked");
			}
			finally
			{
				pool.returnConnection(dbc);
			}
			postConvert(pool);
			storeVersion(getNewDataBaseVersion());
		}
		else
			Log.info("Database manager: schema " + pool.getSchema() + " is at data version " + getCurrentDataBaseVersion() + ", conversion skipped");
		finalize(pool);
		return convert;
	}

	/** The data version stored in the schema, or null when none is stored (or the schema is new). */
	public String getCurrentDataBaseVersion() throws Exception
	{
		DBConnection dbc = pool.getConnection();
		try
		{
			Connection c = dbc.getJDBCConnection();
			if (!tableExists(c, VERSION_TABLE))
				return null;
			try (PreparedStatement ps = c.prepareStatement("SELECT DBVERSION FROM " + pool.getPrefix() + VERSION_TABLE + " WHERE APPLICATION = ?"))
			{
				ps.setString(1, dbData.getApplication());
				try (ResultSet rs = ps.executeQuery())
				{
					return rs.next() ? rs.getString(1) : null;
				}
			}
		}
		finally
		{
			pool.returnConnection(dbc);
		}
	}

	private void storeVersion(String version) throws Exception
	{
		DBConnection dbc = pool.getConnection();
		try (PreparedStatement ps = dbc.getJDBCConnection().prepareStatement("INSERT INTO " + pool.getPrefix() + VERSION_TABLE
				+ " (APPLICATION, DBVERSION, CHANGED) VALUES (?, ?, ?) ON CONFLICT (APPLICATION) DO UPDATE SET DBVERSION = EXCLUDED.DBVERSION, CHANGED = EXCLUDED.CHANGED"))
		{
			ps.setString(1, dbData.getApplication());
			ps.setString(2, version);
			ps.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
			ps.executeUpdate();
			Log.info("Database manager: data version " + version + " stored in schema " + pool.getSchema());
		}
		finally
		{
			pool.returnConnection(dbc);
		}
	}

	private void convertTable(Connection c, PersistenceMetaData pmd) throws SQLException
	{
		String table = pmd.getTableName(pool);
		String qualified = pool.getPrefix() + table;
		if (!tableExists(c, table))
		{
			execute(c, pmd.getTableDefinition(pool));
			Log.info("Table created: " + qualified);
		}
		else
		{
			Set<String> present = columns(c, table);
			int added = 0;
			for (String[] col : pmd.getColumnDefinitions(pool))
			{
				if (present.contains(Jdbc.unquote(col[0]).toLowerCase(Locale.ROOT)))
					continue;
				execute(c, "ALTER TABLE " + qualified + " ADD COLUMN " + col[0] + " " + col[1] + (col[2] != null ? " DEFAULT " + col[2] : "")
						+ (col[3] != null ? col[3] : ""));
				added++;
			}
			Log.info("Table checked: " + qualified + (added > 0 ? ", " + added + " columns added" : ""));
		}
		for (Object def : new TreeMap<Object, Object>(pmd.getConstraintDefinitions(pool)).values())
		{
			Matcher m = CONSTRAINT.matcher(def.toString());
			if (!m.matches())
				throw new SQLException("Unexpected constraint definition of " + qualified + ": " + def);
			String name = unprefixed(m.group(1));
			if (!constraintExists(c, name))
				execute(c, "ALTER TABLE " + qualified + " ADD CONSTRAINT " + name + " " + m.group(2));
		}
		for (Object def : new TreeMap<Object, Object>(pmd.getIndexDefinitions(pool)).values())
		{
			Matcher m = INDEX.matcher(def.toString());
			if (!m.matches())
				throw new SQLException("Unexpected index definition of " + qualified + ": " + def);
			execute(c, "CREATE " + (m.group(1) != null ? "UNIQUE " : "") + "INDEX IF NOT EXISTS " + unprefixed(m.group(2)) + " ON " + m.group(3));
		}
		Map<?, ?> associative = pmd.getAssociativeTableDefinitions(pool);
		if (associative != null && !associative.isEmpty())
			throw new SQLException("Associative tables are not supported: " + associative.keySet());
	}

	private void createFrameworkTables(Connection c) throws SQLException
	{
		String p = pool.getPrefix();
		if (!tableExists(c, AUTOID_TABLE))
			execute(c, "CREATE TABLE " + p + AUTOID_TABLE + " (BONAME VARCHAR(256) NOT NULL PRIMARY KEY, HIGHESTID DECIMAL(18,0) DEFAULT 1 NOT NULL)");
		if (!tableExists(c, VERSION_TABLE))
			execute(c, "CREATE TABLE " + p + VERSION_TABLE + " (APPLICATION VARCHAR(20) NOT NULL PRIMARY KEY, DBVERSION VARCHAR(20), CHANGED TIMESTAMP)");
		if (!tableExists(c, USER_SETTINGS_TABLE))
		{
			execute(c, "CREATE TABLE " + p + USER_SETTINGS_TABLE + " (US_USER VARCHAR(10), US_CONTEXT VARCHAR(10), US_FUNCTN VARCHAR(256),"
					+ " US_TYPE VARCHAR(64), US_KEY1 VARCHAR(256), US_KEY2 VARCHAR(256), US_KEY3 VARCHAR(256), US_VALUE VARCHAR,"
					+ " US_SQNCNBR DECIMAL(9,0) DEFAULT 0 NOT NULL, US_USRTYPE VARCHAR(10), US_USREDIT VARCHAR(5) DEFAULT 'false')");
			execute(c, "CREATE UNIQUE INDEX IF NOT EXISTS JSQL_INDX_JSQLUSRST ON " + p + USER_SETTINGS_TABLE
					+ " (US_USER, US_CONTEXT, US_FUNCTN, US_TYPE, US_KEY1, US_KEY2, US_KEY3, US_SQNCNBR) NULLS NOT DISTINCT");
		}
	}

	/** PostgreSQL takes index and constraint names without the schema. */
	private String unprefixed(String name)
	{
		String prefix = pool.getPrefix();
		if (name.regionMatches(true, 0, prefix, 0, prefix.length()))
			return name.substring(prefix.length());
		return name;
	}

	private String schemaName()
	{
		return pool.getSchema().toLowerCase(Locale.ROOT);
	}

	private boolean tableExists(Connection c, String table) throws SQLException
	{
		try (PreparedStatement ps = c.prepareStatement("SELECT 1 FROM information_schema.tables WHERE table_schema = ? AND table_name = ?"))
		{
			ps.setString(1, schemaName());
			ps.setString(2, table.toLowerCase(Locale.ROOT));
			try (ResultSet rs = ps.executeQuery())
			{
				return rs.next();
			}
		}
	}

	private Set<String> columns(Connection c, String table) throws SQLException
	{
		Set<String> names = new HashSet<>();
		try (PreparedStatement ps = c.prepareStatement("SELECT column_name FROM information_schema.columns WHERE table_schema = ? AND table_name = ?"))
		{
			ps.setString(1, schemaName());
			ps.setString(2, table.toLowerCase(Locale.ROOT));
			try (ResultSet rs = ps.executeQuery())
			{
				while (rs.next())
					names.add(rs.getString(1).toLowerCase(Locale.ROOT));
			}
		}
		return names;
	}

	private boolean constraintExists(Connection c, String name) throws SQLException
	{
		try (PreparedStatement ps = c.prepareStatement("SELECT 1 FROM information_schema.table_constraints WHERE constraint_schema = ? AND constraint_name = ?"))
		{
			ps.setString(1, schemaName());
			ps.setString(2, name.toLowerCase(Locale.ROOT));
			try (ResultSet rs = ps.executeQuery())
			{
				return rs.next();
			}
		}
	}

	private static void execute(Connection c, String sql) throws SQLException
	{
		if (Log.debug())
			Log.debug(sql);
		try (Statement st = c.createStatement())
		{
			st.execute(sql);
		}
		catch (SQLException e)
		{
			throw new SQLException(e.getMessage() + " [" + sql + "]", e.getSQLState(), e.getErrorCode(), e);
		}
	}
}
