/*
 * Gives the event-type codes their labels in the user's language. getCollection pairs each code,
 * written in decimal, with its translation key, translates the pairs once per locale through
 * EnumHelper.translate and caches the list. getValue walks that cached list to find one code. Both
 * calls use UserContext's locale at the time of the call, so the same code can yield different
 * labels for different users.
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
 * The types of the events written for a record (EventBO). Codes 0 and 1, 4 and 5, 16 and 17, 18
 * and 19, and 29 and 30 are the same event for side A and side B.
 */
public abstract class EventTypeEnum extends EnumHelper
{
	/**
	 * The codes run from 0 to 32 without gaps, and getCollection adds them in that order, so a
	 * pair's position in the list equals its code.
	 */
	public final static int CREATE_A				= 0;
	public final static int CREATE_B				= 1;
	public final static int AUTOMATIC_MATCH			= 2;
	public final static int MANUAL_MATCH			= 3;
	public final static int AUTOMATIC_ACCEPT_A		= 4;
	public final static int AUTOMATIC_ACCEPT_B		= 5;
	public final static int APPROVE					= 6;
	public final static int AUTOMATIC_UNMATCH		= 7;
	public final static int MANUAL_UNMATCH			= 8;
	public final static int IMPORT_UPDATE			= 9;
	public final static int UPDATE_AMOUNT_MATCHED	= 10;
	public final static int UPDATE_AMOUNT			= 11;
	public final static int UPDATE_QUANTITY			= 12;
	public final static int UPDATE_PRICE			= 13;
	public final static int ACCEPTED_PRICE			= 14;
	public final static int ACCEPTED_RATE			= 15;
	public final static int CLOSE_A					= 16;
	public final static int CLOSE_B					= 17;
	public final static int WRITE_OFF_A				= 18;
	public final static int WRITE_OFF_B				= 19;
	public final static int NOTE					= 20;
	public final static int USER_BUTTON				= 21;
	public final static int DISAPPROVE				= 22;
	public final static int APPROVE_FOR_SETTLE		= 23;
	public final static int SETTLE					= 24;
	public final static int DISAPPROVE_FOR_SETTLE	= 25;
	public final static int SETTLE_PRICE			= 26;
	public final static int SETTLE_RATE				= 27;
	public final static int OAP						= 28;
	public final static int MANUAL_ACCEPT_A			= 29;
	public final static int MANUAL_ACCEPT_B			= 30;
	public final static int UNSETTLE				= 31;
	public final static int REVALUE					= 32;

	/**
	 * Holds one translated list per locale string; the initial capacity of 2 only sizes the map,
	 * which grows as more locales ask for labels.
	 */
	private static Map<String, List<NameValuePair>> map = new HashMap<String, List<NameValuePair>>(2);

	/**
	 * Synchronized because the check and the put on the shared HashMap must not interleave;
	 * without it, two first calls for one locale could both build a list and disturb the map. The
	 * returned list is the cached instance, so a caller that changes it changes the labels seen by
	 * all later callers of that locale.
	 */
	public synchronized static List getCollection()
	{
		String	key = UserContext.getLocale().toString();
		List	list = (List) map.get(key);
		if(list != null)
			return list;

		// Each code is turned into a string with + "" so that it compares as text with the ids
		// that getValue receives.
		list = new ArrayList();

		list.add(new NameValuePair(CREATE_A					+ "", "EventType-createA"));
		list.add(new NameValuePair(CREATE_B					+ "", "EventType-createB"));
		list.add(new NameValuePair(AUTOMATIC_MATCH			+ "", "EventType-automaticMatch"));
		list.add(new NameValuePair(MANUAL_MATCH				+ "", "EventType-manualMatch"));
		list.add(new NameValuePair(AUTOMATIC_ACCEPT_A		+ "", "EventType-automaticAcceptA"));
		list.add(new NameValuePair(AUTOMATIC_ACCEPT_B		+ "", "EventType-automaticAcceptB"));
		list.add(new NameValuePair(APPROVE					+ "", "EventType-approve"));
		list.add(new NameValuePair(AUTOMATIC_UNMATCH		+ "", "EventType-automaticUnmatch"));
		list.add(new NameValuePair(MANUAL_UNMATCH			+ "", "EventType-manualUnmatch"));
		list.add(new NameValuePair(IMPORT_UPDATE			+ "", "EventType-importUpdate"));
		list.add(new NameValuePair(UPDATE_AMOUNT_MATCHED	+ "", "EventType-updateAmountMatched"));
		list.add(new NameValuePair(UPDATE_AMOUNT			+ "", "EventType-updateAmount"));
		list.add(new NameValuePair(UPDATE_QUANTITY			+ "", "EventType-updateQuantity"));
		list.add(new NameValuePair(UPDATE_PRICE				+ "", "EventType-updatePrice"));
		list.add(new NameValuePair(ACCEPTED_PRICE			+ "", "EventType-acceptedPrice"));
		list.add(new NameValuePair(ACCEPTED_RATE			+ "", "EventType-acceptedRate"));
		list.add(new NameValuePair(CLOSE_A					+ "", "EventType-closeA"));
		list.add(new NameValuePair(CLOSE_B					+ "", "EventType-closeB"));
		list.add(new NameValuePair(WRITE_OFF_A				+ "", "EventType-writeOffA"));
		list.add(new NameValuePair(WRITE_OFF_B				+ "", "EventType-writeOffB"));
		list.add(new NameValuePair(NOTE						+ "", "EventType-note"));
		list.add(new NameValuePair(USER_BUTTON				+ "", "EventType-userButton"));
		list.add(new NameValuePair(DISAPPROVE				+ "", "EventType-disapprove"));
		list.add(new NameValuePair(APPROVE_FOR_SETTLE		+ "", "EventType-approveForSettle"));
		list.add(new NameValuePair(SETTLE					+ "", "EventType-settle"));
		list.add(new NameValuePair(DISAPPROVE_FOR_SETTLE	+ "", "EventType-disapproveForSettle"));
		list.add(new NameValuePair(SETTLE_PRICE				+ "", "EventType-settlePrice"));
		list.add(new NameValuePair(SETTLE_RATE				+ "", "EventType-settleRate"));
		list.add(new NameValuePair(OAP						+ "", "EventType-oap"));
		list.add(new NameValuePair(MANUAL_ACCEPT_A			+ "", "EventType-manualAcceptA"));
		list.add(new NameValuePair(MANUAL_ACCEPT_B			+ "", "EventType-manualAcceptB"));
		list.add(new NameValuePair(UNSETTLE					+ "", "EventType-unsettle"));
		list.add(new NameValuePair(REVALUE					+ "", "EventType-revalue"));

		// translate returns new pairs, so the untranslated keys built here never reach the cache;
		// only the translated list is stored.
		list = translate(list);
		map.put(key, list);
		return list;
	}

	/**
	 * The id is the decimal form of a code, e.g. "16". Unknown ids return null.
	 */
	public static String getValue(String id)
	{
		// Linear scan of the 33 pairs. For example, id "17" passes the pairs 0 to 16 and returns
		// the translated "EventType-closeB" label, while "017" or " 17" match nothing because the
		// compare is on exact text.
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
