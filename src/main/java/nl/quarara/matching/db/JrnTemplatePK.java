/*
 * Holds two int fields, matchSourceId and eventType, as a Serializable composite key; both start
 * at 0 until their setters are called.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class JrnTemplatePK implements Serializable
{
  private int matchSourceId;
  private int eventType;

  public int getMatchSourceId()
  {
    return matchSourceId;
  }

  public void setMatchSourceId(int _matchSourceId)
  {
    matchSourceId = _matchSourceId;
  }

  public int getEventType()
  {
    return eventType;
  }

  public void setEventType(int _eventType)
  {
    eventType = _eventType;
  }
}
