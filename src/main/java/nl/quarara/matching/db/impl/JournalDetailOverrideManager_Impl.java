/*
 * Hands out one JournalDetailOverride manager per DBData and adapts AbstractManager to that type.
 * load turns result rows into JournalDetailOverride_Impl objects, create builds one from a data
 * bean and calls assureStorage on it, and the finders cast the base-class results. findOrCreate
 * first tries a primary-key lookup; when that throws FinderException, it builds a new object from
 * the parts of the JournalDetailOverridePK instead.
 */
package nl.quarara.matching.db.impl;

import java.sql.ResultSet;
import java.util.HashMap;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.jsql.impl.AbstractManager;
import nl.quarara.matching.db.JournalDetailOverride;
import nl.quarara.matching.db.JournalDetailOverrideDataBean;
import nl.quarara.matching.db.JournalDetailOverrideManager;
import nl.quarara.matching.db.JournalDetailOverridePK;

public class JournalDetailOverrideManager_Impl extends AbstractManager implements JournalDetailOverrideManager
{
  /**
   * One manager per DBData; getInstance is synchronized because the HashMap itself is not
   * thread-safe.
   */
  private static final HashMap<DBData, JournalDetailOverrideManager_Impl> instances = new HashMap<DBData, JournalDetailOverrideManager_Impl>();

  protected JournalDetailOverrideManager_Impl(DBData dbd)
  {
    super(dbd, PersistenceMetaDataJournalDetailOverride.getInstance(), JournalDetailOverride.class, JournalDetailOverrideDataBean.class);
  }

  public static synchronized JournalDetailOverrideManager getInstance(DBData dbd)
  {
    JournalDetailOverrideManager_Impl manager = instances.get(dbd);
    if (manager == null)
    {
      manager = new JournalDetailOverrideManager_Impl(dbd);
      instances.put(dbd, manager);
    }
    return manager;
  }

  protected Object load(ResultSet rs) throws Exception
  {
    return new JournalDetailOverride_Impl(getDBData(), rs);
  }

  public Object createObject(Object dataBean) throws Exception
  {
    return create((JournalDetailOverrideDataBean) dataBean);
  }

  public JournalDetailOverride create(JournalDetailOverrideDataBean bean) throws Exception
  {
    JournalDetailOverride_Impl object = new JournalDetailOverride_Impl(getDBData(), bean);
    object.assureStorage();
    return object;
  }

  public JournalDetailOverride findByPrimaryKey(Object primaryKey) throws Exception
  {
    return (JournalDetailOverride) super.findByPrimaryKey(primaryKey);
  }

  /**
   * Precondition: primaryKey must be a JournalDetailOverridePK, or the fallback path fails with a
   * ClassCastException.
   */
  public JournalDetailOverride findOrCreate(Object primaryKey) throws Exception
  {
    try
    {
      return findByPrimaryKey(primaryKey);
    }
    catch (FinderException e)
    {
      // Not-found path: the object is built from match source id, journal id and detail type, and
      // unlike create, no assureStorage call is made here.
      return new JournalDetailOverride_Impl(getDBData(), ((JournalDetailOverridePK) primaryKey).getMatchSourceId(), ((JournalDetailOverridePK) primaryKey).getJournalId(), ((JournalDetailOverridePK) primaryKey).getJournalDetailType());
    }
  }

  public JournalDetailOverride getFirstObject(Query query) throws Exception
  {
    return (JournalDetailOverride) super.getFirstObject(query);
  }
}
