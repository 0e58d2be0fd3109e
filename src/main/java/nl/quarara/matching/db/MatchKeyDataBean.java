/*
 * Serializable value holder for the MatchKey fields, with plain getters and setters. Its defaults
 * give a new bean no null values: strings are empty, ints are 0, the six BigDecimal fields are
 * zero at scale 5, and the timestamp is a fixed parsed value.
 */
package nl.quarara.matching.db;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

public class MatchKeyDataBean implements Serializable
{
  private int matchSourceId = 0;
  private String legacyKeyA = "";
  private String legacyKeyB = "";
  /**
   * new BigDecimal("0.00") has scale 2, and setScale(5, ...) widens it to 0.00000. Widening drops
   * no digits, so the rounding mode is never applied.
   */
  private BigDecimal amtMatched = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private BigDecimal amtMatchedF = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private BigDecimal amtAcceptedPrice = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private BigDecimal amtAcceptedRate = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private BigDecimal quantity = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private BigDecimal price = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  /**
   * Timestamp.valueOf parses this string each time a bean is built. It requires the yyyy-mm-dd
   * hh:mm:ss layout and throws IllegalArgumentException otherwise.
   */
  private Timestamp timestamp = Timestamp.valueOf("2010-01-01 00:00:00");
  private int state = 0;

  public int getMatchSourceId()
  {
    return matchSourceId;
  }

  public void setMatchSourceId(int _matchSourceId)
  {
    matchSourceId = _matchSourceId;
  }

  public String getLegacyKeyA()
  {
    return legacyKeyA;
  }

  public void setLegacyKeyA(String _legacyKeyA)
  {
    legacyKeyA = _legacyKeyA;
  }

  public String getLegacyKeyB()
  {
    return legacyKeyB;
  }

  public void setLegacyKeyB(String _legacyKeyB)
  {
    legacyKeyB = _legacyKeyB;
  }

  public BigDecimal getAmtMatched()
  {
    return amtMatched;
  }

  /**
   * The setters store the given value as is, so a BigDecimal set here keeps its own scale. For
   * example, 12.5 stays at scale 1 rather than being widened to 5.
   */
  public void setAmtMatched(BigDecimal _amtMatched)
  {
    amtMatched = _amtMatched;
  }

  public BigDecimal getAmtMatchedF()
  {
    return amtMatchedF;
  }

  public void setAmtMatchedF(BigDecimal _amtMatchedF)
  {
    amtMatchedF = _amtMatchedF;
  }

  public BigDecimal getAmtAcceptedPrice()
  {
    return amtAcceptedPrice;
  }

  public void setAmtAcceptedPrice(BigDecimal _amtAcceptedPrice)
  {
    amtAcceptedPrice = _amtAcceptedPrice;
  }

  public BigDecimal getAmtAcceptedRate()
  {
    return amtAcceptedRate;
  }

  public void setAmtAcceptedRate(BigDecimal _amtAcceptedRate)
  {
    amtAcceptedRate = _amtAcceptedRate;
  }

  public BigDecimal getQuantity()
  {
    return quantity;
  }

  public void setQuantity(BigDecimal _quantity)
  {
    quantity = _quantity;
  }

  public BigDecimal getPrice()
  {
    return price;
  }

  public void setPrice(BigDecimal _price)
  {
    price = _price;
  }

  public Timestamp getTimestamp()
  {
    return timestamp;
  }

  public void setTimestamp(Timestamp _timestamp)
  {
    timestamp = _timestamp;
  }

  public int getState()
  {
    return state;
  }

  /**
   * setState accepts any int, because the bean holds no list of allowed states.
   */
  public void setState(int _state)
  {
    state = _state;
  }
}
