/*
 * Returns whatever GroupingFieldManager_Impl.getInstance produces for the given DBData, adding no
 * logic of its own.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.impl.GroupingFieldManager_Impl;

public class GroupingFieldManagerFactory
{
  public static GroupingFieldManager getInstance(DBData dbd)
  {
    return GroupingFieldManager_Impl.getInstance(dbd);
  }
}
