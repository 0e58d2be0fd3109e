package nl.quarara.matching.boadapters;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.matching.db.ApplicationSetting;
import nl.quarara.matching.db.ApplicationSettingDataBean;
import nl.quarara.matching.db.ApplicationSettingManager;
import nl.quarara.matching.db.ApplicationSettingManagerFactory;
import nl.quarara.matching.db.ApplicationSettingPK;

/**
 * Settings are rows of ApplicationSetting keyed by match source, application, source and key.
 * Settings that hold for all match sources of an application use match source 0 and an empty
 * source, e.g. XML_OUT (0, application, ""); settings of the program itself use application "MM".
 */
public abstract class ApplicationSettingBO extends BOAdapter
{
	/**
	 * Returns the trimmed value of the setting, or "" when the setting does not exist, so callers
	 * can trim and compare the result without a null check.
	 */
	public static String getValue(int matchSourceId, String applicationId, String sourceId, String key, DBData dbData)
		throws Exception
	{
		ApplicationSetting setting = find(matchSourceId, applicationId, sourceId, key, dbData);
		if (setting == null || setting.getValue() == null)
		{
			return "";
		}
		return setting.getValue().trim();
	}

	/**
	 * A setting counts as true when its value is "true", "J", "Y" or "1", in any case. A missing
	 * setting is false.
	 */
	public static boolean getValueAsBoolean(int matchSourceId, String applicationId, String sourceId, String key, DBData dbData)
		throws Exception
	{
		String value = getValue(matchSourceId, applicationId, sourceId, key, dbData);
		return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("J") || value.equalsIgnoreCase("Y") || value.equals("1");
	}

	/**
	 * Stores the value, creating the setting when it does not exist yet. A null value is stored as
	 * "".
	 */
	public static void setValue(int matchSourceId, String applicationId, String sourceId, String key, String value, DBData dbData)
		throws Exception
	{
		if (value == null)
		{
			value = "";
		}
		ApplicationSetting setting = find(matchSourceId, applicationId, sourceId, key, dbData);
		if (setting != null)
		{
			setting.setValue(value);
			return;
		}
		ApplicationSettingDataBean bean = new ApplicationSettingDataBean();
		bean.setMatchSourceId(matchSourceId);
		bean.setApplicationId(applicationId);
		bean.setSourceId(sourceId);
		bean.setKeyField(key);
		bean.setValue(value);
		ApplicationSettingManagerFactory.getInstance(dbData).create(bean);
	}

	private static ApplicationSetting find(int matchSourceId, String applicationId, String sourceId, String key, DBData dbData)
		throws Exception
	{
		ApplicationSettingPK pk = new ApplicationSettingPK();
		pk.setMatchSourceId(matchSourceId);
		pk.setApplicationId(applicationId);
		pk.setSourceId(sourceId);
		pk.setKeyField(key);
		ApplicationSettingManager manager = ApplicationSettingManagerFactory.getInstance(dbData);
		try
		{
			return manager.findByPrimaryKey(pk);
		}
		catch (FinderException e)
		{
			return null;
		}
	}
}
