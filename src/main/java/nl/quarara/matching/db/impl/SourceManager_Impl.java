/*
 * Gives each DBData its own manager that turns result-set rows and data beans into Source objects
 * and narrows the generic finder results of AbstractManager to Source. getInstance keeps one
 * manager per DBData in a static map, and create builds a new Source_Impl, then asks it to write
 * itself straight away.
 */
package nl.quarara.matching.db.impl;

import java.sql.ResultSet;
import java.util.HashMap;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.impl.AbstractManager;
import nl.quarara.matching.db.Source;
import nl.quarara.matching.db.SourceDataBean;
import nl.quarara.matching.db.SourceManager;

public class SourceManager_Impl extends AbstractManager implements SourceManager
{
  /**
   * One manager per DBData. Entries are never removed, and access goes through the synchronized
   * getInstance.
   */
  private static final HashMap<DBData, SourceManager_Impl> instances = new HashMap<DBData, SourceManager_Impl>();

  protected SourceManager_Impl(DBData dbd)
  {
    super(dbd, PersistenceMetaDataSource.getInstance(), Source.class, SourceDataBean.class);
  }

  /**
   * Class-level synchronization keeps two threads from creating two managers for the same DBData.
   */
  public static synchronized SourceManager getInstance(DBData dbd)
  {
    SourceManager_Impl manager = instances.get(dbd);
    if (manager == null)
    {
      manager = new SourceManager_Impl(dbd);
      instances.put(dbd, manager);
    }
    return manager;
  }

  protected Object load(ResultSet rs) throws Exception
  {
    return new Source_Impl(getDBData(), rs);
  }

  public Object createObject(Object dataBean) throws Exception
  {
    return create((SourceDataBean) dataBean);
  }

  public Source create(SourceDataBean bean) throws Exception
  {
    Source_Impl object = new Source_Impl(getDBData(), bean);
    // assureStorage inserts the new row unless the object's update is deferred to an active
    // transaction.
    object.assureStorage();
    return object;
  }

  public Source findByPrimaryKey(Object primaryKey) throws Exception
  {
    return (Source) super.findByPrimaryKey(primaryKey);
  }

  public Source getFirstObject(Query query) throws Exception
  {
    return (Source) super.getFirstObject(query);
  }
}
