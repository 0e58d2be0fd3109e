/*
 * Shows and deletes the framework's per-user setting rows for one context. show reads every row
 * whose US_CONTEXT is the active environment's schema into UserSetting objects, and shows them in
 * a multi-selectable table with Delete and Refresh actions. delete runs one DELETE per selected
 * row and then calls show to rebuild the table. Both use the default "mm" connection provider, put
 * its prefix before the table name, and return the connection in a finally block. The table field
 * is set only by show, so delete relies on an earlier show of this adapter.
 */
package nl.quarara.matching.adapters;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.UserErrorMessage;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;

/**
 * The user settings (menu Admin, User settings): the settings the framework keeps per user in the
 * table JSQLUSRST of the general library (e.g. the column labels the users changed), for the
 * active environment. Selected settings can be deleted; the framework then uses its defaults
 * again.
 */
public class UserSettingsAdapter extends Adapter
{
	private static final long serialVersionUID = 1L;

	public static final String PAGE = UserSettingsAdapter.class.getName();

	/**
	 * %s takes the provider's prefix; the ORDER BY gives the order the table shows.
	 */
	private static final String SELECT = "SELECT US_USER, US_CONTEXT, US_FUNCTN, US_TYPE, US_KEY1, US_KEY2, US_KEY3, US_VALUE, US_SQNCNBR FROM %sJSQLUSRST"
			+ " WHERE US_CONTEXT = ? ORDER BY US_USER, US_FUNCTN, US_TYPE, US_KEY1, US_KEY2, US_KEY3, US_SQNCNBR";
	/**
	 * IS NOT DISTINCT FROM lets a null column match a null parameter, so a row with, for example,
	 * a null US_KEY2 can still be deleted. Parameters 1 to 7 are the seven strings and parameter 8
	 * is the sequence number.
	 */
	private static final String DELETE = "DELETE FROM %sJSQLUSRST WHERE US_USER IS NOT DISTINCT FROM ? AND US_CONTEXT IS NOT DISTINCT FROM ?"
			+ " AND US_FUNCTN IS NOT DISTINCT FROM ? AND US_TYPE IS NOT DISTINCT FROM ? AND US_KEY1 IS NOT DISTINCT FROM ?"
			+ " AND US_KEY2 IS NOT DISTINCT FROM ? AND US_KEY3 IS NOT DISTINCT FROM ? AND US_SQNCNBR = ?";

	private CollectionTable table;
	/**
	 * The actions call show and delete on this adapter by method name; delete first asks for
	 * confirmation.
	 */
	private Action refresh = new Action("Button.Refresh").setAdapter(PAGE).setMethod("show").setIcon("arrow_refresh.png");
	private Action delete = new Action("Button.Delete").setAdapter(PAGE).setMethod("delete").setIcon("delete.png").setConfirmationMessage("are_you_sure");

	public UserSettingsAdapter(DataObject dataObject) throws Exception
	{
		super(dataObject);
	}

	@Override
	public DataObject show(DataObject dataObject) throws Exception
	{
		// The rows are read again on every show, so Refresh and a finished delete both display the
		// current rows.
		table = new CollectionTable(UserSetting.class, read(getContext(dataObject)), 12);
		table.setName("UserSettingsAdapter");
		// Each column name matches a getter of UserSetting; context and seqNr have no getter and
		// are not shown.
		table.setColumnNames(new String[] { "user", "function", "type", "key1", "key2", "key3", "value" });
		table.setColumnLabels(new String[] { "Label.User", "Label.function", "Label.type", "Label.key1", "Label.key2", "Label.key3", "Label.value" });
		table.setColumnSizes(new short[] { 100, 200, 100, 100, 100, 100, 250 });
		table.setMultipleSelectable();
		table.reload();
		clearScreen(true, false);
		dataObject.addUIObject(new Header("MenuItem.UserSettings", "screen_name"));
		dataObject.addUIObject(table);
		FloatBar floatBar = new FloatBar();
		floatBar.addAction(delete);
		floatBar.addAction(refresh);
		dataObject.addUIObject(floatBar);
		return dataObject;
	}

