/*
 * Stand-in for the maker's utility library (nl.quarara.util): a name and a value (options of enums and
 * menus, lines of a properties file).
 */
package nl.quarara.util;

import java.io.Serializable;

public class NameValuePair implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** The property names, e.g. as table columns. */
	public static final String[] NAMES = { "name", "value" };

	private final String name;
	private String value;

	public NameValuePair(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	@Override
	public String toString()
	{
		return name + "=" + value;
	}
}
