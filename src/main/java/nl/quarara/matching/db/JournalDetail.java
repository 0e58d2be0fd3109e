/*
 * Describes one stored journal line: match source, journal id, dissection, account id and type,
 * amount, event type and five dimension strings. It offers per-field accessors and bulk exchange
 * through JournalDetailDataBean. JournalDetailPK holds matchSourceId, journalId and dissection
 * with the same names and types.
 */
package nl.quarara.matching.db;

import java.math.BigDecimal;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.DBData;

public interface JournalDetail extends BusinessObject
{
  public int getMatchSourceId() throws Exception;

  public long getJournalId() throws Exception;

  public int getDissection() throws Exception;

  public String getAccountId() throws Exception;

  public int getAccountType() throws Exception;

  /**
   * Typed BigDecimal, like the JournalDetailDataBean field, whose default amount has scale 5.
   */
  public BigDecimal getAmount() throws Exception;

  public int getEventType() throws Exception;

  public String getDim1() throws Exception;

  public String getDim2() throws Exception;

  public String getDim3() throws Exception;

  public String getDim4() throws Exception;

  public String getDim5() throws Exception;

  public void setMatchSourceId(int _matchSourceId) throws Exception;

  public void setJournalId(long _journalId) throws Exception;

  public void setDissection(int _dissection) throws Exception;

  public void setAccountId(String _accountId) throws Exception;

  public void setAccountType(int _accountType) throws Exception;

  public void setAmount(BigDecimal _amount) throws Exception;

  public void setEventType(int _eventType) throws Exception;

  public void setDim1(String _dim1) throws Exception;

  public void setDim2(String _dim2) throws Exception;

  public void setDim3(String _dim3) throws Exception;

  public void setDim4(String _dim4) throws Exception;

  public void setDim5(String _dim5) throws Exception;

  public JournalDetailDataBean getJournalDetailDataBean() throws Exception;

  public void update(JournalDetailDataBean bean) throws Exception;

  public DBData getDBData();

  /**
   * Declared as a getter only: this interface has no setState, and JournalDetailDataBean has no
   * state field.
   */
  public int getState() throws Exception;
}
