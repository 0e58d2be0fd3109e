/*
 * Maps the account-type codes to labels in the user's language. getCollection builds the code and
 * translation-key pairs once per locale, translates them through EnumHelper.translate and caches
 * the result. getValue scans that cached list for a code, and because codes are stored as decimal
 * strings, the int constants are compared as text.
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
 * The accounts of a journal template that a journal line posts to (JournalBO.getTemplateAccounts).
 * There is no code 5.
 */
public abstract class AccountTypeEnum extends EnumHelper
{
	public final static int DEBIT				= 1;
	public final static int CREDIT				= 2;
	public final static int ACCEPT				= 3;
	public final static int ACCEPT_PRICE		= 4;
	public final static int ACCEPT_RATE			= 6;

	/**
	 * Translated lists keyed by locale string, e.g. "nl_NL"; callers get the cached list itself,
	 * so any change to it reaches every later caller of that locale.
	 */
	private static Map<String, List<NameValuePair>> map = new HashMap<String, List<NameValuePair>>(2);

	public synchronized static List getCollection()
	{
		String	key = UserContext.getLocale().toString();
		List	list = (List) map.get(key);
		if(list != null)
			return list;

		list = new ArrayList();

		list.add(new NameValuePair(DEBIT			+ "", "AccountType-debit"));
		list.add(new NameValuePair(CREDIT			+ "", "AccountType-credit"));
		list.add(new NameValuePair(ACCEPT			+ "", "AccountType-accept"));
		list.add(new NameValuePair(ACCEPT_PRICE		+ "", "AccountType-acceptPrice"));
		list.add(new NameValuePair(ACCEPT_RATE		+ "", "AccountType-acceptRate"));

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
			if(nvp.getName().equals(id))
				return nvp.getValue();
		}

		return null;
	}
}
