/*
 * Defines the match life-cycle states with spaced codes from 0 to 99 and gives each a label,
 * cached per locale. getCollection builds the list in ascending code order, so iterating it yields
 * the states from OPEN to CLOSED, and getValue maps a code in text form back to its label.
 */
package nl.quarara.matching.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nl.quarara.matching.language.UserContext;
import nl.quarara.util.NameValuePair;

public abstract class MatchStateEnum extends EnumHelper
{
	public final static int OPEN				= 0;
	/**
	 * Codes are not consecutive; only the seven listed values have labels.
	 */
	public final static int ALLOCATED			= 10;
	public final static int PARTIAL_APPROVED	= 40;
	public final static int APPROVED			= 50;
	public final static int OAP					= 70;
	public final static int PREPARED_FOR_CLOSE	= 90;
	public final static int CLOSED				= 99;

	private static Map<String, List<NameValuePair>> map = new HashMap<String, List<NameValuePair>>(2);

	public synchronized static List getCollection()
	{
		String	key = UserContext.getLocale().toString();
		List	list = (List) map.get(key);
		if(list != null)
			return list;

		list = new ArrayList();

		list.add(new NameValuePair(OPEN					+ "", "MatchState-open"));
		list.add(new NameValuePair(ALLOCATED			+ "", "MatchState-allocated"));
		list.add(new NameValuePair(PARTIAL_APPROVED		+ "", "MatchState-partialApproved"));
		list.add(new NameValuePair(APPROVED				+ "", "MatchState-approved"));
		list.add(new NameValuePair(OAP					+ "", "MatchState-oap"));
		list.add(new NameValuePair(PREPARED_FOR_CLOSE	+ "", "MatchState-preparedForClose"));
		list.add(new NameValuePair(CLOSED				+ "", "MatchState-closed"));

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
			// Names hold the decimal text of each code, so getValue("50") finds APPROVED, while
			// getValue("5") or getValue("050") returns null.
			if(nvp.getName().equals(id))
				return nvp.getValue();
		}

		return null;
	}
}
