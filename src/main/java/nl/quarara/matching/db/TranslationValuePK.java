/*
 * Serializable holder for a tableId and valueFrom pair. Unlike the data bean, neither field has an
 * initializer, so both stay null until set.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class TranslationValuePK implements Serializable
{
  private String tableId;
  private String valueFrom;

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
}
