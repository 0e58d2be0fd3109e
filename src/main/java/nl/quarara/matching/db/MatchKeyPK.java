/*
 * Holds matchSourceId, legacyKeyA and legacyKeyB, the three MatchKeyDataBean values kept as a key
 * object. No field has an initialiser, so both strings are null until set.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class MatchKeyPK implements Serializable
{
  private int matchSourceId;
  private String legacyKeyA;
  private String legacyKeyB;

  public int getMatchSourceId()
  {
    return matchSourceId;
  }

  public void setMatchSourceId(int _matchSourceId)
  {
    matchSourceId = _matchSourceId;
  }

  public String getLegacyKeyA()
  {
    return legacyKeyA;
  }

  public void setLegacyKeyA(String _legacyKeyA)
  {
    legacyKeyA = _legacyKeyA;
  }

  public String getLegacyKeyB()
  {
    return legacyKeyB;
  }

  public void setLegacyKeyB(String _legacyKeyB)
  {
    legacyKeyB = _legacyKeyB;
  }
}
