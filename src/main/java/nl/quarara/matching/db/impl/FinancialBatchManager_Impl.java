/*
 * Hands out one FinancialBatch manager per DBData and turns rows and data beans into
 * FinancialBatch_Impl objects. getInstance creates each manager lazily under the class lock. The
 * inherited finders call load for every row they read, and create builds an object from a bean and
 * then asks it to store itself.
 */
package nl.quarara.matching.db.impl;

import java.sql.ResultSet;
import java.util.HashMap;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.impl.AbstractManager;
import nl.quarara.matching.db.FinancialBatch;
import nl.quarara.matching.db.FinancialBatchDataBean;
import nl.quarara.matching.db.FinancialBatchManager;

public class FinancialBatchManager_Impl extends AbstractManager implements FinancialBatchManager
{
  /**
   * Keyed by the DBData given to getInstance, so lookups rely on its equals and hashCode. Entries
   * are never removed, so each manager lives as long as the class.
   */
  private static final HashMap<DBData, FinancialBatchManager_Impl> instances = new HashMap<DBData, FinancialBatchManager_Impl>();

  protected FinancialBatchManager_Impl(DBData dbd)
  {
    super(dbd, PersistenceMetaDataFinancialBatch.getInstance(), FinancialBatch.class, FinancialBatchDataBean.class);
  }

  public static synchronized FinancialBatchManager getInstance(DBData dbd)
  {
    FinancialBatchManager_Impl manager = instances.get(dbd);
    if (manager == null)
    {
      manager = new FinancialBatchManager_Impl(dbd);
      instances.put(dbd, manager);
    }
    return manager;
  }

  protected Object load(ResultSet rs) throws Exception
  {
    // The row must already be positioned by the caller; the new object is marked as stored.
    return new FinancialBatch_Impl(getDBData(), rs);
  }

  public Object createObject(Object dataBean) throws Exception
  {
    return create((FinancialBatchDataBean) dataBean);
  }

  public FinancialBatch create(FinancialBatchDataBean bean) throws Exception
  {
    FinancialBatch_Impl object = new FinancialBatch_Impl(getDBData(), bean);
    // Inserts the row at once unless the object defers its write to an active AtomicDBTransaction,
    // in which case the insert happens when the transaction flushes.
    object.assureStorage();
    return object;
  }

  public FinancialBatch findByPrimaryKey(Object primaryKey) throws Exception
  {
    return (FinancialBatch) super.findByPrimaryKey(primaryKey);
  }

  public FinancialBatch getFirstObject(Query query) throws Exception
  {
    return (FinancialBatch) super.getFirstObject(query);
  }
}
