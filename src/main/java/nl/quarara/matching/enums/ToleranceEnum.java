/*
 * Defines four one-character tolerance codes and a per-locale cached list of labels for two of
 * them. getCollection builds, translates and stores that list, and getValue looks a code up in it.
 */
package nl.quarara.matching.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nl.quarara.matching.language.UserContext;
import nl.quarara.util.NameValuePair;

public abstract class ToleranceEnum extends EnumHelper
{
    public final static String EMPTY                = "_";
    public final static String EQUAL                = "=";
    public final static String AMOUNT               = "$";
    public final static String PERC                 = "%";

    private static Map<String, List<NameValuePair>> map = new HashMap<String, List<NameValuePair>>(2);

    public synchronized static List getCollection()
    {
        String  key = UserContext.getLocale().toString();
        List    list = (List) map.get(key);
        if(list != null)
            return list;

        list = new ArrayList();
        
        // Only EQUAL and PERC are listed, so getValue(EMPTY) and getValue(AMOUNT) return null even
        // though those constants exist.
        list.add(new NameValuePair(EQUAL            + "", "Label.tolerance-none"));
        list.add(new NameValuePair(PERC             + "", "Label.tolerance-perc"));
        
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
            // Comparison is on exact text, so getValue("%") gives the PERC label and getValue("=")
            // the EQUAL label.
            if(nvp.getName().equals(id))
                return nvp.getValue();
        }

        return null;
    }
}
