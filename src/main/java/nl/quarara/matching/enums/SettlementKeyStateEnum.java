/*
 * Provides the allocated, approved and closed settlement key states with labels, cached per
 * locale. getCollection builds and stores the translated list on the first call in a locale, and
 * getValue scans it for a code in text form.
 */
package nl.quarara.matching.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nl.quarara.matching.language.UserContext;
import nl.quarara.util.NameValuePair;

public abstract class SettlementKeyStateEnum extends EnumHelper
{
	public final static int ALLOCATED			= 0;
	public final static int APPROVED			= 1;
	public final static int CLOSED				= 2;

	private static Map<String, List<NameValuePair>> map = new HashMap<String, List<NameValuePair>>(2);

	public synchronized static List getCollection()
	{
		String	key = UserContext.getLocale().toString();
		List	list = (List) map.get(key);
		if(list != null)
			return list;

		list = new ArrayList();

		list.add(new NameValuePair(ALLOCATED			+ "", "SettlementKeyState-allocated"));
		list.add(new NameValuePair(APPROVED				+ "", "SettlementKeyState-approved"));
		list.add(new NameValuePair(CLOSED				+ "", "SettlementKeyState-closed"));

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
			// Codes 0, 1 and 2 match as "0", "1" and "2"; anything else, including null, returns
			// null.
			if(nvp.getName().equals(id))
				return nvp.getValue();
		}

		return null;
	}
}
