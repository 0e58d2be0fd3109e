/*
 * Hands out one GroupingField manager per DBData and turns rows and data beans into
 * GroupingField_Impl objects. getInstance builds each manager lazily under the class lock. The
 * inherited finders call load for every row, while create fills an object from a bean and then
 * makes it store itself.
 */
package nl.quarara.matching.db.impl;

import java.sql.ResultSet;
import java.util.HashMap;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.impl.AbstractManager;
import nl.quarara.matching.db.GroupingField;
import nl.quarara.matching.db.GroupingFieldDataBean;
import nl.quarara.matching.db.GroupingFieldManager;

public class GroupingFieldManager_Impl extends AbstractManager implements GroupingFieldManager
{
  /**
   * Keyed by the DBData given to getInstance, so lookups depend on its equals and hashCode.
   * Entries are never removed.
   */
  private static final HashMap<DBData, GroupingFieldManager_Impl> instances = new HashMap<DBData, GroupingFieldManager_Impl>();

  protected GroupingFieldManager_Impl(DBData dbd)
  {
    super(dbd, PersistenceMetaDataGroupingField.getInstance(), GroupingField.class, GroupingFieldDataBean.class);
  }

  public static synchronized GroupingFieldManager getInstance(DBData dbd)
  {
    GroupingFieldManager_Impl manager = instances.get(dbd);
    if (manager == null)
    {
      manager = new GroupingFieldManager_Impl(dbd);
      instances.put(dbd, manager);
    }
    return manager;
  }

  protected Object load(ResultSet rs) throws Exception
  {
    // The row must already be positioned by the caller; the new object counts as stored.
    return new GroupingField_Impl(getDBData(), rs);
  }

  public Object createObject(Object dataBean) throws Exception
  {
    return create((GroupingFieldDataBean) dataBean);
  }

  public GroupingField create(GroupingFieldDataBean bean) throws Exception
  {
    GroupingField_Impl object = new GroupingField_Impl(getDBData(), bean);
    // Writes the new row at once unless its write is deferred to an active AtomicDBTransaction.
    object.assureStorage();
    return object;
  }

  public GroupingField findByPrimaryKey(Object primaryKey) throws Exception
  {
    return (GroupingField) super.findByPrimaryKey(primaryKey);
  }

  public GroupingField getFirstObject(Query query) throws Exception
  {
    return (GroupingField) super.getFirstObject(query);
  }
}
