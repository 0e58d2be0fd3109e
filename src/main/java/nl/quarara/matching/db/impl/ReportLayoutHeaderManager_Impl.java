/*
 * Keeps one manager per DBData and turns query rows (load) and data beans (create) into
 * ReportLayoutHeader_Impl objects for the AbstractManager base. Managers come from getInstance,
 * which caches them in a static map; the finders only narrow the base class result to
 * ReportLayoutHeader.
 */
package nl.quarara.matching.db.impl;

import java.sql.ResultSet;
import java.util.HashMap;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.impl.AbstractManager;
import nl.quarara.matching.db.ReportLayoutHeader;
import nl.quarara.matching.db.ReportLayoutHeaderDataBean;
import nl.quarara.matching.db.ReportLayoutHeaderManager;

public class ReportLayoutHeaderManager_Impl extends AbstractManager implements ReportLayoutHeaderManager
{
  /**
   * One manager per DBData key; read and filled only inside the synchronized getInstance.
   */
  private static final HashMap<DBData, ReportLayoutHeaderManager_Impl> instances = new HashMap<DBData, ReportLayoutHeaderManager_Impl>();

  protected ReportLayoutHeaderManager_Impl(DBData dbd)
  {
    super(dbd, PersistenceMetaDataReportLayoutHeader.getInstance(), ReportLayoutHeader.class, ReportLayoutHeaderDataBean.class);
  }

  public static synchronized ReportLayoutHeaderManager getInstance(DBData dbd)
  {
    ReportLayoutHeaderManager_Impl manager = instances.get(dbd);
    if (manager == null)
    {
      manager = new ReportLayoutHeaderManager_Impl(dbd);
      instances.put(dbd, manager);
    }
    return manager;
  }

  protected Object load(ResultSet rs) throws Exception
  {
    // The ResultSet constructor marks the object as stored, so later changes to it are written
    // with UPDATE rather than INSERT.
    return new ReportLayoutHeader_Impl(getDBData(), rs);
  }

  public Object createObject(Object dataBean) throws Exception
  {
    return create((ReportLayoutHeaderDataBean) dataBean);
  }

  public ReportLayoutHeader create(ReportLayoutHeaderDataBean bean) throws Exception
  {
    ReportLayoutHeader_Impl object = new ReportLayoutHeader_Impl(getDBData(), bean);
    // A bean-built ReportLayoutHeader_Impl is not stored yet, so this saves it at once with an
    // INSERT unless updates are deferred to an active AtomicDBTransaction.
    object.assureStorage();
    return object;
  }

  public ReportLayoutHeader findByPrimaryKey(Object primaryKey) throws Exception
  {
    return (ReportLayoutHeader) super.findByPrimaryKey(primaryKey);
  }

  public ReportLayoutHeader getFirstObject(Query query) throws Exception
  {
    return (ReportLayoutHeader) super.getFirstObject(query);
  }
}
