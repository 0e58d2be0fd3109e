/*
 * Keeps one TranslationManager_Impl per DBData and turns database rows and data beans into
 * Translation objects. getInstance finds or builds the manager for a database. load passes a
 * result set to the Translation_Impl constructor. create builds the entity from a bean and calls
 * its assureStorage before returning it, and createObject is the untyped entry that casts the bean
 * and forwards it to create.
 */
package nl.quarara.matching.db.impl;

import java.sql.ResultSet;
import java.util.HashMap;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.impl.AbstractManager;
import nl.quarara.matching.db.Translation;
import nl.quarara.matching.db.TranslationDataBean;
import nl.quarara.matching.db.TranslationManager;

public class TranslationManager_Impl extends AbstractManager implements TranslationManager
{
  /**
   * Keyed by DBData equality, so equal DBData values share one manager.
   */
  private static final HashMap<DBData, TranslationManager_Impl> instances = new HashMap<DBData, TranslationManager_Impl>();

  protected TranslationManager_Impl(DBData dbd)
  {
    super(dbd, PersistenceMetaDataTranslation.getInstance(), Translation.class, TranslationDataBean.class);
  }

  /**
   * Synchronized, so concurrent first calls for the same DBData cannot each build a separate
   * manager.
   */
  public static synchronized TranslationManager getInstance(DBData dbd)
  {
    TranslationManager_Impl manager = instances.get(dbd);
    if (manager == null)
    {
      manager = new TranslationManager_Impl(dbd);
      instances.put(dbd, manager);
    }
    return manager;
  }

  protected Object load(ResultSet rs) throws Exception
  {
    return new Translation_Impl(getDBData(), rs);
  }

  public Object createObject(Object dataBean) throws Exception
  {
    // The cast throws ClassCastException when the argument is not a TranslationDataBean.
    return create((TranslationDataBean) dataBean);
  }

  public Translation create(TranslationDataBean bean) throws Exception
  {
    Translation_Impl object = new Translation_Impl(getDBData(), bean);
    object.assureStorage();
    return object;
  }

  public Translation findByPrimaryKey(Object primaryKey) throws Exception
  {
    // Narrows the superclass's untyped result to Translation.
    return (Translation) super.findByPrimaryKey(primaryKey);
  }

  public Translation getFirstObject(Query query) throws Exception
  {
    return (Translation) super.getFirstObject(query);
  }
}
