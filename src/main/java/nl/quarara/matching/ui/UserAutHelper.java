/*
 * Answers authorisation questions from a string of entries separated by "##", each of the form
 * name=true, and loads that string for a user through the user's group. The isAuthorisedFor
 * methods build the expected name=true entry for a button, menu option or match source id and test
 * it with containsEntry. getAuthorisedMatchSources lists the name of every entry in the group's
 * match-source string. The lookup methods catch exceptions and return null, so a missing user,
 * group or record reaches callers as null.
 */
package nl.quarara.matching.ui;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.MMUserGroup;
import nl.quarara.matching.db.MMUserGroupManagerFactory;
import nl.quarara.matching.db.MMUserManagerFactory;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.UserGroupAut;
import nl.quarara.matching.db.UserGroupAutManagerFactory;
import nl.quarara.util.NameValuePair;

public abstract class UserAutHelper
{
  public static final String SEPARATOR = "##";

  /**
   * Key used for authorisation entries: a MatchSource's id as text, or an empty string for any
   * other object.
   */
  public static String getKey(Object object) throws Exception
  {
	  if (object instanceof MatchSource)
		    return ((MatchSource) object).getMatchSourceId() + "";
  	  return "";
  }

  /**
   * Only an exact buttonName=true entry grants access; name=false or a missing entry returns
   * false, and a null authorisation string denies everything.
   */
  public static boolean isAuthorisedForButton(String authorisations, String buttonName) throws Exception
  {
    if (authorisations == null)
      return false;
    StringBuffer sb = new StringBuffer(buttonName).append("=true");
    if (containsEntry(authorisations, sb.toString()))
      return true;
    else
      return false;
  }

  public static boolean isAuthorisedForMenu(String authorisations, NameValuePair menuOption) throws Exception
  {
    if (authorisations == null)
      return false;
    StringBuffer sb = new StringBuffer(menuOption.getName()).append("=true");
    if (containsEntry(authorisations, sb.toString()))
      return true;
    else
      return false;
  }

  public static boolean isAuthorisedForMatchSource(String authorisations, int matchSourceId) throws Exception
  {
    if (authorisations == null)
      return false;
    StringBuffer sb = new StringBuffer().append(matchSourceId).append("=true");
    if (containsEntry(authorisations, sb.toString()))
      return true;
    else
      return false;
  }

  /**
   * Each entry is trimmed before an exact comparison, so "12=true ## 15=true" matches "15=true";
   * authorisations must not be null here.
   */
  public static boolean containsEntry(String authorisations, String entry)
  {
    String[] entries = authorisations.split(SEPARATOR);
    for (int i = 0; i < entries.length; i++)
    {
      if (entries[i].trim().equals(entry))
        return true;
    }
    return false;
  }

  public static Collection<String> getAuthorisedMatchSources(MMUser user, DBData dbData) throws Exception
  {
    Collection<String> authorisations = new ArrayList<String>();
    UserGroupAut userGroupAut = getUserGroupAutFor(user.getId(), dbData);
    if (userGroupAut != null)
    {
      String aut = userGroupAut.getAutMatchSource();
      String[] auts = aut.split(SEPARATOR);
      for (int i = 0; i < auts.length; i++)
      {
        // Only the part before "=" is kept and the value after it is not checked; with no group
        // record the list stays empty.
        authorisations.add(auts[i].split("=")[0]);
      }
      return authorisations;
    }
    else
    {
      return authorisations;
    }
  }

  public static MMUserGroup getUserGroupFor(String userId) throws Exception
  {
    try
    {
      // Any failure, including an unknown user, is turned into null.
      MMUser user = MMUserManagerFactory.getInstance().findByPrimaryKey(userId);
	  return getUserGroupFor(user);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  public static MMUserGroup getUserGroupFor(MMUser user) throws Exception
  {
	    try
	    {
	      return MMUserGroupManagerFactory.getInstance().findByPrimaryKey(user.getUserGroup());
	    }
	    catch (Exception e)
	    {
	      return null;
	    }
  }  

  public static UserGroupAut getUserGroupAutFor(String userId, DBData dbData) throws Exception
  {
    try
    {
      MMUserGroup userGroup = getUserGroupFor(userId);
      // An unknown user gives a null userGroup, whose getId call lands in the catch, so this also
      // returns null.
      return UserGroupAutManagerFactory.getInstance(dbData).findByPrimaryKey(userGroup.getId());
    }
    catch (Exception e)
    {
      return null;
    }
  }

  public static UserGroupAut getUserGroupAutFor(MMUserGroup userGroup, DBData dbData) throws Exception
  {
    try
    {
      return UserGroupAutManagerFactory.getInstance(dbData).findByPrimaryKey(userGroup.getId());
    }
    catch (Exception e)
    {
      return null;
    }
  }  
}
