/*
 * Declares the persistence operations for JrnAccount: create from a bean, find by an untyped key,
 * query through Query, and bulk delete or update by clause strings.
 */
package nl.quarara.matching.db;

import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

public interface JrnAccountManager extends Manager
{
  public JrnAccount create(JrnAccountDataBean bean) throws Exception;

  public JrnAccount findByPrimaryKey(Object primaryKey) throws Exception;

  public Collection getCollection(Query query) throws Exception;

  public JrnAccount getFirstObject(Query query) throws Exception;

  public void generalDelete(String where) throws Exception;

  public void generalUpdate(String set, String where) throws Exception;
}
