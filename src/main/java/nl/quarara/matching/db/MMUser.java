/*
 * Business-object view of one user record. It exposes its id, description, user group, default
 * environment and four boolean flags through getter and setter pairs. Whole-row transfer goes
 * through MMUserDataBean.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.DBData;

public interface MMUser extends BusinessObject
{
  public String getId() throws Exception;

  public String getDescription() throws Exception;

  public String getUserGroup() throws Exception;

  public String getDefaultEnvironment() throws Exception;

  /**
   * getAdmin and isAdmin are separate members that both return boolean. Check the implementation
   * before treating them as interchangeable.
   */
  public boolean getAdmin() throws Exception;

  public boolean getChangeJrn() throws Exception;

  public boolean getShowDoc() throws Exception;

  public boolean getHideCreateFilter() throws Exception;

  public void setId(String _id) throws Exception;

  public void setDescription(String _description) throws Exception;

  public void setUserGroup(String _userGroup) throws Exception;

  public void setDefaultEnvironment(String _defaultEnvironment) throws Exception;

  public void setAdmin(boolean _admin) throws Exception;

  public void setChangeJrn(boolean _changeJrn) throws Exception;

  public void setShowDoc(boolean _showDoc) throws Exception;

  public void setHideCreateFilter(boolean _hideCreateFilter) throws Exception;

  /**
   * getMMUserDataBean and update are the bean-level pair: one hands the row out as a bean, the
   * other takes a bean back in.
   */
  public MMUserDataBean getMMUserDataBean() throws Exception;

  public void update(MMUserDataBean bean) throws Exception;

  /**
   * getDBData is the only member without throws Exception.
   */
  public DBData getDBData();

  public boolean isAdmin() throws Exception;
}
