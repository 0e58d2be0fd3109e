package nl.quarara.matching;

import java.io.IOException;

import nl.quarara.jsql.DBConfigProperties;

/**
 * The database settings of the application, kept in jsql_config.properties: the JDBC URL, driver,
 * user, password and schema (library) of the persistence layer, plus the IBM i system the
 * application signs in to for its host commands. The getters of the JDBC settings are inherited.
 */
public class AppDBConfigProperties extends DBConfigProperties
{
	/** The IBM i system name (only a name here: the host is never connected to). */
	public static final String SYSTEM = "ibmi.system";

	private AppDBConfigProperties()
	{
	}

	public static String getSystem()
	{
		return getProperty(SYSTEM);
	}

	public static void setURL(String url) throws IOException
	{
		setProperty(URL, url);
	}

	public static void setUser(String user) throws IOException
	{
		setProperty(USER, user);
	}

	public static void setPassword(String password) throws IOException
	{
		setProperty(PASSWORD, password);
	}

	public static void setSchema(String schema) throws IOException
	{
		setProperty(SCHEMA, schema);
	}
}
