package nl.quarara.matching.db;

import java.io.Serializable;

/**
 * Holds the four-part script key of application id, source id, type and id. No initializers are
 * given, so unset parts stay null, and with no equals or hashCode declared two keys compare by
 * identity.
 */
public class ScriptPK implements Serializable
{
  private String applicationId;
  private String sourceId;
  private String type;
  private String id;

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

  public String getType()
  {
    return type;
  }

  public void setType(String _type)
  {
    type = _type;
  }

  public String getId()
  {
    return id;
  }

  public void setId(String _id)
  {
    id = _id;
  }
}
