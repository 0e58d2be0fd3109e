/*
 * Hands out MMOutManager instances by delegating straight to MMOutManager_Impl.getInstance with
 * the caller's DBData.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.impl.MMOutManager_Impl;

public class MMOutManagerFactory
{
  public static MMOutManager getInstance(DBData dbd)
  {
    return MMOutManager_Impl.getInstance(dbd);
  }
}
