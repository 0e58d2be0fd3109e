/*
 * Returns the MatchDtaExtManager that MatchDtaExtManager_Impl.getInstance gives for the given
 * DBData.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.impl.MatchDtaExtManager_Impl;

public class MatchDtaExtManagerFactory
{
  public static MatchDtaExtManager getInstance(DBData dbd)
  {
    return MatchDtaExtManager_Impl.getInstance(dbd);
  }
}
