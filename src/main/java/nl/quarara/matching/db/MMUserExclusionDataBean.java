/*
 * Serializable holder for one user exclusion row. It defaults to 0 for both ints and an empty user
 * id rather than null.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class MMUserExclusionDataBean implements Serializable
{
  private int matchSourceId = 0;
  private int seqNr = 0;
  private String userId = "";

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
