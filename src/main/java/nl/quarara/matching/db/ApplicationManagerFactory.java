package nl.quarara.matching.db;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.impl.ApplicationManager_Impl;

public class ApplicationManagerFactory
{
  /**
   * Delegates to ApplicationManager_Impl.getInstance for the given DBData.
   */
  public static ApplicationManager getInstance(DBData dbd)
  {
    return ApplicationManager_Impl.getInstance(dbd);
  }
}
