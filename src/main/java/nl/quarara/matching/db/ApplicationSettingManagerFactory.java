/*
 * Returns the ApplicationSettingManager implementation for a DBData.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.impl.ApplicationSettingManager_Impl;

public class ApplicationSettingManagerFactory
{
  public static ApplicationSettingManager getInstance(DBData dbd)
  {
    return ApplicationSettingManager_Impl.getInstance(dbd);
  }

  /**
   * Without an argument, uses the default DBData for the name "mm".
   */
  public static ApplicationSettingManager getInstance()
  {
    return getInstance(DBData.getDefaultDBData("mm"));
  }
}
