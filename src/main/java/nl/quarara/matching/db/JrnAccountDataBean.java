/*
 * Serializable holder for an account's String id and description, both starting as "" and stored
 * or returned unchanged by the accessors.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class JrnAccountDataBean implements Serializable
{
  private String id = "";
  private String description = "";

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
}
