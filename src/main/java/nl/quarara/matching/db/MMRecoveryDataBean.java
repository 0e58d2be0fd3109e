/*
 * Plain serializable holder for one recovery row, of the type accepted by MMRecoveryManager.create
 * and MMRecovery.update and returned by getMMRecoveryDataBean. Its defaults leave a freshly built
 * bean with no null field except data.
 */
package nl.quarara.matching.db;

import java.io.Serializable;
import java.sql.Timestamp;

public class MMRecoveryDataBean implements Serializable
{
  private int matchSourceId = 0;
  private String applicationId = "";
  private String sourceId = "";
  private int type = 0;
  /**
   * Both timestamps are parsed from the same fixed literal by Timestamp.valueOf rather than left
   * null. Each initializer runs per bean, so creationDate and recoverDate are separate Timestamp
   * objects, and changing one through its setters does not touch the other.
   */
  private Timestamp creationDate = Timestamp.valueOf("2001-01-01 00:00:00");
  private Timestamp recoverDate = Timestamp.valueOf("2001-01-01 00:00:00");
  private String description = "";
  private String version = "";
  private long nrOfRecords = 0L;
  /**
   * data has no initializer, so it stays null until setData is called, unlike the empty-string
   * defaults of the other strings.
   */
  private String data;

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

  /**
   * Setters store the reference as given, with no copy or check. A null or a Timestamp shared with
   * other code goes straight in, and a later change to that object shows through this bean.
   */
  public void setCreationDate(Timestamp _creationDate)
  {
    creationDate = _creationDate;
  }

  public Timestamp getRecoverDate()
  {
    return recoverDate;
  }

  public void setRecoverDate(Timestamp _recoverDate)
  {
    recoverDate = _recoverDate;
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String _description)
  {
    description = _description;
  }

  public String getVersion()
  {
    return version;
  }

  public void setVersion(String _version)
  {
    version = _version;
  }

  public long getNrOfRecords()
  {
    return nrOfRecords;
  }

  public void setNrOfRecords(long _nrOfRecords)
  {
    nrOfRecords = _nrOfRecords;
  }

  public String getData()
  {
    return data;
  }

  public void setData(String _data)
  {
    data = _data;
  }
}
