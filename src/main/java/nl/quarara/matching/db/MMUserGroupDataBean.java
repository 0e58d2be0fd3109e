/*
 * Serializable holder for one user group row, passed to MMUserGroupManager.create and
 * MMUserGroup.update.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class MMUserGroupDataBean implements Serializable
{
  private String id = "";
  private String description = "";
  /**
   * Unlike id and description, autEnvironment has no initializer and so starts as null.
   */
  private String autEnvironment;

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

  public String getAutEnvironment()
  {
    return autEnvironment;
  }

  public void setAutEnvironment(String _autEnvironment)
  {
    autEnvironment = _autEnvironment;
  }
}
