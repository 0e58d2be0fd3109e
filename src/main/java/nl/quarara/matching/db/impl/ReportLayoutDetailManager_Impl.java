/*
 * Keeps one manager per DBData and turns query rows (load) and data beans (create) into
 * ReportLayoutDetail_Impl objects for the AbstractManager base. The constructor is protected, so
 * managers come from getInstance, which caches them in a static map. findByPrimaryKey and
 * getFirstObject only narrow the base class result to ReportLayoutDetail.
 */
package nl.quarara.matching.db.impl;

import java.sql.ResultSet;
import java.util.HashMap;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.impl.AbstractManager;
import nl.quarara.matching.db.ReportLayoutDetail;
import nl.quarara.matching.db.ReportLayoutDetailDataBean;
import nl.quarara.matching.db.ReportLayoutDetailManager;

public class ReportLayoutDetailManager_Impl extends AbstractManager implements ReportLayoutDetailManager
{
  /**
   * One manager per DBData key; read and filled only inside the synchronized getInstance.
   */
  private static final HashMap<DBData, ReportLayoutDetailManager_Impl> instances = new HashMap<DBData, ReportLayoutDetailManager_Impl>();

  protected ReportLayoutDetailManager_Impl(DBData dbd)
  {
    super(dbd, PersistenceMetaDataReportLayoutDetail.getInstance(), ReportLayoutDetail.class, ReportLayoutDetailDataBean.class);
  }

  public static synchronized ReportLayoutDetailManager getInstance(DBData dbd)
  {
    ReportLayoutDetailManager_Impl manager = instances.get(dbd);
    if (manager == null)
    {
      manager = new ReportLayoutDetailManager_Impl(dbd);
      instances.put(dbd, manager);
    }
    return manager;
  }

  protected Object load(ResultSet rs) throws Exception
  {
    return new ReportLayoutDetail_Impl(getDBData(), rs);
  }

  public Object createObject(Object dataBean) throws Exception
  {
    // Reached through the base type with an untyped bean; any other bean class fails the cast with
    // ClassCastException.
    return create((ReportLayoutDetailDataBean) dataBean);
  }

  public ReportLayoutDetail create(ReportLayoutDetailDataBean bean) throws Exception
  {
    ReportLayoutDetail_Impl object = new ReportLayoutDetail_Impl(getDBData(), bean);
    // Runs the new object's storage step before create returns it.
    object.assureStorage();
    return object;
  }

  public ReportLayoutDetail findByPrimaryKey(Object primaryKey) throws Exception
  {
    return (ReportLayoutDetail) super.findByPrimaryKey(primaryKey);
  }

  public ReportLayoutDetail getFirstObject(Query query) throws Exception
  {
    return (ReportLayoutDetail) super.getFirstObject(query);
  }
}
