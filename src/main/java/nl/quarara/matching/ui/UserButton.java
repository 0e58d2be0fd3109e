package nl.quarara.matching.ui;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.matching.boadapters.ScriptBO;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.Script;
import nl.quarara.matching.db.UserButtonDefinition;
import nl.quarara.matching.enums.ScriptTypeEnum;
import nl.quarara.matching.enums.UserButtonTypeEnum;

/**
 * A button a user defined for a match source (UserButtonDefinition): its label and tooltip, and
 * the button script it runs. Pressed, it leaves itself in the session (SESSION_ATTR) and the
 * screen's method given to the constructor decides on which record it works.
 */
public class UserButton extends Action
{
	private static final long serialVersionUID = 1L;

	/** Session attribute holding the user button pressed last. */
	public static final String SESSION_ATTR = "SessionAttr_UserButton";

	private MatchSource matchSource;
	private UserButtonDefinition definition;

	public UserButton(MatchSource matchSource, UserButtonDefinition definition, String adapter, String method) throws Exception
	{
		super(definition.getLabel());
		setTooltip(definition.getTooltip());
		setIcon("bullet_wrench.png");
		setAdapter(adapter);
		setMethod(method);
		this.matchSource = matchSource;
		this.definition = definition;
	}

	@Override
	public boolean execute(DataObject dataObject) throws Exception
	{
		dataObject.setSessionAttribute(SESSION_ATTR, this);
		return false;
	}

	public MatchSource getMatchSource()
	{
		return matchSource;
	}

	public UserButtonDefinition getDefinition()
	{
		return definition;
	}

	/**
	 * True for a button of source A (usage 0 and 1), false for one of source B (2 and 3).
	 */
	public boolean isPrimary() throws Exception
	{
		return definition.getUsage() == UserButtonTypeEnum.SOURCE_A_ALL || definition.getUsage() == UserButtonTypeEnum.SOURCE_A_SINGLE;
	}

	/**
	 * True for a button that works on one record (usage 1 and 3), false for one that works on the
	 * match source as a whole.
	 */
	public boolean isSingle() throws Exception
	{
		return definition.getUsage() == UserButtonTypeEnum.SOURCE_A_SINGLE || definition.getUsage() == UserButtonTypeEnum.SOURCE_B_SINGLE;
	}

	/**
	 * The button script (type B) of the button's source, or null when it does not exist.
	 */
	public Script getScript() throws Exception
	{
		boolean primary = isPrimary();
		return ScriptBO.get(primary ? matchSource.getApplicationA() : matchSource.getApplicationB(), primary ? matchSource.getSourceA() : matchSource.getSourceB(),
				definition.getScriptId(), ScriptTypeEnum.BUTTON, matchSource.getDBData());
	}
}
