/*
 * Names the kinds of submitted jobs, each with a label, cached per locale: script import and
 * export, several report jobs and a reorganize job. getCollection builds the nine pairs in code
 * order, translates them and stores the result, and getValue finds a label by int code through
 * that cached list.
 */
package nl.quarara.matching.enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nl.quarara.matching.language.UserContext;
import nl.quarara.util.NameValuePair;

public abstract class SubmittedJobTypeEnum extends EnumHelper
{
    /**
     * Codes fall in groups: 10 and 20 for scripts, 100 to 105 for reports and 900 for reorganize.
     * Values between them have no entry.
     */
    public final static int IMPORT_SCRIPT               = 10;
    public final static int EXPORT_SCRIPT               = 20;
    public final static int TOBEMATCHEDREPORT           = 100;
    public final static int TOBERECEIVEDREPORT          = 101;
    public final static int TOBEMATCHEDDAILYREPORT      = 102;
    public final static int TOBERECEIVEDDAILYREPORT     = 103;
    public final static int PERIODREPORT_SOURCEA        = 104;
    public final static int PERIODREPORT_SOURCEB        = 105;
    public final static int REORGANIZE                  = 900;
    
    /**
     * One list per locale string; a lookup in a new locale triggers a full build under the class
     * lock.
     */
    private static Map<String, List<NameValuePair>> map = new HashMap<String, List<NameValuePair>>(2);

    public synchronized static List getCollection()
    {
        String  key = UserContext.getLocale().toString();
        List    list = (List) map.get(key);
        if(list != null)
            return list;

        list = new ArrayList();

        list.add(new NameValuePair(IMPORT_SCRIPT            + "", "JobType-importscript"));
        list.add(new NameValuePair(EXPORT_SCRIPT            + "", "JobType-exportscript"));
        list.add(new NameValuePair(TOBEMATCHEDREPORT        + "", "JobType-tobematched-report"));
        list.add(new NameValuePair(TOBERECEIVEDREPORT       + "", "JobType-tobereceived-report"));
        list.add(new NameValuePair(TOBEMATCHEDDAILYREPORT   + "", "JobType-tobematcheddaily-report"));
        list.add(new NameValuePair(TOBERECEIVEDDAILYREPORT  + "", "JobType-tobereceiveddaily-report"));
        list.add(new NameValuePair(PERIODREPORT_SOURCEA     + "", "JobType-period-report-sourceA"));
        list.add(new NameValuePair(PERIODREPORT_SOURCEB     + "", "JobType-period-report-sourceB"));
        list.add(new NameValuePair(REORGANIZE               + "", "JobType-reorganize-DB"));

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
            // The int is turned into its decimal text before comparison, so getValue(104) matches
            // "104" and returns the PERIODREPORT_SOURCEA label, while getValue(106) scans all nine
            // pairs and returns null.
            if(nvp.getName().equals(id + ""))
                return nvp.getValue();
        }

        return null;
    }
}
