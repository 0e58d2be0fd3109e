/*
 * Declares a tolerance rule for one match source and source field, narrowed by a value and a
 * currency string, with four numbered slots. Each slot N has a comparator string, a positive and a
 * negative BigDecimal amount, and a positive and a negative int percentage. Values move one by one
 * or in bulk through ToleranceDataBean, and getFormattedDescription renders the rule using a
 * MatchSource passed in.
 */
package nl.quarara.matching.db;

import java.math.BigDecimal;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.DBData;

public interface Tolerance extends BusinessObject
{
  public int getMatchSourceId() throws Exception;

  public String getSourceFieldA() throws Exception;

  public String getValue() throws Exception;

  public String getCurrency() throws Exception;

  /**
   * The comparators are free-form Strings, and nothing in this interface limits which operators
   * are allowed. ToleranceDataBean starts each one as "=".
   */
  public String getComparator1() throws Exception;

  public String getComparator2() throws Exception;

  public String getComparator3() throws Exception;

  public String getComparator4() throws Exception;

  /**
   * Amounts are BigDecimal while the matching percentages, from getTolerancePercPos1 on, are int.
   * Percentages therefore hold whole numbers only: 2 or 3 can be stored, 2.5 cannot.
   */
  public java.math.BigDecimal getToleranceAmountPos1() throws Exception;

  public java.math.BigDecimal getToleranceAmountPos2() throws Exception;

  public java.math.BigDecimal getToleranceAmountPos3() throws Exception;

  public java.math.BigDecimal getToleranceAmountPos4() throws Exception;

  /**
   * Pos and Neg values are separate fields, so each slot carries two independent amounts and two
   * independent percentages.
   */
  public java.math.BigDecimal getToleranceAmountNeg1() throws Exception;

  public java.math.BigDecimal getToleranceAmountNeg2() throws Exception;

  public java.math.BigDecimal getToleranceAmountNeg3() throws Exception;

  public java.math.BigDecimal getToleranceAmountNeg4() throws Exception;

  public int getTolerancePercPos1() throws Exception;

  public int getTolerancePercPos2() throws Exception;

  public int getTolerancePercPos3() throws Exception;

  public int getTolerancePercPos4() throws Exception;

  public int getTolerancePercNeg1() throws Exception;

  public int getTolerancePercNeg2() throws Exception;

  public int getTolerancePercNeg3() throws Exception;

  public int getTolerancePercNeg4() throws Exception;

  public void setMatchSourceId(int _matchSourceId) throws Exception;

  public void setSourceFieldA(String _sourceFieldA) throws Exception;

  public void setValue(String _value) throws Exception;

  public void setCurrency(String _currency) throws Exception;

  public void setComparator1(String _comparator1) throws Exception;

  public void setComparator2(String _comparator2) throws Exception;

  public void setComparator3(String _comparator3) throws Exception;

  public void setComparator4(String _comparator4) throws Exception;

  public void setToleranceAmountPos1(java.math.BigDecimal _toleranceAmountPos1) throws Exception;

  public void setToleranceAmountPos2(java.math.BigDecimal _toleranceAmountPos2) throws Exception;

  public void setToleranceAmountPos3(java.math.BigDecimal _toleranceAmountPos3) throws Exception;

  public void setToleranceAmountPos4(java.math.BigDecimal _toleranceAmountPos4) throws Exception;

  public void setToleranceAmountNeg1(java.math.BigDecimal _toleranceAmountNeg1) throws Exception;

  public void setToleranceAmountNeg2(java.math.BigDecimal _toleranceAmountNeg2) throws Exception;

  public void setToleranceAmountNeg3(java.math.BigDecimal _toleranceAmountNeg3) throws Exception;

  public void setToleranceAmountNeg4(java.math.BigDecimal _toleranceAmountNeg4) throws Exception;

  public void setTolerancePercPos1(int _tolerancePercPos1) throws Exception;

  public void setTolerancePercPos2(int _tolerancePercPos2) throws Exception;

  public void setTolerancePercPos3(int _tolerancePercPos3) throws Exception;

  public void setTolerancePercPos4(int _tolerancePercPos4) throws Exception;

  public void setTolerancePercNeg1(int _tolerancePercNeg1) throws Exception;

  public void setTolerancePercNeg2(int _tolerancePercNeg2) throws Exception;

  public void setTolerancePercNeg3(int _tolerancePercNeg3) throws Exception;

  public void setTolerancePercNeg4(int _tolerancePercNeg4) throws Exception;

  /**
   * getDataBean and getToleranceDataBean both return a ToleranceDataBean, and this interface does
   * not state how they differ.
   */
  public nl.quarara.matching.db.ToleranceDataBean getDataBean() throws Exception;

  public nl.quarara.matching.db.ToleranceDataBean getToleranceDataBean() throws Exception;

  public void update(nl.quarara.matching.db.ToleranceDataBean bean) throws Exception;

  public nl.quarara.jsql.DBData getDBData();

  /**
   * Needs a MatchSource argument on top of this record's own fields. The interface does not say
   * which of its values are used.
   */
  public String getFormattedDescription(MatchSource matchSource) throws Exception;
}
