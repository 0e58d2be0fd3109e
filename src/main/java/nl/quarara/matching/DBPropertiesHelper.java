package nl.quarara.matching;

import java.util.List;

import nl.quarara.jsql.DBConfigProperties;
import nl.quarara.util.PropertiesHelper;

/**
 * The database settings file jsql_config.properties as a list of name/value pairs, and back as the
 * bytes of a properties file (for the download on the database settings screen).
 */
public class DBPropertiesHelper
{
	private DBPropertiesHelper()
	{
	}

	public static List getPropertyList() throws Exception
	{
		return PropertiesHelper.getPropertyList(DBConfigProperties.RESOURCE);
	}

	public static byte[] getBytes(List propertyList) throws Exception
	{
		return PropertiesHelper.getBytes(propertyList);
	}
}
