/*
 * Returns the MatchDtaVerManager for a given DBData by delegating to
 * MatchDtaVerManager_Impl.getInstance.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.impl.MatchDtaVerManager_Impl;

public class MatchDtaVerManagerFactory
{
  public static MatchDtaVerManager getInstance(DBData dbd)
  {
    return MatchDtaVerManager_Impl.getInstance(dbd);
  }
}
