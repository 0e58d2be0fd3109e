/*
 * Typed manager for MMIn rows over AbstractManager. getInstance hands out one shared manager per
 * DBData. create wraps a data bean in an MMIn_Impl and calls assureStorage on it before returning
 * it. load and the finders produce MMIn objects from rows and queries.
 */
package nl.quarara.matching.db.impl;

import java.sql.ResultSet;
import java.util.HashMap;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.impl.AbstractManager;
import nl.quarara.matching.db.MMIn;
import nl.quarara.matching.db.MMInDataBean;
import nl.quarara.matching.db.MMInManager;

public class MMInManager_Impl extends AbstractManager implements MMInManager
{
  private static final HashMap<DBData, MMInManager_Impl> instances = new HashMap<DBData, MMInManager_Impl>();

  protected MMInManager_Impl(DBData dbd)
  {
    super(dbd, PersistenceMetaDataMMIn.getInstance(), MMIn.class, MMInDataBean.class);
  }

  /**
   * Synchronized, so two threads asking for the same DBData cannot both build and register a
   * manager.
   */
  public static synchronized MMInManager getInstance(DBData dbd)
  {
    MMInManager_Impl manager = instances.get(dbd);
    if (manager == null)
    {
      manager = new MMInManager_Impl(dbd);
      instances.put(dbd, manager);
    }
    return manager;
  }

  protected Object load(ResultSet rs) throws Exception
  {
    return new MMIn_Impl(getDBData(), rs);
  }

  /**
   * Untyped entry point; a bean that is not an MMInDataBean fails the cast.
   */
  public Object createObject(Object dataBean) throws Exception
  {
    return create((MMInDataBean) dataBean);
  }

  public MMIn create(MMInDataBean bean) throws Exception
  {
    MMIn_Impl object = new MMIn_Impl(getDBData(), bean);
    object.assureStorage();
    return object;
  }

  public MMIn findByPrimaryKey(Object primaryKey) throws Exception
  {
    return (MMIn) super.findByPrimaryKey(primaryKey);
  }

  public MMIn getFirstObject(Query query) throws Exception
  {
    return (MMIn) super.getFirstObject(query);
  }
}
