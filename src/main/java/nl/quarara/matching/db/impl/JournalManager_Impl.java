/*
 * Hands out one Journal manager per DBData and adapts AbstractManager to Journal. load turns
 * result rows into Journal_Impl objects. The two create methods build a Journal from a data bean
 * or from its match source id and id, then call assureStorage, which inserts the row unless the
 * object's updates are deferred to a transaction.
 */
package nl.quarara.matching.db.impl;

import java.sql.ResultSet;
import java.util.HashMap;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.impl.AbstractManager;
import nl.quarara.matching.db.Journal;
import nl.quarara.matching.db.JournalDataBean;
import nl.quarara.matching.db.JournalManager;

public class JournalManager_Impl extends AbstractManager implements JournalManager
{
  /**
   * Shared registry with one manager per DBData; Journal_Impl also reaches removeByPrimaryKey and
   * getResultSet through it.
   */
  private static final HashMap<DBData, JournalManager_Impl> instances = new HashMap<DBData, JournalManager_Impl>();

  protected JournalManager_Impl(DBData dbd)
  {
    super(dbd, PersistenceMetaDataJournal.getInstance(), Journal.class, JournalDataBean.class);
  }

  public static synchronized JournalManager getInstance(DBData dbd)
  {
    JournalManager_Impl manager = instances.get(dbd);
    if (manager == null)
    {
      manager = new JournalManager_Impl(dbd);
      instances.put(dbd, manager);
    }
    return manager;
  }

  protected Object load(ResultSet rs) throws Exception
  {
    return new Journal_Impl(getDBData(), rs);
  }

  public Object createObject(Object dataBean) throws Exception
  {
    return create((JournalDataBean) dataBean);
  }

  public Journal create(JournalDataBean bean) throws Exception
  {
    Journal_Impl object = new Journal_Impl(getDBData(), bean);
    object.assureStorage();
    return object;
  }

  /**
   * Key-only variant: the other columns keep their defaults (batchId 0, bookYear 0, bookPeriod 0,
   * empty note, state 0) when the row is inserted.
   */
  public Journal create(int _matchSourceId, long _id) throws Exception
  {
    Journal_Impl object = new Journal_Impl(getDBData(), _matchSourceId, _id);
    object.assureStorage();
    return object;
  }

  public Journal findByPrimaryKey(Object primaryKey) throws Exception
  {
    return (Journal) super.findByPrimaryKey(primaryKey);
  }

  public Journal getFirstObject(Query query) throws Exception
  {
    return (Journal) super.getFirstObject(query);
  }
}
