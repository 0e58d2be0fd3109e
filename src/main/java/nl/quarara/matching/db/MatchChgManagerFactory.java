/*
 * Wraps MatchChgManager_Impl.getInstance so callers get a MatchChgManager for a given DBData.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.impl.MatchChgManager_Impl;

public class MatchChgManagerFactory
{
  public static MatchChgManager getInstance(DBData dbd)
  {
    return MatchChgManager_Impl.getInstance(dbd);
  }
}
