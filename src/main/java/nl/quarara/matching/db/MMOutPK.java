/*
 * Serializable key holder for MMOut lookups, combining a match source id with two legacy key
 * strings and nothing else.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class MMOutPK implements Serializable
{
  /**
   * No field has an initializer, so an unset key holds 0 for the id and null for both legacy keys.
   */
  private int matchSourceId;
  private String legacyKey1;
  private String legacyKey2;

  public int getMatchSourceId()
  {
    return matchSourceId;
  }

  public void setMatchSourceId(int _matchSourceId)
  {
    matchSourceId = _matchSourceId;
  }

  public String getLegacyKey1()
  {
    return legacyKey1;
  }

  public void setLegacyKey1(String _legacyKey1)
  {
    legacyKey1 = _legacyKey1;
  }

  public String getLegacyKey2()
  {
    return legacyKey2;
  }

  public void setLegacyKey2(String _legacyKey2)
  {
    legacyKey2 = _legacyKey2;
  }
}
