/*
 * Serializable holder for one match change row, used by MatchChgManager.create and
 * MatchChg.update. Strings default to empty and numbers to zero; timestamp is the one field left
 * null.
 */
package nl.quarara.matching.db;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

public class MatchChgDataBean implements Serializable
{
  private int matchSourceId = 0;
  private String applicationID = "";
  private String sourceId = "";
  private String legacyKey = "";
  private String creditor = "";
  /**
   * "0.00" has scale 2; setScale(5) widens it to 0.00000 by adding zeros. No digit is dropped, so
   * the HALF_EVEN rounding mode never takes effect here.
   */
  private BigDecimal amtToMatch = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  /**
   * Same zero at scale 5 as amtToMatch, so both amounts start with matching scale.
   */
  private BigDecimal amtToMatchF = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private String currency = "";
  /**
   * Rate defaults to zero at scale 9, that is 0.000000000, again widened from scale 2 with no
   * rounding.
   */
  private BigDecimal rate = new BigDecimal("0.00").setScale(9, BigDecimal.ROUND_HALF_EVEN);
  /**
   * No initializer, so timestamp is null until set, unlike the date fields of MMRecoveryDataBean.
   */
  private Timestamp timestamp;
  private String user = "";

  public int getMatchSourceId()
  {
    return matchSourceId;
  }

  public void setMatchSourceId(int _matchSourceId)
  {
    matchSourceId = _matchSourceId;
  }

  public String getApplicationID()
  {
    return applicationID;
  }

  public void setApplicationID(String _applicationID)
  {
    applicationID = _applicationID;
  }

  public String getSourceId()
  {
    return sourceId;
  }

  public void setSourceId(String _sourceId)
  {
    sourceId = _sourceId;
  }

  public String getLegacyKey()
  {
    return legacyKey;
  }

  public void setLegacyKey(String _legacyKey)
  {
    legacyKey = _legacyKey;
  }

  public String getCreditor()
  {
    return creditor;
  }

  public void setCreditor(String _creditor)
  {
    creditor = _creditor;
  }

  public BigDecimal getAmtToMatch()
  {
    return amtToMatch;
  }

  /**
   * Setters store the value as given and do not rescale. After setAmtToMatch(new
   * BigDecimal("1.5")) the field has scale 1, not the scale 5 of the default.
   */
  public void setAmtToMatch(BigDecimal _amtToMatch)
  {
    amtToMatch = _amtToMatch;
  }

  public BigDecimal getAmtToMatchF()
  {
    return amtToMatchF;
  }

  public void setAmtToMatchF(BigDecimal _amtToMatchF)
  {
    amtToMatchF = _amtToMatchF;
  }

  public String getCurrency()
  {
    return currency;
  }

  public void setCurrency(String _currency)
  {
    currency = _currency;
  }

  public BigDecimal getRate()
  {
    return rate;
  }

  /**
   * setRate likewise keeps the caller's scale, so the scale of 9 holds only for the default.
   */
  public void setRate(BigDecimal _rate)
  {
    rate = _rate;
  }

  public Timestamp getTimestamp()
  {
    return timestamp;
  }

  public void setTimestamp(Timestamp _timestamp)
  {
    timestamp = _timestamp;
  }

  public String getUser()
  {
    return user;
  }

  public void setUser(String _user)
  {
    user = _user;
  }
}
