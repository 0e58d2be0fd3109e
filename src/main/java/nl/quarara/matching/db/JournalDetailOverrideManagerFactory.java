/*
 * Returns whatever JournalDetailOverrideManager_Impl.getInstance produces for the given DBData,
 * with no logic of its own.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.impl.JournalDetailOverrideManager_Impl;

public class JournalDetailOverrideManagerFactory
{
  public static JournalDetailOverrideManager getInstance(DBData dbd)
  {
    return JournalDetailOverrideManager_Impl.getInstance(dbd);
  }
}
