/*
 * Labels the idle and busy states of a match source, built once per locale by getCollection and
 * looked up by getValue.
 */
package nl.quarara.matching.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nl.quarara.matching.language.UserContext;
import nl.quarara.util.NameValuePair;

public abstract class MatchSourceStateEnum extends EnumHelper
{
	public final static int IDLE				= 0;
	public final static int BUSY				= 1;

	private static Map<String, List<NameValuePair>> map = new HashMap<String, List<NameValuePair>>(2);

	public synchronized static List getCollection()
	{
		// The locale string is the only cache key, so each locale gets its own translated list.
		String	key = UserContext.getLocale().toString();
		List	list = (List) map.get(key);
		if(list != null)
			return list;

		list = new ArrayList();

		list.add(new NameValuePair(IDLE					+ "", "Label.idle"));
		list.add(new NameValuePair(BUSY					+ "", "Label.busy"));

		list = translate(list);
		map.put(key, list);
		return list;
	}

	public static String getValue(String id)
	{
		Iterator iter = getCollection().iterator();
		while(iter.hasNext())
		{
			NameValuePair nvp = (NameValuePair) iter.next();
			// Exact string match: getValue("1") returns the busy label, while getValue("01")
			// returns null.
			if(nvp.getName().equals(id))
				return nvp.getValue();
		}

		return null;
	}
}
