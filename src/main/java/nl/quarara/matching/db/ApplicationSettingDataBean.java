/*
 * Serializable carrier of the five fields of an application setting, used by
 * ApplicationSetting.update and ApplicationSettingManager.create; its first four fields match
 * ApplicationSettingPK.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class ApplicationSettingDataBean implements Serializable
{
  /**
   * Defaults are 0 for matchSourceId and empty strings for the rest, so a new bean holds a
   * complete but blank key until it is filled.
   */
  private int matchSourceId = 0;
  private String applicationId = "";
  private String sourceId = "";
  private String keyField = "";
  private String value = "";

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

  public String getKeyField()
  {
    return keyField;
  }

  public void setKeyField(String _keyField)
  {
    keyField = _keyField;
  }

  public String getValue()
  {
    return value;
  }

  public void setValue(String _value)
  {
    value = _value;
  }
}
