/*
 * Plain serializable holder for one user row, used by MMUserManager.create and MMUser.update.
 * Every string starts empty and every flag false, so a new bean describes a non-admin user with
 * all options off.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class MMUserDataBean implements Serializable
{
  private String id = "";
  private String description = "";
  private String userGroup = "";
  private String defaultEnvironment = "";
  private boolean admin = false;
  private boolean changeJrn = false;
  private boolean showDoc = false;
  private boolean hideCreateFilter = false;

  public String getId()
  {
    return id;
  }

  public void setId(String _id)
  {
    id = _id;
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String _description)
  {
    description = _description;
  }

  public String getUserGroup()
  {
    return userGroup;
  }

  public void setUserGroup(String _userGroup)
  {
    userGroup = _userGroup;
  }

  public String getDefaultEnvironment()
  {
    return defaultEnvironment;
  }

  public void setDefaultEnvironment(String _defaultEnvironment)
  {
    defaultEnvironment = _defaultEnvironment;
  }

  /**
   * Boolean getters use the get prefix rather than is, matching the accessor names on MMUser, so
   * tools that look for isX will not find these properties.
   */
  public boolean getAdmin()
  {
    return admin;
  }

  public void setAdmin(boolean _admin)
  {
    admin = _admin;
  }

  public boolean getChangeJrn()
  {
    return changeJrn;
  }

  public void setChangeJrn(boolean _changeJrn)
  {
    changeJrn = _changeJrn;
  }

  public boolean getShowDoc()
  {
    return showDoc;
  }

  public void setShowDoc(boolean _showDoc)
  {
    showDoc = _showDoc;
  }

  public boolean getHideCreateFilter()
  {
    return hideCreateFilter;
  }

  /**
   * As with the other setters, the value is stored as given, with no check against the other
   * flags.
   */
  public void setHideCreateFilter(boolean _hideCreateFilter)
  {
    hideCreateFilter = _hideCreateFilter;
  }
}
