package nl.quarara.matching.usertool;

import java.lang.reflect.Modifier;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.Label;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.matching.adapters.ProjectProcessAwareAdapter;

/**
 * Runs a user tool. The user names the program (the class name of a UserTool in this package, e.g.
 * MM0001); the screen then shows its description, its own fields and one input per parameter. OK
 * lets the tool validate the input (its messages are shown and nothing runs), then executes it and
 * shows its completion message.
 */
public class UserToolInvokeAdapter extends ProjectProcessAwareAdapter
{
	private static final long serialVersionUID = 1L;

	public static final String PAGE = UserToolInvokeAdapter.class.getName();

	private Field fldProgram;
	private Action select;
	private Action execute;
	private Action cancel;

	private UserTool userTool;
	private FieldGroup toolFieldGroup;
	private Field[] parameterFields;
	private String programDescription;

	public UserToolInvokeAdapter(ESPProcess process, DataObject dataObject) throws Exception
	{
		super(process, dataObject);
	}

	@Override
	public DataObject show(DataObject dataObject) throws Exception
	{
		if (!initialized)
		{
			initialize();
		}

		clearScreen(true, false);
		dataObject.addUIObject(new Header("Title.UserTool", "screen_name"));

		HeaderPanel headerPanel = new HeaderPanel();
		headerPanel.addUIObject(fldProgram);
		FloatBar selectBar = new FloatBar();
		selectBar.addAction(select);
		headerPanel.addUIObject(selectBar);
		dataObject.addUIObject(headerPanel);

		FloatBar bar = new FloatBar();
		if (userTool != null)
		{
			Panel panel = new Panel();
			panel.addUIObject(new Label(programDescription));
			if (toolFieldGroup != null)
			{
				panel.addUIObject(toolFieldGroup);
			}
			if (parameterFields.length > 0)
			{
				FieldGroup parameters = new FieldGroup();
				for (int i = 0; i < parameterFields.length; i++)
				{
					parameters.add(parameterFields[i]);
				}
				panel.addUIObject(parameters);
			}
			dataObject.addUIObject(panel);
			bar.addAction(execute);
			bar.addAction(cancel);
		}
		bar.addAction(finish);
		dataObject.addUIObject(bar);
		return dataObject;
	}

	private void initialize() throws Exception
	{
		fldProgram = new Field("Label.program", "upper");
		fldProgram.setLength(10);
		fldProgram.setMaxLength(10);
		fldProgram.setMandatory(true);

		select = new Action("Button.Select").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("select").setValidationEnabled(true)
				.setIcon("application_edit.png");
		execute = new Action("Button.Execute").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("execute").setValidationEnabled(true)
				.setIcon("tick.png");
		cancel = new Action("Button.Cancel").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("cancel").setIcon("cross.png");

		initialized = true;
	}

	/**
	 * Loads the named program: a class of this package that implements UserTool.
	 */
	public DataObject select(DataObject dataObject) throws Exception
	{
		String name = fldProgram.getValue().trim().toUpperCase();
		userTool = null;
		fldProgram.removeInvalidTag();

		UserTool tool = null;
		// Only a plain class name is taken, so nothing outside this package can be named.
		if (name.matches("[A-Z][A-Z0-9_]*"))
		{
			try
			{
				Class<?> toolClass = Class.forName(UserTool.class.getPackage().getName() + "." + name);
				if (UserTool.class.isAssignableFrom(toolClass) && !toolClass.isInterface() && !Modifier.isAbstract(toolClass.getModifiers()))
				{
					tool = (UserTool) toolClass.getDeclaredConstructor().newInstance();
				}
			}
			catch (ClassNotFoundException e)
			{
				// reported below
			}
		}
		if (tool == null)
		{
			fldProgram.setInvalidTag();
			show(dataObject);
			throw new UserMessageException("program_not_found");
		}

		tool.setInvoker(this);
		programDescription = tool.getProgramDescription();
		toolFieldGroup = tool.getFieldGroup();
		String[] descriptions = tool.getParameterDescriptions();
		parameterFields = new Field[descriptions == null ? 0 : descriptions.length];
		for (int i = 0; i < parameterFields.length; i++)
		{
			parameterFields[i] = new Field(descriptions[i]);
			parameterFields[i].setLength(30);
		}
		userTool = tool;
		return show(dataObject);
	}

	/**
	 * Validates the input through the tool; when it has no objections the tool runs and its
	 * completion message is shown.
	 */
	public DataObject execute(DataObject dataObject) throws Exception
	{
		if (userTool == null)
		{
			return show(dataObject);
		}

		String[] messages = userTool.validate();
		if (messages != null && messages.length > 0)
		{
			for (int i = 0; i < messages.length; i++)
			{
				dataObject.addUIObject(new Message(messages[i]));
			}
			return show(dataObject);
		}

		String[] values = new String[parameterFields.length];
		for (int i = 0; i < values.length; i++)
		{
			values[i] = parameterFields[i].getValue();
		}
		userTool.execute(values);

		dataObject.addUIObject(new Message(userTool.getCompletionMessage()));
		return show(dataObject);
	}

	/**
	 * Puts the loaded program aside.
	 */
	public DataObject cancel(DataObject dataObject) throws Exception
	{
		userTool = null;
		return show(dataObject);
	}
}
