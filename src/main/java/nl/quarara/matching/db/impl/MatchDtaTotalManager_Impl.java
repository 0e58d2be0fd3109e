/*
 * Hands out one MatchDtaTotalManager_Impl per DBData and turns rows and data beans into
 * MatchDtaTotal_Impl objects. getInstance caches instances in a static map under the class lock.
 * create builds the object from a bean and calls assureStorage on it before returning it, and the
 * find methods narrow the inherited lookups to MatchDtaTotal.
 */
package nl.quarara.matching.db.impl;

import java.sql.ResultSet;
import java.util.HashMap;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.impl.AbstractManager;
import nl.quarara.matching.db.MatchDtaTotal;
import nl.quarara.matching.db.MatchDtaTotalDataBean;
import nl.quarara.matching.db.MatchDtaTotalManager;

public class MatchDtaTotalManager_Impl extends AbstractManager implements MatchDtaTotalManager
{
  /**
   * Keyed by DBData, so one manager exists per distinct DBData as defined by its equality.
   */
  private static final HashMap<DBData, MatchDtaTotalManager_Impl> instances = new HashMap<DBData, MatchDtaTotalManager_Impl>();

  protected MatchDtaTotalManager_Impl(DBData dbd)
  {
    super(dbd, PersistenceMetaDataMatchDtaTotal.getInstance(), MatchDtaTotal.class, MatchDtaTotalDataBean.class);
  }

  /**
   * Synchronized so concurrent first calls for one DBData do not build two managers.
   */
  public static synchronized MatchDtaTotalManager getInstance(DBData dbd)
  {
    MatchDtaTotalManager_Impl manager = instances.get(dbd);
    if (manager == null)
    {
      manager = new MatchDtaTotalManager_Impl(dbd);
      instances.put(dbd, manager);
    }
    return manager;
  }

  protected Object load(ResultSet rs) throws Exception
  {
    // Called for each row of the inherited queries.
    return new MatchDtaTotal_Impl(getDBData(), rs);
  }

  public Object createObject(Object dataBean) throws Exception
  {
    // A bean of another type fails the cast with ClassCastException.
    return create((MatchDtaTotalDataBean) dataBean);
  }

  public MatchDtaTotal create(MatchDtaTotalDataBean bean) throws Exception
  {
    MatchDtaTotal_Impl object = new MatchDtaTotal_Impl(getDBData(), bean);
    object.assureStorage();
    return object;
  }

  public MatchDtaTotal findByPrimaryKey(Object primaryKey) throws Exception
  {
    return (MatchDtaTotal) super.findByPrimaryKey(primaryKey);
  }

  public MatchDtaTotal getFirstObject(Query query) throws Exception
  {
    return (MatchDtaTotal) super.getFirstObject(query);
  }
}
