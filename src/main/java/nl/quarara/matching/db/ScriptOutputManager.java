/*
 * Declares the persistence operations for ScriptOutput records: create from a bean, find by key,
 * query and raw clause delete or update.
 */
package nl.quarara.matching.db;

import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

public interface ScriptOutputManager extends Manager
{
  public ScriptOutput create(ScriptOutputDataBean bean) throws Exception;

  public ScriptOutput findByPrimaryKey(Object primaryKey) throws Exception;

  public Collection getCollection(Query query) throws Exception;

  public ScriptOutput getFirstObject(Query query) throws Exception;

  public void generalDelete(String where) throws Exception;

  public void generalUpdate(String set, String where) throws Exception;
}
