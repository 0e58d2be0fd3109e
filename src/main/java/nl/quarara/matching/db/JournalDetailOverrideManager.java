/*
 * Declares the persistence operations for JournalDetailOverride, the same set as the other
 * managers plus findOrCreate.
 */
package nl.quarara.matching.db;

import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

public interface JournalDetailOverrideManager extends Manager
{
  public JournalDetailOverride create(JournalDetailOverrideDataBean bean) throws Exception;

  public JournalDetailOverride findByPrimaryKey(Object primaryKey) throws Exception;

  /**
   * Takes the same untyped key as findByPrimaryKey; no other manager here declares this method.
   */
  public JournalDetailOverride findOrCreate(Object primaryKey) throws Exception;

  public Collection getCollection(Query query) throws Exception;

  public JournalDetailOverride getFirstObject(Query query) throws Exception;

  public void generalDelete(String where) throws Exception;

  public void generalUpdate(String set, String where) throws Exception;
}
