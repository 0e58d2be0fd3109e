/*
 * Serializable key holder for MMRecovery lookups. It covers five of the ten fields of
 * MMRecoveryDataBean. recoverDate, description, version, nrOfRecords and data are not part of it.
 */
package nl.quarara.matching.db;

import java.io.Serializable;
import java.sql.Timestamp;

public class MMRecoveryPK implements Serializable
{
  private int matchSourceId;
  private String applicationId;
  private String sourceId;
  private int type;
  /**
   * No initializers here, so an unset key holds 0 for matchSourceId and type and null for
   * applicationId, sourceId and creationDate, unlike the data bean's non-null defaults.
   */
  private Timestamp creationDate;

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

  public int getType()
  {
    return type;
  }

  public void setType(int _type)
  {
    type = _type;
  }

  public Timestamp getCreationDate()
  {
    return creationDate;
  }

  public void setCreationDate(Timestamp _creationDate)
  {
    creationDate = _creationDate;
  }
}
