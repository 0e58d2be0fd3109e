/*
 * Business object interface for an event stored under a match source id, two legacy keys and a
 * timestamp, which together form EventPK. It also carries the user id, a type, amount and amountF,
 * a process code and note, a book year and period, and a journal3 number. All fields can be moved
 * at once through update and getEventDataBean with EventDataBean.
 */
package nl.quarara.matching.db;

import java.math.BigDecimal;
import java.sql.Timestamp;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.DBData;

public interface Event extends BusinessObject
{
  public int getMatchSourceId() throws Exception;

  public String getLegacyKeyA() throws Exception;

  public String getLegacyKeyB() throws Exception;

  public java.sql.Timestamp getTimestamp() throws Exception;

  public String getUserId() throws Exception;

  /**
   * type and processCode are plain ints; this interface gives no set of allowed values for them.
   */
  public int getType() throws Exception;

  public BigDecimal getAmount() throws Exception;

  public BigDecimal getAmountF() throws Exception;

  public int getProcessCode() throws Exception;

  public String getProcessNote() throws Exception;

  public int getBookYear() throws Exception;

  public int getBookPeriod() throws Exception;

  public long getJournal3() throws Exception;

  public void setMatchSourceId(int _matchSourceId) throws Exception;

  public void setLegacyKeyA(String _legacyKeyA) throws Exception;

  public void setLegacyKeyB(String _legacyKeyB) throws Exception;

  public void setTimestamp(java.sql.Timestamp _timestamp) throws Exception;

  public void setUserId(String _userId) throws Exception;

  public void setType(int _type) throws Exception;

  public void setAmount(BigDecimal _amount) throws Exception;

  public void setAmountF(BigDecimal _amountF) throws Exception;

  public void setProcessCode(int _processCode) throws Exception;

  public void setProcessNote(String _processNote) throws Exception;

  public void setBookYear(int _bookYear) throws Exception;

  public void setBookPeriod(int _bookPeriod) throws Exception;

  public void setJournal3(long _journal3) throws Exception;

  public nl.quarara.matching.db.EventDataBean getEventDataBean() throws Exception;

  public void update(nl.quarara.matching.db.EventDataBean data) throws Exception;

  public DBData getDBData();

  /**
   * The one member that is not a field accessor: it looks up a Journal for the event within the
   * MatchSource it is given, which has to be passed in by the caller.
   */
  public Journal getJournal(MatchSource matchSource) throws Exception;
}
