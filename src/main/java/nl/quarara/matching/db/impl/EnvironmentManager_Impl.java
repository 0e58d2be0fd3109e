/*
 * One EnvironmentManager_Impl exists per DBData, built on AbstractManager with the Environment
 * metadata. load turns rows into Environment_Impl objects, and create turns data beans into stored
 * objects. The typed finders delegate to the inherited ones and cast the result.
 */
package nl.quarara.matching.db.impl;

import java.sql.ResultSet;
import java.util.HashMap;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.impl.AbstractManager;
import nl.quarara.matching.db.Environment;
import nl.quarara.matching.db.EnvironmentDataBean;
import nl.quarara.matching.db.EnvironmentManager;

public class EnvironmentManager_Impl extends AbstractManager implements EnvironmentManager
{
  private static final HashMap<DBData, EnvironmentManager_Impl> instances = new HashMap<DBData, EnvironmentManager_Impl>();

  protected EnvironmentManager_Impl(DBData dbd)
  {
    super(dbd, PersistenceMetaDataEnvironment.getInstance(), Environment.class, EnvironmentDataBean.class);
  }

  /**
   * Synchronized lookup-or-create, so concurrent callers for an equal DBData key share one
   * manager.
   */
  public static synchronized EnvironmentManager getInstance(DBData dbd)
  {
    EnvironmentManager_Impl manager = instances.get(dbd);
    if (manager == null)
    {
      manager = new EnvironmentManager_Impl(dbd);
      instances.put(dbd, manager);
    }
    return manager;
  }

  protected Object load(ResultSet rs) throws Exception
  {
    return new Environment_Impl(getDBData(), rs);
  }

  public Object createObject(Object dataBean) throws Exception
  {
    return create((EnvironmentDataBean) dataBean);
  }

  public Environment create(EnvironmentDataBean bean) throws Exception
  {
    Environment_Impl object = new Environment_Impl(getDBData(), bean);
    // Stores the new object immediately unless the write is deferred to the active transaction.
    object.assureStorage();
    return object;
  }

  public Environment findByPrimaryKey(Object primaryKey) throws Exception
  {
    return (Environment) super.findByPrimaryKey(primaryKey);
  }

  public Environment getFirstObject(Query query) throws Exception
  {
    return (Environment) super.getFirstObject(query);
  }
}
