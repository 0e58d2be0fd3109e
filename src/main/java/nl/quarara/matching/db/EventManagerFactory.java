package nl.quarara.matching.db;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.impl.EventManager_Impl;

public class EventManagerFactory
{
  /**
   * Delegates to EventManager_Impl.getInstance for the DBData.
   */
  public static EventManager getInstance(DBData dbd)
  {
    return EventManager_Impl.getInstance(dbd);
  }
}
