/*
 * Provides the allocated, approved and closed match key states with labels, cached per locale.
 * getValue searches the cached list returned by getCollection.
 */
package nl.quarara.matching.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nl.quarara.matching.language.UserContext;
import nl.quarara.util.NameValuePair;

public abstract class MatchKeyStateEnum extends EnumHelper
{
	public final static int ALLOCATED			= 0;
	public final static int APPROVED			= 1;
	public final static int CLOSED				= 2;

	private static Map<String, List<NameValuePair>> map = new HashMap<String, List<NameValuePair>>(2);

	public synchronized static List getCollection()
	{
		String	key = UserContext.getLocale().toString();
		// Once stored, the same list object is returned to every caller in that locale, so a
		// change one caller makes to it is seen by the rest.
		List	list = (List) map.get(key);
		if(list != null)
			return list;

		list = new ArrayList();

		list.add(new NameValuePair(ALLOCATED			+ "", "MatchKeyState-allocated"));
		list.add(new NameValuePair(APPROVED				+ "", "MatchKeyState-approved"));
		list.add(new NameValuePair(CLOSED				+ "", "MatchKeyState-closed"));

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
			// The id must be the code as text, for example "2" for CLOSED; null or unknown ids
			// return null.
			if(nvp.getName().equals(id))
				return nvp.getValue();
		}

		return null;
	}
}
