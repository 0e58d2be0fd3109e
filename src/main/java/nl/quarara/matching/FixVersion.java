package nl.quarara.matching;

import java.io.InputStream;
import java.util.Properties;

/**
 * The fix level installed on top of the release, read from the property "fix" of the resource
 * FixVersion.properties that a fix delivers next to the classes. Without that resource no fix is
 * installed.
 */
public abstract class FixVersion
{
	private static final String RESOURCE = "FixVersion.properties";

	/**
	 * Returns the fix level, or null when no fix is installed.
	 */
	public static String getFixVersion()
	{
		try
		{
			InputStream in = FixVersion.class.getClassLoader().getResourceAsStream(RESOURCE);
			if (in == null)
			{
				return null;
			}
			Properties properties = new Properties();
			try
			{
				properties.load(in);
			}
			finally
			{
				in.close();
			}
			String fix = properties.getProperty("fix");
			return (fix == null || fix.trim().length() == 0) ? null : fix.trim();
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
