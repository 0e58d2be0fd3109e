// Stand-in for the maker's persistence framework (nl.quarara.jsql): one pooled JDBC connection
// with its cache of prepared statements (keyed by the caller's constant). Every statement commits
// at once; a unique-key violation reaches the caller with "SQL0803" in its message.
package nl.quarara.jsql.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import nl.quarara.jsql.impl.Jdbc;

public class DBConnection
{
	private final Connection connection;
	private final int generation;
	private final Map<String, PreparedStatement> statements = new HashMap<>();

	DBConnection(Connection connection, int generation)
	{
		this.connection = connection;
		this.generation = generation;
	}

	int getGeneration()
	{
		return generation;
	}

	/** The statement prepared earlier under key, or null. */
	public PreparedStatement getPreparedStatement(String key)
	{
		return statements.get(key);
	}

	/** Prepares sql, keeps it under key and returns it. */
	public PreparedStatement getPreparedStatement(String key, String sql) throws SQLException
	{
		PreparedStatement old = statements.remove(key);
		if (old != null)
			old.close();
		PreparedStatement ps = Jdbc.wrap(connection.prepareStatement(sql));
		statements.put(key, ps);
		return ps;
	}

	/** Runs a query; closing the ResultSet also closes its statement. */
	public ResultSet executeQuery(String sql) throws SQLException
	{
		Statement st = connection.createStatement();
		try
		{
			ResultSet rs = st.executeQuery(sql);
			st.closeOnCompletion();
			return Jdbc.wrap(rs);
		}
		catch (SQLException e)
		{
			st.close();
			throw Jdbc.translate(e);
		}
	}

	/** Runs an INSERT, UPDATE, DELETE or DDL statement and returns the row count. */
	public int executeUpdate(String sql) throws SQLException
	{
		try (Statement st = connection.createStatement())
		{
			return st.executeUpdate(sql);
		}
		catch (SQLException e)
		{
			throw Jdbc.translate(e);
		}
	}

	/** The JDBC connection, for the stand-in's own statements with parameters. */
	public Connection getJDBCConnection()
	{
		return connection;
	}

	boolean isUsable()
	{
		try
		{
			return !connection.isClosed() && connection.getAutoCommit();
		}
		catch (SQLException e)
		{
			return false;
		}
	}

	void close()
	{
		statements.clear();
		try
		{
			connection.close();
		}
		catch (SQLException e)
		{
			// nothing left to free
		}
	}
}
