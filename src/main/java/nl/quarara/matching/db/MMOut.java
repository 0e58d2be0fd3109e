/*
 * Defines a persistent MMOut record as a BusinessObject. It has a matchSourceId, two legacy key
 * strings, thirty string value slots and thirteen BigDecimal amounts for matched, accepted and
 * written-off values. Every getter and setter is declared to throw Exception, and the record can
 * also be read and written as a whole through getMMOutDataBean and update(MMOutDataBean). Compared
 * with MMIn it has no seqNr, extendedValues, documentId or currency, and most of its amounts come
 * in pairs with and without an F suffix.
 */
package nl.quarara.matching.db;

import java.math.BigDecimal;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.DBData;

public interface MMOut extends BusinessObject
{
  public int getMatchSourceId() throws Exception;

  /**
   * Two legacy key strings take the place of MMIn's single legacyKey and seqNr; MMOutDataBean
   * starts both at "".
   */
  public String getLegacyKey1() throws Exception;

  public String getLegacyKey2() throws Exception;

  /**
   * value01 to value30 use the same names as MMIn's thirty slots.
   */
  public String getValue01() throws Exception;

  public String getValue02() throws Exception;

  public String getValue03() throws Exception;

  public String getValue04() throws Exception;

  public String getValue05() throws Exception;

  public String getValue06() throws Exception;

  public String getValue07() throws Exception;

  public String getValue08() throws Exception;

  public String getValue09() throws Exception;

  public String getValue10() throws Exception;

  public String getValue11() throws Exception;

  public String getValue12() throws Exception;

  public String getValue13() throws Exception;

  public String getValue14() throws Exception;

  public String getValue15() throws Exception;

  public String getValue16() throws Exception;

  public String getValue17() throws Exception;

  public String getValue18() throws Exception;

  public String getValue19() throws Exception;

  public String getValue20() throws Exception;

  public String getValue21() throws Exception;

  public String getValue22() throws Exception;

  public String getValue23() throws Exception;

  public String getValue24() throws Exception;

  public String getValue25() throws Exception;

  public String getValue26() throws Exception;

  public String getValue27() throws Exception;

  public String getValue28() throws Exception;

  public String getValue29() throws Exception;

  public String getValue30() throws Exception;

  /**
   * The amounts are BigDecimal values; MMOutDataBean gives each of them, getAmtAcceptedRate
   * included, a zero default at scale 5.
   */
  public BigDecimal getAmtMatched() throws Exception;

  public BigDecimal getAmtMatchedF() throws Exception;

  public BigDecimal getQtyMatched() throws Exception;

  /**
   * The accepted amounts are two numbered amounts, each with an F counterpart, plus a price amount
   * and a rate amount that have none.
   */
  public BigDecimal getAmtAccepted1() throws Exception;

  public BigDecimal getAmtAccepted1F() throws Exception;

  public BigDecimal getAmtAccepted2() throws Exception;

  public BigDecimal getAmtAccepted2F() throws Exception;

  public BigDecimal getAmtAcceptedPrice() throws Exception;

  public BigDecimal getAmtAcceptedRate() throws Exception;

  /**
   * The write-off amounts follow the same 1, 1F, 2, 2F layout as the accepted amounts.
   */
  public BigDecimal getAmtWriteOff1() throws Exception;

  public BigDecimal getAmtWriteOff1F() throws Exception;

  public BigDecimal getAmtWriteOff2() throws Exception;

  public BigDecimal getAmtWriteOff2F() throws Exception;

  /**
   * setMatchSourceId takes an int, so that key part cannot be null; the legacy key setters take
   * Strings, whose type allows null.
   */
  public void setMatchSourceId(int _matchSourceId) throws Exception;

  public void setLegacyKey1(String _legacyKey1) throws Exception;

  public void setLegacyKey2(String _legacyKey2) throws Exception;

  public void setValue01(String _value01) throws Exception;

  public void setValue02(String _value02) throws Exception;

  public void setValue03(String _value03) throws Exception;

  public void setValue04(String _value04) throws Exception;

  public void setValue05(String _value05) throws Exception;

  public void setValue06(String _value06) throws Exception;

  public void setValue07(String _value07) throws Exception;

  public void setValue08(String _value08) throws Exception;

  public void setValue09(String _value09) throws Exception;

  public void setValue10(String _value10) throws Exception;

  public void setValue11(String _value11) throws Exception;

  public void setValue12(String _value12) throws Exception;

  public void setValue13(String _value13) throws Exception;

  public void setValue14(String _value14) throws Exception;

  public void setValue15(String _value15) throws Exception;

  public void setValue16(String _value16) throws Exception;

  public void setValue17(String _value17) throws Exception;

  public void setValue18(String _value18) throws Exception;

  public void setValue19(String _value19) throws Exception;

  public void setValue20(String _value20) throws Exception;

  public void setValue21(String _value21) throws Exception;

  public void setValue22(String _value22) throws Exception;

  public void setValue23(String _value23) throws Exception;

  public void setValue24(String _value24) throws Exception;

  public void setValue25(String _value25) throws Exception;

  public void setValue26(String _value26) throws Exception;

  public void setValue27(String _value27) throws Exception;

  public void setValue28(String _value28) throws Exception;

  public void setValue29(String _value29) throws Exception;

  public void setValue30(String _value30) throws Exception;

  /**
   * The amount setters take BigDecimal, matching the getter types one for one.
   */
  public void setAmtMatched(BigDecimal _amtMatched) throws Exception;

  public void setAmtMatchedF(BigDecimal _amtMatchedF) throws Exception;

  public void setQtyMatched(BigDecimal _qtyMatched) throws Exception;

  public void setAmtAccepted1(BigDecimal _amtAccepted1) throws Exception;

  public void setAmtAccepted1F(BigDecimal _amtAccepted1F) throws Exception;

  public void setAmtAccepted2(BigDecimal _amtAccepted2) throws Exception;

  public void setAmtAccepted2F(BigDecimal _amtAccepted2F) throws Exception;

  public void setAmtAcceptedPrice(BigDecimal _amtAcceptedPrice) throws Exception;

  public void setAmtAcceptedRate(BigDecimal _amtAcceptedRate) throws Exception;

  public void setAmtWriteOff1(BigDecimal _amtWriteOff1) throws Exception;

  public void setAmtWriteOff1F(BigDecimal _amtWriteOff1F) throws Exception;

  public void setAmtWriteOff2(BigDecimal _amtWriteOff2) throws Exception;

  public void setAmtWriteOff2F(BigDecimal _amtWriteOff2F) throws Exception;

  /**
   * Returns the record's values as an MMOutDataBean, the Serializable form with one field for each
   * getter here.
   */
  public MMOutDataBean getMMOutDataBean() throws Exception;

  /**
   * Accepts the same bean type that getMMOutDataBean returns, so a bean can be read, edited and
   * passed back in one call rather than through many setters, each of which could throw.
   */
  public void update(MMOutDataBean bean) throws Exception;

  /**
   * The only member of this interface that is not declared to throw Exception.
   */
  public DBData getDBData();
}
