package nl.quarara.matching.db;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.impl.CurrencyManager_Impl;

public class CurrencyManagerFactory
{
  /**
   * Delegates to CurrencyManager_Impl.getInstance for the DBData.
   */
  public static CurrencyManager getInstance(DBData dbd)
  {
    return CurrencyManager_Impl.getInstance(dbd);
  }
}
