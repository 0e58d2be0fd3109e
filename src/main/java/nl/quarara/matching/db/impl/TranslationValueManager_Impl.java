/*
 * Keeps one TranslationValueManager_Impl per DBData and turns database rows and data beans into
 * TranslationValue objects. getInstance finds or builds the manager for a database. load wraps the
 * current result-set row in a TranslationValue_Impl marked as stored. create builds an unstored
 * entity from a bean and calls assureStorage, which inserts the row at once unless the insert is
 * deferred to a transaction. TranslationValue_Impl also calls getInstance to delete and reload its
 * own rows.
 */
package nl.quarara.matching.db.impl;

import java.sql.ResultSet;
import java.util.HashMap;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.impl.AbstractManager;
import nl.quarara.matching.db.TranslationValue;
import nl.quarara.matching.db.TranslationValueDataBean;
import nl.quarara.matching.db.TranslationValueManager;

public class TranslationValueManager_Impl extends AbstractManager implements TranslationValueManager
{
  /**
   * Lookup uses DBData's equals and hashCode, so equal DBData values share one manager.
   */
  private static final HashMap<DBData, TranslationValueManager_Impl> instances = new HashMap<DBData, TranslationValueManager_Impl>();

  protected TranslationValueManager_Impl(DBData dbd)
  {
    super(dbd, PersistenceMetaDataTranslationValue.getInstance(), TranslationValue.class, TranslationValueDataBean.class);
  }

  /**
   * Synchronized so that concurrent first calls for one DBData do not each create a manager.
   */
  public static synchronized TranslationValueManager getInstance(DBData dbd)
  {
    TranslationValueManager_Impl manager = instances.get(dbd);
    if (manager == null)
    {
      manager = new TranslationValueManager_Impl(dbd);
      instances.put(dbd, manager);
    }
    return manager;
  }

  protected Object load(ResultSet rs) throws Exception
  {
    return new TranslationValue_Impl(getDBData(), rs);
  }

  public Object createObject(Object dataBean) throws Exception
  {
    // Throws ClassCastException when the bean is not a TranslationValueDataBean.
    return create((TranslationValueDataBean) dataBean);
  }

  public TranslationValue create(TranslationValueDataBean bean) throws Exception
  {
    TranslationValue_Impl object = new TranslationValue_Impl(getDBData(), bean);
    // Inserts now unless deferUpdate has enlisted the object for a deferred update under an
    // AtomicDBTransaction.
    object.assureStorage();
    return object;
  }

  public TranslationValue findByPrimaryKey(Object primaryKey) throws Exception
  {
    // Narrows the superclass's untyped result to TranslationValue.
    return (TranslationValue) super.findByPrimaryKey(primaryKey);
  }

  public TranslationValue getFirstObject(Query query) throws Exception
  {
    return (TranslationValue) super.getFirstObject(query);
  }
}
