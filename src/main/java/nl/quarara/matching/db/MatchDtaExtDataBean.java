/*
 * Serializable holder for one extended values row. Every string starts empty and matchSourceId
 * starts at 0, so no field of a new bean is null.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class MatchDtaExtDataBean implements Serializable
{
  private int matchSourceId = 0;
  private String applicationId = "";
  private String sourceId = "";
  /**
   * The field is spelled aB, with accessors getAB and setAB; keep that exact casing when mapping
   * the bean by property name.
   */
  private String aB = "";
  private String legacyKey = "";
  private String extendedValues = "";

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

  public String getAB()
  {
    return aB;
  }

  public void setAB(String _aB)
  {
    aB = _aB;
  }

  public String getLegacyKey()
  {
    return legacyKey;
  }

  public void setLegacyKey(String _legacyKey)
  {
    legacyKey = _legacyKey;
  }

  public String getExtendedValues()
  {
    return extendedValues;
  }

  public void setExtendedValues(String _extendedValues)
  {
    extendedValues = _extendedValues;
  }
}
