/*
 * Declares persistence for statistics: create one from a StatisticsDataBean, find one by an Object
 * key, fetch a raw Collection or the first hit for a Query, and delete or update in bulk from
 * clause strings.
 */
package nl.quarara.matching.db;

import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

public interface StatisticsManager extends Manager
{
  public Statistics create(StatisticsDataBean bean) throws Exception;

  public Statistics findByPrimaryKey(Object primaryKey) throws Exception;

  public Collection getCollection(Query query) throws Exception;

  public Statistics getFirstObject(Query query) throws Exception;

  public void generalDelete(String where) throws Exception;

  public void generalUpdate(String set, String where) throws Exception;
}
