/*
 * ExternalJob persistence manager that keeps one shared instance per DBData. It passes result-set
 * rows and data beans to ExternalJob_Impl, and ExternalJob_Impl calls back into it to delete and
 * re-read rows by primary key. Objects made through create are stored before they are returned,
 * while the find methods only narrow the inherited results to ExternalJob.
 */
package nl.quarara.matching.db.impl;

import java.sql.ResultSet;
import java.util.HashMap;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.impl.AbstractManager;
import nl.quarara.matching.db.ExternalJob;
import nl.quarara.matching.db.ExternalJobDataBean;
import nl.quarara.matching.db.ExternalJobManager;

public class ExternalJobManager_Impl extends AbstractManager implements ExternalJobManager
{
  private static final HashMap<DBData, ExternalJobManager_Impl> instances = new HashMap<DBData, ExternalJobManager_Impl>();

  protected ExternalJobManager_Impl(DBData dbd)
  {
    super(dbd, PersistenceMetaDataExternalJob.getInstance(), ExternalJob.class, ExternalJobDataBean.class);
  }

  /**
   * Synchronized so that concurrent first calls cannot register two managers for one DBData; the
   * map lookup depends on DBData's equals and hashCode.
   */
  public static synchronized ExternalJobManager getInstance(DBData dbd)
  {
    ExternalJobManager_Impl manager = instances.get(dbd);
    if (manager == null)
    {
      manager = new ExternalJobManager_Impl(dbd);
      instances.put(dbd, manager);
    }
    return manager;
  }

  protected Object load(ResultSet rs) throws Exception
  {
    return new ExternalJob_Impl(getDBData(), rs);
  }

  public Object createObject(Object dataBean) throws Exception
  {
    return create((ExternalJobDataBean) dataBean);
  }

  public ExternalJob create(ExternalJobDataBean bean) throws Exception
  {
    ExternalJob_Impl object = new ExternalJob_Impl(getDBData(), bean);
    // Triggers the insert of the new object, or registers it for a deferred write when the
    // transaction defers updates.
    object.assureStorage();
    return object;
  }

  public ExternalJob findByPrimaryKey(Object primaryKey) throws Exception
  {
    return (ExternalJob) super.findByPrimaryKey(primaryKey);
  }

  public ExternalJob getFirstObject(Query query) throws Exception
  {
    return (ExternalJob) super.getFirstObject(query);
  }
}
