/*
 * Serializable carrier for the four TranslationValue fields. The three strings start as empty
 * strings rather than null, and caseSensitive starts false, so a freshly built bean describes a
 * case-insensitive entry with blank values.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class TranslationValueDataBean implements Serializable
{
  private String tableId = "";
  private String valueFrom = "";
  private String valueTo = "";
  private boolean caseSensitive = false;

  public String getTableId()
  {
    return tableId;
  }

  public void setTableId(String _tableId)
  {
    tableId = _tableId;
  }

  public String getValueFrom()
  {
    return valueFrom;
  }

  public void setValueFrom(String _valueFrom)
  {
    valueFrom = _valueFrom;
  }

  public String getValueTo()
  {
    return valueTo;
  }

  public void setValueTo(String _valueTo)
  {
    valueTo = _valueTo;
  }

  public boolean getCaseSensitive()
  {
    return caseSensitive;
  }

  public void setCaseSensitive(boolean _caseSensitive)
  {
    caseSensitive = _caseSensitive;
  }
}
