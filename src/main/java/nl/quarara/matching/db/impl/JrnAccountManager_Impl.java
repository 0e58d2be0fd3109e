/*
 * Keeps one manager per DBData and turns result rows and data beans into JrnAccount objects
 * through the shared AbstractManager code. getInstance caches managers in a static map keyed by
 * DBData. load builds an already stored object from a row. create builds a new object from a bean
 * and calls assureStorage, so the row is inserted at once unless the write is deferred to a
 * transaction.
 */
package nl.quarara.matching.db.impl;

import java.sql.ResultSet;
import java.util.HashMap;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.impl.AbstractManager;
import nl.quarara.matching.db.JrnAccount;
import nl.quarara.matching.db.JrnAccountDataBean;
import nl.quarara.matching.db.JrnAccountManager;

public class JrnAccountManager_Impl extends AbstractManager implements JrnAccountManager
{
  private static final HashMap<DBData, JrnAccountManager_Impl> instances = new HashMap<DBData, JrnAccountManager_Impl>();

  protected JrnAccountManager_Impl(DBData dbd)
  {
    super(dbd, PersistenceMetaDataJrnAccount.getInstance(), JrnAccount.class, JrnAccountDataBean.class);
  }

  /**
   * Synchronized so that two threads asking for the same DBData cannot both miss the map and
   * create separate managers. Lookup depends on DBData's equals and hashCode.
   */
  public static synchronized JrnAccountManager getInstance(DBData dbd)
  {
    JrnAccountManager_Impl manager = instances.get(dbd);
    if (manager == null)
    {
      manager = new JrnAccountManager_Impl(dbd);
      instances.put(dbd, manager);
    }
    return manager;
  }

  protected Object load(ResultSet rs) throws Exception
  {
    return new JrnAccount_Impl(getDBData(), rs);
  }

  /**
   * Untyped entry point; any bean that is not a JrnAccountDataBean fails here with a
   * ClassCastException.
   */
  public Object createObject(Object dataBean) throws Exception
  {
    return create((JrnAccountDataBean) dataBean);
  }

  public JrnAccount create(JrnAccountDataBean bean) throws Exception
  {
    JrnAccount_Impl object = new JrnAccount_Impl(getDBData(), bean);
    object.assureStorage();
    return object;
  }

  public JrnAccount findByPrimaryKey(Object primaryKey) throws Exception
  {
    return (JrnAccount) super.findByPrimaryKey(primaryKey);
  }

  public JrnAccount getFirstObject(Query query) throws Exception
  {
    return (JrnAccount) super.getFirstObject(query);
  }
}
