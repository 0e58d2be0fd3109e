/*
 * Typed manager for MMOut rows over AbstractManager. getInstance gives one shared manager per
 * DBData. create wraps a data bean in an MMOut_Impl and calls assureStorage on it before returning
 * it. load and the finders turn rows and queries into MMOut objects.
 */
package nl.quarara.matching.db.impl;

import java.sql.ResultSet;
import java.util.HashMap;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.impl.AbstractManager;
import nl.quarara.matching.db.MMOut;
import nl.quarara.matching.db.MMOutDataBean;
import nl.quarara.matching.db.MMOutManager;

public class MMOutManager_Impl extends AbstractManager implements MMOutManager
{
  private static final HashMap<DBData, MMOutManager_Impl> instances = new HashMap<DBData, MMOutManager_Impl>();

  protected MMOutManager_Impl(DBData dbd)
  {
    super(dbd, PersistenceMetaDataMMOut.getInstance(), MMOut.class, MMOutDataBean.class);
  }

  /**
   * Synchronized, so concurrent callers with the same DBData end up sharing a single registered
   * manager.
   */
  public static synchronized MMOutManager getInstance(DBData dbd)
  {
    MMOutManager_Impl manager = instances.get(dbd);
    if (manager == null)
    {
      manager = new MMOutManager_Impl(dbd);
      instances.put(dbd, manager);
    }
    return manager;
  }

  protected Object load(ResultSet rs) throws Exception
  {
    return new MMOut_Impl(getDBData(), rs);
  }

  /**
   * Untyped entry point; a bean of any other type fails the cast.
   */
  public Object createObject(Object dataBean) throws Exception
  {
    return create((MMOutDataBean) dataBean);
  }

  public MMOut create(MMOutDataBean bean) throws Exception
  {
    MMOut_Impl object = new MMOut_Impl(getDBData(), bean);
    object.assureStorage();
    return object;
  }

  public MMOut findByPrimaryKey(Object primaryKey) throws Exception
  {
    return (MMOut) super.findByPrimaryKey(primaryKey);
  }

  public MMOut getFirstObject(Query query) throws Exception
  {
    return (MMOut) super.getFirstObject(query);
  }
}
