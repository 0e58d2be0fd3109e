/*
 * Labels four user button types, two for source A and two for source B, cached per locale.
 * getCollection builds the translated list on first use for a locale, and getValue finds a label
 * by its code as text.
 */
package nl.quarara.matching.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nl.quarara.matching.language.UserContext;
import nl.quarara.util.NameValuePair;

public abstract class UserButtonTypeEnum extends EnumHelper
{
    /**
     * The constants are ints but getValue takes a String, so callers pass for example
     * String.valueOf(SOURCE_B_ALL), which is "2".
     */
    public final static int SOURCE_A_ALL     = 0;
    public final static int SOURCE_A_SINGLE  = 1;
    public final static int SOURCE_B_ALL     = 2;
    public final static int SOURCE_B_SINGLE  = 3;

    private static Map<String, List<NameValuePair>> map = new HashMap<String, List<NameValuePair>>(2);

    public synchronized static List getCollection()
    {
        String	key = UserContext.getLocale().toString();
        List	list = (List) map.get(key);
        if(list != null)
            return list;

        list = new ArrayList();

        list.add(new NameValuePair(SOURCE_A_ALL      + "", "UsrBtnTyp-A-All"));
        list.add(new NameValuePair(SOURCE_A_SINGLE   + "", "UsrBtnTyp-A-Single"));
        list.add(new NameValuePair(SOURCE_B_ALL      + "", "UsrBtnTyp-B-All"));
        list.add(new NameValuePair(SOURCE_B_SINGLE   + "", "UsrBtnTyp-B-Single"));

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
            // No match, including a null id, leaves the loop and returns null.
            if(nvp.getName().equals(id))
                return nvp.getValue();
        }

        return null;
    }
}
