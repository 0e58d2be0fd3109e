/*
 * Returns an MMInManager by delegating to MMInManager_Impl.getInstance with the given DBData.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.impl.MMInManager_Impl;

public class MMInManagerFactory
{
  public static MMInManager getInstance(DBData dbd)
  {
    return MMInManager_Impl.getInstance(dbd);
  }
}
