/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): reads the column values of a table's objects
 * (by default through the getters of the objects' class). Subclasses add computed columns.
 */
package nl.quarara.esp.util;

import java.io.Serializable;
import java.lang.reflect.Method;

public class CommonObjectDataReader implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final Class<?> type;

	public CommonObjectDataReader(Class<?> type)
	{
		this.type = type;
	}

	/** The value of the column key of the object. */
	public Object getValue(Object object, String key) throws Exception
	{
		return MethodInvoker.invokeGetter(object, key);
	}

	/** The type of the column key (String when the class has no getter for it). */
	public Class<?> getType(String key) throws Exception
	{
		Method m = type == null ? null : MethodInvoker.getter(type, key);
		return m == null ? String.class : m.getReturnType();
	}
}
