// Stand-in for the maker's persistence framework (nl.quarara.jsql): the base of the generated
// managers db.impl.<E>Manager_Impl. It runs the queries of one business object in one DBData
// (schema), translating Java field and business-object names through the PersistenceMetaData, and
// makes the business objects from the rows with the generated load(ResultSet).
package nl.quarara.jsql.impl;

import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.jsql.sql.PersistenceMetaData;
import nl.quarara.vegas.persistence.Manager;

public abstract class AbstractManager implements Manager
{
	private final DBData dbd;
	private final PersistenceMetaData pmd;
	private final Class<?> dataBeanClass;

	/** boInterface is not needed by the stand-in. */
	protected AbstractManager(DBData dbd, PersistenceMetaData pmd, Class<?> boInterface, Class<?> dataBeanClass)
	{
		this.dbd = dbd;
		this.pmd = pmd;
		this.dataBeanClass = dataBeanClass;
		SqlNames.register(pmd);
	}

	/** Makes the business object of the current row. */
	protected abstract Object load(ResultSet rs) throws Exception;

	public DBData getDBData()
	{
		return dbd;
	}

	public PersistenceMetaData getPersistenceMetaData()
	{
		return pmd;
	}

	@Override
	public Class<?> getDataBeanClass()
	{
		return dataBeanClass;
	}

	@Override
	public String getBusinessObjectName()
	{
		return pmd.getBusinessObjectName();
	}

	@Override
	public ExecutableQuery getExecutableQuery()
	{
		return new QueryImpl(this);
	}

	@Override
	public FreeQuery getFreeQuery(String sql)
	{
		return new FreeQueryImpl(this, sql);
	}

	/** The business objects the query selects; null selects all rows. */
	public Collection getCollection(Query q) throws Exception
	{
		return select(q, 0);
	}

	/** The first business object the query selects, or null. */
	public Object getFirstObject(Query q) throws Exception
	{
		Iterator it = select(q, 1).iterator();
		return it.hasNext() ? it.next() : null;
	}

	/** The row of a primary key (a PK bean or, for a one-column key, its boxed value). */
	public Object findByPrimaryKey(Object pk) throws Exception
	{
		ConnectionProvider cp = getConnectionProvider();
		List<Object> values = new ArrayList<>();
		Collection c = list("SELECT * FROM " + table(cp) + " WHERE " + keyCondition(pk, cp, values), values, 1);
		if (c.isEmpty())
			throw new FinderException(getBusinessObjectName() + " not found: " + values);
		return c.iterator().next();
	}

	/** A ResultSet already positioned on the row of pk, detached from the database; the caller closes it. */
	public ResultSet getResultSet(Object pk) throws Exception
	{
		ConnectionProvider cp = getConnectionProvider();
		List<Object> values = new ArrayList<>();
		return run("SELECT * FROM " + table(cp) + " WHERE " + keyCondition(pk, cp, values), values, ps -> {
			try (ResultSet rs = ps.executeQuery())
			{
				if (!rs.next())
					throw new FinderException(getBusinessObjectName() + " not found: " + values);
				return Jdbc.detachRow(rs);
			}
		});
	}

	public void removeByPrimaryKey(Object pk) throws Exception
	{
		ConnectionProvider cp = getConnectionProvider();
		List<Object> values = new ArrayList<>();
		update("DELETE FROM " + table(cp) + " WHERE " + keyCondition(pk, cp, values), values);
	}

	/** Deletes the rows of a condition in Java field names; a blank condition deletes all rows. */
	public void generalDelete(String where) throws Exception
	{
		ConnectionProvider cp = getConnectionProvider();
		List<Object> values = new ArrayList<>();
		update("DELETE FROM " + table(cp) + where(where, cp, null, values), values);
	}

	/** UPDATE with a SET list and a condition in Java field names. */
	public void generalUpdate(String set, String where) throws Exception
	{
		ConnectionProvider cp = getConnectionProvider();
		List<Object> values = new ArrayList<>();
		String sql = "UPDATE " + table(cp) + " SET " + translate(set, cp, null, values);
		update(sql + where(where, cp, null, values), values);
	}

	Object[][] getResultArray(FreeQueryImpl q) throws Exception
	{
		ConnectionProvider cp = getConnectionProvider();
		List<Object> values = new ArrayList<>();
		return run(translate(q.getQuery(), cp, q, values), values, ps -> {
			if (q.getMaxObjects() > 0)
				ps.setMaxRows(q.getMaxObjects());
			List<Object[]> rows = new ArrayList<>();
			try (ResultSet rs = ps.executeQuery())
			{
				int n = rs.getMetaData().getColumnCount();
				while (rs.next())
				{
					Object[] row = new Object[n];
					for (int i = 0; i < n; i++)
						row[i] = rs.getObject(i + 1);
					rows.add(row);
				}
			}
			return rows.toArray(new Object[rows.size()][]);
		});
	}

