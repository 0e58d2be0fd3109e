/*
 * Key of a source field, made of application id, source id and id, the first three fields of
 * SourceFieldDataBean. The fields start null, and equality is Object identity.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class SourceFieldPK implements Serializable
{
  private String applicationId;
  private String sourceId;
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

  public String getId()
  {
    return id;
  }

  public void setId(String _id)
  {
    id = _id;
  }
}
