/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): the "about" screen. It shows the application
 * name and version, the user, the Java and operating system versions, the system information added with
 * addSystemInfo, the rows of getExtraInfo grouped by their first column, and the added actions.
 */
package nl.quarara.esp.adapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.OutputField;

public abstract class AboutAdapter extends Adapter
{
	private static final long serialVersionUID = 1L;

	private final List<String[]> systemInfo = new ArrayList<String[]>();
	private final List<Action> actions = new ArrayList<Action>();

	public AboutAdapter(DataObject dataObject)
	{
		super(dataObject);
	}

	/** Adds a line (label key, value) to the system information. */
	public void addSystemInfo(String key, String value)
	{
		systemInfo.add(new String[] { key, value });
	}

	public void addAction(Action action)
	{
		actions.add(action);
	}

	/** Extra rows {group label key, label key, value}; null for none. */
	protected String[][] getExtraInfo()
	{
		return null;
	}

	protected abstract String getApplicationName();

	protected abstract String getApplicationVersion();

	protected String getUserId()
	{
		return "";
	}

	protected String getUserDescription()
	{
		return "";
	}

	@Override
	public DataObject show(DataObject dataObject) throws Exception
	{
		clearScreen(false, false);
		dataObject.addUIObject(new Header("Title.About", "screen_name"));
		FieldGroup application = new FieldGroup("Label.Application");
		application.add(line("Label.Name", getApplicationName()));
		application.add(line("Label.Version", getApplicationVersion()));
		application.add(line("Label.User", getUserId() + " " + getUserDescription()));
		dataObject.addUIObject(application);
		FieldGroup system = new FieldGroup("Label.System");
		system.add(line("Label.JavaVersion", System.getProperty("java.version")));
		system.add(line("Label.OperatingSystem", System.getProperty("os.name") + " " + System.getProperty("os.version")));
		for (String[] info : systemInfo)
			system.add(line(info[0], info[1]));
		dataObject.addUIObject(system);
		String[][] extra = getExtraInfo();
		if (extra != null)
		{
			Map<String, FieldGroup> groups = new LinkedHashMap<String, FieldGroup>();
			for (String[] row : extra)
			{
				FieldGroup group = groups.computeIfAbsent(row[0], g -> new FieldGroup(g));
				group.add(line(row[1], row[2]));
			}
			for (FieldGroup group : groups.values())
				dataObject.addUIObject(group);
		}
		if (!actions.isEmpty())
		{
			FloatBar bar = new FloatBar();
			for (Action a : actions)
				bar.addAction(a);
			dataObject.addUIObject(bar);
		}
		return dataObject;
	}

	private static OutputField line(String label, String value)
	{
		OutputField field = new OutputField(value == null ? "" : value);
		field.setLabel(label);
		return field;
	}
}
