/*
 * Serializable key object carrying the same five fields, with the same names and types, as
 * GroupingFieldDataBean, each with a plain getter and setter.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class GroupingFieldPK implements Serializable
{
  private int matchSourceId;
  /**
   * The String fields have no initializer, so any part left unset stays null, whereas
   * GroupingFieldDataBean starts them as "" and type as "M"; matchSourceId starts at 0 in both.
   */
  private String applicationId;
  private String sourceId;
  private String sourceFieldId;
  private String type;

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

  public String getSourceFieldId()
  {
    return sourceFieldId;
  }

  public void setSourceFieldId(String _sourceFieldId)
  {
    sourceFieldId = _sourceFieldId;
  }

  public String getType()
  {
    return type;
  }

  public void setType(String _type)
  {
    type = _type;
  }
}
