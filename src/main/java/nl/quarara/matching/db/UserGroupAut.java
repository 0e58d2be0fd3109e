/*
 * Declares a business object holding a user group id and three strings named autMatchSource,
 * autMenu and autButton. Each can be set singly, or all together through update with a
 * UserGroupAutDataBean, which getUserGroupAutDataBean also returns.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.DBData;

public interface UserGroupAut extends BusinessObject
{
  public String getUserGroupId() throws Exception;

  public String getAutMatchSource() throws Exception;

  public String getAutMenu() throws Exception;

  public String getAutButton() throws Exception;

  public void setUserGroupId(String _userGroupId) throws Exception;

  public void setAutMatchSource(String _autMatchSource) throws Exception;

  public void setAutMenu(String _autMenu) throws Exception;

  public void setAutButton(String _autButton) throws Exception;

  public void update(UserGroupAutDataBean bean) throws Exception;

  public UserGroupAutDataBean getUserGroupAutDataBean() throws Exception;

  public DBData getDBData();
}
