package nl.quarara.matching.db;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.impl.ReportLayoutHeaderManager_Impl;

public class ReportLayoutHeaderManagerFactory
{
  /**
   * Delegates to ReportLayoutHeaderManager_Impl.getInstance with the given DBData and returns its
   * result unchanged.
   */
  public static ReportLayoutHeaderManager getInstance(DBData dbd)
  {
    return ReportLayoutHeaderManager_Impl.getInstance(dbd);
  }
}
