/*
 * Keeps one manager per DBData in a static map, created lazily under a class-wide lock, and turns
 * result-set rows and data beans into UserGroupAut_Impl objects. create builds an object from a
 * bean and saves it at once through assureStorage. findOrCreate falls back to a new, unsaved
 * object keyed by the given string when the lookup throws FinderException.
 */
package nl.quarara.matching.db.impl;

import java.sql.ResultSet;
import java.util.HashMap;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.jsql.impl.AbstractManager;
import nl.quarara.matching.db.UserGroupAut;
import nl.quarara.matching.db.UserGroupAutDataBean;
import nl.quarara.matching.db.UserGroupAutManager;

public class UserGroupAutManager_Impl extends AbstractManager implements UserGroupAutManager
{
  private static final HashMap<DBData, UserGroupAutManager_Impl> instances = new HashMap<DBData, UserGroupAutManager_Impl>();

  protected UserGroupAutManager_Impl(DBData dbd)
  {
    super(dbd, PersistenceMetaDataUserGroupAut.getInstance(), UserGroupAut.class, UserGroupAutDataBean.class);
  }

  public static synchronized UserGroupAutManager getInstance(DBData dbd)
  {
    UserGroupAutManager_Impl manager = instances.get(dbd);
    if (manager == null)
    {
      manager = new UserGroupAutManager_Impl(dbd);
      instances.put(dbd, manager);
    }
    return manager;
  }

  protected Object load(ResultSet rs) throws Exception
  {
    return new UserGroupAut_Impl(getDBData(), rs);
  }

  public Object createObject(Object dataBean) throws Exception
  {
    return create((UserGroupAutDataBean) dataBean);
  }

  public UserGroupAut create(UserGroupAutDataBean bean) throws Exception
  {
    UserGroupAut_Impl object = new UserGroupAut_Impl(getDBData(), bean);
    // assureStorage inserts the new object unless an AtomicDBTransaction has already taken over
    // its save as a deferred update.
    object.assureStorage();
    return object;
  }

  public UserGroupAut findByPrimaryKey(Object primaryKey) throws Exception
  {
    return (UserGroupAut) super.findByPrimaryKey(primaryKey);
  }

  public UserGroupAut findOrCreate(Object primaryKey) throws Exception
  {
    try
    {
      return findByPrimaryKey(primaryKey);
    }
    catch (FinderException e)
    {
      // The object built here is not inserted yet, and primaryKey must be a String or the cast
      // throws.
      return new UserGroupAut_Impl(getDBData(), (String) primaryKey);
    }
  }

  public UserGroupAut getFirstObject(Query query) throws Exception
  {
    return (UserGroupAut) super.getFirstObject(query);
  }
}
