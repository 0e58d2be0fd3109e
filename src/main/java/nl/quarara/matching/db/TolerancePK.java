/*
 * Serializable value holder for four fields: a match source id and the sourceFieldA, value and
 * currency strings. Nothing is initialized, so the int starts at 0 and the three strings stay null
 * until their setters are called.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class TolerancePK implements Serializable
{
  private int matchSourceId;
  private String sourceFieldA;
  private String value;
  private String currency;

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
}
