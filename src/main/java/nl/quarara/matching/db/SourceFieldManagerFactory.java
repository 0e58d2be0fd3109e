/*
 * Hands the DBData to SourceFieldManager_Impl.getInstance and returns the result as the
 * SourceFieldManager interface.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.impl.SourceFieldManager_Impl;

public class SourceFieldManagerFactory
{
  public static SourceFieldManager getInstance(DBData dbd)
  {
    return SourceFieldManager_Impl.getInstance(dbd);
  }
}
