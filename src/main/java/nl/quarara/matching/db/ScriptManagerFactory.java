package nl.quarara.matching.db;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.impl.ScriptManager_Impl;

public class ScriptManagerFactory
{
  /**
   * Returns the manager that ScriptManager_Impl.getInstance gives for the DBData.
   */
  public static ScriptManager getInstance(DBData dbd)
  {
    return ScriptManager_Impl.getInstance(dbd);
  }
}
