/*
 * Primary key of an ApplicationSetting, made of its match source id, application id, source id and
 * key field. It has no equals or hashCode, so two keys with equal values compare equal only when
 * they are the same instance.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class ApplicationSettingPK implements Serializable
{
  private int matchSourceId;
  /**
   * Unlike ApplicationSettingDataBean, the String key fields start as null.
   */
  private String applicationId;
  private String sourceId;
  private String keyField;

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
}
