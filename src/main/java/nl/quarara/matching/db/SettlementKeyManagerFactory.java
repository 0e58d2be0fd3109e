/*
 * Returns a SettlementKeyManager by passing the DBData straight to the implementation's static
 * getInstance.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.impl.SettlementKeyManager_Impl;

public class SettlementKeyManagerFactory
{
  public static SettlementKeyManager getInstance(DBData dbd)
  {
    return SettlementKeyManager_Impl.getInstance(dbd);
  }
}
