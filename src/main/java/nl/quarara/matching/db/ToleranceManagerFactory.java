/*
 * Returns the ToleranceManager for a given DBData by delegating to
 * ToleranceManager_Impl.getInstance; this class keeps no state of its own.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.impl.ToleranceManager_Impl;

public class ToleranceManagerFactory
{
  public static ToleranceManager getInstance(DBData dbd)
  {
    return ToleranceManager_Impl.getInstance(dbd);
  }
}
