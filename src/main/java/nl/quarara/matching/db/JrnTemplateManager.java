/*
 * Declares the persistence operations for JrnTemplate objects: building one from a
 * JrnTemplateDataBean, finding one by key, finding or creating one, loading one or many through a
 * Query, and bulk deletes and updates driven by condition strings.
 */
package nl.quarara.matching.db;

import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

public interface JrnTemplateManager extends Manager
{
  public JrnTemplate create(JrnTemplateDataBean bean) throws Exception;

  public JrnTemplate findByPrimaryKey(Object primaryKey) throws Exception;

  public JrnTemplate findOrCreate(Object primaryKey) throws Exception;

  public Collection getCollection(Query query) throws Exception;

  public JrnTemplate getFirstObject(Query query) throws Exception;

  public void generalDelete(String where) throws Exception;

  public void generalUpdate(String set, String where) throws Exception;
}
