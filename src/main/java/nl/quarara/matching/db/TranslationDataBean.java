/*
 * Serializable carrier for a translation's tableId and description. Both start as empty strings,
 * so the getters return null only if a caller explicitly sets null.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class TranslationDataBean implements Serializable
{
  private String tableId = "";
  private String description = "";

  public String getTableId()
  {
    return tableId;
  }

  public void setTableId(String _tableId)
  {
    tableId = _tableId;
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String _description)
  {
    description = _description;
  }
}
