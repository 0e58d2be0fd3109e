/*
 * Manages SourceField records for one database, keeping a single manager per DBData that all
 * callers share through a synchronized map. The inherited finders pass each result row to load,
 * which wraps it in a SourceField_Impl marked as stored. create builds a new object from a data
 * bean and has it store itself, and the typed finders only cast the inherited results.
 */
package nl.quarara.matching.db.impl;

import java.sql.ResultSet;
import java.util.HashMap;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.impl.AbstractManager;
import nl.quarara.matching.db.SourceField;
import nl.quarara.matching.db.SourceFieldDataBean;
import nl.quarara.matching.db.SourceFieldManager;

public class SourceFieldManager_Impl extends AbstractManager implements SourceFieldManager
{
  /**
   * Keyed by DBData equality; the first getInstance call for a DBData creates its manager, and
   * later calls return that same one.
   */
  private static final HashMap<DBData, SourceFieldManager_Impl> instances = new HashMap<DBData, SourceFieldManager_Impl>();

  protected SourceFieldManager_Impl(DBData dbd)
  {
    super(dbd, PersistenceMetaDataSourceField.getInstance(), SourceField.class, SourceFieldDataBean.class);
  }

  public static synchronized SourceFieldManager getInstance(DBData dbd)
  {
    SourceFieldManager_Impl manager = instances.get(dbd);
    if (manager == null)
    {
      manager = new SourceFieldManager_Impl(dbd);
      instances.put(dbd, manager);
    }
    return manager;
  }

  protected Object load(ResultSet rs) throws Exception
  {
    // The object is built from the current row of the result set and counts as already stored, so
    // it never inserts that row again.
    return new SourceField_Impl(getDBData(), rs);
  }

  public Object createObject(Object dataBean) throws Exception
  {
    return create((SourceFieldDataBean) dataBean);
  }

  public SourceField create(SourceFieldDataBean bean) throws Exception
  {
    SourceField_Impl object = new SourceField_Impl(getDBData(), bean);
    // Inserts at once, unless deferred updates are on and a transaction is active, in which case
    // the insert waits for that transaction.
    object.assureStorage();
    return object;
  }

  public SourceField findByPrimaryKey(Object primaryKey) throws Exception
  {
    return (SourceField) super.findByPrimaryKey(primaryKey);
  }

  public SourceField getFirstObject(Query query) throws Exception
  {
    return (SourceField) super.getFirstObject(query);
  }
}
