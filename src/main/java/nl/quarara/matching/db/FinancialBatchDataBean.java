/*
 * Holds one financial batch's values in memory: id, description, state, match source, book year
 * and period, and a journal count. Each sits behind a getter and setter that store and return the
 * field with no checks or conversion.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class FinancialBatchDataBean implements Serializable
{
  private long id = 0L;
  /**
   * Starts as an empty string rather than null; setDescription stores whatever it receives, null
   * included.
   */
  private String description = "";
  private int state = 0;
  private int matchSourceId = 0;
  private int bookYear = 0;
  private int bookPeriod = 0;
  /**
   * Changes only through setNrOfJournals; nothing in this class recounts it.
   */
  private long nrOfJournals = 0L;

  public long getId()
  {
    return id;
  }

  public void setId(long _id)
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

  public int getState()
  {
    return state;
  }

  public void setState(int _state)
  {
    state = _state;
  }

  public int getMatchSourceId()
  {
    return matchSourceId;
  }

  public void setMatchSourceId(int _matchSourceId)
  {
    matchSourceId = _matchSourceId;
  }

  public int getBookYear()
  {
    return bookYear;
  }

  public void setBookYear(int _bookYear)
  {
    bookYear = _bookYear;
  }

  public int getBookPeriod()
  {
    return bookPeriod;
  }

  public void setBookPeriod(int _bookPeriod)
  {
    bookPeriod = _bookPeriod;
  }

  public long getNrOfJournals()
  {
    return nrOfJournals;
  }

  public void setNrOfJournals(long _nrOfJournals)
  {
    nrOfJournals = _nrOfJournals;
  }
}
