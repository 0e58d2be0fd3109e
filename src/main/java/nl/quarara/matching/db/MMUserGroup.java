/*
 * Business-object view of one user group record, with id, description and environment accessors
 * plus whole-row transfer through MMUserGroupDataBean.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.DBData;

public interface MMUserGroup extends BusinessObject
{
  public String getId() throws Exception;

  public String getDescription() throws Exception;

  public String getAutEnvironment() throws Exception;

  public void setId(String _id) throws Exception;

  public void setDescription(String _description) throws Exception;

  public void setAutEnvironment(String _autEnvironment) throws Exception;

  public void update(MMUserGroupDataBean bean) throws Exception;

  public MMUserGroupDataBean getMMUserGroupDataBean() throws Exception;

  /**
   * getDBData is the only member here that declares no exception.
   */
  public DBData getDBData();
}
