/*
 * Returns a StatisticsManager by passing the DBData through to StatisticsManager_Impl.getInstance.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.impl.StatisticsManager_Impl;

public class StatisticsManagerFactory
{
  public static StatisticsManager getInstance(DBData dbd)
  {
    return StatisticsManager_Impl.getInstance(dbd);
  }
}
