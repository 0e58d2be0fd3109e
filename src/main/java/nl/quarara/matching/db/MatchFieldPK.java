/*
 * Holds matchSourceId, sourceFieldA and sourceFieldB, the three MatchFieldDataBean values kept as
 * a key object. The fields have no initialisers, so the strings stay null until set.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class MatchFieldPK implements Serializable
{
  private int matchSourceId;
  private String sourceFieldA;
  private String sourceFieldB;

  public int getMatchSourceId()
  {
    return matchSourceId;
  }

  public void setMatchSourceId(int _matchSourceId)
  {
    matchSourceId = _matchSourceId;
  }

  public String getSourceFieldA()
  {
    return sourceFieldA;
  }

  public void setSourceFieldA(String _sourceFieldA)
  {
    sourceFieldA = _sourceFieldA;
  }

  public String getSourceFieldB()
  {
    return sourceFieldB;
  }

  public void setSourceFieldB(String _sourceFieldB)
  {
    sourceFieldB = _sourceFieldB;
  }
}
