/*
 * Declares the contract for a MatchDtaTotal business object: a getter and a setter for every field
 * of MatchDtaTotalDataBean, conversion to and from that bean, and a getDBData accessor. Instances
 * are what MatchDtaTotalManager's create, findByPrimaryKey and getFirstObject return. Every member
 * except getDBData declares throws Exception, so callers must handle or rethrow even for plain
 * property reads.
 */
package nl.quarara.matching.db;

import java.math.BigDecimal;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.DBData;

/**
 * Extends BusinessObject, so implementations must also meet whatever that interface declares
 * besides the members listed here.
 */
public interface MatchDtaTotal extends BusinessObject
{
  /**
   * matchSourceId, aB and groupKey correspond to the three fields of MatchDtaTotalPK and to the
   * first three fields of MatchDtaTotalDataBean.
   */
  public int getMatchSourceId() throws Exception;

  public String getAB() throws Exception;

  public String getGroupKey() throws Exception;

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

  public String getDocumentId() throws Exception;

  /**
   * The amount and quantity getters mirror the BigDecimal fields of MatchDtaTotalDataBean one for
   * one; unlike MatchDtaHorDataBean, there is no qtySettled, price or rate.
   */
  public BigDecimal getAmtToMatch() throws Exception;

  public BigDecimal getAmtToMatchF() throws Exception;

  public BigDecimal getAmtMatched() throws Exception;

  public BigDecimal getAmtMatchedF() throws Exception;

  public BigDecimal getAmtSettled() throws Exception;

  public BigDecimal getAmtSettledF() throws Exception;

  public BigDecimal getAmtMatchable() throws Exception;

  public BigDecimal getAmtMatchableF() throws Exception;

  public BigDecimal getAmtAccepted() throws Exception;

  public BigDecimal getAmtAcceptedF() throws Exception;

  public BigDecimal getAmtAcceptedPrice() throws Exception;

  public BigDecimal getAmtAcceptedRate() throws Exception;

  public BigDecimal getAmtWrittenOff() throws Exception;

  public BigDecimal getAmtWrittenOffF() throws Exception;

  public BigDecimal getQtyToMatch() throws Exception;

  public BigDecimal getQtyMatched() throws Exception;

  public BigDecimal getQtyMatchable() throws Exception;

  public String getCurrency() throws Exception;

  public boolean getChanged() throws Exception;

  public int getState() throws Exception;

  /**
   * Each setter pairs with a getter above and is declared to throw Exception, so a failed change
   * surfaces at the call site.
   */
  public void setMatchSourceId(int _matchSourceId) throws Exception;

  public void setAB(String _ab) throws Exception;

  public void setGroupKey(String _groupKey) throws Exception;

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

  public void setDocumentId(String _documentId) throws Exception;

  public void setAmtToMatch(BigDecimal _amtToMatch) throws Exception;

  public void setAmtToMatchF(BigDecimal _amtToMatchF) throws Exception;

  public void setAmtMatched(BigDecimal _amtMatched) throws Exception;

  public void setAmtMatchedF(BigDecimal _amtMatchedF) throws Exception;

  public void setAmtSettled(BigDecimal _amtSettled) throws Exception;

  public void setAmtSettledF(BigDecimal _amtSettledF) throws Exception;

  public void setAmtMatchable(BigDecimal _amtMatchable) throws Exception;

  public void setAmtMatchableF(BigDecimal _amtMatchableF) throws Exception;

  public void setAmtAccepted(BigDecimal _amtAccepted) throws Exception;

  public void setAmtAcceptedF(BigDecimal _amtAcceptedF) throws Exception;

  public void setAmtAcceptedPrice(BigDecimal _amtAcceptedPrice) throws Exception;

  public void setAmtAcceptedRate(BigDecimal _amtAcceptedRate) throws Exception;

  public void setAmtWrittenOff(BigDecimal _amtWrittenOff) throws Exception;

  public void setAmtWrittenOffF(BigDecimal _amtWrittenOffF) throws Exception;

  public void setQtyToMatch(BigDecimal _qtyToMatch) throws Exception;

  public void setQtyMatched(BigDecimal _qtyMatched) throws Exception;

  public void setQtyMatchable(BigDecimal _qtyMatchable) throws Exception;

  public void setCurrency(String _currency) throws Exception;

  public void setChanged(boolean _changed) throws Exception;

  public void setState(int _state) throws Exception;

  /**
   * getDataBean and getMatchDtaTotalDataBean both return a MatchDtaTotalDataBean; nothing here
   * distinguishes them.
   */
  public MatchDtaTotalDataBean getDataBean() throws Exception;

  public MatchDtaTotalDataBean getMatchDtaTotalDataBean() throws Exception;

  /**
   * Takes a whole MatchDtaTotalDataBean, the counterpart of the bean getters, so many fields can
   * be changed in one call instead of one setter at a time.
   */
  public void update(MatchDtaTotalDataBean bean) throws Exception;

  /**
   * The only member declared without throws Exception, so it can be called outside a try block.
   */
  public DBData getDBData();
}
