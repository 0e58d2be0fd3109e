/*
 * Returns a MatchDtaTotalManager for the given DBData by delegating to
 * MatchDtaTotalManager_Impl.getInstance.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.impl.MatchDtaTotalManager_Impl;

public class MatchDtaTotalManagerFactory
{
  public static MatchDtaTotalManager getInstance(DBData dbd)
  {
    return MatchDtaTotalManager_Impl.getInstance(dbd);
  }
}
