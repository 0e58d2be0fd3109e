/*
 * Declares the persistence operations for MatchDtaTotal objects: create from a bean, lookup by
 * key, query collections or a first match, and bulk delete or update from caller-supplied strings.
 */
package nl.quarara.matching.db;

import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

public interface MatchDtaTotalManager extends Manager
{
  public MatchDtaTotal create(MatchDtaTotalDataBean bean) throws Exception;

  public MatchDtaTotal findByPrimaryKey(Object primaryKey) throws Exception;

  public Collection getCollection(Query query) throws Exception;

  public MatchDtaTotal getFirstObject(Query query) throws Exception;

  public void generalDelete(String where) throws Exception;

  public void generalUpdate(String set, String where) throws Exception;
}
