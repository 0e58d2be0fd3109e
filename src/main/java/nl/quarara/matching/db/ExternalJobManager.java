/*
 * Persistence manager for ExternalJob objects: create from a bean, find by primary key, query for
 * all or the first match, and delete or update by condition.
 */
package nl.quarara.matching.db;

import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

public interface ExternalJobManager extends Manager
{
  public ExternalJob create(ExternalJobDataBean bean) throws Exception;

  public ExternalJob findByPrimaryKey(Object primaryKey) throws Exception;

  public Collection getCollection(Query query) throws Exception;

  public ExternalJob getFirstObject(Query query) throws Exception;

  public void generalDelete(String where) throws Exception;

  public void generalUpdate(String set, String where) throws Exception;
}
