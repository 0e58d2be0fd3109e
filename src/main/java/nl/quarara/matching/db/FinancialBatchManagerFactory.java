/*
 * Static pass-through that returns whatever FinancialBatchManager_Impl.getInstance yields for the
 * given DBData.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.impl.FinancialBatchManager_Impl;

public class FinancialBatchManagerFactory
{
  public static FinancialBatchManager getInstance(DBData dbd)
  {
    return FinancialBatchManager_Impl.getInstance(dbd);
  }
}
