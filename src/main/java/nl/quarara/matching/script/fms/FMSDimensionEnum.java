/*
 * Defines integer codes for the financial dimensions and builds a list of code/label pairs for
 * each locale. The list is translated once per locale and cached in a static map; getValue
 * searches it to turn a code into its label.
 */
package nl.quarara.matching.script.fms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nl.quarara.matching.enums.EnumHelper;
import nl.quarara.matching.language.UserContext;
import nl.quarara.util.NameValuePair;

public abstract class FMSDimensionEnum extends EnumHelper
{

  /**
   * The codes are not contiguous: -2 and -1, then 0 to 4, then 10 to 12. That is why getValue
   * searches the list instead of indexing it.
   */
  public static final int ADMINISTRATION = -2;
  public static final int DAYBOOK        = -1;
  public static final int MAINACCOUNT    =  0;
  public static final int COSTCENTRE     =  1;
  public static final int COSTUNIT       =  2;
  public static final int ACTIVITY       =  3;
  public static final int ACHIEVEMENT    =  4;
  public static final int DEBTOR         = 10;
  public static final int CREDITOR       = 11;
  public static final int RELATION       = 12;
  
  /** Map with Collection for different locales*/
  static private Map<String, List<NameValuePair>> map = new HashMap<String, List<NameValuePair>>(2);

  /**
   * Synchronized so that concurrent callers share the static map without building and translating
   * the same locale twice. The key is the locale's toString.
   */
  public static synchronized List getCollection()
  {
    String locale = UserContext.getLocale().toString();
    List list = map.get(locale);
    // Is translated before?
    if (list != null)
    {
      return list;
    }
    else
    { // List wasnt translated before..
      list = new ArrayList<NameValuePair>(); // Create list.
      list.add(new NameValuePair("" + ADMINISTRATION, "ADMINISTRATION"));
      list.add(new NameValuePair("" + DAYBOOK   , "DAYBOOK"));
      list.add(new NameValuePair("" + MAINACCOUNT, "MAINACCOUNT"));
      list.add(new NameValuePair("" + COSTCENTRE , "COSTCENTRE"));
      list.add(new NameValuePair("" + COSTUNIT   , "COSTUNIT"));
      list.add(new NameValuePair("" + ACTIVITY   , "ACTIVITY"));
      list.add(new NameValuePair("" + ACHIEVEMENT, "ACHIEVEMENT"));
      list.add(new NameValuePair("" + DEBTOR     , "DEBTOR"));
      list.add(new NameValuePair("" + CREDITOR   , "CREDITOR"));
      list.add(new NameValuePair("" + RELATION   , "RELATION"));
      // Translate before saving
      list = translate(list);
      // The translated list is what gets cached, so later calls skip translate.
      map.put(locale, list);
    }

    return list;
  }

  public static String getValue(int code)
  {
    Iterator<?> iterator = getCollection().iterator();
    while (iterator.hasNext())
    {
      NameValuePair pair = (NameValuePair) iterator.next();
      // Names hold the code as decimal text, so code 11 matches "11"; a code that is not in the
      // list falls through to null.
      if (pair.getName().equals("" + code))
      {
        return pair.getValue();
      }
    }
    return null;
  }
}
