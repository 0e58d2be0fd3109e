/*
 * Hands out one MMUserManager_Impl per DBData and turns rows and data beans into MMUser_Impl
 * objects. getInstance keeps the instances in a static map guarded by the class lock. create
 * builds the object from a bean and calls assureStorage on it before returning it, while the find
 * methods narrow the results of the inherited lookups to MMUser.
 */
package nl.quarara.matching.db.impl;

import java.sql.ResultSet;
import java.util.HashMap;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.impl.AbstractManager;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.MMUserDataBean;
import nl.quarara.matching.db.MMUserManager;

public class MMUserManager_Impl extends AbstractManager implements MMUserManager
{
  /**
   * Keyed by DBData, so reuse depends on how DBData defines equality.
   */
  private static final HashMap<DBData, MMUserManager_Impl> instances = new HashMap<DBData, MMUserManager_Impl>();

  protected MMUserManager_Impl(DBData dbd)
  {
    super(dbd, PersistenceMetaDataMMUser.getInstance(), MMUser.class, MMUserDataBean.class);
  }

  /**
   * Synchronized so two threads asking for the same DBData cannot create two managers.
   */
  public static synchronized MMUserManager getInstance(DBData dbd)
  {
    MMUserManager_Impl manager = instances.get(dbd);
    if (manager == null)
    {
      manager = new MMUserManager_Impl(dbd);
      instances.put(dbd, manager);
    }
    return manager;
  }

  protected Object load(ResultSet rs) throws Exception
  {
    return new MMUser_Impl(getDBData(), rs);
  }

  public Object createObject(Object dataBean) throws Exception
  {
    // Any bean of another type fails the cast with ClassCastException.
    return create((MMUserDataBean) dataBean);
  }

  public MMUser create(MMUserDataBean bean) throws Exception
  {
    MMUser_Impl object = new MMUser_Impl(getDBData(), bean);
    object.assureStorage();
    return object;
  }

  public MMUser findByPrimaryKey(Object primaryKey) throws Exception
  {
    return (MMUser) super.findByPrimaryKey(primaryKey);
  }

  public MMUser getFirstObject(Query query) throws Exception
  {
    return (MMUser) super.getFirstObject(query);
  }
}
