package nl.quarara.matching.adapters;

import java.util.ArrayList;
import java.util.List;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.OutputField;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.matching.boadapters.ScriptBO;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.Script;
import nl.quarara.matching.enums.ScriptTypeEnum;
import nl.quarara.matching.script.ScriptHelper;
import nl.quarara.matching.ui.GeneralHelper;
import nl.quarara.matching.ui.UserButton;

/**
 * Runs the user button pressed last (UserButton.SESSION_ATTR) for the record a screen chose
 * (RECORD, none for a button of the whole side). Each line "INPUT(description)" of the button's
 * script asks the user for one parameter, which the script reads as {@1}, {@2}, ... in the order
 * of those lines; "INPUT(description,scriptId)" offers the choices the select script scriptId of
 * the same source puts out. A script without INPUT lines runs at once. The run is recorded as an
 * event of the record; afterwards the screen named by SessionAttr_BackAdapter/BackMethod is shown.
 */
public class UserButtonInputAdapter extends ProjectProcessAwareAdapter
{
	private static final long serialVersionUID = 1L;

	public static final String PAGE = UserButtonInputAdapter.class.getName();

	/** Session attribute holding the record the user button works on (absent: none). */
	public static final String RECORD = "SessionAttr_UserButtonRecord";

	private UserButton button;
	private Script script;
	private MatchDtaHor record;
	private Window window;
	private List<InputComponent> inputs = new ArrayList<InputComponent>();

	public UserButtonInputAdapter(ESPProcess process, DataObject dataObject) throws Exception
	{
		super(process, dataObject);
	}

	/**
	 * Hands a user button pressed on a screen to this adapter: the record it works on (may be
	 * null) and the screen to return to.
	 */
	public static DataObject start(ProjectProcessAwareAdapter from, DataObject dataObject, MatchDtaHor record, String backAdapter, String backMethod)
			throws Exception
	{
		dataObject.setSessionAttribute(RECORD, record);
		dataObject.setSessionAttribute("SessionAttr_BackAdapter", backAdapter);
		dataObject.setSessionAttribute("SessionAttr_BackMethod", backMethod);
		dataObject.addUIObject(new RedirectAction(from.getProcessAdapterPageName(PAGE), "show"));
		return dataObject;
	}

	@Override
	public DataObject show(DataObject dataObject) throws Exception
	{
		button = (UserButton) dataObject.getSessionAttribute(UserButton.SESSION_ATTR);
		record = (MatchDtaHor) dataObject.getSessionAttribute(RECORD);
		script = button.getScript();
		if (script == null)
			throw new UserMessageException("key_not_found");
		GeneralHelper.loginToFinancials(button.getMatchSource());
		createInputs(button.getMatchSource());
		if (inputs.isEmpty())
			return run(dataObject, new String[0]);

		window = new Window();
		window.setTranslatedLabel(button.getDefinition().getLabel());
		HeaderPanel headerPanel = new HeaderPanel();
		if (record != null)
		{
			OutputField key = new OutputField(record.getLegacyKey());
			key.setLabel("Label.legacyKey");
			headerPanel.addUIObject(key);
		}
		for (InputComponent input : inputs)
			headerPanel.addUIObject(input);
		window.add(headerPanel);
		FloatBar fb = new FloatBar();
		fb.addAction(new Action("Button.OK").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("execute").setValidationEnabled(true).setIcon("tick.png"));
		fb.addAction(new Action("Button.Cancel").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("back").setIcon("arrow_left.png"));
		window.add(fb);
		dataObject.addUIObject(window);
		return dataObject;
	}

	/** One input per INPUT line of the script, in their order. */
	private void createInputs(MatchSource matchSource) throws Exception
	{
		inputs.clear();
		String[] command = script.getCommand().split(";");
		for (int i = 0; i < command.length; i++)
		{
			String line = command[i].trim();
			if (line.length() <= 6 || !line.substring(0, 6).toUpperCase().equals("INPUT("))
				continue;
			int close = line.lastIndexOf(')');
			String[] part = line.substring(6, close > 6 ? close : line.length()).split(",");
			String description = part[0].trim();
			InputComponent input;
			Script selectScript = part.length > 1
					? ScriptBO.get(script.getApplicationId(), script.getSourceId(), part[1].trim(), ScriptTypeEnum.SELECT, matchSource.getDBData())
					: null;
			if (selectScript != null)
				input = new DescribableReferenceField(description, ScriptHelper.executeOutputScript(matchSource, selectScript), 20, false);
			else
				input = new Field(description);
			input.setMandatory(true);
			inputs.add(input);
		}
	}

	/** OK of the parameter window. */
	public DataObject execute(DataObject dataObject) throws Exception
	{
		String[] values = new String[inputs.size()];
		for (int i = 0; i < values.length; i++)
			values[i] = inputs.get(i).getValue().trim();
		return run(dataObject, values);
	}

	private DataObject run(DataObject dataObject, String[] values) throws Exception
	{
		MatchSource matchSource = button.getMatchSource();
		// a script class reads the record it works on from the session
		dataObject.setSessionAttribute(ScriptHelper.RECORD_TO_PROCESS, record);
		try
		{
			ScriptHelper.executeUserButton(matchSource, script, values);
		}
		finally
		{
			dataObject.removeSessionAttribute(ScriptHelper.RECORD_TO_PROCESS);
		}
		if (record != null)
			matchSource.getEventBO().create(record, record.isPrimary(), button.getDefinition().getLabel());
		dataObject.addUIObject(new Message("processing_finished", "confirm"));
		return back(dataObject);
	}

	public DataObject back(DataObject dataObject) throws Exception
	{
		if (window != null)
			window.closeWindow(dataObject);
		window = null;
		return backToCaller(dataObject);
	}
}