	/**
	 * Deletes the selected settings.
	 */
	public DataObject delete(DataObject dataObject) throws Exception
	{
		List<?> selected = table.getSelectedObjects();
		// An empty selection stops here, before any connection is taken.
		if (selected.isEmpty())
			throw new UserErrorMessage("NothingSelected");
		ConnectionProvider provider = DBPersistenceManager.getConnectionProvider(DBData.getDefaultDBData("mm"));
		DBConnection connection = provider.getConnection();
		try
		{
			// The statement is prepared once under the key PAGE + ".delete" and reused for each
			// selected row.
			PreparedStatement ps = connection.getPreparedStatement(PAGE + ".delete", String.format(DELETE, provider.getPrefix()));
			for (Object o : selected)
			{
				UserSetting setting = (UserSetting) o;
				// This order must match the placeholders of DELETE, with seqNr bound last at
				// position 8.
				String[] values = { setting.user, setting.context, setting.function, setting.type, setting.key1, setting.key2, setting.key3 };
				for (int i = 0; i < values.length; i++)
					ps.setString(i + 1, values[i]);
				ps.setBigDecimal(values.length + 1, setting.seqNr);
				ps.executeUpdate();
			}
		}
		finally
		{
			provider.returnConnection(connection);
		}
		return show(dataObject);
	}

	/** The settings context: the library of the active environment. */
	private static String getContext(DataObject dataObject)
	{
		DBData dbData = (DBData) dataObject.getSessionAttribute(ProjectProcessAwareAdapter.ACTIVE_DBDATA);
		// With no active environment in the session, the schema of the default "mm" data is the
		// context.
		return (dbData == null ? DBData.getDefaultDBData("mm") : dbData).getSchema();
	}

	private static List<UserSetting> read(String context) throws Exception
	{
		List<UserSetting> settings = new ArrayList<UserSetting>();
		ConnectionProvider provider = DBPersistenceManager.getConnectionProvider(DBData.getDefaultDBData("mm"));
		DBConnection connection = provider.getConnection();
		try
		{
			PreparedStatement ps = connection.getPreparedStatement(PAGE + ".select", String.format(SELECT, provider.getPrefix()));
			ps.setString(1, context);
			try (ResultSet rs = ps.executeQuery())
			{
				while (rs.next())
				{
					UserSetting setting = new UserSetting();
					setting.user = rs.getString(1);
					setting.context = rs.getString(2);
					setting.function = rs.getString(3);
					setting.type = rs.getString(4);
					setting.key1 = rs.getString(5);
					setting.key2 = rs.getString(6);
					setting.key3 = rs.getString(7);
					setting.value = rs.getString(8);
					// seqNr is kept as a BigDecimal so that delete can bind it back unchanged.
					setting.seqNr = rs.getBigDecimal(9);
					settings.add(setting);
				}
			}
		}
		finally
		{
			provider.returnConnection(connection);
		}
		return settings;
	}

	/**
	 * One row of JSQLUSRST.
	 */
	public static class UserSetting implements Serializable
	{
		private static final long serialVersionUID = 1L;

		/**
		 * context and seqNr are kept without getters only so that delete can identify the row.
		 */
		private String user;
		private String context;
		private String function;
		private String type;
		private String key1;
		private String key2;
		private String key3;
		private String value;
		private BigDecimal seqNr;

		public String getUser()
		{
			return user;
		}

		public String getFunction()
		{
			return function;
		}

		public String getType()
		{
			return type;
		}

		public String getKey1()
		{
			return key1;
		}

		public String getKey2()
		{
			return key2;
		}

		public String getKey3()
		{
			return key3;
		}

		public String getValue()
		{
			return value;
		}
	}
}
