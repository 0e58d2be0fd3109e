/*
 * Serializable key of matchSourceId and id, as in JournalDataBean; id starts at 0 here but at -1
 * in that bean.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class JournalPK implements Serializable
{
  private int matchSourceId;
  private long id;

  public int getMatchSourceId()
  {
    return matchSourceId;
  }

  public void setMatchSourceId(int _matchSourceId)
  {
    matchSourceId = _matchSourceId;
  }

  public long getId()
  {
    return id;
  }

  public void setId(long _id)
  {
    id = _id;
  }
}
