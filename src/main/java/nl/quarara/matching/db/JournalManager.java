/*
 * Declares the persistence operations for Journal, like the other managers but with a second
 * create overload.
 */
package nl.quarara.matching.db;

import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

public interface JournalManager extends Manager
{
  public Journal create(JournalDataBean bean) throws Exception;

  /**
   * Takes only the two values JournalPK holds, instead of a full JournalDataBean.
   */
  public Journal create(int _matchSourceId, long _id) throws Exception;

  public Journal findByPrimaryKey(Object primaryKey) throws Exception;

  public Collection getCollection(Query query) throws Exception;

  public Journal getFirstObject(Query query) throws Exception;

  public void generalDelete(String where) throws Exception;

  public void generalUpdate(String set, String where) throws Exception;
}