	private ConnectionProvider getConnectionProvider()
	{
		return DBPersistenceManager.getConnectionProvider(dbd);
	}

	private String table(ConnectionProvider cp)
	{
		return cp.getPrefix() + pmd.getTableName(cp);
	}

	/** Translates names (see SqlNames); the values of q's placeholders are added to values. */
	private String translate(String sql, ConnectionProvider cp, QueryImpl q, List<Object> values)
	{
		List<PersistenceMetaData> given = new ArrayList<>();
		given.add(pmd);
		if (q instanceof FreeQueryImpl)
			given.addAll(((FreeQueryImpl) q).getImports());
		return SqlNames.translate(sql, given, cp, q == null ? null : q.getParameters(), values);
	}

	private String where(String where, ConnectionProvider cp, QueryImpl q, List<Object> values)
	{
		return where == null || where.trim().isEmpty() ? "" : " WHERE " + translate(where, cp, q, values);
	}

	private Collection select(Query q, int max) throws Exception
	{
		ConnectionProvider cp = getConnectionProvider();
		if (q instanceof FreeQueryImpl && ((FreeQueryImpl) q).getQuery() != null)
		{
			FreeQueryImpl fq = (FreeQueryImpl) q;
			List<Object> values = new ArrayList<>();
			String sql = translate(fq.getQuery(), cp, fq, values);
			return list(sql, values, limit(fq.getMaxObjects(), max));
		}
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table(cp));
		List<Object> values = new ArrayList<>();
		int limit = max;
		if (q != null)
		{
			QueryImpl qi = (QueryImpl) q;
			sql.append(where(qi.getFilter(), cp, qi, values));
			if (qi.getOrdering() != null && !qi.getOrdering().trim().isEmpty())
				sql.append(" ORDER BY ").append(translate(qi.getOrdering(), cp, qi, values));
			limit = limit(qi.getMaxObjects(), max);
		}
		return list(sql.toString(), values, limit);
	}

	private static int limit(int a, int b)
	{
		if (a <= 0)
			return b;
		return b <= 0 ? a : Math.min(a, b);
	}

	private Collection list(String sql, List<Object> values, int max) throws Exception
	{
		return run(sql, values, ps -> {
			if (max > 0)
				ps.setMaxRows(max);
			ArrayListImpl result = new ArrayListImpl();
			try (ResultSet rs = Jdbc.wrap(ps.executeQuery()))
			{
				while (rs.next())
					result.add(load(rs));
			}
			return result;
		});
	}

	private void update(String sql, List<Object> values) throws Exception
	{
		run(sql, values, PreparedStatement::executeUpdate);
	}

	private interface Work<T>
	{
		T run(PreparedStatement ps) throws Exception;
	}

	/** Prepares sql on a pooled connection, binds values and lets work run the statement. */
	private <T> T run(String sql, List<Object> values, Work<T> work) throws Exception
	{
		if (Log.debug())
			Log.debug(sql + " " + values);
		ConnectionProvider cp = getConnectionProvider();
		DBConnection dbc = cp.getConnection();
		try (PreparedStatement ps = dbc.getJDBCConnection().prepareStatement(sql))
		{
			for (int i = 0; i < values.size(); i++)
				Jdbc.bind(ps, i + 1, values.get(i));
			return work.run(ps);
		}
		catch (SQLException e)
		{
			SQLException t = Jdbc.translate(e);
			throw new SQLException(t.getMessage() + " [" + sql + "]", t.getSQLState(), t.getErrorCode(), e);
		}
		finally
		{
			cp.returnConnection(dbc);
		}
	}

	/** "COL1 = ? AND COL2 = ?" for the key fields; their values go into values. */
	private String keyCondition(Object pk, ConnectionProvider cp, List<Object> values) throws Exception
	{
		TreeSet<String> names = new TreeSet<>(pmd.getJavaPKFieldNames());
		StringBuilder sb = new StringBuilder();
		for (String name : names)
		{
			Object value;
			if (names.size() == 1 && isSimple(pk))
				value = pk;
			else
				value = property(pk, name);
			if (sb.length() > 0)
				sb.append(" AND ");
			sb.append(pmd.getFieldNameForJavaField(name, cp)).append(" = ?");
			values.add(value);
		}
		return sb.toString();
	}

	private static boolean isSimple(Object pk)
	{
		return pk == null || pk instanceof Number || pk instanceof CharSequence || pk instanceof Boolean || pk instanceof java.util.Date;
	}

	private static Object property(Object bean, String name) throws Exception
	{
		for (Method m : bean.getClass().getMethods())
		{
			if (m.getParameterCount() == 0 && (m.getName().equalsIgnoreCase("get" + name) || m.getName().equalsIgnoreCase("is" + name)))
				return m.invoke(bean);
		}
		throw new IllegalArgumentException(bean.getClass().getName() + " has no key field " + name);
	}
}
