package nl.quarara.matching.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nl.quarara.matching.language.UserContext;
import nl.quarara.util.NameValuePair;

/**
 * The types of a source field, by letter. Money and number values are kept as unscaled digits,
 * dates as yyyyMMdd and booleans as "true"/"false" (see SourceFieldHelper).
 */
public abstract class FieldTypeEnum extends EnumHelper
{
	public final static String ALPHANUMERIC		= "A";
	public final static String NUMERIC			= "N";
	public final static String MONEY			= "M";
	public final static String DATE				= "D";
	public final static String BOOLEAN			= "B";

	private static Map<String, List<NameValuePair>> map = new HashMap<String, List<NameValuePair>>(2);

	public synchronized static List getCollection()
	{
		String	key = UserContext.getLocale().toString();
		List	list = (List) map.get(key);
		if(list != null)
			return list;

		list = new ArrayList();

		list.add(new NameValuePair(ALPHANUMERIC, "FieldType-alphanumeric"));
		list.add(new NameValuePair(NUMERIC, "FieldType-numeric"));
		list.add(new NameValuePair(MONEY, "FieldType-money"));
		list.add(new NameValuePair(DATE, "FieldType-date"));
		list.add(new NameValuePair(BOOLEAN, "FieldType-boolean"));

		list = translate(list);
		map.put(key, list);
		return list;
	}

	/**
	 * Case-sensitive: "m" is not MONEY. Unknown or null ids return null.
	 */
	public static String getValue(String id)
	{
		Iterator iter = getCollection().iterator();
		while(iter.hasNext())
		{
			NameValuePair nvp = (NameValuePair) iter.next();
			if(nvp.getName().equals(id))
				return nvp.getValue();
		}

		return null;
	}
}
