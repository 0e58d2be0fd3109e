/*
 * Keeps one manager per DBData and turns query rows (load) and data beans (create) into
 * Script_Impl objects for the AbstractManager base. Managers come from getInstance, which caches
 * them in a static map; the finders only narrow the base class result to Script.
 */
package nl.quarara.matching.db.impl;

import java.sql.ResultSet;
import java.util.HashMap;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.impl.AbstractManager;
import nl.quarara.matching.db.Script;
import nl.quarara.matching.db.ScriptDataBean;
import nl.quarara.matching.db.ScriptManager;

public class ScriptManager_Impl extends AbstractManager implements ScriptManager
{
  /**
   * One manager per DBData key; read and filled only inside the synchronized getInstance.
   */
  private static final HashMap<DBData, ScriptManager_Impl> instances = new HashMap<DBData, ScriptManager_Impl>();

  protected ScriptManager_Impl(DBData dbd)
  {
    super(dbd, PersistenceMetaDataScript.getInstance(), Script.class, ScriptDataBean.class);
  }

  public static synchronized ScriptManager getInstance(DBData dbd)
  {
    ScriptManager_Impl manager = instances.get(dbd);
    if (manager == null)
    {
      manager = new ScriptManager_Impl(dbd);
      instances.put(dbd, manager);
    }
    return manager;
  }

  protected Object load(ResultSet rs) throws Exception
  {
    return new Script_Impl(getDBData(), rs);
  }

  public Object createObject(Object dataBean) throws Exception
  {
    // A bean of any other class fails the cast with ClassCastException.
    return create((ScriptDataBean) dataBean);
  }

  public Script create(ScriptDataBean bean) throws Exception
  {
    Script_Impl object = new Script_Impl(getDBData(), bean);
    // Runs the new object's storage step before create returns it.
    object.assureStorage();
    return object;
  }

  public Script findByPrimaryKey(Object primaryKey) throws Exception
  {
    return (Script) super.findByPrimaryKey(primaryKey);
  }

  public Script getFirstObject(Query query) throws Exception
  {
    return (Script) super.getFirstObject(query);
  }
}
