/*
 * Defines dimension codes from -3 to 11 and serves them as a translated list of code/label pairs
 * cached per user locale, which getValue searches to find a label.
 */
package nl.quarara.matching.script.fis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nl.quarara.matching.enums.EnumHelper;
import nl.quarara.matching.language.UserContext;
import nl.quarara.util.NameValuePair;

public abstract class FISDimensionEnum extends EnumHelper {

	public static final int ADMINISTRATION = -3;
	public static final int BOOKYEAR = -2;
	public static final int DAYBOOK = -1;
	public static final int MAINACCOUNT = 0;
	public static final int COSTCENTRE = 1;
	public static final int COSTUNIT = 2;
	public static final int STATISTIC1 = 3;
	public static final int STATISTIC2 = 4;
	public static final int STATISTIC3 = 5;
	public static final int DEBTOR = 10;
	public static final int CREDITOR = 11;
	
	// vertaalde lijsten per locale
	private static Map<String,List<NameValuePair>> map = new HashMap<String,List<NameValuePair>>(2);

	/**
	 * Synchronized because the static cache is shared. The first call for a locale builds eleven
	 * pairs, with the code as name and the constant name as value, passes them through
	 * EnumHelper.translate and stores the result under the locale string. Later calls return that
	 * same list object, so changing it changes the cache.
	 */
	public static synchronized List getCollection() {
        String locale = UserContext.getLocale().toString();
		List list = (List) map.get(locale);
        if (list != null)
            return list;
        list = new ArrayList();
        list.add(new NameValuePair("" + ADMINISTRATION,"ADMINISTRATION"));
        list.add(new NameValuePair("" + BOOKYEAR,"BOOKYEAR"));
    	list.add(new NameValuePair("" + DAYBOOK,"DAYBOOK"));
    	list.add(new NameValuePair("" + MAINACCOUNT,"MAINACCOUNT"));
    	list.add(new NameValuePair("" + COSTCENTRE,"COSTCENTRE"));
    	list.add(new NameValuePair("" + COSTUNIT,"COSTUNIT"));
    	list.add(new NameValuePair("" + STATISTIC1,"STATISTIC1"));
    	list.add(new NameValuePair("" + STATISTIC2,"STATISTIC2"));
    	list.add(new NameValuePair("" + STATISTIC3,"STATISTIC3"));
    	list.add(new NameValuePair("" + DEBTOR,"DEBTOR"));
    	list.add(new NameValuePair("" + CREDITOR,"CREDITOR"));
        list = EnumHelper.translate(list);
        map.put(locale,list);
        return list;
    }
	
	/**
	 * Linear search by code text over the current locale's list: 10 yields the value held for
	 * DEBTOR after translation, and an unknown code gives null.
	 */
	public static String getValue(int code) {
		Iterator it = getCollection().iterator();
		NameValuePair nv;
		while (it.hasNext()) {
			nv = (NameValuePair)it.next();
			if (nv.getName().equals(""+code))
				return nv.getValue();
		}
		return null;
	}
}
