/*
 * Hands out one MatchDtaExtManager_Impl per DBData and turns rows and data beans into
 * MatchDtaExt_Impl objects. getInstance caches instances in a static map under the class lock.
 * create builds the object from a bean and calls assureStorage on it before returning it, and
 * findByPrimaryKey and getFirstObject narrow the inherited results to MatchDtaExt.
 */
package nl.quarara.matching.db.impl;

import java.sql.ResultSet;
import java.util.HashMap;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.impl.AbstractManager;
import nl.quarara.matching.db.MatchDtaExt;
import nl.quarara.matching.db.MatchDtaExtDataBean;
import nl.quarara.matching.db.MatchDtaExtManager;

public class MatchDtaExtManager_Impl extends AbstractManager implements MatchDtaExtManager
{
  /**
   * Keyed by DBData; reuse depends on DBData equality.
   */
  private static final HashMap<DBData, MatchDtaExtManager_Impl> instances = new HashMap<DBData, MatchDtaExtManager_Impl>();

  protected MatchDtaExtManager_Impl(DBData dbd)
  {
    super(dbd, PersistenceMetaDataMatchDtaExt.getInstance(), MatchDtaExt.class, MatchDtaExtDataBean.class);
  }

  /**
   * Synchronized so concurrent first calls for one DBData share a single manager.
   */
  public static synchronized MatchDtaExtManager getInstance(DBData dbd)
  {
    MatchDtaExtManager_Impl manager = instances.get(dbd);
    if (manager == null)
    {
      manager = new MatchDtaExtManager_Impl(dbd);
      instances.put(dbd, manager);
    }
    return manager;
  }

  protected Object load(ResultSet rs) throws Exception
  {
    // Used for each row the inherited queries return; the row must carry this table's columns.
    return new MatchDtaExt_Impl(getDBData(), rs);
  }

  public Object createObject(Object dataBean) throws Exception
  {
    // A bean of another type fails the cast with ClassCastException.
    return create((MatchDtaExtDataBean) dataBean);
  }

  public MatchDtaExt create(MatchDtaExtDataBean bean) throws Exception
  {
    MatchDtaExt_Impl object = new MatchDtaExt_Impl(getDBData(), bean);
    object.assureStorage();
    return object;
  }

  public MatchDtaExt findByPrimaryKey(Object primaryKey) throws Exception
  {
    return (MatchDtaExt) super.findByPrimaryKey(primaryKey);
  }

  public MatchDtaExt getFirstObject(Query query) throws Exception
  {
    return (MatchDtaExt) super.getFirstObject(query);
  }
}
