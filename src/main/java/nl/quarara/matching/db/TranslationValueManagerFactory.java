/*
 * Returns the TranslationValueManager for a DBData by delegating to
 * TranslationValueManager_Impl.getInstance; this class keeps no state.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.impl.TranslationValueManager_Impl;

public class TranslationValueManagerFactory
{
  public static TranslationValueManager getInstance(DBData dbd)
  {
    return TranslationValueManager_Impl.getInstance(dbd);
  }
}
