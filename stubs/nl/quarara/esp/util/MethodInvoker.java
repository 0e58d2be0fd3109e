/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): bean property access by name ("aB" ->
 * getAB/isAB/setAB).
 */
package nl.quarara.esp.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MethodInvoker
{
	/** The value of the property, through get<Prop>() or is<Prop>(). */
	public static Object invokeGetter(Object object, String property) throws Exception
	{
		Method m = getter(object.getClass(), property);
		if (m == null)
			throw new NoSuchMethodException(object.getClass().getName() + ": no getter for " + property);
		return call(m, object);
	}

	/** Sets the property through set<Prop>(value); a setter whose parameter type fits the value is chosen. */
	public static void invokeSetter(Object object, String property, Object value) throws Exception
	{
		String name = "set" + capitalize(property);
		Method found = null;
		for (Method m : object.getClass().getMethods())
			if (m.getName().equals(name) && m.getParameterTypes().length == 1)
			{
				Class<?> p = wrap(m.getParameterTypes()[0]);
				if (value == null ? !m.getParameterTypes()[0].isPrimitive() : p.isInstance(value))
				{
					found = m;
					break;
				}
				if (found == null)
					found = m;
			}
		if (found == null)
			throw new NoSuchMethodException(object.getClass().getName() + ": no setter for " + property);
		call(found, object, value);
	}

	/** The getter of a property of a class, or null. */
	public static Method getter(Class<?> type, String property)
	{
		String cap = capitalize(property);
		for (String prefix : new String[] { "get", "is" })
			try
			{
				return type.getMethod(prefix + cap);
			}
			catch (NoSuchMethodException e)
			{
				// try the next form
			}
		return null;
	}

	/** The parameter type of the setter of a property, or null. */
	public static Class<?> setterType(Class<?> type, String property)
	{
		String name = "set" + capitalize(property);
		for (Method m : type.getMethods())
			if (m.getName().equals(name) && m.getParameterTypes().length == 1)
				return m.getParameterTypes()[0];
		return null;
	}

	private static Object call(Method m, Object target, Object... args) throws Exception
	{
		try
		{
			m.setAccessible(true);
			return m.invoke(target, args);
		}
		catch (InvocationTargetException e)
		{
			Throwable t = e.getTargetException();
			if (t instanceof Exception)
				throw (Exception) t;
			throw new RuntimeException(t);
		}
	}

	static String capitalize(String s)
	{
		return s.length() == 0 ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	static Class<?> wrap(Class<?> c)
	{
		if (!c.isPrimitive())
			return c;
		if (c == int.class)
			return Integer.class;
		if (c == long.class)
			return Long.class;
		if (c == boolean.class)
			return Boolean.class;
		if (c == short.class)
			return Short.class;
		if (c == double.class)
			return Double.class;
		if (c == float.class)
			return Float.class;
		if (c == byte.class)
			return Byte.class;
		return Character.class;
	}
}
