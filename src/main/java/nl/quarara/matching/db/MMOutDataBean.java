/*
 * Holds one MMOut record's values as a plain Serializable bean, with a getter and a setter for
 * each field and no other logic. Every default is non-null: matchSourceId is 0, both legacy keys
 * and the thirty value slots are "", and all thirteen amounts are zero at scale 5. Setters store
 * what they receive without validation or rescaling, so the defaults are the only place where a
 * scale is fixed.
 */
package nl.quarara.matching.db;

import java.io.Serializable;
import java.math.BigDecimal;

public class MMOutDataBean implements Serializable
{
  /**
   * matchSourceId is the only int field; every other field is a String or a BigDecimal.
   */
  private int matchSourceId = 0;
  /**
   * legacyKey1 and legacyKey2 start as "", so an unset key reads as empty rather than null.
   */
  private String legacyKey1 = "";
  private String legacyKey2 = "";
  /**
   * value01 to value30 hold free-form strings; nothing in this bean ties a slot to a meaning.
   */
  private String value01 = "";
  private String value02 = "";
  private String value03 = "";
  private String value04 = "";
  private String value05 = "";
  private String value06 = "";
  private String value07 = "";
  private String value08 = "";
  private String value09 = "";
  private String value10 = "";
  private String value11 = "";
  private String value12 = "";
  private String value13 = "";
  private String value14 = "";
  private String value15 = "";
  private String value16 = "";
  private String value17 = "";
  private String value18 = "";
  private String value19 = "";
  private String value20 = "";
  private String value21 = "";
  private String value22 = "";
  private String value23 = "";
  private String value24 = "";
  private String value25 = "";
  private String value26 = "";
  private String value27 = "";
  private String value28 = "";
  private String value29 = "";
  private String value30 = "";
  /**
   * new BigDecimal("0.00") has scale 2, and setScale(5, ROUND_HALF_EVEN) pads it to 0.00000 with
   * no rounding, since zero needs none. The same expression initialises every amount below.
   */
  private BigDecimal amtMatched = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  /**
   * BigDecimal.equals compares scale as well as value, so this default equals new
   * BigDecimal("0.00000") but not BigDecimal.ZERO; compareTo treats the two as equal.
   */
  private BigDecimal amtMatchedF = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  /**
   * qtyMatched uses the same scale 5 as the money amounts.
   */
  private BigDecimal qtyMatched = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private BigDecimal amtAccepted1 = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private BigDecimal amtAccepted1F = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private BigDecimal amtAccepted2 = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private BigDecimal amtAccepted2F = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private BigDecimal amtAcceptedPrice = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  /**
   * amtAcceptedRate also defaults to scale 5, giving 0.00000, whereas the rate in MMInDataBean
   * starts at scale 9.
   */
  private BigDecimal amtAcceptedRate = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  /**
   * The write-off amounts repeat the 1, 1F, 2, 2F pattern of the accepted amounts, all at scale 5.
   */
  private BigDecimal amtWriteOff1 = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private BigDecimal amtWriteOff1F = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private BigDecimal amtWriteOff2 = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private BigDecimal amtWriteOff2F = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);

  /**
   * Getters return the fields directly; an untouched bean never returns null from any of them.
   */
  public int getMatchSourceId()
  {
    return matchSourceId;
  }

  public void setMatchSourceId(int _matchSourceId)
  {
    matchSourceId = _matchSourceId;
  }

  public String getLegacyKey1()
  {
    return legacyKey1;
  }

  /**
   * Accepts null, which then replaces the "" default and is what getLegacyKey1 returns.
   */
  public void setLegacyKey1(String _legacyKey1)
  {
    legacyKey1 = _legacyKey1;
  }

  public String getLegacyKey2()
  {
    return legacyKey2;
  }

  /**
   * legacyKey2 is set independently of legacyKey1; the bean does not require that both be set.
   */
  public void setLegacyKey2(String _legacyKey2)
  {
    legacyKey2 = _legacyKey2;
  }

  public String getValue01()
  {
    return value01;
  }

  public void setValue01(String _value01)
  {
    value01 = _value01;
  }

  public String getValue02()
  {
    return value02;
  }

  public void setValue02(String _value02)
  {
    value02 = _value02;
  }

  public String getValue03()
  {
    return value03;
  }

  public void setValue03(String _value03)
  {
    value03 = _value03;
  }

  public String getValue04()
  {
    return value04;
  }

  public void setValue04(String _value04)
  {
    value04 = _value04;
  }

  public String getValue05()
  {
    return value05;
  }

  public void setValue05(String _value05)
  {
    value05 = _value05;
  }

  public String getValue06()
  {
    return value06;
  }

  public void setValue06(String _value06)
  {
    value06 = _value06;
  }

  public String getValue07()
  {
    return value07;
  }

  public void setValue07(String _value07)
  {
    value07 = _value07;
  }

  public String getValue08()
  {
    return value08;
  }

  public void setValue08(String _value08)
  {
    value08 = _value08;
  }

  public String getValue09()
  {
    return value09;
  }

  public void setValue09(String _value09)
  {
    value09 = _value09;
  }

  public String getValue10()
  {
    return value10;
  }

  public void setValue10(String _value10)
  {
    value10 = _value10;
  }

  public String getValue11()
  {
    return value11;
  }

  public void setValue11(String _value11)
  {
    value11 = _value11;
  }

  public String getValue12()
  {
    return value12;
  }

  public void setValue12(String _value12)
  {
    value12 = _value12;
  }

  public String getValue13()
  {
    return value13;
  }

  public void setValue13(String _value13)
  {
    value13 = _value13;
  }

  public String getValue14()
  {
    return value14;
  }

  public void setValue14(String _value14)
  {
    value14 = _value14;
  }

  public String getValue15()
  {
    return value15;
  }

  public void setValue15(String _value15)
  {
    value15 = _value15;
  }

  public String getValue16()
  {
    return value16;
  }

  public void setValue16(String _value16)
  {
    value16 = _value16;
  }

  public String getValue17()
  {
    return value17;
  }

  public void setValue17(String _value17)
  {
    value17 = _value17;
  }

  public String getValue18()
  {
    return value18;
  }

  public void setValue18(String _value18)
  {
    value18 = _value18;
  }

  public String getValue19()
  {
    return value19;
  }

  public void setValue19(String _value19)
  {
    value19 = _value19;
  }

  public String getValue20()
  {
    return value20;
  }

  public void setValue20(String _value20)
  {
    value20 = _value20;
  }

  public String getValue21()
  {
    return value21;
  }

  public void setValue21(String _value21)
  {
    value21 = _value21;
  }

  public String getValue22()
  {
    return value22;
  }

  public void setValue22(String _value22)
  {
    value22 = _value22;
  }

  public String getValue23()
  {
    return value23;
  }

  public void setValue23(String _value23)
  {
    value23 = _value23;
  }

  public String getValue24()
  {
    return value24;
  }

  public void setValue24(String _value24)
  {
    value24 = _value24;
  }

  public String getValue25()
  {
    return value25;
  }

  public void setValue25(String _value25)
  {
    value25 = _value25;
  }

  public String getValue26()
  {
    return value26;
  }

  public void setValue26(String _value26)
  {
    value26 = _value26;
  }

  public String getValue27()
  {
    return value27;
  }

  public void setValue27(String _value27)
  {
    value27 = _value27;
  }

  public String getValue28()
  {
    return value28;
  }

  public void setValue28(String _value28)
  {
    value28 = _value28;
  }

  public String getValue29()
  {
    return value29;
  }

  public void setValue29(String _value29)
  {
    value29 = _value29;
  }

  public String getValue30()
  {
    return value30;
  }

  /**
   * Like the other slot setters, this stores the string as given, with no length limit enforced
   * here.
   */
  public void setValue30(String _value30)
  {
    value30 = _value30;
  }

  /**
   * Returns the stored BigDecimal itself; because BigDecimal is immutable, callers cannot change
   * the bean through the returned value.
   */
  public BigDecimal getAmtMatched()
  {
    return amtMatched;
  }

  /**
   * Stores the argument unchanged: passing new BigDecimal("10.5") leaves amtMatched at scale 1,
   * not 5, so code that compares or formats by scale sees the caller's scale.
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

  public BigDecimal getQtyMatched()
  {
    return qtyMatched;
  }

  /**
   * qtyMatched likewise keeps whatever scale it is given; new BigDecimal("3"), for example, has
   * scale 0.
   */
  public void setQtyMatched(BigDecimal _qtyMatched)
  {
    qtyMatched = _qtyMatched;
  }

  public BigDecimal getAmtAccepted1()
  {
    return amtAccepted1;
  }

  public void setAmtAccepted1(BigDecimal _amtAccepted1)
  {
    amtAccepted1 = _amtAccepted1;
  }

  public BigDecimal getAmtAccepted1F()
  {
    return amtAccepted1F;
  }

  /**
   * The F variants are separate fields, so setting amtAccepted1 leaves amtAccepted1F untouched.
   */
  public void setAmtAccepted1F(BigDecimal _amtAccepted1F)
  {
    amtAccepted1F = _amtAccepted1F;
  }

  public BigDecimal getAmtAccepted2()
  {
    return amtAccepted2;
  }

  public void setAmtAccepted2(BigDecimal _amtAccepted2)
  {
    amtAccepted2 = _amtAccepted2;
  }

  public BigDecimal getAmtAccepted2F()
  {
    return amtAccepted2F;
  }

  public void setAmtAccepted2F(BigDecimal _amtAccepted2F)
  {
    amtAccepted2F = _amtAccepted2F;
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

  /**
   * Setting new BigDecimal("1.234567") keeps all six decimals; nothing here rounds the value to
   * the scale 5 of the default.
   */
  public void setAmtAcceptedRate(BigDecimal _amtAcceptedRate)
  {
    amtAcceptedRate = _amtAcceptedRate;
  }

  public BigDecimal getAmtWriteOff1()
  {
    return amtWriteOff1;
  }

  public void setAmtWriteOff1(BigDecimal _amtWriteOff1)
  {
    amtWriteOff1 = _amtWriteOff1;
  }

  public BigDecimal getAmtWriteOff1F()
  {
    return amtWriteOff1F;
  }

  public void setAmtWriteOff1F(BigDecimal _amtWriteOff1F)
  {
    amtWriteOff1F = _amtWriteOff1F;
  }

  public BigDecimal getAmtWriteOff2()
  {
    return amtWriteOff2;
  }

  public void setAmtWriteOff2(BigDecimal _amtWriteOff2)
  {
    amtWriteOff2 = _amtWriteOff2;
  }

  public BigDecimal getAmtWriteOff2F()
  {
    return amtWriteOff2F;
  }

  /**
   * The last of the write-off setters; like every setter here it accepts null, after which
   * getAmtWriteOff2F returns null instead of a zero.
   */
  public void setAmtWriteOff2F(BigDecimal _amtWriteOff2F)
  {
    amtWriteOff2F = _amtWriteOff2F;
  }
}
