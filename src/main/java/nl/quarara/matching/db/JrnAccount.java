/*
 * Describes a stored account of a String id and a description, with single-field accessors and
 * bulk exchange through JrnAccountDataBean; only getDBData is declared without throws Exception.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.DBData;

public interface JrnAccount extends BusinessObject
{
  public String getId() throws Exception;

  public String getDescription() throws Exception;

  public void setId(String _id) throws Exception;

  public void setDescription(String _description) throws Exception;

  public void update(JrnAccountDataBean bean) throws Exception;

  public JrnAccountDataBean getJrnAccountDataBean() throws Exception;

  public DBData getDBData();
}
