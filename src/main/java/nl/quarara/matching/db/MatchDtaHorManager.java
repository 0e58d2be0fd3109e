/*
 * Declares the persistence operations for MatchDtaHor objects: create from a bean or from the four
 * key values, lookup by key, query collections or a first match, and bulk delete or update from
 * caller-supplied where and set strings.
 */
package nl.quarara.matching.db;

import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

public interface MatchDtaHorManager extends Manager
{
  public MatchDtaHor create(MatchDtaHorDataBean bean) throws Exception;

  public MatchDtaHor create(int _matchSourceId, String _applicationId, String _sourceId, String _legacyKey) throws Exception;

  public MatchDtaHor findByPrimaryKey(Object primaryKey) throws Exception;

  public Collection getCollection(Query query) throws Exception;

  public MatchDtaHor getFirstObject(Query query) throws Exception;

  public void generalDelete(String where) throws Exception;

  public void generalUpdate(String set, String where) throws Exception;
}
