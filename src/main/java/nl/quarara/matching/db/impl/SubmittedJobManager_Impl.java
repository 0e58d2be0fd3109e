/*
 * Keeps one SubmittedJobManager_Impl per DBData and turns database rows and data beans into
 * SubmittedJob objects. getInstance finds or builds the manager for a database. load wraps a
 * result set in a SubmittedJob_Impl. create builds the entity from a bean and calls its
 * assureStorage before returning it, and createObject is the untyped route into create.
 */
package nl.quarara.matching.db.impl;

import java.sql.ResultSet;
import java.util.HashMap;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.impl.AbstractManager;
import nl.quarara.matching.db.SubmittedJob;
import nl.quarara.matching.db.SubmittedJobDataBean;
import nl.quarara.matching.db.SubmittedJobManager;

public class SubmittedJobManager_Impl extends AbstractManager implements SubmittedJobManager
{
  /**
   * Keyed on DBData equality. Equal DBData values share one manager.
   */
  private static final HashMap<DBData, SubmittedJobManager_Impl> instances = new HashMap<DBData, SubmittedJobManager_Impl>();

  protected SubmittedJobManager_Impl(DBData dbd)
  {
    super(dbd, PersistenceMetaDataSubmittedJob.getInstance(), SubmittedJob.class, SubmittedJobDataBean.class);
  }

  /**
   * Synchronized, so concurrent first calls for the same DBData cannot build two managers.
   */
  public static synchronized SubmittedJobManager getInstance(DBData dbd)
  {
    SubmittedJobManager_Impl manager = instances.get(dbd);
    if (manager == null)
    {
      manager = new SubmittedJobManager_Impl(dbd);
      instances.put(dbd, manager);
    }
    return manager;
  }

  protected Object load(ResultSet rs) throws Exception
  {
    return new SubmittedJob_Impl(getDBData(), rs);
  }

  public Object createObject(Object dataBean) throws Exception
  {
    // The cast throws ClassCastException when the argument is some other bean type.
    return create((SubmittedJobDataBean) dataBean);
  }

  public SubmittedJob create(SubmittedJobDataBean bean) throws Exception
  {
    SubmittedJob_Impl object = new SubmittedJob_Impl(getDBData(), bean);
    object.assureStorage();
    return object;
  }

  public SubmittedJob findByPrimaryKey(Object primaryKey) throws Exception
  {
    // Narrows the superclass's untyped result to SubmittedJob.
    return (SubmittedJob) super.findByPrimaryKey(primaryKey);
  }

  public SubmittedJob getFirstObject(Query query) throws Exception
  {
    return (SubmittedJob) super.getFirstObject(query);
  }
}
