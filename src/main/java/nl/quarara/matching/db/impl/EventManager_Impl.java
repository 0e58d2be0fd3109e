/*
 * Event persistence manager that keeps one shared instance per DBData and hands Event rows and
 * data beans to Event_Impl. Rows read from the database come in through load, and new events go
 * through create, which stores the object before returning it. The find methods only narrow the
 * inherited results to Event.
 */
package nl.quarara.matching.db.impl;

import java.sql.ResultSet;
import java.util.HashMap;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.impl.AbstractManager;
import nl.quarara.matching.db.Event;
import nl.quarara.matching.db.EventDataBean;
import nl.quarara.matching.db.EventManager;

public class EventManager_Impl extends AbstractManager implements EventManager
{
  private static final HashMap<DBData, EventManager_Impl> instances = new HashMap<DBData, EventManager_Impl>();

  protected EventManager_Impl(DBData dbd)
  {
    super(dbd, PersistenceMetaDataEvent.getInstance(), Event.class, EventDataBean.class);
  }

  /**
   * Synchronized so that concurrent first calls for the same DBData cannot build two managers; the
   * lookup relies on DBData's equals and hashCode.
   */
  public static synchronized EventManager getInstance(DBData dbd)
  {
    EventManager_Impl manager = instances.get(dbd);
    if (manager == null)
    {
      manager = new EventManager_Impl(dbd);
      instances.put(dbd, manager);
    }
    return manager;
  }

  protected Object load(ResultSet rs) throws Exception
  {
    return new Event_Impl(getDBData(), rs);
  }

  public Object createObject(Object dataBean) throws Exception
  {
    return create((EventDataBean) dataBean);
  }

  public Event create(EventDataBean bean) throws Exception
  {
    // assureStorage on a fresh, unstored object normally inserts the row at once, unless updates
    // are deferred to the active transaction.
    Event_Impl object = new Event_Impl(getDBData(), bean);
    object.assureStorage();
    return object;
  }

  public Event findByPrimaryKey(Object primaryKey) throws Exception
  {
    return (Event) super.findByPrimaryKey(primaryKey);
  }

  public Event getFirstObject(Query query) throws Exception
  {
    return (Event) super.getFirstObject(query);
  }
}
