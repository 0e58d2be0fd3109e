/*
 * Typed manager for MMRecovery rows over AbstractManager, with one shared manager per DBData from
 * getInstance. MMRecovery_Impl reaches this manager through getInstance to remove its row on
 * delete and to fetch its row again on refreshData. create and load wrap beans and rows in
 * MMRecovery_Impl objects.
 */
package nl.quarara.matching.db.impl;

import java.sql.ResultSet;
import java.util.HashMap;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.impl.AbstractManager;
import nl.quarara.matching.db.MMRecovery;
import nl.quarara.matching.db.MMRecoveryDataBean;
import nl.quarara.matching.db.MMRecoveryManager;

public class MMRecoveryManager_Impl extends AbstractManager implements MMRecoveryManager
{
  private static final HashMap<DBData, MMRecoveryManager_Impl> instances = new HashMap<DBData, MMRecoveryManager_Impl>();

  protected MMRecoveryManager_Impl(DBData dbd)
  {
    super(dbd, PersistenceMetaDataMMRecovery.getInstance(), MMRecovery.class, MMRecoveryDataBean.class);
  }

  /**
   * Synchronized check-then-put, so each DBData gets exactly one registered manager.
   */
  public static synchronized MMRecoveryManager getInstance(DBData dbd)
  {
    MMRecoveryManager_Impl manager = instances.get(dbd);
    if (manager == null)
    {
      manager = new MMRecoveryManager_Impl(dbd);
      instances.put(dbd, manager);
    }
    return manager;
  }

  protected Object load(ResultSet rs) throws Exception
  {
    return new MMRecovery_Impl(getDBData(), rs);
  }

  public Object createObject(Object dataBean) throws Exception
  {
    return create((MMRecoveryDataBean) dataBean);
  }

  /**
   * For MMRecovery_Impl, assureStorage inserts the row at once, unless the write is deferred to
   * the current transaction.
   */
  public MMRecovery create(MMRecoveryDataBean bean) throws Exception
  {
    MMRecovery_Impl object = new MMRecovery_Impl(getDBData(), bean);
    object.assureStorage();
    return object;
  }

  public MMRecovery findByPrimaryKey(Object primaryKey) throws Exception
  {
    return (MMRecovery) super.findByPrimaryKey(primaryKey);
  }

  public MMRecovery getFirstObject(Query query) throws Exception
  {
    return (MMRecovery) super.getFirstObject(query);
  }
}
