// Stand-in for the maker's persistence framework (nl.quarara.jsql): JDBC helpers of the stand-in
// (not part of the framework's API). They make PostgreSQL answer as DB2 for i did for the
// program: a unique-key violation carries "SQL0803" in its message, quoted column names can be
// looked up in a ResultSet by their quoted spelling, booleans are bound as 'true'/'false'.
package nl.quarara.jsql.impl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class Jdbc
{
	private static final String UNIQUE_VIOLATION = "23505";

	private Jdbc()
	{
	}

	/** The exception the program expects for SQL state 23505; others are returned unchanged. */
	public static SQLException translate(SQLException e)
	{
		if (UNIQUE_VIOLATION.equals(e.getSQLState()) && (e.getMessage() == null || !e.getMessage().contains("SQL0803")))
			return new SQLException("[SQL0803] Duplicate key value specified. " + e.getMessage(), e.getSQLState(), -803, e);
		return e;
	}

	/** Binds one value; a Boolean becomes the text 'true'/'false' as the tables store it. */
	public static void bind(PreparedStatement ps, int index, Object value) throws SQLException
	{
		if (value instanceof Boolean)
			ps.setString(index, value.toString());
		else
			ps.setObject(index, value);
	}

	/** Strips the double quotes of a quoted column name ("user" -> user). */
	public static String unquote(String name)
	{
		if (name != null && name.length() > 1 && name.startsWith("\"") && name.endsWith("\""))
			return name.substring(1, name.length() - 1);
		return name;
	}

	/** A PreparedStatement whose execute methods report a duplicate key as SQL0803. */
	public static PreparedStatement wrap(PreparedStatement ps)
	{
		return (PreparedStatement) Proxy.newProxyInstance(Jdbc.class.getClassLoader(), new Class<?>[] { PreparedStatement.class },
				new Forwarder(ps));
	}

	/** A ResultSet that also finds a column by its quoted name. */
	public static ResultSet wrap(ResultSet rs)
	{
		return (ResultSet) Proxy.newProxyInstance(Jdbc.class.getClassLoader(), new Class<?>[] { ResultSet.class }, new Forwarder(rs));
	}

	/**
	 * Copies the current row of rs into a ResultSet of its own that is already positioned on that
	 * row and needs no connection (next() gives false, close() frees nothing).
	 */
	public static ResultSet detachRow(ResultSet rs) throws SQLException
	{
		ResultSetMetaData md = rs.getMetaData();
		int n = md.getColumnCount();
		Object[] values = new Object[n];
		Map<String, Integer> index = new HashMap<>();
		for (int i = 1; i <= n; i++)
		{
			values[i - 1] = rs.getObject(i);
			index.putIfAbsent(md.getColumnLabel(i).toLowerCase(Locale.ROOT), i);
		}
		return (ResultSet) Proxy.newProxyInstance(Jdbc.class.getClassLoader(), new Class<?>[] { ResultSet.class }, new DetachedRow(values, index));
	}

	private static final class Forwarder implements InvocationHandler
	{
		private final Object target;

		Forwarder(Object target)
		{
			this.target = target;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
		{
			if (target instanceof ResultSet && args != null && args.length > 0 && args[0] instanceof String
					&& method.getParameterTypes()[0] == String.class)
				args[0] = unquote((String) args[0]);
			try
			{
				Object result = method.invoke(target, args);
				if (result instanceof ResultSet && !(target instanceof ResultSet))
					return wrap((ResultSet) result);
				return result;
			}
			catch (InvocationTargetException e)
			{
				Throwable t = e.getCause();
				if (t instanceof SQLException)
					throw translate((SQLException) t);
				throw t;
			}
		}
	}

	private static final class DetachedRow implements InvocationHandler
	{
		private final Object[] values;
		private final Map<String, Integer> index;
		private boolean closed;
		private boolean wasNull;

		DetachedRow(Object[] values, Map<String, Integer> index)
		{
			this.values = values;
			this.index = index;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
		{
			String name = method.getName();
			switch (name)
			{
				case "next":
					return false;
				case "close":
					closed = true;
					return null;
				case "isClosed":
					return closed;
				case "wasNull":
					return wasNull;
				case "findColumn":
					return column(args[0]);
				case "hashCode":
					return System.identityHashCode(proxy);
				case "equals":
					return proxy == args[0];
				case "toString":
					return "detached row " + index.keySet();
				default:
			}
			if (!name.startsWith("get") || args == null || args.length != 1)
				throw new SQLException("Not supported on a detached row: " + name);
			Object v = values[column(args[0]) - 1];
			wasNull = v == null;
			switch (name)
			{
				case "getObject":
					return v;
				case "getString":
					return v == null ? null : v instanceof byte[] ? new String((byte[]) v) : v.toString();
				case "getInt":
					return v == null ? 0 : ((Number) v).intValue();
				case "getLong":
					return v == null ? 0L : ((Number) v).longValue();
				case "getShort":
					return v == null ? (short) 0 : ((Number) v).shortValue();
				case "getDouble":
					return v == null ? 0d : ((Number) v).doubleValue();
				case "getBigDecimal":
					return v == null || v instanceof BigDecimal ? v : new BigDecimal(v.toString());
				case "getBoolean":
					return v != null && ("true".equalsIgnoreCase(v.toString().trim()) || "1".equals(v.toString().trim())
							|| Boolean.TRUE.equals(v));
				case "getBytes":
					return v;
				case "getTimestamp":
					return v;
				default:
					throw new SQLException("Not supported on a detached row: " + name);
			}
		}

		private int column(Object key) throws SQLException
		{
			if (key instanceof Integer)
				return (Integer) key;
			Integer i = index.get(unquote((String) key).toLowerCase(Locale.ROOT));
			if (i == null)
				throw new SQLException("No column " + key);
			return i;
		}
	}

}
