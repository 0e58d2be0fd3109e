/*
 * Labels three processes, matching, process and revalue, with codes starting at 1. getCollection
 * builds and caches the translated list per locale, and getValue turns an int code into its label
 * by searching that list.
 */
package nl.quarara.matching.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nl.quarara.matching.language.UserContext;
import nl.quarara.util.NameValuePair;

public abstract class ProcessEnum extends EnumHelper
{
    /**
     * Numbering starts at 1, so code 0 has no entry and getValue(0) returns null.
     */
    public final static int MATCHING                = 1;
    public final static int PROCESS             = 2;
    public final static int REVALUE             = 3;

    private static Map<String, List<NameValuePair>> map = new HashMap<String, List<NameValuePair>>(2);

    public synchronized static List getCollection()
    {
        String  key = UserContext.getLocale().toString();
        List    list = (List) map.get(key);
        if(list != null)
            return list;

        list = new ArrayList();

        list.add(new NameValuePair(MATCHING                 + "", "Label.AutMatching"));
        list.add(new NameValuePair(PROCESS              + "", "Button.Process"));
        list.add(new NameValuePair(REVALUE              + "", "Label.Revalue"));

        list = translate(list);
        map.put(key, list);
        return list;
    }

    public static String getValue(int id)
    {
        // Goes through getCollection, so the first lookup in a locale also builds and caches that
        // locale's list.
        Iterator iter = getCollection().iterator();
        while(iter.hasNext())
        {
            NameValuePair nvp = (NameValuePair) iter.next();
            if(nvp.getName().equals(id + ""))
                return nvp.getValue();
        }

        return null;
    }
}
