package nl.quarara.matching.adapters;

import java.util.Collection;
import java.util.Map;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.ODBQuery;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.OutputField;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.util.ODBCounter;
import nl.quarara.jsql.DBData;
import nl.quarara.matching.LoginHelper;
import nl.quarara.matching.boadapters.BOAdapter;
import nl.quarara.matching.db.Environment;
import nl.quarara.matching.db.EnvironmentManagerFactory;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.query.EnvironmentQuery;
import nl.quarara.matching.ui.GeneralHelper;
import nl.quarara.matching.ui.MenuBarHelper;

/**
 * The choice of the active environment: the environments the user's group may use (all of them
 * for an administrator), and the general library. The choice is kept in the session
 * ("ActiveDBData"), every adapter follows it, and the menu bar is made anew for the rights the
 * user's group has in that environment.
 * <p>
 * In the main process (ownProcess false) it is shown when no environment is active; a user with a
 * single choice gets it at once, and after the choice the match definitions are shown. In a
 * process of its own (menu item, which sets "SessionAttr_Change_Environment") the list is always
 * shown, and the process ends after the choice.
 */
public class ActiveEnvironmentAdapter extends ProjectProcessAwareAdapter
{
	private static final long serialVersionUID = 1L;

	public static final String PAGE = ActiveEnvironmentAdapter.class.getName();

	/** Session attribute set by the menu item: the user asked to change the environment. */
	public static final String CHANGE_ENVIRONMENT = "SessionAttr_Change_Environment";

	private final boolean ownProcess;
	private ODBTable table;
	private EnvironmentQuery query;

	private Action choose = new Action("Button.OK").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("choose").setIcon("tick.png").setDefault(true);
	private Action general = new Action("Label.generalLibrary").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("general").setIcon("database.png");

	public ActiveEnvironmentAdapter(ESPProcess process, DataObject dataObject, boolean ownProcess) throws Exception
	{
		super(process, dataObject);
		this.ownProcess = ownProcess;
	}

	@Override
	public DataObject show(DataObject dataObject) throws Exception
	{
		if (!initialized)
			initialize(dataObject);
		boolean change = Boolean.TRUE.equals(dataObject.getSessionAttribute(CHANGE_ENVIRONMENT));
		if (!ownProcess && !change && dbData == null)
		{
			Collection<?> environments = query.fetchData(null, null, null, 2);
			if (environments.size() == 0)
				return activate(dataObject, DBData.getDefaultDBData("mm"));
			if (environments.size() == 1)
				return activate(dataObject, BOAdapter.getDBData(((Environment) environments.iterator().next()).getMMDtaLib()));
		}
		table.reload();
		clearScreen(true, false);
		dataObject.addUIObject(new Header("MenuItem.ActiveEnvironment", "screen_name"));
		HeaderPanel headerPanel = new HeaderPanel();
		OutputField current = new OutputField(dbData == null ? "" : dbData.getSchema());
		current.setLabel("Label.Environment");
		headerPanel.addUIObject(current);
		dataObject.addUIObject(headerPanel);
		dataObject.addUIObject(table);
		FloatBar floatBar = new FloatBar();
		floatBar.addAction(choose);
		floatBar.addAction(general);
		if (ownProcess)
			floatBar.addAction(finish);
		dataObject.addUIObject(floatBar);
		return dataObject;
	}

	private void initialize(DataObject dataObject) throws Exception
	{
		query = new EnvironmentQuery((MMUser) dataObject.getSessionAttribute("MMUser"));
		table = new ODBTable(EnvironmentManagerFactory.getInstance(), query, 12);
		table.setCounter(new QueryCounter(query));
		table.setName("ActiveEnvironmentAdapter");
		table.setColumnNames(new String[] { "mMDtaLib", "description" });
		table.setColumnLabels(new String[] { "Label.mMDtaLib", "Label.description" });
		table.setColumnSizes(new short[] { 120, 400 });
		table.setSelectable(true);
		table.setRowAction(choose);
		TableHelper.createMenu(table, null, new Action[] { choose });
		initialized = true;
	}

	/**
	 * Makes the environment of the chosen row the active one.
	 */
	public DataObject choose(DataObject dataObject) throws Exception
	{
		Environment environment = (Environment) GeneralHelper.getSelectedItem(table, dataObject);
		table.unSelect();
		return activate(dataObject, BOAdapter.getDBData(environment.getMMDtaLib()));
	}

	/**
	 * Makes the general library the active environment.
	 */
	public DataObject general(DataObject dataObject) throws Exception
	{
		return activate(dataObject, DBData.getDefaultDBData("mm"));
	}

	private DataObject activate(DataObject dataObject, DBData chosen) throws Exception
	{
		dataObject.setSessionAttribute(ACTIVE_DBDATA, chosen);
		dataObject.removeSessionAttribute(CHANGE_ENVIRONMENT);
		dbData = chosen;
		LoginHelper loginHelper = (LoginHelper) dataObject.getSessionAttribute(LoginHelper.LOGINHELPER);
		if (loginHelper != null)
			setMenuBar(dataObject, MenuBarHelper.getMenuBar(loginHelper, dataObject));
		if (ownProcess)
			return finish(dataObject);
		dataObject.addUIObject(new RedirectAction(getProcessAdapterPageName(MatchAdapter.PAGE), "show"));
		return dataObject;
	}

	/** Counts the environments the query gives (the user's environments, not all of them). */
	private static class QueryCounter implements ODBCounter
	{
		private static final long serialVersionUID = 1L;

		private final ODBQuery query;

		QueryCounter(ODBQuery query)
		{
			this.query = query;
		}

		@Override
		public long count(String filter, Map parameters) throws Exception
		{
			return query.fetchData(filter, null, parameters, 0).size();
		}
	}
}
