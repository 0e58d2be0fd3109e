/*
 * Describes a stored journal: match source, id, batch id, book year and period, note and state,
 * plus a transient data string. It offers per-field accessors and bulk exchange through
 * JournalDataBean. Every member except getDBData throws Exception.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.DBData;

public interface Journal extends BusinessObject
{
  public int getMatchSourceId() throws Exception;

  public long getId() throws Exception;

  public long getBatchId() throws Exception;

  public int getBookYear() throws Exception;

  public int getBookPeriod() throws Exception;

  public String getNote() throws Exception;

  public int getState() throws Exception;

  public void setMatchSourceId(int _matchSourceId) throws Exception;

  public void setId(long _id) throws Exception;

  public void setBatchId(long _batchId) throws Exception;

  public void setBookYear(int _bookYear) throws Exception;

  public void setBookPeriod(int _bookPeriod) throws Exception;

  public void setNote(String _note) throws Exception;

  public void setState(int _state) throws Exception;

  public void update(JournalDataBean bean) throws Exception;

  public JournalDataBean getJournalDataBean() throws Exception;

  public DBData getDBData();

  /**
   * JournalDataBean has no field for this value, so it is not part of the bean returned by
   * getJournalDataBean or passed to update.
   */
  public String getTransientData() throws Exception;

  public void setTransientData(String _transientData) throws Exception;
}
