/*
 * Returns the MatchFieldManager for a given DBData by delegating to
 * MatchFieldManager_Impl.getInstance.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.impl.MatchFieldManager_Impl;

public class MatchFieldManagerFactory
{
  public static MatchFieldManager getInstance(DBData dbd)
  {
    return MatchFieldManager_Impl.getInstance(dbd);
  }
}
