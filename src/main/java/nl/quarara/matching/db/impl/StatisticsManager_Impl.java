/*
 * Keeps one StatisticsManager_Impl per DBData and turns database rows and data beans into
 * Statistics objects. getInstance finds or builds the manager for a database. load feeds a result
 * set to the Statistics_Impl constructor. create and createObject build an entity from a bean and
 * call its assureStorage before returning it.
 */
package nl.quarara.matching.db.impl;

import java.sql.ResultSet;
import java.util.HashMap;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.impl.AbstractManager;
import nl.quarara.matching.db.Statistics;
import nl.quarara.matching.db.StatisticsDataBean;
import nl.quarara.matching.db.StatisticsManager;

public class StatisticsManager_Impl extends AbstractManager implements StatisticsManager
{
  /**
   * Lookup relies on DBData's equals and hashCode. A DBData that compares equal to an earlier one
   * gets the same manager back.
   */
  private static final HashMap<DBData, StatisticsManager_Impl> instances = new HashMap<DBData, StatisticsManager_Impl>();

  protected StatisticsManager_Impl(DBData dbd)
  {
    super(dbd, PersistenceMetaDataStatistics.getInstance(), Statistics.class, StatisticsDataBean.class);
  }

  /**
   * Synchronized, so two threads asking for the same DBData at once cannot each build and store a
   * separate manager.
   */
  public static synchronized StatisticsManager getInstance(DBData dbd)
  {
    StatisticsManager_Impl manager = instances.get(dbd);
    if (manager == null)
    {
      manager = new StatisticsManager_Impl(dbd);
      instances.put(dbd, manager);
    }
    return manager;
  }

  protected Object load(ResultSet rs) throws Exception
  {
    return new Statistics_Impl(getDBData(), rs);
  }

  /**
   * Untyped entry point. The cast throws ClassCastException when the bean is not a
   * StatisticsDataBean.
   */
  public Object createObject(Object dataBean) throws Exception
  {
    return create((StatisticsDataBean) dataBean);
  }

  public Statistics create(StatisticsDataBean bean) throws Exception
  {
    Statistics_Impl object = new Statistics_Impl(getDBData(), bean);
    object.assureStorage();
    return object;
  }

  public Statistics findByPrimaryKey(Object primaryKey) throws Exception
  {
    // Narrows the superclass's Object result to Statistics.
    return (Statistics) super.findByPrimaryKey(primaryKey);
  }

  public Statistics getFirstObject(Query query) throws Exception
  {
    return (Statistics) super.getFirstObject(query);
  }
}
