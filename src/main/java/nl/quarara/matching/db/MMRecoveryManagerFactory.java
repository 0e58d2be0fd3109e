/*
 * Returns the MMRecoveryManager built by MMRecoveryManager_Impl.getInstance for the given DBData,
 * with no default variant.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.impl.MMRecoveryManager_Impl;

public class MMRecoveryManagerFactory
{
  public static MMRecoveryManager getInstance(DBData dbd)
  {
    return MMRecoveryManager_Impl.getInstance(dbd);
  }
}
