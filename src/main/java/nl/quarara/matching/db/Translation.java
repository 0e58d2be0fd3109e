/*
 * Declares a Translation business object with a table id and a description. Its fields can be
 * replaced together through update with a TranslationDataBean, read back as a bean, and it exposes
 * the DBData it belongs to.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.DBData;

public interface Translation extends BusinessObject
{
  public String getTableId() throws Exception;

  public String getDescription() throws Exception;

  public void setTableId(String _tableId) throws Exception;

  public void setDescription(String _description) throws Exception;

  public void update(TranslationDataBean bean) throws Exception;

  public TranslationDataBean getTranslationDataBean() throws Exception;

  public DBData getDBData();
}
