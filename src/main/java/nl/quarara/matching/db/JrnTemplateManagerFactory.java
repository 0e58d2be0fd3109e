/*
 * Hands out a JrnTemplateManager by delegating to JrnTemplateManager_Impl.getInstance with the
 * given DBData.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.impl.JrnTemplateManager_Impl;

public class JrnTemplateManagerFactory
{
  public static JrnTemplateManager getInstance(DBData dbd)
  {
    return JrnTemplateManager_Impl.getInstance(dbd);
  }
}
