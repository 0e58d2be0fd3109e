/*
 * Manages SettlementKey records for one database, with one manager per DBData handed out by
 * getInstance from a synchronized static map. Rows found through the inherited finders become
 * SettlementKey_Impl objects in load, and create builds an object from a data bean and has it
 * store itself. The typed finder methods only narrow the inherited results to SettlementKey.
 */
package nl.quarara.matching.db.impl;

import java.sql.ResultSet;
import java.util.HashMap;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.impl.AbstractManager;
import nl.quarara.matching.db.SettlementKey;
import nl.quarara.matching.db.SettlementKeyDataBean;
import nl.quarara.matching.db.SettlementKeyManager;

public class SettlementKeyManager_Impl extends AbstractManager implements SettlementKeyManager
{
  /**
   * One manager per DBData, matched by DBData's equals and hashCode; this class only adds entries
   * and never removes them.
   */
  private static final HashMap<DBData, SettlementKeyManager_Impl> instances = new HashMap<DBData, SettlementKeyManager_Impl>();

  protected SettlementKeyManager_Impl(DBData dbd)
  {
    super(dbd, PersistenceMetaDataSettlementKey.getInstance(), SettlementKey.class, SettlementKeyDataBean.class);
  }

  public static synchronized SettlementKeyManager getInstance(DBData dbd)
  {
    SettlementKeyManager_Impl manager = instances.get(dbd);
    if (manager == null)
    {
      manager = new SettlementKeyManager_Impl(dbd);
      instances.put(dbd, manager);
    }
    return manager;
  }

  protected Object load(ResultSet rs) throws Exception
  {
    return new SettlementKey_Impl(getDBData(), rs);
  }

  public Object createObject(Object dataBean) throws Exception
  {
    return create((SettlementKeyDataBean) dataBean);
  }

  public SettlementKey create(SettlementKeyDataBean bean) throws Exception
  {
    SettlementKey_Impl object = new SettlementKey_Impl(getDBData(), bean);
    // assureStorage inserts the row now unless the object hands its write to an active
    // transaction, so the returned object may not be in the table yet.
    object.assureStorage();
    return object;
  }

  public SettlementKey findByPrimaryKey(Object primaryKey) throws Exception
  {
    return (SettlementKey) super.findByPrimaryKey(primaryKey);
  }

  public SettlementKey getFirstObject(Query query) throws Exception
  {
    return (SettlementKey) super.getFirstObject(query);
  }
}
