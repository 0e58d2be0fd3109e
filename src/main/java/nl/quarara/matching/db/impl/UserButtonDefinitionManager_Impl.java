/*
 * Hands out one manager per DBData and builds UserButtonDefinition objects, either from result
 * rows through load or from data beans through create. Lookup by key and by query come from
 * AbstractManager and are only cast here.
 */
package nl.quarara.matching.db.impl;

import java.sql.ResultSet;
import java.util.HashMap;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.impl.AbstractManager;
import nl.quarara.jsql.sql.DBObjectIDGenerator;
import nl.quarara.matching.db.UserButtonDefinition;
import nl.quarara.matching.db.UserButtonDefinitionDataBean;
import nl.quarara.matching.db.UserButtonDefinitionManager;

public class UserButtonDefinitionManager_Impl extends AbstractManager implements UserButtonDefinitionManager
{
  /**
   * Keyed by DBData; nothing here removes entries, so each database keeps its manager.
   */
  private static final HashMap<DBData, UserButtonDefinitionManager_Impl> instances = new HashMap<DBData, UserButtonDefinitionManager_Impl>();

  protected UserButtonDefinitionManager_Impl(DBData dbd)
  {
    super(dbd, PersistenceMetaDataUserButtonDefinition.getInstance(), UserButtonDefinition.class, UserButtonDefinitionDataBean.class);
  }

  /**
   * Synchronized, so concurrent first calls for the same DBData build only one manager.
   */
  public static synchronized UserButtonDefinitionManager getInstance(DBData dbd)
  {
    UserButtonDefinitionManager_Impl manager = instances.get(dbd);
    if (manager == null)
    {
      manager = new UserButtonDefinitionManager_Impl(dbd);
      instances.put(dbd, manager);
    }
    return manager;
  }

  /**
   * Called for each result row; the new object counts as stored.
   */
  protected Object load(ResultSet rs) throws Exception
  {
    return new UserButtonDefinition_Impl(getDBData(), rs);
  }

  public Object createObject(Object dataBean) throws Exception
  {
    return create((UserButtonDefinitionDataBean) dataBean);
  }

  /**
   * An objId of 0 in the bean is replaced with a new ID from DBObjectIDGenerator. The field is set
   * directly, so setObjId and its preSet are bypassed. assureStorage then inserts the row unless
   * the transaction defers it.
   */
  public UserButtonDefinition create(UserButtonDefinitionDataBean bean) throws Exception
  {
    UserButtonDefinition_Impl object = new UserButtonDefinition_Impl(getDBData(), bean);
    if (bean.getObjId() == 0)
      object.objId = DBObjectIDGenerator.getNewID(UserButtonDefinition.class.getName(), DBPersistenceManager.getConnectionProvider(getDBData()));
    object.assureStorage();
    return object;
  }

  public UserButtonDefinition findByPrimaryKey(Object primaryKey) throws Exception
  {
    return (UserButtonDefinition) super.findByPrimaryKey(primaryKey);
  }

  public UserButtonDefinition getFirstObject(Query query) throws Exception
  {
    return (UserButtonDefinition) super.getFirstObject(query);
  }
}
