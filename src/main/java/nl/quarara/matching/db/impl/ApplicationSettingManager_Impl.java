/*
 * Keeps one ApplicationSetting manager per DBData and builds on AbstractManager, which receives
 * the ApplicationSetting metadata and types. The manager turns result rows and data beans into
 * ApplicationSetting_Impl objects. Lookups delegate to the base class and only narrow the result
 * type.
 */
package nl.quarara.matching.db.impl;

import java.sql.ResultSet;
import java.util.HashMap;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.impl.AbstractManager;
import nl.quarara.matching.db.ApplicationSetting;
import nl.quarara.matching.db.ApplicationSettingDataBean;
import nl.quarara.matching.db.ApplicationSettingManager;

public class ApplicationSettingManager_Impl extends AbstractManager implements ApplicationSettingManager
{
  /**
   * Static map from each DBData to its manager. HashMap is not thread-safe, so every access goes
   * through the synchronized getInstance.
   */
  private static final HashMap<DBData, ApplicationSettingManager_Impl> instances = new HashMap<DBData, ApplicationSettingManager_Impl>();

  protected ApplicationSettingManager_Impl(DBData dbd)
  {
    super(dbd, PersistenceMetaDataApplicationSetting.getInstance(), ApplicationSetting.class, ApplicationSettingDataBean.class);
  }

  public static synchronized ApplicationSettingManager getInstance(DBData dbd)
  {
    ApplicationSettingManager_Impl manager = instances.get(dbd);
    if (manager == null)
    {
      manager = new ApplicationSettingManager_Impl(dbd);
      instances.put(dbd, manager);
    }
    return manager;
  }

  protected Object load(ResultSet rs) throws Exception
  {
    return new ApplicationSetting_Impl(getDBData(), rs);
  }

  /**
   * Generic entry point that casts its argument to ApplicationSettingDataBean; any other type
   * fails with a ClassCastException.
   */
  public Object createObject(Object dataBean) throws Exception
  {
    return create((ApplicationSettingDataBean) dataBean);
  }

  public ApplicationSetting create(ApplicationSettingDataBean bean) throws Exception
  {
    ApplicationSetting_Impl object = new ApplicationSetting_Impl(getDBData(), bean);
    // Asks the new object to ensure its storage before handing it out, so callers get an object
    // that has gone through its storage step.
    object.assureStorage();
    return object;
  }

  public ApplicationSetting findByPrimaryKey(Object primaryKey) throws Exception
  {
    return (ApplicationSetting) super.findByPrimaryKey(primaryKey);
  }

  public ApplicationSetting getFirstObject(Query query) throws Exception
  {
    return (ApplicationSetting) super.getFirstObject(query);
  }
}
