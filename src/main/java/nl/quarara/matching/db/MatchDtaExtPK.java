/*
 * Serializable key for MatchDtaExt lookups made of match source, application, source and legacy
 * key. AB and the extended values are not part of it.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class MatchDtaExtPK implements Serializable
{
  /**
   * Unset parts read 0 for the id and null for the three strings.
   */
  private int matchSourceId;
  private String applicationId;
  private String sourceId;
  private String legacyKey;

  public int getMatchSourceId()
  {
    return matchSourceId;
  }

  public void setMatchSourceId(int _matchSourceId)
  {
    matchSourceId = _matchSourceId;
  }

  public String getApplicationId()
  {
    return applicationId;
  }

  public void setApplicationId(String _applicationId)
  {
    applicationId = _applicationId;
  }

  public String getSourceId()
  {
    return sourceId;
  }

  public void setSourceId(String _sourceId)
  {
    sourceId = _sourceId;
  }

  public String getLegacyKey()
  {
    return legacyKey;
  }

  public void setLegacyKey(String _legacyKey)
  {
    legacyKey = _legacyKey;
  }
}
