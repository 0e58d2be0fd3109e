// Stand-in for the maker's persistence framework (nl.quarara.jsql): the connection settings in the
// class-path resource jsql_config.properties. A Java system property of the same name overrides a
// setting (tests use -Djsql.schema=... to work in a schema of their own).
package nl.quarara.jsql;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class DBConfigProperties
{
	public static final String RESOURCE = "jsql_config.properties";
	public static final String URL = "jsql.url";
	public static final String DRIVER = "jsql.driver";
	public static final String USER = "jsql.user";
	public static final String PASSWORD = "jsql.password";
	public static final String SCHEMA = "jsql.schema";

	private static Properties properties;

	protected DBConfigProperties()
	{
	}

	public static String getURL()
	{
		return getProperty(URL);
	}

	public static String getJDBCDriver()
	{
		return getProperty(DRIVER);
	}

	public static String getUser()
	{
		return getProperty(USER);
	}

	public static String getPassword()
	{
		return getProperty(PASSWORD);
	}

	/** The default schema (IBM i library) of the application data. */
	public static String getSchema()
	{
		return getProperty(SCHEMA);
	}

	public static String getProperty(String name)
	{
		String override = System.getProperty(name);
		if (override != null)
			return override;
		return load().getProperty(name, "");
	}

	/**
	 * Sets a setting and writes it to jsql_config.properties where the class path found it (only
	 * when that is a plain file); other lines of the file stay as they are.
	 */
	public static synchronized void setProperty(String name, String value) throws IOException
	{
		load().setProperty(name, value);
		File file = getFile();
		if (file == null)
			return;
		List<String> lines = new ArrayList<>(Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1));
		String line = name + "=" + escape(value);
		boolean found = false;
		for (int i = 0; i < lines.size(); i++)
		{
			String l = lines.get(i).trim();
			if (l.startsWith(name + "=") || l.startsWith(name + " ") || l.equals(name))
			{
				lines.set(i, line);
				found = true;
			}
		}
		if (!found)
			lines.add(line);
		Files.write(file.toPath(), lines, StandardCharsets.ISO_8859_1);
	}

	private static String escape(String value)
	{
		StringBuilder sb = new StringBuilder();
		for (char c : value.toCharArray())
		{
			if (c == '\\' || c == '=' || c == ':' || c == '#' || c == '!')
				sb.append('\\');
			sb.append(c);
		}
		return sb.toString();
	}

	private static File getFile()
	{
		URL url = DBConfigProperties.class.getClassLoader().getResource(RESOURCE);
		if (url == null || !"file".equals(url.getProtocol()))
			return null;
		try
		{
			return new File(url.toURI());
		}
		catch (URISyntaxException e)
		{
			return null;
		}
	}

	private static synchronized Properties load()
	{
		if (properties == null)
		{
			Properties p = new Properties();
			try (InputStream in = DBConfigProperties.class.getClassLoader().getResourceAsStream(RESOURCE))
			{
				if (in != null)
					p.load(in);
			}
			catch (IOException e)
			{
				throw new IllegalStateException("Cannot read " + RESOURCE, e);
			}
			properties = p;
		}
		return properties;
	}
}
