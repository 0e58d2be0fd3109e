/*
 * Holds one settlement key row as a mutable serializable bean: an int source id and two string
 * keys, the three fields SettlementKeyPK also carries, plus four money amounts, a quantity, a
 * timestamp and an int state. Every field starts non-null, so a new bean can be read before any
 * setter runs. The setters store whatever they are given without checks.
 */
package nl.quarara.matching.db;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

public class SettlementKeyDataBean implements Serializable
{
  private int matchSourceId = 0;
  private String legacyKeyA1 = "";
  private String legacyKeyA2 = "";
  /**
   * "0.00" has scale 2, so setScale(5) only pads zeros and yields 0.00000, and the rounding mode
   * never acts. The other amount and quantity defaults below work the same way. Setters do not
   * rescale, so a value set later keeps its own scale.
   */
  private BigDecimal amtSettled = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private BigDecimal amtSettledF = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private BigDecimal amtAcceptedPrice = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private BigDecimal amtAcceptedRate = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private BigDecimal qtySettled = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  /**
   * A fixed timestamp is used instead of null, so getTimestamp returns a value on a new bean.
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

  public String getLegacyKeyA1()
  {
    return legacyKeyA1;
  }

  public void setLegacyKeyA1(String _legacyKeyA1)
  {
    legacyKeyA1 = _legacyKeyA1;
  }

  public String getLegacyKeyA2()
  {
    return legacyKeyA2;
  }

  public void setLegacyKeyA2(String _legacyKeyA2)
  {
    legacyKeyA2 = _legacyKeyA2;
  }

  public BigDecimal getAmtSettled()
  {
    return amtSettled;
  }

  public void setAmtSettled(BigDecimal _amtSettled)
  {
    amtSettled = _amtSettled;
  }

  public BigDecimal getAmtSettledF()
  {
    return amtSettledF;
  }

  public void setAmtSettledF(BigDecimal _amtSettledF)
  {
    amtSettledF = _amtSettledF;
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

  public BigDecimal getQtySettled()
  {
    return qtySettled;
  }

  public void setQtySettled(BigDecimal _qtySettled)
  {
    qtySettled = _qtySettled;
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

  public void setState(int _state)
  {
    state = _state;
  }
}
