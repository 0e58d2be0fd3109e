/*
 * Holds five values in serializable form: matchSourceId, applicationId, sourceId, legacyKey and
 * sourceFieldId. These are the fields of MatchDtaVerDataBean other than aB and value.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class MatchDtaVerPK implements Serializable
{
  /**
   * Unlike the data bean, no field here has an initialiser. The strings therefore stay null and
   * matchSourceId stays 0 until their setters are called.
   */
  private int matchSourceId;
  private String applicationId;
  private String sourceId;
  private String legacyKey;
  private String sourceFieldId;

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

  public String getSourceFieldId()
  {
    return sourceFieldId;
  }

  public void setSourceFieldId(String _sourceFieldId)
  {
    sourceFieldId = _sourceFieldId;
  }
}
