/*
 * Two ways to obtain an MMUserGroupManager, both ending in MMUserGroupManager_Impl.getInstance.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.impl.MMUserGroupManager_Impl;

public class MMUserGroupManagerFactory
{
  public static MMUserGroupManager getInstance(DBData dbd)
  {
    return MMUserGroupManager_Impl.getInstance(dbd);
  }

  /**
   * No-argument form: looks up the default DBData under the name "mm" and passes it to the DBData
   * overload.
   */
  public static MMUserGroupManager getInstance()
  {
    return getInstance(DBData.getDefaultDBData("mm"));
  }
}
