/*
 * Hands out one MatchDtaVerManager_Impl per DBData and turns rows and data beans into
 * MatchDtaVer_Impl objects. getInstance caches instances in a static map under the class lock.
 * create builds the object from a bean and calls assureStorage on it before returning it.
 * findOrCreate returns the stored object for a key or, when the lookup throws FinderException, a
 * new object built from the key's five parts.
 */
package nl.quarara.matching.db.impl;

import java.sql.ResultSet;
import java.util.HashMap;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.jsql.impl.AbstractManager;
import nl.quarara.matching.db.MatchDtaVer;
import nl.quarara.matching.db.MatchDtaVerDataBean;
import nl.quarara.matching.db.MatchDtaVerManager;
import nl.quarara.matching.db.MatchDtaVerPK;

public class MatchDtaVerManager_Impl extends AbstractManager implements MatchDtaVerManager
{
  /**
   * Keyed by DBData; reuse depends on DBData equality.
   */
  private static final HashMap<DBData, MatchDtaVerManager_Impl> instances = new HashMap<DBData, MatchDtaVerManager_Impl>();

  protected MatchDtaVerManager_Impl(DBData dbd)
  {
    super(dbd, PersistenceMetaDataMatchDtaVer.getInstance(), MatchDtaVer.class, MatchDtaVerDataBean.class);
  }

  /**
   * Synchronized so the lookup and insert into the map happen together.
   */
  public static synchronized MatchDtaVerManager getInstance(DBData dbd)
  {
    MatchDtaVerManager_Impl manager = instances.get(dbd);
    if (manager == null)
    {
      manager = new MatchDtaVerManager_Impl(dbd);
      instances.put(dbd, manager);
    }
    return manager;
  }

  protected Object load(ResultSet rs) throws Exception
  {
    return new MatchDtaVer_Impl(getDBData(), rs);
  }

  public Object createObject(Object dataBean) throws Exception
  {
    // A bean of another type fails the cast with ClassCastException.
    return create((MatchDtaVerDataBean) dataBean);
  }

  public MatchDtaVer create(MatchDtaVerDataBean bean) throws Exception
  {
    MatchDtaVer_Impl object = new MatchDtaVer_Impl(getDBData(), bean);
    object.assureStorage();
    return object;
  }

  public MatchDtaVer findByPrimaryKey(Object primaryKey) throws Exception
  {
    return (MatchDtaVer) super.findByPrimaryKey(primaryKey);
  }

  /**
   * Unlike create, the object built after a failed lookup is returned without a call to
   * assureStorage.
   */
  public MatchDtaVer findOrCreate(Object primaryKey) throws Exception
  {
    try
    {
      return findByPrimaryKey(primaryKey);
    }
    catch (FinderException e)
    {
      // The key is cast to MatchDtaVerPK only on this path; a key of another type fails here with
      // ClassCastException.
      return new MatchDtaVer_Impl(getDBData(), ((MatchDtaVerPK) primaryKey).getMatchSourceId(), ((MatchDtaVerPK) primaryKey).getApplicationId(), ((MatchDtaVerPK) primaryKey).getSourceId(), ((MatchDtaVerPK) primaryKey).getLegacyKey(), ((MatchDtaVerPK) primaryKey).getSourceFieldId());
    }
  }

  public MatchDtaVer getFirstObject(Query query) throws Exception
  {
    return (MatchDtaVer) super.getFirstObject(query);
  }
}
