/*
 * Returns whatever JournalDetailManager_Impl.getInstance produces for the given DBData, adding no
 * logic.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.impl.JournalDetailManager_Impl;

public class JournalDetailManagerFactory
{
  public static JournalDetailManager getInstance(DBData dbd)
  {
    return JournalDetailManager_Impl.getInstance(dbd);
  }
}
