/*
 * Declares the persistence operations for UserGroupAut objects. It has the same set as the other
 * managers, plus findOrCreate, which takes a key like findByPrimaryKey and returns a UserGroupAut.
 */
package nl.quarara.matching.db;

import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

public interface UserGroupAutManager extends Manager
{
  public UserGroupAut create(UserGroupAutDataBean bean) throws Exception;

  public UserGroupAut findByPrimaryKey(Object primaryKey) throws Exception;

  public UserGroupAut findOrCreate(Object primaryKey) throws Exception;

  public Collection getCollection(Query query) throws Exception;

  public UserGroupAut getFirstObject(Query query) throws Exception;

  public void generalDelete(String where) throws Exception;

  public void generalUpdate(String set, String where) throws Exception;
}
