/*
 * Serializable holder for a journal's seven values, the bean type Journal exchanges through update
 * and getJournalDataBean; accessors store and return fields with no checks.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class JournalDataBean implements Serializable
{
  private int matchSourceId = 0;
  /**
   * Defaults to -1, the only negative default in this bean, so an id never assigned differs from
   * an explicit 0.
   */
  private long id = -1L;
  private long batchId = 0L;
  private int bookYear = 0;
  private int bookPeriod = 0;
  /**
   * Starts as "" rather than null.
   */
  private String note = "";
  private int state = 0;

  public int getMatchSourceId()
  {
    return matchSourceId;
  }

  public void setMatchSourceId(int _matchSourceId)
  {
    matchSourceId = _matchSourceId;
  }

  public long getId()
  {
    return id;
  }

  public void setId(long _id)
  {
    id = _id;
  }

  public long getBatchId()
  {
    return batchId;
  }

  public void setBatchId(long _batchId)
  {
    batchId = _batchId;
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

  public String getNote()
  {
    return note;
  }

  public void setNote(String _note)
  {
    note = _note;
  }

  public int getState()
  {
    return state;
  }

  public void setState(int _state)
  {
    state = _state;
  }
}
