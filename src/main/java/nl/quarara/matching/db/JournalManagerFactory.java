/*
 * Returns whatever JournalManager_Impl.getInstance produces for the given DBData.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.impl.JournalManager_Impl;

public class JournalManagerFactory
{
  public static JournalManager getInstance(DBData dbd)
  {
    return JournalManager_Impl.getInstance(dbd);
  }
}
