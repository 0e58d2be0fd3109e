/*
 * Key of a source, made of application id plus id. Both start null, and equals and hashCode are
 * inherited from Object.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class SourcePK implements Serializable
{
  private String applicationId;
  private String id;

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
}
