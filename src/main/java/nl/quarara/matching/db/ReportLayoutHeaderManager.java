/*
 * Declares the persistence operations for ReportLayoutHeader records: create from a bean, find by
 * key, query and raw clause delete or update.
 */
package nl.quarara.matching.db;

import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

public interface ReportLayoutHeaderManager extends Manager
{
  public ReportLayoutHeader create(ReportLayoutHeaderDataBean bean) throws Exception;

  public ReportLayoutHeader findByPrimaryKey(Object primaryKey) throws Exception;

  public Collection getCollection(Query query) throws Exception;

  public ReportLayoutHeader getFirstObject(Query query) throws Exception;

  public void generalDelete(String where) throws Exception;

  public void generalUpdate(String set, String where) throws Exception;
}
