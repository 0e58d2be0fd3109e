/*
 * Serializable key for MatchChg lookups. It is built from match source, application, source,
 * legacy key and timestamp. Creditor, amounts, currency, rate and user are not part of it.
 */
package nl.quarara.matching.db;

import java.io.Serializable;
import java.sql.Timestamp;

public class MatchChgPK implements Serializable
{
  private int matchSourceId;
  private String applicationID;
  private String sourceId;
  private String legacyKey;
  /**
   * Because timestamp is a key part, two changes that differ only in time are distinct keys.
   * Unset, it is null, as are the string parts, and matchSourceId is 0.
   */
  private Timestamp timestamp;

  public int getMatchSourceId()
  {
    return matchSourceId;
  }

  public void setMatchSourceId(int _matchSourceId)
  {
    matchSourceId = _matchSourceId;
  }

  public String getApplicationID()
  {
    return applicationID;
  }

  public void setApplicationID(String _applicationID)
  {
    applicationID = _applicationID;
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

  public Timestamp getTimestamp()
  {
    return timestamp;
  }

  public void setTimestamp(Timestamp _timestamp)
  {
    timestamp = _timestamp;
  }
}
