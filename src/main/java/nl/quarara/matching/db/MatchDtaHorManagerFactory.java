/*
 * Returns a MatchDtaHorManager for the given DBData by delegating to
 * MatchDtaHorManager_Impl.getInstance.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.impl.MatchDtaHorManager_Impl;

public class MatchDtaHorManagerFactory
{
  public static MatchDtaHorManager getInstance(DBData dbd)
  {
    return MatchDtaHorManager_Impl.getInstance(dbd);
  }
}
