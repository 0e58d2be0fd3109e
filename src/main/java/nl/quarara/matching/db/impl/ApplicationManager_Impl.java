/*
 * Keeps one Application manager per DBData and builds on AbstractManager, which receives the
 * Application metadata and types. The manager turns result rows and data beans into
 * Application_Impl objects. Lookups delegate to the base class and only narrow the result type.
 */
package nl.quarara.matching.db.impl;

import java.sql.ResultSet;
import java.util.HashMap;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.impl.AbstractManager;
import nl.quarara.matching.db.Application;
import nl.quarara.matching.db.ApplicationDataBean;
import nl.quarara.matching.db.ApplicationManager;

public class ApplicationManager_Impl extends AbstractManager implements ApplicationManager
{
  /**
   * Static map from each DBData to its manager. HashMap is not thread-safe, so every access goes
   * through the synchronized getInstance.
   */
  private static final HashMap<DBData, ApplicationManager_Impl> instances = new HashMap<DBData, ApplicationManager_Impl>();

  protected ApplicationManager_Impl(DBData dbd)
  {
    super(dbd, PersistenceMetaDataApplication.getInstance(), Application.class, ApplicationDataBean.class);
  }

  public static synchronized ApplicationManager getInstance(DBData dbd)
  {
    ApplicationManager_Impl manager = instances.get(dbd);
    if (manager == null)
    {
      manager = new ApplicationManager_Impl(dbd);
      instances.put(dbd, manager);
    }
    return manager;
  }

  /**
   * Called with a ResultSet positioned on a row; the new object reads that row and counts as
   * already stored.
   */
  protected Object load(ResultSet rs) throws Exception
  {
    return new Application_Impl(getDBData(), rs);
  }

  public Object createObject(Object dataBean) throws Exception
  {
    return create((ApplicationDataBean) dataBean);
  }

  public Application create(ApplicationDataBean bean) throws Exception
  {
    Application_Impl object = new Application_Impl(getDBData(), bean);
    // assureStorage inserts the row right away unless the active transaction defers the save, so
    // the returned object is normally persisted already.
    object.assureStorage();
    return object;
  }

  public Application findByPrimaryKey(Object primaryKey) throws Exception
  {
    return (Application) super.findByPrimaryKey(primaryKey);
  }

  public Application getFirstObject(Query query) throws Exception
  {
    return (Application) super.getFirstObject(query);
  }
}
