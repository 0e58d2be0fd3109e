/*
 * Edits the script settings of a match source for its two sides. initialize builds one field group
 * per side, each with two fill-script lookups, a process-script lookup and two schedule
 * checkboxes, all filled from the match source. update then validates the six lookups and writes
 * every value back into the given match source, which it returns for the caller to store.
 */
package nl.quarara.matching.adapters;

import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.jsql.DBData;
import nl.quarara.matching.boadapters.ScriptBO;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.Script;
import nl.quarara.matching.db.ScriptManager;
import nl.quarara.matching.db.ScriptManagerFactory;
import nl.quarara.matching.enums.ScriptTypeEnum;

/**
 * The scripts of a match source, per side: the two fill scripts run before an import (types F and
 * G), the process script run after processing (type P), and whether the scheduled import and export
 * run them.
 */
public class MatchSourceScriptPanel extends Panel
{
	private static final long serialVersionUID = 1L;

	/**
	 * The database of the match source, used to look up the stored script of each field.
	 */
	private DBData dbData;
	private ScriptReferenceField fldScriptA1In;
	private ScriptReferenceField fldScriptA2In;
	private ScriptReferenceField fldScriptAOut;
	private CheckBox cbSchedAIn;
	private CheckBox cbSchedAOut;
	private ScriptReferenceField fldScriptB1In;
	private ScriptReferenceField fldScriptB2In;
	private ScriptReferenceField fldScriptBOut;
	private CheckBox cbSchedBIn;
	private CheckBox cbSchedBOut;

	public MatchSourceScriptPanel(MatchSource matchSource) throws Exception
	{
		initialize(matchSource);
	}

	private void initialize(MatchSource matchSource) throws Exception
	{
		setForceBorder(false);
		// Must be set before the createField calls below, because createField passes dbData to
		// ScriptBO.get.
		dbData = matchSource.getDBData();
		ScriptManager mgr = ScriptManagerFactory.getInstance(dbData);
		String applicationA = matchSource.getApplicationA();
		String sourceA = matchSource.getSourceA();
		String applicationB = matchSource.getApplicationB();
		String sourceB = matchSource.getSourceB();

		FieldGroup fgA = new FieldGroup(matchSource.getDescriptionA());
		// Side A's lookups are limited to application A and source A. Each field is also kept in
		// its member so update can read it back.
		fgA.add(fldScriptA1In = createField(mgr, "Label.scriptIn1", applicationA, sourceA, ScriptTypeEnum.FILL, matchSource.getScriptA1In()));
		fgA.add(fldScriptA2In = createField(mgr, "Label.scriptIn2", applicationA, sourceA, ScriptTypeEnum.FILL_2, matchSource.getScriptA2In()));
		fgA.add(cbSchedAIn = new CheckBox("Label.schedIn", matchSource.getSchedAIn()));
		fgA.add(fldScriptAOut = createField(mgr, "Label.scriptOut", applicationA, sourceA, ScriptTypeEnum.PROCESS, matchSource.getScriptAOut()));
		fgA.add(cbSchedAOut = new CheckBox("Label.schedOut", matchSource.getSchedAOut()));
		addUIObject(fgA);

		// Side B mirrors side A with application B and source B, using the same labels.
		FieldGroup fgB = new FieldGroup(matchSource.getDescriptionB());
		fgB.add(fldScriptB1In = createField(mgr, "Label.scriptIn1", applicationB, sourceB, ScriptTypeEnum.FILL, matchSource.getScriptB1In()));
		fgB.add(fldScriptB2In = createField(mgr, "Label.scriptIn2", applicationB, sourceB, ScriptTypeEnum.FILL_2, matchSource.getScriptB2In()));
		fgB.add(cbSchedBIn = new CheckBox("Label.schedIn", matchSource.getSchedBIn()));
		fgB.add(fldScriptBOut = createField(mgr, "Label.scriptOut", applicationB, sourceB, ScriptTypeEnum.PROCESS, matchSource.getScriptBOut()));
		fgB.add(cbSchedBOut = new CheckBox("Label.schedOut", matchSource.getSchedBOut()));
		addUIObject(fgB);
	}

	/**
	 * A lookup of the scripts of one type of the side's source, showing the stored script.
	 */
	private ScriptReferenceField createField(ScriptManager mgr, String label, String applicationId, String sourceId, String type,
			String scriptId) throws Exception
	{
		// The script id is shown trimmed, but the stored script is fetched with the id as given.
		// When no script matches, the field keeps only the text value. A null script id is not
		// accepted, because trim would throw.
		ScriptReferenceField field = new ScriptReferenceField(mgr, label, applicationId, sourceId, type);
		field.setValueAsString(scriptId.trim());
		Script script = ScriptBO.get(applicationId, sourceId, scriptId, type, dbData);
		if (script != null)
		{
			field.setSelectedObject(script);
		}
		return field;
	}

	public MatchSource update(MatchSource matchSource) throws Exception
	{
		// Validating first means a failing lookup throws before any setter runs, so the match
		// source is left unchanged.
		validate();

		// Script ids are stored trimmed, matching how createField shows them.
		matchSource.setScriptA1In(fldScriptA1In.getValue().trim());
		matchSource.setScriptA2In(fldScriptA2In.getValue().trim());
		matchSource.setSchedAIn(cbSchedAIn.getValueAsBoolean());
		matchSource.setScriptAOut(fldScriptAOut.getValue().trim());
		matchSource.setSchedAOut(cbSchedAOut.getValueAsBoolean());
		matchSource.setScriptB1In(fldScriptB1In.getValue().trim());
		matchSource.setScriptB2In(fldScriptB2In.getValue().trim());
		matchSource.setSchedBIn(cbSchedBIn.getValueAsBoolean());
		matchSource.setScriptBOut(fldScriptBOut.getValue().trim());
		matchSource.setSchedBOut(cbSchedBOut.getValueAsBoolean());

		return matchSource;
	}

	public void validate() throws Exception
	{
		// Only the six script lookups are checked; the checkboxes need no validation.
		fldScriptA1In.validate();
		fldScriptA2In.validate();
		fldScriptAOut.validate();
		fldScriptB1In.validate();
		fldScriptB2In.validate();
		fldScriptBOut.validate();
	}
}
