/*
 * Hands out one MatchChgManager_Impl per DBData and turns rows and data beans into MatchChg_Impl
 * objects. getInstance caches instances in a static map under the class lock. create builds the
 * object from a bean and calls assureStorage on it before handing it out, and the find methods
 * narrow the inherited lookups to MatchChg.
 */
package nl.quarara.matching.db.impl;

import java.sql.ResultSet;
import java.util.HashMap;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.impl.AbstractManager;
import nl.quarara.matching.db.MatchChg;
import nl.quarara.matching.db.MatchChgDataBean;
import nl.quarara.matching.db.MatchChgManager;

public class MatchChgManager_Impl extends AbstractManager implements MatchChgManager
{
  /**
   * Keyed by DBData; a second manager appears only for a DBData that is not equal to any key
   * already present.
   */
  private static final HashMap<DBData, MatchChgManager_Impl> instances = new HashMap<DBData, MatchChgManager_Impl>();

  protected MatchChgManager_Impl(DBData dbd)
  {
    super(dbd, PersistenceMetaDataMatchChg.getInstance(), MatchChg.class, MatchChgDataBean.class);
  }

  /**
   * Synchronized so the lookup and the insert happen together.
   */
  public static synchronized MatchChgManager getInstance(DBData dbd)
  {
    MatchChgManager_Impl manager = instances.get(dbd);
    if (manager == null)
    {
      manager = new MatchChgManager_Impl(dbd);
      instances.put(dbd, manager);
    }
    return manager;
  }

  protected Object load(ResultSet rs) throws Exception
  {
    return new MatchChg_Impl(getDBData(), rs);
  }

  public Object createObject(Object dataBean) throws Exception
  {
    // A bean of any other type fails the cast with ClassCastException.
    return create((MatchChgDataBean) dataBean);
  }

  public MatchChg create(MatchChgDataBean bean) throws Exception
  {
    MatchChg_Impl object = new MatchChg_Impl(getDBData(), bean);
    object.assureStorage();
    return object;
  }

  public MatchChg findByPrimaryKey(Object primaryKey) throws Exception
  {
    return (MatchChg) super.findByPrimaryKey(primaryKey);
  }

  public MatchChg getFirstObject(Query query) throws Exception
  {
    return (MatchChg) super.getFirstObject(query);
  }
}
