/*
 * Holds one record of values as a plain serializable bean: four key fields, aB, a group key,
 * fifteen string slots, a document id, BigDecimal amounts, quantities, price and rate, a currency,
 * three journal numbers with int states, two timestamps, flags and a state code. Each field has
 * one getter and one setter that read or replace it with no checks, conversion or side effects, so
 * the bean returns exactly what was last stored, null included. MatchDtaHorManager.create accepts
 * such a bean, and its first four fields match MatchDtaHorPK and the four-argument create.
 */
package nl.quarara.matching.db;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * Implements Serializable, and every field type used here (String, BigDecimal, Timestamp and
 * primitives) is serializable too, so a whole instance can be written with Java serialization.
 */
public class MatchDtaHorDataBean implements Serializable
{
  /**
   * Starts at 0; together with applicationId, sourceId and legacyKey it makes up the same four
   * values, in the same order, as MatchDtaHorPK and the four-argument create in
   * MatchDtaHorManager.
   */
  private int matchSourceId = 0;
  /**
   * String fields start as empty strings rather than null, so a fresh bean can be read and
   * concatenated without null checks; the setters do not preserve this, because they store null if
   * given it.
   */
  private String applicationId = "";
  private String sourceId = "";
  private String aB = "";
  private String legacyKey = "";
  private String groupKey = "";
  /**
   * value01 to value15 are fifteen parallel slots handled identically: each starts empty, and its
   * setter stores any string of any length unchanged.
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
  private String documentId = "";
  /**
   * Every amount and quantity starts as new BigDecimal("0.00") raised to scale 5: unscaled 0 at
   * scale 2 becomes unscaled 0 at scale 5, printed 0.00000. Raising the scale never drops digits,
   * so HALF_EVEN never has anything to round here. Because BigDecimal.equals also compares scale,
   * this default is not equal to BigDecimal.ZERO; use compareTo, which returns 0, to test for
   * zero.
   */
  private BigDecimal amtToMatch = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private BigDecimal amtToMatchF = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private BigDecimal amtMatched = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private BigDecimal amtMatchedF = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private BigDecimal amtSettled = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private BigDecimal amtSettledF = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private BigDecimal amtMatchable = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private BigDecimal amtMatchableF = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private BigDecimal amtAccepted = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private BigDecimal amtAcceptedF = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private BigDecimal amtAcceptedPrice = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private BigDecimal amtAcceptedRate = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private BigDecimal amtWrittenOff = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private BigDecimal amtWrittenOffF = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private BigDecimal qtyToMatch = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private BigDecimal qtyMatched = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private BigDecimal qtyMatchable = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private BigDecimal qtySettled = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  private BigDecimal price = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);
  /**
   * rate alone defaults to scale 9, printed 0.000000000, while price and the amounts default to
   * scale 5; setRate keeps whatever scale it is given.
   */
  private BigDecimal rate = new BigDecimal("0.00").setScale(9, BigDecimal.ROUND_HALF_EVEN);
  private String currency = "";
  /**
   * Each journal number is a long starting at 0 and is paired with an int state that also starts
   * at 0; journal3 and journal3State follow the same pattern further down.
   */
  private long journal1 = 0L;
  private int journal1State = 0;
  private long journal2 = 0L;
  private int journal2State = 0;
  private boolean extendedValues = false;
  /**
   * The two timestamps have no initializer, so unlike the strings and amounts they are null on a
   * fresh bean and stay null until their setters are called.
   */
  private Timestamp creationTime;
  private Timestamp processTime;
  /**
   * changed, note and currencyChanged start false and state starts at 0; nothing in the bean sets
   * them on its own, so calling setCurrency, for example, leaves currencyChanged untouched.
   */
  private boolean changed = false;
  private boolean note = false;
  private int state = 0;
  private boolean currencyChanged = false;
  private int journal3State = 0;
  private long journal3 = 0L;
  /**
   * amountReValue uses the same scale-5 zero default as the amounts above and, like them, is
   * replaced as given by its setter.
   */
  private BigDecimal amountReValue = new BigDecimal("0.00").setScale(5, BigDecimal.ROUND_HALF_EVEN);

  public int getMatchSourceId()
  {
    return matchSourceId;
  }

  public void setMatchSourceId(int _matchSourceId)
  {
    matchSourceId = _matchSourceId;
  }

  public String getApplicationId()
  {
    return applicationId;
  }

  public void setApplicationId(String _applicationId)
  {
    applicationId = _applicationId;
  }

  public String getSourceId()
  {
    return sourceId;
  }

  public void setSourceId(String _sourceId)
  {
    sourceId = _sourceId;
  }

  public String getAB()
  {
    return aB;
  }

  public void setAB(String _aB)
  {
    aB = _aB;
  }

  public String getLegacyKey()
  {
    return legacyKey;
  }

  public void setLegacyKey(String _legacyKey)
  {
    legacyKey = _legacyKey;
  }

  public String getGroupKey()
  {
    return groupKey;
  }

  public void setGroupKey(String _groupKey)
  {
    groupKey = _groupKey;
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

  public String getDocumentId()
  {
    return documentId;
  }

  public void setDocumentId(String _documentId)
  {
    documentId = _documentId;
  }

  public BigDecimal getAmtToMatch()
  {
    return amtToMatch;
  }

  /**
   * Replaces the amount without setScale, so the scale-5 default holds only until the first set;
   * for example setAmtToMatch(new BigDecimal("12.5")) leaves scale 1, and getAmtToMatch returns
   * 12.5, not 12.50000. The other BigDecimal setters behave the same way.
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

  public BigDecimal getAmtMatched()
  {
    return amtMatched;
  }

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

  public BigDecimal getAmtMatchable()
  {
    return amtMatchable;
  }

  public void setAmtMatchable(BigDecimal _amtMatchable)
  {
    amtMatchable = _amtMatchable;
  }

  public BigDecimal getAmtMatchableF()
  {
    return amtMatchableF;
  }

  public void setAmtMatchableF(BigDecimal _amtMatchableF)
  {
    amtMatchableF = _amtMatchableF;
  }

  public BigDecimal getAmtAccepted()
  {
    return amtAccepted;
  }

  public void setAmtAccepted(BigDecimal _amtAccepted)
  {
    amtAccepted = _amtAccepted;
  }

  public BigDecimal getAmtAcceptedF()
  {
    return amtAcceptedF;
  }

  public void setAmtAcceptedF(BigDecimal _amtAcceptedF)
  {
    amtAcceptedF = _amtAcceptedF;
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

  public BigDecimal getAmtWrittenOff()
  {
    return amtWrittenOff;
  }

  public void setAmtWrittenOff(BigDecimal _amtWrittenOff)
  {
    amtWrittenOff = _amtWrittenOff;
  }

  public BigDecimal getAmtWrittenOffF()
  {
    return amtWrittenOffF;
  }

  public void setAmtWrittenOffF(BigDecimal _amtWrittenOffF)
  {
    amtWrittenOffF = _amtWrittenOffF;
  }

  public BigDecimal getQtyToMatch()
  {
    return qtyToMatch;
  }

  public void setQtyToMatch(BigDecimal _qtyToMatch)
  {
    qtyToMatch = _qtyToMatch;
  }

  public BigDecimal getQtyMatched()
  {
    return qtyMatched;
  }

  public void setQtyMatched(BigDecimal _qtyMatched)
  {
    qtyMatched = _qtyMatched;
  }

  public BigDecimal getQtyMatchable()
  {
    return qtyMatchable;
  }

  public void setQtyMatchable(BigDecimal _qtyMatchable)
  {
    qtyMatchable = _qtyMatchable;
  }

  public BigDecimal getQtySettled()
  {
    return qtySettled;
  }

  public void setQtySettled(BigDecimal _qtySettled)
  {
    qtySettled = _qtySettled;
  }

  public BigDecimal getPrice()
  {
    return price;
  }

  public void setPrice(BigDecimal _price)
  {
    price = _price;
  }

  public BigDecimal getRate()
  {
    return rate;
  }

  public void setRate(BigDecimal _rate)
  {
    // Accepts any scale and null, so a caller relying on nine decimal places must call setScale(9,
    // ...) before passing the rate.
    rate = _rate;
  }

  public String getCurrency()
  {
    return currency;
  }

  public void setCurrency(String _currency)
  {
    currency = _currency;
  }

  public long getJournal1()
  {
    return journal1;
  }

  public void setJournal1(long _journal1)
  {
    journal1 = _journal1;
  }

  public int getJournal1State()
  {
    return journal1State;
  }

  public void setJournal1State(int _journal1State)
  {
    journal1State = _journal1State;
  }

  public long getJournal2()
  {
    return journal2;
  }

  public void setJournal2(long _journal2)
  {
    journal2 = _journal2;
  }

  public int getJournal2State()
  {
    return journal2State;
  }

  public void setJournal2State(int _journal2State)
  {
    journal2State = _journal2State;
  }

  /**
   * Boolean getters here use the get prefix rather than is; JavaBeans introspection accepts both
   * for boolean properties.
   */
  public boolean getExtendedValues()
  {
    return extendedValues;
  }

  public void setExtendedValues(boolean _extendedValues)
  {
    extendedValues = _extendedValues;
  }

  public Timestamp getCreationTime()
  {
    // Returns the stored Timestamp object itself; java.sql.Timestamp is mutable, so calling
    // setTime on the result also changes this bean's value.
    return creationTime;
  }

  public void setCreationTime(Timestamp _creationTime)
  {
    // Keeps the caller's reference without copying, so later changes the caller makes to that
    // Timestamp are visible through getCreationTime; setProcessTime works the same way.
    creationTime = _creationTime;
  }

  public Timestamp getProcessTime()
  {
    return processTime;
  }

  public void setProcessTime(Timestamp _processTime)
  {
    processTime = _processTime;
  }

  public boolean getChanged()
  {
    return changed;
  }

  public void setChanged(boolean _changed)
  {
    changed = _changed;
  }

  public boolean getNote()
  {
    return note;
  }

  public void setNote(boolean _note)
  {
    note = _note;
  }

  public int getState()
  {
    return state;
  }

  public void setState(int _state)
  {
    // Stores any int; the bean defines no allowed range or meaning for state values.
    state = _state;
  }

  public boolean getCurrencyChanged()
  {
    return currencyChanged;
  }

  public void setCurrencyChanged(boolean _currencyChanged)
  {
    currencyChanged = _currencyChanged;
  }

  public int getJournal3State()
  {
    return journal3State;
  }

  public void setJournal3State(int _journal3State)
  {
    journal3State = _journal3State;
  }

  public long getJournal3()
  {
    return journal3;
  }

  public void setJournal3(long _journal3)
  {
    journal3 = _journal3;
  }

  public BigDecimal getAmountReValue()
  {
    return amountReValue;
  }

  public void setAmountReValue(BigDecimal _amountReValue)
  {
    amountReValue = _amountReValue;
  }
}
