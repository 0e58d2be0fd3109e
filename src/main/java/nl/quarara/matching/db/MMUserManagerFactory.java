/*
 * Supplies MMUserManager instances through MMUserManager_Impl.getInstance.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.impl.MMUserManager_Impl;

public class MMUserManagerFactory
{
  public static MMUserManager getInstance(DBData dbd)
  {
    return MMUserManager_Impl.getInstance(dbd);
  }

  /**
   * Convenience form that passes the default DBData registered as "mm" to the other overload.
   */
  public static MMUserManager getInstance()
  {
    return getInstance(DBData.getDefaultDBData("mm"));
  }
}
