/*
 * Hands out one MatchDtaHorManager_Impl per DBData and turns rows, data beans or key values into
 * MatchDtaHor_Impl objects. getInstance caches instances in a static map under the class lock.
 * Both create methods build the object and call assureStorage on it before returning it; one takes
 * a full bean, the other only the four key values. The find methods narrow the inherited lookups
 * to MatchDtaHor.
 */
package nl.quarara.matching.db.impl;

import java.sql.ResultSet;
import java.util.HashMap;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.impl.AbstractManager;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchDtaHorDataBean;
import nl.quarara.matching.db.MatchDtaHorManager;

public class MatchDtaHorManager_Impl extends AbstractManager implements MatchDtaHorManager
{
  /**
   * Keyed by DBData; reuse depends on DBData equality.
   */
  private static final HashMap<DBData, MatchDtaHorManager_Impl> instances = new HashMap<DBData, MatchDtaHorManager_Impl>();

  protected MatchDtaHorManager_Impl(DBData dbd)
  {
    super(dbd, PersistenceMetaDataMatchDtaHor.getInstance(), MatchDtaHor.class, MatchDtaHorDataBean.class);
  }

  /**
   * Synchronized so the lookup and insert into the map happen together.
   */
  public static synchronized MatchDtaHorManager getInstance(DBData dbd)
  {
    MatchDtaHorManager_Impl manager = instances.get(dbd);
    if (manager == null)
    {
      manager = new MatchDtaHorManager_Impl(dbd);
      instances.put(dbd, manager);
    }
    return manager;
  }

  protected Object load(ResultSet rs) throws Exception
  {
    return new MatchDtaHor_Impl(getDBData(), rs);
  }

  public Object createObject(Object dataBean) throws Exception
  {
    // A bean of another type fails the cast with ClassCastException.
    return create((MatchDtaHorDataBean) dataBean);
  }

  public MatchDtaHor create(MatchDtaHorDataBean bean) throws Exception
  {
    MatchDtaHor_Impl object = new MatchDtaHor_Impl(getDBData(), bean);
    object.assureStorage();
    return object;
  }

  /**
   * Builds the object from the four key values alone; other fields keep whatever the constructor
   * gives them.
   */
  public MatchDtaHor create(int _matchSourceId, String _applicationId, String _sourceId, String _legacyKey) throws Exception
  {
    MatchDtaHor_Impl object = new MatchDtaHor_Impl(getDBData(), _matchSourceId, _applicationId, _sourceId, _legacyKey);
    object.assureStorage();
    return object;
  }

  public MatchDtaHor findByPrimaryKey(Object primaryKey) throws Exception
  {
    return (MatchDtaHor) super.findByPrimaryKey(primaryKey);
  }

  public MatchDtaHor getFirstObject(Query query) throws Exception
  {
    return (MatchDtaHor) super.getFirstObject(query);
  }
}
