/*
 * Keeps one manager per DBData that builds ScriptOutput_Impl objects from result-set rows or from
 * data beans. Lookups use the inherited finders, with results cast to ScriptOutput. getInstance
 * stores the managers in a static map under the class lock, so repeated calls with an equal DBData
 * return the same manager.
 */
package nl.quarara.matching.db.impl;

import java.sql.ResultSet;
import java.util.HashMap;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.impl.AbstractManager;
import nl.quarara.matching.db.ScriptOutput;
import nl.quarara.matching.db.ScriptOutputDataBean;
import nl.quarara.matching.db.ScriptOutputManager;

public class ScriptOutputManager_Impl extends AbstractManager implements ScriptOutputManager
{
  private static final HashMap<DBData, ScriptOutputManager_Impl> instances = new HashMap<DBData, ScriptOutputManager_Impl>();

  protected ScriptOutputManager_Impl(DBData dbd)
  {
    super(dbd, PersistenceMetaDataScriptOutput.getInstance(), ScriptOutput.class, ScriptOutputDataBean.class);
  }

  public static synchronized ScriptOutputManager getInstance(DBData dbd)
  {
    ScriptOutputManager_Impl manager = instances.get(dbd);
    if (manager == null)
    {
      manager = new ScriptOutputManager_Impl(dbd);
      instances.put(dbd, manager);
    }
    return manager;
  }

  protected Object load(ResultSet rs) throws Exception
  {
    return new ScriptOutput_Impl(getDBData(), rs);
  }

  public Object createObject(Object dataBean) throws Exception
  {
    return create((ScriptOutputDataBean) dataBean);
  }

  public ScriptOutput create(ScriptOutputDataBean bean) throws Exception
  {
    ScriptOutput_Impl object = new ScriptOutput_Impl(getDBData(), bean);
    // The bean constructor copies fields with saving suppressed, so this call is what inserts the
    // new row, unless updates are deferred to the transaction.
    object.assureStorage();
    return object;
  }

  public ScriptOutput findByPrimaryKey(Object primaryKey) throws Exception
  {
    return (ScriptOutput) super.findByPrimaryKey(primaryKey);
  }

  public ScriptOutput getFirstObject(Query query) throws Exception
  {
    return (ScriptOutput) super.getFirstObject(query);
  }
}
