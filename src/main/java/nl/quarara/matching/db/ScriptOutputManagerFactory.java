package nl.quarara.matching.db;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.impl.ScriptOutputManager_Impl;

public class ScriptOutputManagerFactory
{
  /**
   * Returns what ScriptOutputManager_Impl.getInstance gives for the passed DBData, without further
   * work.
   */
  public static ScriptOutputManager getInstance(DBData dbd)
  {
    return ScriptOutputManager_Impl.getInstance(dbd);
  }
}
