/*
 * Provides the write-off journal detail code with its label, built once per locale. getCollection
 * fills and caches the list, and getValue reads through it to return the label for a code.
 */
package nl.quarara.matching.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nl.quarara.matching.language.UserContext;
import nl.quarara.util.NameValuePair;

public abstract class JournalDetailTypeEnum extends EnumHelper
{
    public final static int WRITE_OFF = 0;

    private static Map<String, List<NameValuePair>> map = new HashMap<String, List<NameValuePair>>(2);

    /**
     * On a cache miss the pair is passed through translate, and the list that translate returns is
     * the one stored and handed out.
     */
    public synchronized static List getCollection()
    {
        String	key = UserContext.getLocale().toString();
        List	list = (List) map.get(key);
        if(list != null)
            return list;

        list = new ArrayList();

        list.add(new NameValuePair(WRITE_OFF   + "", "JournalDetailType-writeOff"));

        list = translate(list);
        map.put(key, list);
        return list;
    }

    public static String getValue(int id)
    {
        Iterator iter = getCollection().iterator();
        while(iter.hasNext())
        {
            NameValuePair nvp = (NameValuePair) iter.next();
            // Id 0 becomes "0" and matches; any other id finds no entry and returns null.
            if(nvp.getName().equals(id + ""))
                return nvp.getValue();
        }

        return null;
    }
}
