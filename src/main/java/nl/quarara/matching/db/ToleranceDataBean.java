/*
 * Serializable carrier for every value a Tolerance exposes, the type its update takes and its
 * getToleranceDataBean returns. A new bean is fully non-null: empty strings for source field,
 * value and currency, "=" for all four comparators, 0.00000 for the eight amounts and 0 for the
 * eight percentages. The fields come in four slots numbered 1 to 4, each holding one comparator, a
 * positive and a negative amount, and a positive and a negative percentage. The bean keeps no link
 * between them, and the setters store whatever they get.
 */
package nl.quarara.matching.db;

import java.io.Serializable;
import java.math.BigDecimal;

public class ToleranceDataBean implements Serializable
{
  private int matchSourceId = 0;
  /**
   * sourceFieldA, value and currency start as empty strings, never null, so string comparisons on
   * a new bean need no null check.
   */
  private String sourceFieldA = "";
  private String value = "";
  private String currency = "";
  /**
   * Each comparator defaults to "=", so an untouched slot carries an equality comparator with zero
   * amounts and zero percentages.
   */
  private String comparator1 = "=";
  private String comparator2 = "=";
  private String comparator3 = "=";
  private String comparator4 = "=";
  /**
   * "0.00" has scale 2, and setScale(5) pads it to 0.00000 exactly, so ROUND_HALF_EVEN never acts.
   * Setters do not rescale, so an amount set later as 1.5 keeps scale 1. BigDecimal.equals would
   * then see 1.5 and 1.50000 as different, while compareTo sees them as equal.
   */
  private BigDecimal toleranceAmountPos1 = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private BigDecimal toleranceAmountPos2 = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private BigDecimal toleranceAmountPos3 = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private BigDecimal toleranceAmountPos4 = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  /**
   * Negative-side amounts have their own fields and start at the same 0.00000. Nothing here forces
   * them to be negative or to mirror the positive side.
   */
  private BigDecimal toleranceAmountNeg1 = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private BigDecimal toleranceAmountNeg2 = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private BigDecimal toleranceAmountNeg3 = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private BigDecimal toleranceAmountNeg4 = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  /**
   * Percentages are ints, so only whole numbers fit: 2.5 cannot be stored, and a setter given 2
   * stores exactly 2. No range check stops values below 0 or above 100.
   */
  private int tolerancePercPos1 = 0;
  private int tolerancePercPos2 = 0;
  private int tolerancePercPos3 = 0;
  private int tolerancePercPos4 = 0;
  private int tolerancePercNeg1 = 0;
  private int tolerancePercNeg2 = 0;
  private int tolerancePercNeg3 = 0;
  private int tolerancePercNeg4 = 0;

  public int getMatchSourceId()
  {
    return matchSourceId;
  }

  public void setMatchSourceId(int _matchSourceId)
  {
    matchSourceId = _matchSourceId;
  }

  public String getSourceFieldA()
  {
    return sourceFieldA;
  }

  public void setSourceFieldA(String _sourceFieldA)
  {
    sourceFieldA = _sourceFieldA;
  }

  public String getValue()
  {
    return value;
  }

  public void setValue(String _value)
  {
    value = _value;
  }

  public String getCurrency()
  {
    return currency;
  }

  public void setCurrency(String _currency)
  {
    currency = _currency;
  }

  public String getComparator1()
  {
    return comparator1;
  }

  /**
   * Accepts any string, including null. The "=" default is only a start value and is not restored.
   */
  public void setComparator1(String _comparator1)
  {
    comparator1 = _comparator1;
  }

  public String getComparator2()
  {
    return comparator2;
  }

  public void setComparator2(String _comparator2)
  {
    comparator2 = _comparator2;
  }

  public String getComparator3()
  {
    return comparator3;
  }

  public void setComparator3(String _comparator3)
  {
    comparator3 = _comparator3;
  }

  public String getComparator4()
  {
    return comparator4;
  }

  public void setComparator4(String _comparator4)
  {
    comparator4 = _comparator4;
  }

  public BigDecimal getToleranceAmountPos1()
  {
    return toleranceAmountPos1;
  }

