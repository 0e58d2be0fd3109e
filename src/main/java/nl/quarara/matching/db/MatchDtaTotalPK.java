/*
 * Holds the three key fields that open MatchDtaTotalDataBean: matchSourceId, aB and groupKey. With
 * no initializers, the strings stay null and the id stays 0 until set.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class MatchDtaTotalPK implements Serializable
{
  private int matchSourceId;
  private String aB;
  private String groupKey;

  public int getMatchSourceId()
  {
    return matchSourceId;
  }

  public void setMatchSourceId(int _matchSourceId)
  {
    matchSourceId = _matchSourceId;
  }

  public String getAB()
  {
    return aB;
  }

  public void setAB(String _aB)
  {
    aB = _aB;
  }

  public String getGroupKey()
  {
    return groupKey;
  }

  public void setGroupKey(String _groupKey)
  {
    groupKey = _groupKey;
  }
}
