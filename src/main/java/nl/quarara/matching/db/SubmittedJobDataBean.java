/*
 * Serializable carrier for the nine values a SubmittedJob exposes. The setters store whatever is
 * passed.
 */
package nl.quarara.matching.db;

import java.io.Serializable;
import java.sql.Timestamp;

public class SubmittedJobDataBean implements Serializable
{
  private long jobNumber = 0L;
  private int matchSourceId = 0;
  private int type = 0;
  /**
   * parameters, runSchedule and runTime have no start value, so they are null on a new bean,
   * unlike userId and locale. Code reading them must handle null.
   */
  private String parameters;
  private String runSchedule;
  private Timestamp runTime;
  private String userId = "";
  /**
   * Defaults to nl_NL, written in the language_COUNTRY form that java.util.Locale.toString
   * produces. The field is a plain String and is not parsed or validated here.
   */
  private String locale = "nl_NL";
  /**
   * New jobs start unblocked.
   */
  private boolean blocked = false;

  public long getJobNumber()
  {
    return jobNumber;
  }

  public void setJobNumber(long _jobNumber)
  {
    jobNumber = _jobNumber;
  }

  public int getMatchSourceId()
  {
    return matchSourceId;
  }

  public void setMatchSourceId(int _matchSourceId)
  {
    matchSourceId = _matchSourceId;
  }

  public int getType()
  {
    return type;
  }

  public void setType(int _type)
  {
    type = _type;
  }

  public String getParameters()
  {
    return parameters;
  }

  public void setParameters(String _parameters)
  {
    parameters = _parameters;
  }

  public String getRunSchedule()
  {
    return runSchedule;
  }

  public void setRunSchedule(String _runSchedule)
  {
    runSchedule = _runSchedule;
  }

  public Timestamp getRunTime()
  {
    return runTime;
  }

  public void setRunTime(Timestamp _runTime)
  {
    runTime = _runTime;
  }

  public String getUserId()
  {
    return userId;
  }

  public void setUserId(String _userId)
  {
    userId = _userId;
  }

  public String getLocale()
  {
    return locale;
  }

  public void setLocale(String _locale)
  {
    locale = _locale;
  }

  public boolean getBlocked()
  {
    return blocked;
  }

  public void setBlocked(boolean _blocked)
  {
    blocked = _blocked;
  }
}
