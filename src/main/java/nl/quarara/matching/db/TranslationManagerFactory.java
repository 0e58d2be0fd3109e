/*
 * Returns the TranslationManager for a DBData by delegating to
 * TranslationManager_Impl.getInstance; this class keeps no state.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.impl.TranslationManager_Impl;

public class TranslationManagerFactory
{
  public static TranslationManager getInstance(DBData dbd)
  {
    return TranslationManager_Impl.getInstance(dbd);
  }
}
