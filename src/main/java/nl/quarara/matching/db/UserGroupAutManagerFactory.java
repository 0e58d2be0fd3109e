/*
 * Returns the UserGroupAutManager for a DBData by delegating to
 * UserGroupAutManager_Impl.getInstance; this class keeps no state.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.impl.UserGroupAutManager_Impl;

public class UserGroupAutManagerFactory
{
  public static UserGroupAutManager getInstance(DBData dbd)
  {
    return UserGroupAutManager_Impl.getInstance(dbd);
  }
}
