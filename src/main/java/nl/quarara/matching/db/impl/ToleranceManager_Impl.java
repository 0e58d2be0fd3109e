/*
 * Keeps one ToleranceManager_Impl per DBData and turns database rows and data beans into Tolerance
 * objects. getInstance finds or builds the manager for a database. load passes a result set to the
 * Tolerance_Impl constructor. create builds the entity from a bean and calls assureStorage on it
 * before returning it, and createObject casts an untyped bean and forwards it to create.
 */
package nl.quarara.matching.db.impl;

import java.sql.ResultSet;
import java.util.HashMap;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.impl.AbstractManager;
import nl.quarara.matching.db.Tolerance;
import nl.quarara.matching.db.ToleranceDataBean;
import nl.quarara.matching.db.ToleranceManager;

public class ToleranceManager_Impl extends AbstractManager implements ToleranceManager
{
  /**
   * Lookup uses DBData's equals and hashCode. Equal DBData values share a single manager.
   */
  private static final HashMap<DBData, ToleranceManager_Impl> instances = new HashMap<DBData, ToleranceManager_Impl>();

  protected ToleranceManager_Impl(DBData dbd)
  {
    super(dbd, PersistenceMetaDataTolerance.getInstance(), Tolerance.class, ToleranceDataBean.class);
  }

  /**
   * Synchronized so that concurrent first calls for one DBData do not each create a manager.
   */
  public static synchronized ToleranceManager getInstance(DBData dbd)
  {
    ToleranceManager_Impl manager = instances.get(dbd);
    if (manager == null)
    {
      manager = new ToleranceManager_Impl(dbd);
      instances.put(dbd, manager);
    }
    return manager;
  }

  protected Object load(ResultSet rs) throws Exception
  {
    return new Tolerance_Impl(getDBData(), rs);
  }

  public Object createObject(Object dataBean) throws Exception
  {
    // Throws ClassCastException for any bean that is not a ToleranceDataBean.
    return create((ToleranceDataBean) dataBean);
  }

  public Tolerance create(ToleranceDataBean bean) throws Exception
  {
    Tolerance_Impl object = new Tolerance_Impl(getDBData(), bean);
    object.assureStorage();
    return object;
  }

  public Tolerance findByPrimaryKey(Object primaryKey) throws Exception
  {
    // Narrows the superclass result to Tolerance.
    return (Tolerance) super.findByPrimaryKey(primaryKey);
  }

  public Tolerance getFirstObject(Query query) throws Exception
  {
    return (Tolerance) super.getFirstObject(query);
  }
}
