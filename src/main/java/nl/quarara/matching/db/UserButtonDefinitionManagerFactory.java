/*
 * Returns the UserButtonDefinitionManager for a DBData by delegating to
 * UserButtonDefinitionManager_Impl.getInstance; this class keeps no state.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.impl.UserButtonDefinitionManager_Impl;

public class UserButtonDefinitionManagerFactory
{
  public static UserButtonDefinitionManager getInstance(DBData dbd)
  {
    return UserButtonDefinitionManager_Impl.getInstance(dbd);
  }
}
