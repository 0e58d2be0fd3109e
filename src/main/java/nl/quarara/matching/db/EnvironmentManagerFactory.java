package nl.quarara.matching.db;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.impl.EnvironmentManager_Impl;

/**
 * Returns the EnvironmentManager implementation for a DBData.
 */
public class EnvironmentManagerFactory
{
  public static EnvironmentManager getInstance(DBData dbd)
  {
    return EnvironmentManager_Impl.getInstance(dbd);
  }

  /**
   * Without an argument, uses the default DBData for the name "mm".
   */
  public static EnvironmentManager getInstance()
  {
    return getInstance(DBData.getDefaultDBData("mm"));
  }
}
