/*
 * Serializable carrier for a source's application id, id and two descriptions, the same four
 * values Source exposes. All of them start as empty strings rather than null, and the setters
 * store what they get, null included.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class SourceDataBean implements Serializable
{
  private String applicationId = "";
  private String id = "";
  private String descriptionSingle = "";
  private String descriptionMultiple = "";

  public String getApplicationId()
  {
    return applicationId;
  }

  public void setApplicationId(String _applicationId)
  {
    applicationId = _applicationId;
  }

  public String getId()
  {
    return id;
  }

  public void setId(String _id)
  {
    id = _id;
  }

  public String getDescriptionSingle()
  {
    return descriptionSingle;
  }

  public void setDescriptionSingle(String _descriptionSingle)
  {
    descriptionSingle = _descriptionSingle;
  }

  public String getDescriptionMultiple()
  {
    return descriptionMultiple;
  }

  public void setDescriptionMultiple(String _descriptionMultiple)
  {
    descriptionMultiple = _descriptionMultiple;
  }
}
