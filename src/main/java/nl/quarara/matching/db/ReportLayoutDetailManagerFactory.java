package nl.quarara.matching.db;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.impl.ReportLayoutDetailManager_Impl;

public class ReportLayoutDetailManagerFactory
{
  /**
   * Delegates to ReportLayoutDetailManager_Impl.getInstance with the given DBData and returns its
   * result unchanged.
   */
  public static ReportLayoutDetailManager getInstance(DBData dbd)
  {
    return ReportLayoutDetailManager_Impl.getInstance(dbd);
  }
}
