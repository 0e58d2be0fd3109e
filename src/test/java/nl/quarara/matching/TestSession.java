package nl.quarara.matching;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.servlet.ESPHost;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.TableRow;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.util.MethodInvoker;
import nl.quarara.jsql.DBData;
import nl.quarara.matching.adapters.MatchProcess;
import nl.quarara.matching.db.MMUser;

/** A user's session in the in-process host (ESPHost) behind the sign-in, and what a user does on its screens. */
public class TestSession
{
	/**
	 * A session as a successful login leaves it (the sign-in itself always ends at the refused
	 * licence here); dbData null leaves it without an active environment.
	 */
	public static ESPHost signedIn(MMUser user, DBData dbData) throws Exception
	{
		return signedIn(new ESPHost(), user, dbData);
	}

	/** This session (e.g. one the servlet opened) as a successful login leaves it. */
	public static ESPHost signedIn(ESPHost host, MMUser user, DBData dbData) throws Exception
	{
		DataObject d = host.getDataObject();
		d.setSessionAttribute("MMUser", user);
		d.setSessionAttribute("User-Id", user.getId());
		d.setSessionAttribute("ActiveDBData", dbData);
		return host;
	}

	/** A signed-in session on this page, opened with this method (null: the default action of its process). */
	public static ESPHost signedIn(MMUser user, DBData dbData, String page, String method) throws Exception
	{
		ESPHost host = signedIn(user, dbData);
		host.open(page, method);
		return host;
	}

	/**
	 * A session as a login leaves it, before an environment is active: the user's first screen, whose
	 * choice of the environment gives the session the user's menu bar.
	 */
	public static ESPHost withMenu(MMUser user) throws Exception
	{
		return withMenu(new ESPHost(), user);
	}

	/** This session as withMenu(user) leaves a new one. */
	public static ESPHost withMenu(ESPHost host, MMUser user) throws Exception
	{
		signedIn(host, user, null);
		host.getDataObject().setSessionAttribute(LoginHelper.LOGINHELPER, new LoginHelper("localhost", user.getId(), "secret", null));
		host.open(MatchProcess.getStartPage(), null);
		return host;
	}

	/**
	 * The first shown row (in the order the screen made its tables) whose object has this value in
	 * this property (strings trimmed), or null; objects without the property are passed over.
	 */
	public static TableRow row(ESPHost host, String property, Object value) throws Exception
	{
		for (CommonTable table : tables(host))
			for (Object row : table.getRows())
				if (value.equals(property(((TableRow) row).getObject(), property)))
					return (TableRow) row;
		return null;
	}

	/** Ticks the row of row(..) and unticks the other rows of its table, as a user does. */
	public static void tick(ESPHost host, String property, Object value) throws Exception
	{
		TableRow row = row(host, property, value);
		if (row == null)
			throw new AssertionError("no row with " + property + " " + value + " on the screen; " + host.getMessages());
		for (CommonTable table : tables(host))
			if (table.getRows().contains(row))
				for (Object other : table.getRows())
					((TableRow) other).setSelected(other == row);
	}

	/** The shown input with this name. */
	public static InputComponent input(ESPHost host, String name)
	{
		for (UIObject o : host.getDataObject().getState().registry.values())
			if (o instanceof InputComponent && name.equals(o.getName()))
				return (InputComponent) o;
		throw new AssertionError("no input " + name + " on the screen");
	}

	/** The shown input with this label that was made first (a screen may show a label twice). */
	public static InputComponent firstInput(ESPHost host, String label)
	{
		InputComponent found = null;
		for (UIObject o : host.getDataObject().getState().registry.values())
			if (o instanceof InputComponent && label.equals(o.getLabel()) && (found == null || o.getId() < found.getId()))
				found = (InputComponent) o;
		if (found == null)
			throw new AssertionError("no input " + label + " on the screen");
		return found;
	}

	/** The shown action with this label that was made last (e.g. that of a window over a list). */
	public static Action last(ESPHost host, String label)
	{
		Action action = null;
		for (UIObject o : host.getDataObject().getState().registry.values())
			if (o instanceof Action && label.equals(o.getLabel()) && (action == null || o.getId() > action.getId()))
				action = (Action) o;
		return action;
	}

	private static List<CommonTable> tables(ESPHost host)
	{
		List<CommonTable> tables = new ArrayList<CommonTable>();
		for (UIObject o : new TreeMap<Integer, UIObject>(host.getDataObject().getState().registry).values())
			if (o instanceof CommonTable && !o.isHidden())
				tables.add((CommonTable) o);
		return tables;
	}

	private static Object property(Object o, String property)
	{
		try
		{
			Object value = MethodInvoker.invokeGetter(o, property);
			return value instanceof String ? ((String) value).trim() : value;
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
