/*
 * Keeps one manager per DBData and builds MatchKey_Impl objects for the AbstractManager base,
 * either from a query row in load or from a data bean in create. The constructor is protected and
 * the instance map is filled only in getInstance, so managers are obtained there. findOrCreate
 * tries a primary key lookup first and, when that throws FinderException, returns a new object
 * built from the key's three parts. The typed finders only cast what the base class returns.
 */
package nl.quarara.matching.db.impl;

import java.sql.ResultSet;
import java.util.HashMap;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.jsql.impl.AbstractManager;
import nl.quarara.matching.db.MatchKey;
import nl.quarara.matching.db.MatchKeyDataBean;
import nl.quarara.matching.db.MatchKeyManager;
import nl.quarara.matching.db.MatchKeyPK;

public class MatchKeyManager_Impl extends AbstractManager implements MatchKeyManager
{
  /**
   * Keyed by DBData, so equal DBData values share one manager; only read and written inside the
   * synchronized getInstance.
   */
  private static final HashMap<DBData, MatchKeyManager_Impl> instances = new HashMap<DBData, MatchKeyManager_Impl>();

  protected MatchKeyManager_Impl(DBData dbd)
  {
    super(dbd, PersistenceMetaDataMatchKey.getInstance(), MatchKey.class, MatchKeyDataBean.class);
  }

  public static synchronized MatchKeyManager getInstance(DBData dbd)
  {
    MatchKeyManager_Impl manager = instances.get(dbd);
    if (manager == null)
    {
      manager = new MatchKeyManager_Impl(dbd);
      instances.put(dbd, manager);
    }
    return manager;
  }

  protected Object load(ResultSet rs) throws Exception
  {
    return new MatchKey_Impl(getDBData(), rs);
  }

  public Object createObject(Object dataBean) throws Exception
  {
    return create((MatchKeyDataBean) dataBean);
  }

  public MatchKey create(MatchKeyDataBean bean) throws Exception
  {
    MatchKey_Impl object = new MatchKey_Impl(getDBData(), bean);
    // Runs the new object's own storage step before it is returned, so create does not leave that
    // to the object's first use.
    object.assureStorage();
    return object;
  }

  public MatchKey findByPrimaryKey(Object primaryKey) throws Exception
  {
    return (MatchKey) super.findByPrimaryKey(primaryKey);
  }

  public MatchKey findOrCreate(Object primaryKey) throws Exception
  {
    try
    {
      return findByPrimaryKey(primaryKey);
    }
    catch (FinderException e)
    {
      // The fallback is built from the key parts alone and returned without assureStorage, unlike
      // create; a key that is not a MatchKeyPK fails here with ClassCastException.
      return new MatchKey_Impl(getDBData(), ((MatchKeyPK) primaryKey).getMatchSourceId(), ((MatchKeyPK) primaryKey).getLegacyKeyA(), ((MatchKeyPK) primaryKey).getLegacyKeyB());
    }
  }

  public MatchKey getFirstObject(Query query) throws Exception
  {
    return (MatchKey) super.getFirstObject(query);
  }
}
