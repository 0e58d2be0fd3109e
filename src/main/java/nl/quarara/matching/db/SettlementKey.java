/*
 * Declares a persisted settlement key record. The record has a match source id, two legacy key
 * strings, five BigDecimal amounts or quantities, a Timestamp and an int state. Values are read
 * and written one at a time or in bulk through SettlementKeyDataBean. Every accessor except
 * getDBData declares Exception.
 */
package nl.quarara.matching.db;

import java.math.BigDecimal;
import java.sql.Timestamp;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.DBData;

public interface SettlementKey extends BusinessObject
{
  public int getMatchSourceId() throws Exception;

  public String getLegacyKeyA1() throws Exception;

  public String getLegacyKeyA2() throws Exception;

  /**
   * Amounts and the quantity use BigDecimal, so values keep their exact decimal scale rather than
   * being rounded to binary fractions.
   */
  public BigDecimal getAmtSettled() throws Exception;

  public BigDecimal getAmtSettledF() throws Exception;

  public BigDecimal getAmtAcceptedPrice() throws Exception;

  public BigDecimal getAmtAcceptedRate() throws Exception;

  public BigDecimal getQtySettled() throws Exception;

  public Timestamp getTimestamp() throws Exception;

  public int getState() throws Exception;

  public void setMatchSourceId(int _matchSourceId) throws Exception;

  public void setLegacyKeyA1(String _legacyKeyA1) throws Exception;

  public void setLegacyKeyA2(String _legacyKeyA2) throws Exception;

  public void setAmtSettled(BigDecimal _amtSettled) throws Exception;

  public void setAmtSettledF(BigDecimal _amtSettledF) throws Exception;

  public void setAmtAcceptedPrice(BigDecimal _amtAcceptedPrice) throws Exception;

  public void setAmtAcceptedRate(BigDecimal _amtAcceptedRate) throws Exception;

  public void setQtySettled(BigDecimal _qtySettled) throws Exception;

  public void setTimestamp(Timestamp _timestamp) throws Exception;

  public void setState(int _state) throws Exception;

  /**
   * Two methods here return a SettlementKeyDataBean; the interface declares both without saying
   * how they differ, so either may be used only as its implementation defines.
   */
  public SettlementKeyDataBean getDataBean() throws Exception;

  public SettlementKeyDataBean getSettlementKeyDataBean() throws Exception;

  /**
   * Takes the bean form back in and replaces the record's values from it.
   */
  public void update(SettlementKeyDataBean bean) throws Exception;

  public DBData getDBData();
}
