/*
 * Declares creation from a MatchKeyDataBean, lookup and find-or-create by key, Query-based
 * retrieval, and bulk delete and update driven by raw where and set clause strings.
 */
package nl.quarara.matching.db;

import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

public interface MatchKeyManager extends Manager
{
  public MatchKey create(MatchKeyDataBean bean) throws Exception;

  public MatchKey findByPrimaryKey(Object primaryKey) throws Exception;

  public MatchKey findOrCreate(Object primaryKey) throws Exception;

  public Collection getCollection(Query query) throws Exception;

  public MatchKey getFirstObject(Query query) throws Exception;

  public void generalDelete(String where) throws Exception;

  public void generalUpdate(String set, String where) throws Exception;
}
