/*
 * Contract for one match key, which pairs legacyKeyA with legacyKeyB under a matchSourceId. It
 * also carries matched amounts, accepted price and rate amounts, quantity, price, a timestamp and
 * an int state, and every accessor may throw Exception. Values move in bulk through
 * getMatchKeyDataBean and update. getObjectA and getObjectB return a MatchDtaHor for each side,
 * given the caller's MatchSource.
 */
package nl.quarara.matching.db;

import java.math.BigDecimal;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.DBData;

public interface MatchKey extends BusinessObject
{
  public int getMatchSourceId() throws Exception;

  public String getLegacyKeyA() throws Exception;

  public String getLegacyKeyB() throws Exception;

  /**
   * Amounts, quantity and price are BigDecimal, and none of these signatures fixes a scale.
   * MatchKeyDataBean defaults each of them to zero at scale 5.
   */
  public java.math.BigDecimal getAmtMatched() throws Exception;

  public java.math.BigDecimal getAmtMatchedF() throws Exception;

  public java.math.BigDecimal getAmtAcceptedPrice() throws Exception;

  public java.math.BigDecimal getAmtAcceptedRate() throws Exception;

  public java.math.BigDecimal getQuantity() throws Exception;

  public java.math.BigDecimal getPrice() throws Exception;

  public java.sql.Timestamp getTimestamp() throws Exception;

  public int getState() throws Exception;

  public void setMatchSourceId(int _matchSourceId) throws Exception;

  public void setLegacyKeyA(String _legacyKeyA) throws Exception;

  public void setLegacyKeyB(String _legacyKeyB) throws Exception;

  public void setAmtMatched(java.math.BigDecimal _amtMatched) throws Exception;

  public void setAmtMatchedF(java.math.BigDecimal _amtMatchedF) throws Exception;

  public void setAmtAcceptedPrice(java.math.BigDecimal _amtAcceptedPrice) throws Exception;

  public void setAmtAcceptedRate(java.math.BigDecimal _amtAcceptedRate) throws Exception;

  public void setQuantity(java.math.BigDecimal _quantity) throws Exception;

  public void setPrice(java.math.BigDecimal _price) throws Exception;

  public void setTimestamp(java.sql.Timestamp _timestamp) throws Exception;

  public void setState(int _state) throws Exception;

  public MatchKeyDataBean getMatchKeyDataBean() throws Exception;

  public void update(MatchKeyDataBean bean) throws Exception;

  public DBData getDBData();

  public MatchDtaHor getObjectA(MatchSource matchSource) throws Exception;

  public MatchDtaHor getObjectB(MatchSource matchSource) throws Exception;
}
