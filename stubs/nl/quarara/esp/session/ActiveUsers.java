/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): the registry of active sessions and the flag
 * that blocks new logins (e.g. during a reorganization).
 */
package nl.quarara.esp.session;

import java.util.ArrayList;
import java.util.List;

import nl.quarara.esp.dataobject.DataObject;

public class ActiveUsers
{
	private static final List<DataObject> USERS = new ArrayList<DataObject>();
	private static volatile boolean allLoginsBlocked;

	public static synchronized void addUser(DataObject dataObject)
	{
		for (DataObject d : USERS)
			if (d.getState() == dataObject.getState())
				return;
		USERS.add(dataObject);
	}

	public static synchronized void removeUser(DataObject dataObject)
	{
		USERS.removeIf(d -> d.getState() == dataObject.getState());
	}

	public static synchronized List<DataObject> getUsers()
	{
		return new ArrayList<DataObject>(USERS);
	}

	public static void setAllLoginsBlocked(boolean blocked)
	{
		allLoginsBlocked = blocked;
	}

	public static boolean isAllLoginsBlocked()
	{
		return allLoginsBlocked;
	}
}
