/*
 * Lists four recovery types with codes 0 to 3 and their labels, cached per locale. getCollection
 * builds, translates and stores the list on the first call for a locale, and getValue searches it
 * with the code given as text.
 */
package nl.quarara.matching.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nl.quarara.matching.language.UserContext;
import nl.quarara.util.NameValuePair;

public abstract class RecoveryTypeEnum extends EnumHelper
{
    public final static int MMOUT               = 0;
    public final static int XMLOUT              = 1;
    public final static int FINBATCH            = 2;
    public final static int APPROVED            = 3;
    
    /**
     * Keyed by Locale.toString(); entries are added on a miss, and nothing in this class removes
     * them.
     */
    private static Map<String, List<NameValuePair>> map = new HashMap<String, List<NameValuePair>>(2);

    public synchronized static List getCollection()
    {
        String  key = UserContext.getLocale().toString();
        List    list = (List) map.get(key);
        if(list != null)
            return list;

        list = new ArrayList();

        list.add(new NameValuePair(MMOUT          + "", "RecoveryType-mmOut"));
        list.add(new NameValuePair(XMLOUT         + "", "RecoveryType-xmlOut"));
        list.add(new NameValuePair(FINBATCH       + "", "RecoveryType-finBatch"));
        list.add(new NameValuePair(APPROVED       + "", "RecoveryType-approved"));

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
            // The caller must convert an int code to text: getValue("3") returns the approved
            // label, and getValue(null) returns null because equals(null) is false.
            if(nvp.getName().equals(id))
                return nvp.getValue();
        }

        return null;
    }
}
