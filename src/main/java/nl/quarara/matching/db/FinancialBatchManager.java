/*
 * Declares the persistence operations for FinancialBatch: create from a FinancialBatchDataBean,
 * look up by an untyped key or a Query, and bulk delete or update through caller-supplied clause
 * strings, every one throwing Exception.
 */
package nl.quarara.matching.db;

import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

public interface FinancialBatchManager extends Manager
{
  public FinancialBatch create(FinancialBatchDataBean bean) throws Exception;

  public FinancialBatch findByPrimaryKey(Object primaryKey) throws Exception;

  public Collection getCollection(Query query) throws Exception;

  public FinancialBatch getFirstObject(Query query) throws Exception;

  public void generalDelete(String where) throws Exception;

  public void generalUpdate(String set, String where) throws Exception;
}
