/*
 * Lists the current sessions of the application in a read-only table. show turns each session from
 * ActiveUsers into an ActiveUser row holding the user id, the user's description and the schema of
 * the session's active environment. It then rebuilds the screen with a header, the table and a
 * refresh button that calls show again.
 */
package nl.quarara.matching.adapters;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.session.ActiveUsers;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.MMUser;

/**
 * The active users (menu Admin, Active users): one row per session of the application, with the
 * signed-in user and the active environment of that session.
 */
public class ProjectActiveUserAdapter extends Adapter
{
	private static final long serialVersionUID = 1L;

	public static final String PAGE = ProjectActiveUserAdapter.class.getName();

	/**
	 * Calls show on this adapter again, so the list is rebuilt from the sessions at that moment.
	 */
	private Action refresh = new Action("Button.Refresh").setAdapter(PAGE).setMethod("show").setIcon("arrow_refresh.png");

	public ProjectActiveUserAdapter(DataObject dataObject) throws Exception
	{
		super(dataObject);
	}

	@Override
	public DataObject show(DataObject dataObject) throws Exception
	{
		List<ActiveUser> users = new ArrayList<ActiveUser>();
		for (DataObject session : ActiveUsers.getUsers())
			users.add(new ActiveUser(session));
		CollectionTable table = new CollectionTable(ActiveUser.class, users, 12);
		table.setName("ProjectActiveUserAdapter");
		table.setColumnNames(new String[] { "userId", "description", "environment" });
		table.setColumnLabels(new String[] { "Label.User", "Label.description", "Label.Environment" });
		table.setColumnSizes(new short[] { 100, 300, 150 });
		// Rows are only shown; none can be selected.
		table.setSelectable(false);
		table.orderByColumn("userId");
		table.reload();
		clearScreen(true, false);
		dataObject.addUIObject(new Header("MenuItem.ActiveUsers", "screen_name"));
		dataObject.addUIObject(table);
		FloatBar floatBar = new FloatBar();
		floatBar.addAction(refresh);
		dataObject.addUIObject(floatBar);
		return dataObject;
	}

	/**
	 * One active session; a session that has not signed in yet shows an empty user.
	 */
	public static class ActiveUser implements Serializable
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Each value starts empty, so a session lacking an attribute still gives a full row.
		 */
		private String userId = "";
		private String description = "";
		private String environment = "";

		ActiveUser(DataObject session)
		{
			Object id = session.getSessionAttribute("User-Id");
			if (id != null)
				userId = id.toString();
			// A failing read of the MMUser attribute, such as an object of another type, is
			// swallowed and leaves the description empty.
			try
			{
				MMUser user = (MMUser) session.getSessionAttribute("MMUser");
				if (user != null)
					description = user.getDescription();
			}
			catch (Exception e)
			{
			}
			// The environment is the schema of the DBData the session chose last, stored under the
			// same attribute the process adapters follow.
			DBData dbData = (DBData) session.getSessionAttribute(ProjectProcessAwareAdapter.ACTIVE_DBDATA);
			if (dbData != null)
				environment = dbData.getSchema();
		}

		public String getUserId()
		{
			return userId;
		}

		public String getDescription()
		{
			return description;
		}

		public String getEnvironment()
		{
			return environment;
		}
	}
}
