/*
 * Carries the six script values in a serializable bean. Five strings start empty, but command has
 * no initializer and so starts null.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class ScriptDataBean implements Serializable
{
  private String applicationId = "";
  private String sourceId = "";
  private String type = "";
  private String id = "";
  private String description = "";
  /**
   * Unlike the other fields, this starts null, so a caller reading it from a fresh bean must
   * handle null.
   */
  private String command;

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

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String _description)
  {
    description = _description;
  }

  public String getCommand()
  {
    return command;
  }

  public void setCommand(String _command)
  {
    command = _command;
  }
}
