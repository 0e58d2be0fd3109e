/*
 * Hands out one JournalDetail manager per DBData and adapts the generic AbstractManager to
 * JournalDetail. Result rows become JournalDetail_Impl objects through load, create builds an
 * object from a JournalDetailDataBean, and the finders cast what the base class returns.
 */
package nl.quarara.matching.db.impl;

import java.sql.ResultSet;
import java.util.HashMap;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.impl.AbstractManager;
import nl.quarara.matching.db.JournalDetail;
import nl.quarara.matching.db.JournalDetailDataBean;
import nl.quarara.matching.db.JournalDetailManager;

public class JournalDetailManager_Impl extends AbstractManager implements JournalDetailManager
{
  /**
   * Registry with one manager per DBData, as HashMap equality sees it; it is only read and written
   * inside the synchronized getInstance.
   */
  private static final HashMap<DBData, JournalDetailManager_Impl> instances = new HashMap<DBData, JournalDetailManager_Impl>();

  protected JournalDetailManager_Impl(DBData dbd)
  {
    super(dbd, PersistenceMetaDataJournalDetail.getInstance(), JournalDetail.class, JournalDetailDataBean.class);
  }

  public static synchronized JournalDetailManager getInstance(DBData dbd)
  {
    JournalDetailManager_Impl manager = instances.get(dbd);
    if (manager == null)
    {
      manager = new JournalDetailManager_Impl(dbd);
      instances.put(dbd, manager);
    }
    return manager;
  }

  protected Object load(ResultSet rs) throws Exception
  {
    // Row-to-object hook for the base class; each object is bound to this manager's DBData.
    return new JournalDetail_Impl(getDBData(), rs);
  }

  public Object createObject(Object dataBean) throws Exception
  {
    return create((JournalDetailDataBean) dataBean);
  }

  public JournalDetail create(JournalDetailDataBean bean) throws Exception
  {
    JournalDetail_Impl object = new JournalDetail_Impl(getDBData(), bean);
    // The object is asked to persist itself through assureStorage before it is handed back.
    object.assureStorage();
    return object;
  }

  public JournalDetail findByPrimaryKey(Object primaryKey) throws Exception
  {
    return (JournalDetail) super.findByPrimaryKey(primaryKey);
  }

  public JournalDetail getFirstObject(Query query) throws Exception
  {
    return (JournalDetail) super.getFirstObject(query);
  }
}
