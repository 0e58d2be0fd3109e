/*
 * Gives JrnTemplate rows a typed manager on top of AbstractManager, with one shared manager per
 * DBData handed out by getInstance. create wraps a data bean in a JrnTemplate_Impl and has it
 * assure its storage before returning it. load turns a result-set row into an object, and the
 * finders cast the base-class results to JrnTemplate. findOrCreate falls back to a fresh object
 * built from the key parts when the lookup fails.
 */
package nl.quarara.matching.db.impl;

import java.sql.ResultSet;
import java.util.HashMap;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.jsql.impl.AbstractManager;
import nl.quarara.matching.db.JrnTemplate;
import nl.quarara.matching.db.JrnTemplateDataBean;
import nl.quarara.matching.db.JrnTemplateManager;
import nl.quarara.matching.db.JrnTemplatePK;

public class JrnTemplateManager_Impl extends AbstractManager implements JrnTemplateManager
{
  /**
   * Managers keyed by DBData; getInstance adds entries and the shown code never removes them.
   */
  private static final HashMap<DBData, JrnTemplateManager_Impl> instances = new HashMap<DBData, JrnTemplateManager_Impl>();

  protected JrnTemplateManager_Impl(DBData dbd)
  {
    super(dbd, PersistenceMetaDataJrnTemplate.getInstance(), JrnTemplate.class, JrnTemplateDataBean.class);
  }

  public static synchronized JrnTemplateManager getInstance(DBData dbd)
  {
    JrnTemplateManager_Impl manager = instances.get(dbd);
    if (manager == null)
    {
      manager = new JrnTemplateManager_Impl(dbd);
      instances.put(dbd, manager);
    }
    return manager;
  }

  protected Object load(ResultSet rs) throws Exception
  {
    return new JrnTemplate_Impl(getDBData(), rs);
  }

  public Object createObject(Object dataBean) throws Exception
  {
    return create((JrnTemplateDataBean) dataBean);
  }

  public JrnTemplate create(JrnTemplateDataBean bean) throws Exception
  {
    JrnTemplate_Impl object = new JrnTemplate_Impl(getDBData(), bean);
    object.assureStorage();
    return object;
  }

  public JrnTemplate findByPrimaryKey(Object primaryKey) throws Exception
  {
    return (JrnTemplate) super.findByPrimaryKey(primaryKey);
  }

  /**
   * A FinderException is taken to mean there is no row. The fallback object is built from the
   * key's match source id and event type. It does not go through create, so assureStorage is not
   * called here. The key must be a JrnTemplatePK, or the cast fails.
   */
  public JrnTemplate findOrCreate(Object primaryKey) throws Exception
  {
    try
    {
      return findByPrimaryKey(primaryKey);
    }
    catch (FinderException e)
    {
      return new JrnTemplate_Impl(getDBData(), ((JrnTemplatePK) primaryKey).getMatchSourceId(), ((JrnTemplatePK) primaryKey).getEventType());
    }
  }

  public JrnTemplate getFirstObject(Query query) throws Exception
  {
    return (JrnTemplate) super.getFirstObject(query);
  }
}
