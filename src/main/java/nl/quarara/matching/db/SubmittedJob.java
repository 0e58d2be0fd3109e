/*
 * Declares a submitted job: a long job number, a match source id, an int type, parameter and
 * schedule strings, a run time, a user id, a locale string and a blocked flag. Values move one at
 * a time or as a SubmittedJobDataBean, and every accessor except getDBData throws Exception.
 */
package nl.quarara.matching.db;

import java.sql.Timestamp;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.DBData;

public interface SubmittedJob extends BusinessObject
{
  public long getJobNumber() throws Exception;

  public int getMatchSourceId() throws Exception;

  public int getType() throws Exception;

  public String getParameters() throws Exception;

  public String getRunSchedule() throws Exception;

  public Timestamp getRunTime() throws Exception;

  public String getUserId() throws Exception;

  public String getLocale() throws Exception;

  public boolean getBlocked() throws Exception;

  public void setJobNumber(long _jobNumber) throws Exception;

  public void setMatchSourceId(int _matchSourceId) throws Exception;

  public void setType(int _type) throws Exception;

  public void setParameters(String _parameters) throws Exception;

  public void setRunSchedule(String _runSchedule) throws Exception;

  public void setRunTime(Timestamp _runTime) throws Exception;

  public void setUserId(String _userId) throws Exception;

  public void setLocale(String _locale) throws Exception;

  public void setBlocked(boolean _blocked) throws Exception;

  /**
   * getDataBean and getSubmittedJobDataBean both return a SubmittedJobDataBean, and this interface
   * does not say how their results differ.
   */
  public SubmittedJobDataBean getDataBean() throws Exception;

  public SubmittedJobDataBean getSubmittedJobDataBean() throws Exception;

  public void update(SubmittedJobDataBean bean) throws Exception;

  public DBData getDBData();
}
