/*
 * Keeps one manager per DBData and uses the inherited AbstractManager machinery with the Currency
 * metadata. load turns result-set rows into Currency_Impl objects and create turns data beans into
 * them. The typed finders only cast the inherited results to Currency.
 */
package nl.quarara.matching.db.impl;

import java.sql.ResultSet;
import java.util.HashMap;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.impl.AbstractManager;
import nl.quarara.matching.db.Currency;
import nl.quarara.matching.db.CurrencyDataBean;
import nl.quarara.matching.db.CurrencyManager;

public class CurrencyManager_Impl extends AbstractManager implements CurrencyManager
{
  private static final HashMap<DBData, CurrencyManager_Impl> instances = new HashMap<DBData, CurrencyManager_Impl>();

  protected CurrencyManager_Impl(DBData dbd)
  {
    super(dbd, PersistenceMetaDataCurrency.getInstance(), Currency.class, CurrencyDataBean.class);
  }

  /**
   * Synchronized so that callers asking for the same DBData share one manager. Which cached entry
   * matches is decided by DBData's equals and hashCode, as HashMap keys.
   */
  public static synchronized CurrencyManager getInstance(DBData dbd)
  {
    CurrencyManager_Impl manager = instances.get(dbd);
    if (manager == null)
    {
      manager = new CurrencyManager_Impl(dbd);
      instances.put(dbd, manager);
    }
    return manager;
  }

  protected Object load(ResultSet rs) throws Exception
  {
    return new Currency_Impl(getDBData(), rs);
  }

  public Object createObject(Object dataBean) throws Exception
  {
    return create((CurrencyDataBean) dataBean);
  }

  public Currency create(CurrencyDataBean bean) throws Exception
  {
    Currency_Impl object = new Currency_Impl(getDBData(), bean);
    // assureStorage inserts the new row at once, unless the write is deferred to the current
    // transaction.
    object.assureStorage();
    return object;
  }

  public Currency findByPrimaryKey(Object primaryKey) throws Exception
  {
    return (Currency) super.findByPrimaryKey(primaryKey);
  }

  public Currency getFirstObject(Query query) throws Exception
  {
    return (Currency) super.getFirstObject(query);
  }
}
