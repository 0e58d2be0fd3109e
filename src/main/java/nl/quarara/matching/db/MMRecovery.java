/*
 * Business-object view of one recovery record. Each column has a getter and setter declaring
 * throws Exception. The whole row moves to and from an MMRecoveryDataBean through update and
 * getMMRecoveryDataBean.
 */
package nl.quarara.matching.db;

import java.sql.Timestamp;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.DBData;

public interface MMRecovery extends BusinessObject
{
  public int getMatchSourceId() throws Exception;

  public String getApplicationId() throws Exception;

  public String getSourceId() throws Exception;

  public int getType() throws Exception;

  public Timestamp getCreationDate() throws Exception;

  public Timestamp getRecoverDate() throws Exception;

  public String getDescription() throws Exception;

  public String getVersion() throws Exception;

  /**
   * The record count is a long, unlike the int id and type, so values past the int range fit here.
   */
  public long getNrOfRecords() throws Exception;

  public String getData() throws Exception;

  public void setMatchSourceId(int _matchSourceId) throws Exception;

  public void setApplicationId(String _applicationId) throws Exception;

  public void setSourceId(String _sourceId) throws Exception;

  public void setType(int _type) throws Exception;

  public void setCreationDate(Timestamp _creationDate) throws Exception;

  public void setRecoverDate(Timestamp _recoverDate) throws Exception;

  public void setDescription(String _description) throws Exception;

  public void setVersion(String _version) throws Exception;

  public void setNrOfRecords(long _nrOfRecords) throws Exception;

  public void setData(String _data) throws Exception;

  /**
   * Takes a whole MMRecoveryDataBean in one call, the bulk alternative to calling the ten setters
   * one by one.
   */
  public void update(MMRecoveryDataBean bean) throws Exception;

  public MMRecoveryDataBean getMMRecoveryDataBean() throws Exception;

  /**
   * getDBData is the only member declaring no checked exception, so callers can reach the DBData
   * without a try block.
   */
  public DBData getDBData();
}
