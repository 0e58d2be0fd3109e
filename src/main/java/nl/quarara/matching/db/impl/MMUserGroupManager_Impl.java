/*
 * Supplies one MMUserGroup persistence manager per DBData and gives the inherited AbstractManager
 * its metadata, business interface and data bean class. load turns result rows into
 * MMUserGroup_Impl objects, and create builds one from a data bean and stores it before returning
 * it. The find methods only narrow the inherited results to MMUserGroup.
 */
package nl.quarara.matching.db.impl;

import java.sql.ResultSet;
import java.util.HashMap;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.impl.AbstractManager;
import nl.quarara.matching.db.MMUserGroup;
import nl.quarara.matching.db.MMUserGroupDataBean;
import nl.quarara.matching.db.MMUserGroupManager;

public class MMUserGroupManager_Impl extends AbstractManager implements MMUserGroupManager
{
  /**
   * Registry keyed by DBData, so lookups depend on DBData's equals and hashCode; it is only
   * touched inside the synchronized getInstance.
   */
  private static final HashMap<DBData, MMUserGroupManager_Impl> instances = new HashMap<DBData, MMUserGroupManager_Impl>();

  protected MMUserGroupManager_Impl(DBData dbd)
  {
    super(dbd, PersistenceMetaDataMMUserGroup.getInstance(), MMUserGroup.class, MMUserGroupDataBean.class);
  }

  /**
   * Lazily creates the manager for an unseen DBData; the class lock makes concurrent callers get
   * the same instance.
   */
  public static synchronized MMUserGroupManager getInstance(DBData dbd)
  {
    MMUserGroupManager_Impl manager = instances.get(dbd);
    if (manager == null)
    {
      manager = new MMUserGroupManager_Impl(dbd);
      instances.put(dbd, manager);
    }
    return manager;
  }

  protected Object load(ResultSet rs) throws Exception
  {
    return new MMUserGroup_Impl(getDBData(), rs);
  }

  public Object createObject(Object dataBean) throws Exception
  {
    return create((MMUserGroupDataBean) dataBean);
  }

  public MMUserGroup create(MMUserGroupDataBean bean) throws Exception
  {
    MMUserGroup_Impl object = new MMUserGroup_Impl(getDBData(), bean);
    // assureStorage writes the new object before it is returned to the caller.
    object.assureStorage();
    return object;
  }

  public MMUserGroup findByPrimaryKey(Object primaryKey) throws Exception
  {
    return (MMUserGroup) super.findByPrimaryKey(primaryKey);
  }

  public MMUserGroup getFirstObject(Query query) throws Exception
  {
    return (MMUserGroup) super.getFirstObject(query);
  }
}
