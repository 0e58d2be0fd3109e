/*
 * Keeps one manager per DBData and turns query rows (load) and data beans (create) into
 * MatchSource_Impl objects for the AbstractManager base. The constructor is protected, so
 * getInstance is the way to obtain a manager, and findByPrimaryKey and getFirstObject only narrow
 * the base class result to MatchSource.
 */
package nl.quarara.matching.db.impl;

import java.sql.ResultSet;
import java.util.HashMap;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.impl.AbstractManager;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.MatchSourceDataBean;
import nl.quarara.matching.db.MatchSourceManager;

public class MatchSourceManager_Impl extends AbstractManager implements MatchSourceManager
{
  /**
   * One manager per DBData key; touched only inside the synchronized getInstance, so threads
   * asking for the same DBData get the same manager.
   */
  private static final HashMap<DBData, MatchSourceManager_Impl> instances = new HashMap<DBData, MatchSourceManager_Impl>();

  protected MatchSourceManager_Impl(DBData dbd)
  {
    super(dbd, PersistenceMetaDataMatchSource.getInstance(), MatchSource.class, MatchSourceDataBean.class);
  }

  public static synchronized MatchSourceManager getInstance(DBData dbd)
  {
    MatchSourceManager_Impl manager = instances.get(dbd);
    if (manager == null)
    {
      manager = new MatchSourceManager_Impl(dbd);
      instances.put(dbd, manager);
    }
    return manager;
  }

  protected Object load(ResultSet rs) throws Exception
  {
    return new MatchSource_Impl(getDBData(), rs);
  }

  public Object createObject(Object dataBean) throws Exception
  {
    // Generic entry point reached through the base type; a bean of another class fails the cast
    // with ClassCastException.
    return create((MatchSourceDataBean) dataBean);
  }

  public MatchSource create(MatchSourceDataBean bean) throws Exception
  {
    MatchSource_Impl object = new MatchSource_Impl(getDBData(), bean);
    // Runs the new object's storage step before it is handed back.
    object.assureStorage();
    return object;
  }

  public MatchSource findByPrimaryKey(Object primaryKey) throws Exception
  {
    return (MatchSource) super.findByPrimaryKey(primaryKey);
  }

  public MatchSource getFirstObject(Query query) throws Exception
  {
    return (MatchSource) super.getFirstObject(query);
  }
}
