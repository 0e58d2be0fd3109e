/*
 * Serializable carrier for a user group id and the autMatchSource, autMenu and autButton strings.
 * Only userGroupId starts as an empty string; the other three stay null until set, so readers of a
 * fresh bean must expect null.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class UserGroupAutDataBean implements Serializable
{
  private String userGroupId = "";
  private String autMatchSource;
  private String autMenu;
  private String autButton;

  public String getUserGroupId()
  {
    return userGroupId;
  }

  public void setUserGroupId(String _userGroupId)
  {
    userGroupId = _userGroupId;
  }

  public String getAutMatchSource()
  {
    return autMatchSource;
  }

  public void setAutMatchSource(String _autMatchSource)
  {
    autMatchSource = _autMatchSource;
  }

  public String getAutMenu()
  {
    return autMenu;
  }

  public void setAutMenu(String _autMenu)
  {
    autMenu = _autMenu;
  }

  public String getAutButton()
  {
    return autButton;
  }

  public void setAutButton(String _autButton)
  {
    autButton = _autButton;
  }
}
