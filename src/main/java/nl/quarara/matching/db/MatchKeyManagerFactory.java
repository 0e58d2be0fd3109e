/*
 * Returns the MatchKeyManager for a given DBData by delegating to
 * MatchKeyManager_Impl.getInstance.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.impl.MatchKeyManager_Impl;

public class MatchKeyManagerFactory
{
  public static MatchKeyManager getInstance(DBData dbd)
  {
    return MatchKeyManager_Impl.getInstance(dbd);
  }
}
