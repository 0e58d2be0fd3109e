/*
 * Returns whatever JrnAccountManager_Impl.getInstance produces for the given DBData, with no added
 * logic.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.impl.JrnAccountManager_Impl;

public class JrnAccountManagerFactory
{
  public static JrnAccountManager getInstance(DBData dbd)
  {
    return JrnAccountManager_Impl.getInstance(dbd);
  }
}
