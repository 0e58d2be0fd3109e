/*
 * Stand-in for the maker's utility library (nl.quarara.util): a properties file on the class path as a
 * list of NameValuePairs (in the order of the file), written back as a properties file.
 */
package nl.quarara.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class PropertiesHelper
{
	/** Properties that remember the order of their keys. */
	private static class OrderedProperties extends Properties
	{
		private static final long serialVersionUID = 1L;
		final Set<Object> order = new LinkedHashSet<Object>();

		@Override
		public synchronized Object put(Object key, Object value)
		{
			order.add(key);
			return super.put(key, value);
		}
	}

	/** The pairs of the resource (e.g. "jeeLog.properties") on the class path. */
	public static List getPropertyList(String resource) throws Exception
	{
		OrderedProperties p = new OrderedProperties();
		try (InputStream in = PropertiesHelper.class.getClassLoader().getResourceAsStream(resource))
		{
			if (in == null)
				throw new IOException("file_not_found");
			p.load(in);
		}
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (Object key : p.order)
			list.add(new NameValuePair((String) key, p.getProperty((String) key)));
		return list;
	}

	/** The pairs as the bytes of a properties file (ISO-8859-1 with \\u escapes). */
	public static byte[] getBytes(List propertyList) throws Exception
	{
		StringBuilder sb = new StringBuilder();
		for (Object o : propertyList)
		{
			NameValuePair pair = (NameValuePair) o;
			sb.append(escape(pair.getName(), true)).append('=').append(escape(pair.getValue() == null ? "" : pair.getValue(), false)).append('\n');
		}
		return sb.toString().getBytes("ISO-8859-1");
	}

	/**
	 * Writes the pairs to the resource's file on the class path. Returns null when saved, else the
	 * reason it could not be saved.
	 */
	public static String savePropertyList(List propertyList, String resource) throws Exception
	{
		URL url = PropertiesHelper.class.getClassLoader().getResource(resource);
		if (url == null || !"file".equals(url.getProtocol()))
			return "file_not_found";
		try (OutputStream out = new FileOutputStream(new File(url.toURI())))
		{
			out.write(getBytes(propertyList));
		}
		return null;
	}

	private static String escape(String s, boolean key)
	{
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '\\': b.append("\\\\"); break;
				case '\n': b.append("\\n"); break;
				case '\r': b.append("\\r"); break;
				case '\t': b.append("\\t"); break;
				case ' ':
					b.append(key || i == 0 ? "\\ " : " ");
					break;
				case '=': case ':': case '#': case '!':
					b.append(key ? "\\" + c : String.valueOf(c));
					break;
				default:
					if (c < 0x20 || c > 0x7e)
						b.append(String.format("\\u%04x", (int) c));
					else
						b.append(c);
			}
		}
		return b.toString();
	}
}
