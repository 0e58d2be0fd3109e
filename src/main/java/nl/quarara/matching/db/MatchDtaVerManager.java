/*
 * Declares how MatchDtaVer objects are created from a MatchDtaVerDataBean, found or
 * found-or-created by key, fetched through a Query, and deleted or updated in bulk.
 */
package nl.quarara.matching.db;

import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

public interface MatchDtaVerManager extends Manager
{
  public MatchDtaVer create(MatchDtaVerDataBean bean) throws Exception;

  public MatchDtaVer findByPrimaryKey(Object primaryKey) throws Exception;

  public MatchDtaVer findOrCreate(Object primaryKey) throws Exception;

  public Collection getCollection(Query query) throws Exception;

  public MatchDtaVer getFirstObject(Query query) throws Exception;

  /**
   * The where and set arguments are passed as plain clause text, not as typed keys.
   */
  public void generalDelete(String where) throws Exception;

  public void generalUpdate(String set, String where) throws Exception;
}
