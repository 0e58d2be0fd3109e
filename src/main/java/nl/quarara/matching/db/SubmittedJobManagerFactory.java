/*
 * Returns the SubmittedJobManager for the given DBData by passing it to
 * SubmittedJobManager_Impl.getInstance.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.impl.SubmittedJobManager_Impl;

public class SubmittedJobManagerFactory
{
  public static SubmittedJobManager getInstance(DBData dbd)
  {
    return SubmittedJobManager_Impl.getInstance(dbd);
  }
}
