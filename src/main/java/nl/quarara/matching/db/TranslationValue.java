/*
 * Declares a business object that pairs a valueFrom with a valueTo within a table id and carries a
 * case-sensitivity flag. Fields are set one at a time, or together through update with a
 * TranslationValueDataBean; getTranslationValueDataBean returns them in the same bean form.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.DBData;

public interface TranslationValue extends BusinessObject
{
  public String getTableId() throws Exception;

  public String getValueFrom() throws Exception;

  public String getValueTo() throws Exception;

  public boolean getCaseSensitive() throws Exception;

  public void setTableId(String _tableId) throws Exception;

  public void setValueFrom(String _valueFrom) throws Exception;

  public void setValueTo(String _valueTo) throws Exception;

  public void setCaseSensitive(boolean _caseSensitive) throws Exception;

  public void update(TranslationValueDataBean bean) throws Exception;

  public TranslationValueDataBean getTranslationValueDataBean() throws Exception;

  public DBData getDBData();
}
