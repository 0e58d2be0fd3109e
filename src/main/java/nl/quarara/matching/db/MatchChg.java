/*
 * Business-object view of one match change row. Its id, key, creditor, amount, currency, rate,
 * time and user columns each have a getter and setter declaring throws Exception. Whole-row
 * transfer goes through MatchChgDataBean.
 */
package nl.quarara.matching.db;

import java.math.BigDecimal;
import java.sql.Timestamp;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.DBData;

public interface MatchChg extends BusinessObject
{
  public int getMatchSourceId() throws Exception;

  /**
   * Note the capital ID in getApplicationID and setApplicationID, unlike the Id spelling on other
   * types in this package; callers must use this exact casing.
   */
  public String getApplicationID() throws Exception;

  public String getSourceId() throws Exception;

  public String getLegacyKey() throws Exception;

  public String getCreditor() throws Exception;

  /**
   * Amounts and rate are BigDecimal. Compare them with compareTo, because equals also checks
   * scale: 0.00 and 0.00000 are unequal under equals.
   */
  public BigDecimal getAmtToMatch() throws Exception;

  public BigDecimal getAmtToMatchF() throws Exception;

  public String getCurrency() throws Exception;

  public BigDecimal getRate() throws Exception;

  public java.sql.Timestamp getTimestamp() throws Exception;

  public String getUser() throws Exception;

  public void setMatchSourceId(int _matchSourceId) throws Exception;

  public void setApplicationID(String _applicationID) throws Exception;

  public void setSourceId(String _sourceId) throws Exception;

  public void setLegacyKey(String _legacyKey) throws Exception;

  public void setCreditor(String _creditor) throws Exception;

  public void setAmtToMatch(BigDecimal _amtToMatch) throws Exception;

  public void setAmtToMatchF(BigDecimal _amtToMatchF) throws Exception;

  public void setCurrency(String _currency) throws Exception;

  public void setRate(BigDecimal _rate) throws Exception;

  public void setTimestamp(java.sql.Timestamp _timestamp) throws Exception;

  public void setUser(String _user) throws Exception;

  /**
   * getDataBean and getMatchChgDataBean are two members that both return a MatchChgDataBean. Send
   * changes back through update rather than assuming the returned bean is live.
   */
  public MatchChgDataBean getDataBean() throws Exception;

  public MatchChgDataBean getMatchChgDataBean() throws Exception;

  public void update(MatchChgDataBean bean) throws Exception;

  /**
   * getDBData is the only member without throws Exception.
   */
  public DBData getDBData();
}
