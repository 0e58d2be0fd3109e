/*
 * Lists the three journal states with labels, cached per locale in a static map. The first
 * getCollection call for a locale builds, translates and stores the list, later calls return that
 * same list object, and getValue searches it by code.
 */
package nl.quarara.matching.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nl.quarara.matching.language.UserContext;
import nl.quarara.util.NameValuePair;

public abstract class JournalStateEnum extends EnumHelper
{
    public final static int CREATED             = 0;
    public final static int READY_FOR_PROCESS   = 1;
    public final static int PROCESSED           = 2;
    
    private static Map<String, List<NameValuePair>> map = new HashMap<String, List<NameValuePair>>(2);

    /**
     * Synchronized on the class, so two threads that miss the cache for one locale do not both put
     * into the HashMap at once.
     */
    public synchronized static List getCollection()
    {
        String	key = UserContext.getLocale().toString();
        List	list = (List) map.get(key);
        if(list != null)
            return list;

        list = new ArrayList();

        list.add(new NameValuePair(CREATED             + "", "JournalState-created"));
        list.add(new NameValuePair(READY_FOR_PROCESS   + "", "JournalState-readyForProcess"));
        list.add(new NameValuePair(PROCESSED           + "", "JournalState-processed"));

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
            // The int id is turned into text to match the stored names: getValue(1) compares "1"
            // and returns the label of READY_FOR_PROCESS.
            if(nvp.getName().equals(id + ""))
                return nvp.getValue();
        }

        return null;
    }
}
