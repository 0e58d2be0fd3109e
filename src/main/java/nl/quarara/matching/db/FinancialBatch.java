/*
 * Business object interface for a financial batch: an id, description, state, match source id,
 * book year and period, and a count of journals. Fields move one by one or all at once through
 * FinancialBatchDataBean.
 */
package nl.quarara.matching.db;

import java.math.BigDecimal;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.DBData;

public interface FinancialBatch extends BusinessObject
{
  public long getId() throws Exception;

  public String getDescription() throws Exception;

  public int getState() throws Exception;

  public int getMatchSourceId() throws Exception;

  public int getBookYear() throws Exception;

  public int getBookPeriod() throws Exception;

  public long getNrOfJournals() throws Exception;

  public void setId(long _id) throws Exception;

  public void setDescription(String _description) throws Exception;

  public void setState(int _state) throws Exception;

  public void setMatchSourceId(int _matchSourceId) throws Exception;

  public void setBookYear(int _bookYear) throws Exception;

  public void setBookPeriod(int _bookPeriod) throws Exception;

  public void setNrOfJournals(long _nrOfJournals) throws Exception;

  public void update(FinancialBatchDataBean bean) throws Exception;

  public FinancialBatchDataBean getFinancialBatchDataBean() throws Exception;

  public DBData getDBData();

  /**
   * getTotalDebit and getTotalCredit have no matching setters, so callers can read the totals here
   * but cannot set them through this interface.
   */
  public BigDecimal getTotalDebit() throws Exception;

  public BigDecimal getTotalCredit() throws Exception;
}
