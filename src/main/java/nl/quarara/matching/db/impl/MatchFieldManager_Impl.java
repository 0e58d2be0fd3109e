/*
 * Hands out one MatchFieldManager_Impl per DBData and turns rows and data beans into
 * MatchField_Impl objects. getInstance caches instances in a static map under the class lock.
 * create builds the object from a bean and calls assureStorage on it before returning it, and
 * findByPrimaryKey and getFirstObject narrow the inherited results to MatchField.
 */
package nl.quarara.matching.db.impl;

import java.sql.ResultSet;
import java.util.HashMap;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.impl.AbstractManager;
import nl.quarara.matching.db.MatchField;
import nl.quarara.matching.db.MatchFieldDataBean;
import nl.quarara.matching.db.MatchFieldManager;

public class MatchFieldManager_Impl extends AbstractManager implements MatchFieldManager
{
  /**
   * Keyed by DBData; reuse depends on DBData equality.
   */
  private static final HashMap<DBData, MatchFieldManager_Impl> instances = new HashMap<DBData, MatchFieldManager_Impl>();

  protected MatchFieldManager_Impl(DBData dbd)
  {
    super(dbd, PersistenceMetaDataMatchField.getInstance(), MatchField.class, MatchFieldDataBean.class);
  }

  /**
   * Synchronized so concurrent first calls for one DBData share one manager.
   */
  public static synchronized MatchFieldManager getInstance(DBData dbd)
  {
    MatchFieldManager_Impl manager = instances.get(dbd);
    if (manager == null)
    {
      manager = new MatchFieldManager_Impl(dbd);
      instances.put(dbd, manager);
    }
    return manager;
  }

  protected Object load(ResultSet rs) throws Exception
  {
    // Called for each row of the inherited queries.
    return new MatchField_Impl(getDBData(), rs);
  }

  public Object createObject(Object dataBean) throws Exception
  {
    // A bean of another type fails the cast with ClassCastException.
    return create((MatchFieldDataBean) dataBean);
  }

  public MatchField create(MatchFieldDataBean bean) throws Exception
  {
    MatchField_Impl object = new MatchField_Impl(getDBData(), bean);
    object.assureStorage();
    return object;
  }

  public MatchField findByPrimaryKey(Object primaryKey) throws Exception
  {
    return (MatchField) super.findByPrimaryKey(primaryKey);
  }

  public MatchField getFirstObject(Query query) throws Exception
  {
    return (MatchField) super.getFirstObject(query);
  }
}
