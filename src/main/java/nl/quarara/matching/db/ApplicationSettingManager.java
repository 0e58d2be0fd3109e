/*
 * Persistence manager for ApplicationSetting objects: create from a data bean, find by primary
 * key, query for all or the first match, and delete or update by condition.
 */
package nl.quarara.matching.db;

import java.util.Collection;

import nl.quarara.jsql.Query;
import nl.quarara.vegas.persistence.Manager;

public interface ApplicationSettingManager extends Manager
{
  public ApplicationSetting create(ApplicationSettingDataBean bean) throws Exception;

  public ApplicationSetting findByPrimaryKey(Object primaryKey) throws Exception;

  public Collection getCollection(Query query) throws Exception;

  public ApplicationSetting getFirstObject(Query query) throws Exception;

  public void generalDelete(String where) throws Exception;

  public void generalUpdate(String set, String where) throws Exception;
}
