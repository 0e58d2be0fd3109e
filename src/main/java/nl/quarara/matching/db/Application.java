/*
 * Business object interface for an application with an id, a description and a short description.
 * Values are read and written one by one, or all at once through update and getApplicationDataBean
 * using ApplicationDataBean.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.DBData;

public interface Application extends BusinessObject
{
  public String getId() throws Exception;

  public String getDescription() throws Exception;

  public String getDescriptionShort() throws Exception;

  public void setId(String _id) throws Exception;

  public void setDescription(String _description) throws Exception;

  public void setDescriptionShort(String _descriptionShort) throws Exception;

  public void update(ApplicationDataBean bean) throws Exception;

  public ApplicationDataBean getApplicationDataBean() throws Exception;

  public DBData getDBData();
}
