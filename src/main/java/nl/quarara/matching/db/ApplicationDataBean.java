/*
 * Serializable holder of an application's id, description and short description, used by
 * Application.update and ApplicationManager.create.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class ApplicationDataBean implements Serializable
{
  /**
   * All three fields start as empty strings rather than null, but the setters store whatever they
   * are given, null included.
   */
  private String id = "";
  private String description = "";
  private String descriptionShort = "";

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

  public String getDescriptionShort()
  {
    return descriptionShort;
  }

  public void setDescriptionShort(String _descriptionShort)
  {
    descriptionShort = _descriptionShort;
  }
}
