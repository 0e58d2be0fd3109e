/*
 * Carries the three key fields of a settlement key, the same as the first three fields of
 * SettlementKeyDataBean. Unlike that bean, its fields start as null strings and zero. It inherits
 * equals and hashCode from Object.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class SettlementKeyPK implements Serializable
{
  private int matchSourceId;
  private String legacyKeyA1;
  private String legacyKeyA2;

  public int getMatchSourceId()
  {
    return matchSourceId;
  }

  public void setMatchSourceId(int _matchSourceId)
  {
    matchSourceId = _matchSourceId;
  }

  public String getLegacyKeyA1()
  {
    return legacyKeyA1;
  }

  public void setLegacyKeyA1(String _legacyKeyA1)
  {
    legacyKeyA1 = _legacyKeyA1;
  }

  public String getLegacyKeyA2()
  {
    return legacyKeyA2;
  }

  public void setLegacyKeyA2(String _legacyKeyA2)
  {
    legacyKeyA2 = _legacyKeyA2;
  }
}
