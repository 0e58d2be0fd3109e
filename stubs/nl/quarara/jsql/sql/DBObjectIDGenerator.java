// Stand-in for the maker's persistence framework (nl.quarara.jsql): hands out ids per business
// object from the table <schema>.AUTOID(BONAME, HIGHESTID), where HIGHESTID is the next unused id.
package nl.quarara.jsql.sql;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class DBObjectIDGenerator
{
	private DBObjectIDGenerator()
	{
	}

	/** Returns the next id of the business object named and counts it as used (from 1 on). */
	public static synchronized long getNewID(String name, ConnectionProvider cp) throws Exception
	{
		String table = cp.getPrefix() + DBManager.AUTOID_TABLE;
		DBConnection dbc = cp.getConnection();
		Connection c = dbc.getJDBCConnection();
		try
		{
			c.setAutoCommit(false);
			long id = 1;
			boolean exists = false;
			try (PreparedStatement ps = c.prepareStatement("SELECT HIGHESTID FROM " + table + " WHERE BONAME = ? FOR UPDATE"))
			{
				ps.setString(1, name);
				try (ResultSet rs = ps.executeQuery())
				{
					if (rs.next())
					{
						exists = true;
						BigDecimal v = rs.getBigDecimal(1);
						id = v == null || v.longValue() < 1 ? 1 : v.longValue();
					}
				}
			}
			String sql = exists ? "UPDATE " + table + " SET HIGHESTID = ? WHERE BONAME = ?" : "INSERT INTO " + table + " (HIGHESTID, BONAME) VALUES (?, ?)";
			try (PreparedStatement ps = c.prepareStatement(sql))
			{
				ps.setBigDecimal(1, BigDecimal.valueOf(id + 1));
				ps.setString(2, name);
				ps.executeUpdate();
			}
			c.commit();
			return id;
		}
		catch (SQLException e)
		{
			c.rollback();
			throw e;
		}
		finally
		{
			c.setAutoCommit(true);
			cp.returnConnection(dbc);
		}
	}
}
