/*
 * Offers the info and journalize process codes with labels. The two pairs are built once as static
 * constants and added to every list. getCollection() caches its translated list per locale, while
 * getCollection(int) builds and translates a new list on each call.
 */
package nl.quarara.matching.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nl.quarara.matching.language.UserContext;
import nl.quarara.util.NameValuePair;

public abstract class ProcessCodeEnum extends EnumHelper
{
	public final static int INFO				= 0;
	public final static int JOURNALIZE			= 1;

	/**
	 * The same pair objects are placed in both kinds of list rather than new copies.
	 */
	private final static NameValuePair _INFO 		= 	new NameValuePair(INFO			+ "", "ProcessCode-Info");
	private final static NameValuePair _JOURNALIZE = 	new NameValuePair(JOURNALIZE	+ "", "ProcessCode-Journalize");

	private static Map<String, List<NameValuePair>> map = new HashMap<String, List<NameValuePair>>(2);

	public synchronized static List getCollection()
	{
		String	key = UserContext.getLocale().toString();
		List	list = (List) map.get(key);
		if(list != null)
			return list;

		list = new ArrayList();

		list.add(_INFO);
		list.add(_JOURNALIZE);
		list = translate(list);
		map.put(key, list);
		return list;
	}

	/**
	 * Does not read or write the locale cache, so each call runs translate again.
	 */
	public synchronized static List<NameValuePair> getCollection(int matchSourceID)
	{
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(_INFO);
		list.add(_JOURNALIZE);
		list = translate(list);
		return list;
	}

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
