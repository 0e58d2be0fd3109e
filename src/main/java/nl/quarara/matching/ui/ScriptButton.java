/*
 * Action that keeps a script string from its constructor and, once setParameters has supplied a
 * MatchDtaHor, only writes that script to the debug log when executed; execute returns true
 * whether or not parameters were set.
 */
package nl.quarara.matching.ui;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.jeelog.Log;
import nl.quarara.matching.db.MatchDtaHor;

public class ScriptButton extends Action
{
	private static final long	serialVersionUID	= 6638106038450466413L;
	private MatchDtaHor			matchDtaHor;
	private String				script						= null;

	public ScriptButton(String btAnnotation, String script) throws Exception
	{
		super(btAnnotation);
		this.script = script;
	}

	public void setParameters(MatchDtaHor matchDtaHor) throws Exception
	{
		this.matchDtaHor = matchDtaHor;
	}

	@Override
	public boolean execute(DataObject object) throws Exception
	{
		if(matchDtaHor != null )
		{
			Log.debug(">>> SCRIPT WORDT UITGEVOERD: " + this.script);
		}
		return true;
	}
}
