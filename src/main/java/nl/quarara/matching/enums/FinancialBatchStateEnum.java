/*
 * Gives the two financial batch states their labels in the user's language, building and
 * translating the list once per locale and caching it; getValue turns an int state into its label.
 */
package nl.quarara.matching.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nl.quarara.matching.language.UserContext;
import nl.quarara.util.NameValuePair;

/**
 * A financial batch is current (0) while journals are collected into it and processed (1) once
 * FinancialBatchBO.close has run.
 */
public abstract class FinancialBatchStateEnum extends EnumHelper
{
	public final static int CURRENT			= 0;
	public final static int PROCESSED		= 1;

	private static Map<String, List<NameValuePair>> map = new HashMap<String, List<NameValuePair>>(2);

	public synchronized static List getCollection()
	{
		String	key = UserContext.getLocale().toString();
		List	list = (List) map.get(key);
		if(list != null)
			return list;

		list = new ArrayList();

		list.add(new NameValuePair(CURRENT		+ "", "batch_current"));
		list.add(new NameValuePair(PROCESSED	+ "", "batch_processed"));

		list = translate(list);
		map.put(key, list);
		return list;
	}

	/**
	 * Compares code + "" with each pair's name, so getValue(1) finds "1" and returns the
	 * translated "batch_processed" label; any code other than 0 or 1 returns null.
	 */
	public static String getValue(int code)
	{
		Iterator iter = getCollection().iterator();
		while(iter.hasNext())
		{
			NameValuePair nvp = (NameValuePair) iter.next();
			if(nvp.getName().equals(code + ""))
				return nvp.getValue();
		}

		return null;
	}
}
