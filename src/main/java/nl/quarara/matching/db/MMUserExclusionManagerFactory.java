/*
 * Returns the MMUserExclusionManager that MMUserExclusionManager_Impl.getInstance gives for the
 * supplied DBData.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.impl.MMUserExclusionManager_Impl;

public class MMUserExclusionManagerFactory
{
  public static MMUserExclusionManager getInstance(DBData dbd)
  {
    return MMUserExclusionManager_Impl.getInstance(dbd);
  }
}
