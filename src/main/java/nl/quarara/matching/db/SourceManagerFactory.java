/*
 * Returns a SourceManager by passing the DBData to SourceManager_Impl.getInstance.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.impl.SourceManager_Impl;

public class SourceManagerFactory
{
  public static SourceManager getInstance(DBData dbd)
  {
    return SourceManager_Impl.getInstance(dbd);
  }
}
