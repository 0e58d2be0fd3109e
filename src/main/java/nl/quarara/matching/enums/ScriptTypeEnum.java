/*
 * Labels the five script types, whose codes are single letters rather than numbers. getCollection
 * builds and translates the list once per locale and caches it, and getValue returns the label
 * whose letter matches exactly.
 */
package nl.quarara.matching.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nl.quarara.matching.language.UserContext;
import nl.quarara.util.NameValuePair;

public abstract class ScriptTypeEnum extends EnumHelper
{
    /**
     * Codes are one-character strings, and lookups compare them case-sensitively, so "f" does not
     * match FILL.
     */
    public final static String FILL                 = "F";
    public final static String FILL_2               = "G";
    public final static String PROCESS              = "P";
    public final static String BUTTON               = "B";
    public final static String SELECT               = "S";

    
    private static Map<String, List<NameValuePair>> map = new HashMap<String, List<NameValuePair>>(2);

    public synchronized static List getCollection()
    {
        String  key = UserContext.getLocale().toString();
        List    list = (List) map.get(key);
        if(list != null)
            return list;

        list = new ArrayList();

        // Appending "" to a String leaves it unchanged, so each pair name is just the letter.
        list.add(new NameValuePair(FILL   + "", "Label.scriptType_fill"));
        list.add(new NameValuePair(FILL_2 + "", "Label.scriptType_fill2"));
        list.add(new NameValuePair(PROCESS+ "", "Label.scriptType_proc"));
        list.add(new NameValuePair(BUTTON + "", "Label.scriptType_button"));
        list.add(new NameValuePair(SELECT + "", "Label.scriptType_select"));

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
            // getValue("G") returns the FILL_2 label; an unlisted letter or null returns null.
            if(nvp.getName().equals(id))
                return nvp.getValue();
        }

        return null;
    }
}
