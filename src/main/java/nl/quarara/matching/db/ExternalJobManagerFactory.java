package nl.quarara.matching.db;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.impl.ExternalJobManager_Impl;

public class ExternalJobManagerFactory
{
  /**
   * Delegates to ExternalJobManager_Impl.getInstance for the DBData.
   */
  public static ExternalJobManager getInstance(DBData dbd)
  {
    return ExternalJobManager_Impl.getInstance(dbd);
  }
}
