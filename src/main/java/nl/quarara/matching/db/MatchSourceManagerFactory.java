/*
 * Returns the MatchSource manager for a DBData by passing it straight to
 * MatchSourceManager_Impl.getInstance.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.impl.MatchSourceManager_Impl;

public class MatchSourceManagerFactory
{
  public static MatchSourceManager getInstance(DBData dbd)
  {
    return MatchSourceManager_Impl.getInstance(dbd);
  }
}