  /**
   * Stores the given reference as is, so the caller's BigDecimal, immutable like every BigDecimal,
   * keeps its own scale and sign.
   */
  public void setToleranceAmountPos1(BigDecimal _toleranceAmountPos1)
  {
    toleranceAmountPos1 = _toleranceAmountPos1;
  }

  public BigDecimal getToleranceAmountPos2()
  {
    return toleranceAmountPos2;
  }

  public void setToleranceAmountPos2(BigDecimal _toleranceAmountPos2)
  {
    toleranceAmountPos2 = _toleranceAmountPos2;
  }

  public BigDecimal getToleranceAmountPos3()
  {
    return toleranceAmountPos3;
  }

  public void setToleranceAmountPos3(BigDecimal _toleranceAmountPos3)
  {
    toleranceAmountPos3 = _toleranceAmountPos3;
  }

  public BigDecimal getToleranceAmountPos4()
  {
    return toleranceAmountPos4;
  }

  public void setToleranceAmountPos4(BigDecimal _toleranceAmountPos4)
  {
    toleranceAmountPos4 = _toleranceAmountPos4;
  }

  public BigDecimal getToleranceAmountNeg1()
  {
    return toleranceAmountNeg1;
  }

  public void setToleranceAmountNeg1(BigDecimal _toleranceAmountNeg1)
  {
    toleranceAmountNeg1 = _toleranceAmountNeg1;
  }

  public BigDecimal getToleranceAmountNeg2()
  {
    return toleranceAmountNeg2;
  }

  public void setToleranceAmountNeg2(BigDecimal _toleranceAmountNeg2)
  {
    toleranceAmountNeg2 = _toleranceAmountNeg2;
  }

  public BigDecimal getToleranceAmountNeg3()
  {
    return toleranceAmountNeg3;
  }

  public void setToleranceAmountNeg3(BigDecimal _toleranceAmountNeg3)
  {
    toleranceAmountNeg3 = _toleranceAmountNeg3;
  }

  public BigDecimal getToleranceAmountNeg4()
  {
    return toleranceAmountNeg4;
  }

  public void setToleranceAmountNeg4(BigDecimal _toleranceAmountNeg4)
  {
    toleranceAmountNeg4 = _toleranceAmountNeg4;
  }

  public int getTolerancePercPos1()
  {
    return tolerancePercPos1;
  }

  /**
   * No validation is done, so a negative or very large int is kept unchanged.
   */
  public void setTolerancePercPos1(int _tolerancePercPos1)
  {
    tolerancePercPos1 = _tolerancePercPos1;
  }

  public int getTolerancePercPos2()
  {
    return tolerancePercPos2;
  }

  public void setTolerancePercPos2(int _tolerancePercPos2)
  {
    tolerancePercPos2 = _tolerancePercPos2;
  }

  public int getTolerancePercPos3()
  {
    return tolerancePercPos3;
  }

  public void setTolerancePercPos3(int _tolerancePercPos3)
  {
    tolerancePercPos3 = _tolerancePercPos3;
  }

  public int getTolerancePercPos4()
  {
    return tolerancePercPos4;
  }

  public void setTolerancePercPos4(int _tolerancePercPos4)
  {
    tolerancePercPos4 = _tolerancePercPos4;
  }

  public int getTolerancePercNeg1()
  {
    return tolerancePercNeg1;
  }

  public void setTolerancePercNeg1(int _tolerancePercNeg1)
  {
    tolerancePercNeg1 = _tolerancePercNeg1;
  }

  public int getTolerancePercNeg2()
  {
    return tolerancePercNeg2;
  }

  public void setTolerancePercNeg2(int _tolerancePercNeg2)
  {
    tolerancePercNeg2 = _tolerancePercNeg2;
  }

  public int getTolerancePercNeg3()
  {
    return tolerancePercNeg3;
  }

  public void setTolerancePercNeg3(int _tolerancePercNeg3)
  {
    tolerancePercNeg3 = _tolerancePercNeg3;
  }

  public int getTolerancePercNeg4()
  {
    return tolerancePercNeg4;
  }

  public void setTolerancePercNeg4(int _tolerancePercNeg4)
  {
    tolerancePercNeg4 = _tolerancePercNeg4;
  }
}
