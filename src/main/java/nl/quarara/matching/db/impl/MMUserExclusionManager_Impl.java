/*
 * Supplies one MMUserExclusion persistence manager per DBData and gives the inherited
 * AbstractManager its metadata, business interface and data bean class. Rows read from a ResultSet
 * become MMUserExclusion_Impl objects through load. create builds an object from a data bean and
 * stores it before returning it. The find methods only narrow the inherited results to
 * MMUserExclusion.
 */
package nl.quarara.matching.db.impl;

import java.sql.ResultSet;
import java.util.HashMap;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.impl.AbstractManager;
import nl.quarara.matching.db.MMUserExclusion;
import nl.quarara.matching.db.MMUserExclusionDataBean;
import nl.quarara.matching.db.MMUserExclusionManager;

public class MMUserExclusionManager_Impl extends AbstractManager implements MMUserExclusionManager
{
  /**
   * Registry keyed by DBData, so lookups depend on DBData's equals and hashCode; it is only
   * touched inside the synchronized getInstance.
   */
  private static final HashMap<DBData, MMUserExclusionManager_Impl> instances = new HashMap<DBData, MMUserExclusionManager_Impl>();

  protected MMUserExclusionManager_Impl(DBData dbd)
  {
    super(dbd, PersistenceMetaDataMMUserExclusion.getInstance(), MMUserExclusion.class, MMUserExclusionDataBean.class);
  }

  /**
   * Lazily creates the manager for an unseen DBData; the class lock makes concurrent callers for
   * the same DBData get the same instance.
   */
  public static synchronized MMUserExclusionManager getInstance(DBData dbd)
  {
    MMUserExclusionManager_Impl manager = instances.get(dbd);
    if (manager == null)
    {
      manager = new MMUserExclusionManager_Impl(dbd);
      instances.put(dbd, manager);
    }
    return manager;
  }

  protected Object load(ResultSet rs) throws Exception
  {
    return new MMUserExclusion_Impl(getDBData(), rs);
  }

  public Object createObject(Object dataBean) throws Exception
  {
    return create((MMUserExclusionDataBean) dataBean);
  }

  public MMUserExclusion create(MMUserExclusionDataBean bean) throws Exception
  {
    MMUserExclusion_Impl object = new MMUserExclusion_Impl(getDBData(), bean);
    // Inserts the row now, unless deferred updates are enabled and an AtomicDBTransaction is the
    // provider.
    object.assureStorage();
    return object;
  }

  public MMUserExclusion findByPrimaryKey(Object primaryKey) throws Exception
  {
    return (MMUserExclusion) super.findByPrimaryKey(primaryKey);
  }

  public MMUserExclusion getFirstObject(Query query) throws Exception
  {
    return (MMUserExclusion) super.getFirstObject(query);
  }
}
