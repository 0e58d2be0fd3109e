/*
 * Serializable key for MMUserExclusion lookups. It spans all three fields of
 * MMUserExclusionDataBean, so the key is the whole row.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class MMUserExclusionPK implements Serializable
{
  /**
   * Unset, the two ints read 0 and userId reads null.
   */
  private int matchSourceId;
  private int seqNr;
  private String userId;

  public int getMatchSourceId()
  {
    return matchSourceId;
  }

  public void setMatchSourceId(int _matchSourceId)
  {
    matchSourceId = _matchSourceId;
  }

  public int getSeqNr()
  {
    return seqNr;
  }

  public void setSeqNr(int _seqNr)
  {
    seqNr = _seqNr;
  }

  public String getUserId()
  {
    return userId;
  }

  public void setUserId(String _userId)
  {
    userId = _userId;
  }
}
