/*
 * A form field for choosing a script of one application, source and script type. The constructor
 * and the three-argument setFilter both store these values and build the pick-list filter from
 * them. On each change the listener builds a primary key from the stored values and the typed id,
 * so after setFilter a later lookup uses the new values. A found script fills the description; a
 * missing one marks the field invalid.
 */
package nl.quarara.matching.adapters;

import nl.quarara.esp.event.EventListener;
import nl.quarara.esp.uiobjects.ODBQueryReferenceField;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.matching.db.Script;
import nl.quarara.matching.db.ScriptManager;
import nl.quarara.matching.db.ScriptPK;

public class ScriptReferenceField extends ODBQueryReferenceField	// Formulier veldobject
{
	private static final long serialVersionUID = 7233236629500063487L;
	private ScriptManager mgr;
	private String applicationId;
	private String sourceId;
	private String scriptType;

	public ScriptReferenceField(ScriptManager mgr, String paramLabel, String applicationId, String sourceId, String type) throws Exception
	{
		super(mgr);
		this.mgr = mgr;
		this.applicationId = applicationId;
		this.sourceId = sourceId;
		this.scriptType = type;
		setLabel(paramLabel);
		// With "APP", "SRC" and type "F" the filter reads "applicationId=='APP' AND
		// sourceId=='SRC' AND type=='F'".
		setFilter("applicationId" + "=='" + applicationId + "' AND " 
				+ "sourceId" + "=='" + sourceId + "'"
				+ " AND " + "type" + "=='" + type + "'");
		setName(this.getClass().getName());
		setTableFields(new String[] { "id", "description" });
		setTableHeaderLabels(new String[] { "Id", "Label.description" });
		setLength(10);
		setMaxLength(10);
		setValueField("id");
		setDescriptionField("description");
		setDescriptionLength(30);
		setTableKeys(new String[]{ "applicationId", "sourceId", "id" });
		setTableHeaderSizes(new short[] { 50, 200 });
		showDescription(true);
		addOnChangeListener(new MyListener());
	}
	
	/**
	 * Keeps the stored key values and the list filter in step; calling the inherited one-argument
	 * setFilter alone would change the list but not the key the listener builds.
	 */
	public void setFilter(String applicationId, String sourceId, String scriptType) throws Exception
	{
		this.applicationId = applicationId;
		this.sourceId = sourceId;
		this.scriptType = scriptType;
		setFilter("applicationId" + "=='" + applicationId + "' AND " 
					   + "sourceId" + "=='" + sourceId + "'"
					   + " AND " + "type" + "=='" + scriptType + "'");
	}

	private class MyListener implements EventListener
	{
		private static final long serialVersionUID = 8436760002829473158L;

		public void event(UIObject object, String type) throws Exception
		{
			setDescription("");
			removeInvalidTag();
			// Empty or whitespace-only input clears the selection without a lookup.
			String fieldId = getValue().trim();
			if (fieldId.length() == 0)
			{
				setSelectedObject(null);
				return;
			}
			try
			{
				// A new key is built for each event from the current fields, so it picks up any
				// change made through setFilter.
				ScriptPK key = new ScriptPK();
				key.setApplicationId(applicationId);
				key.setSourceId(sourceId);
				key.setType(scriptType);
				key.setId(fieldId);
				Script script = mgr.findByPrimaryKey(key);
				setDescription(script.getDescription());
			} catch (FinderException f)
			{
				// A script that is not found leaves nothing selected, flags the field and shows
				// the "key_not_found" message to the user.
				setSelectedObject(null);
				setInvalidTag();
				throw new UserMessageException("key_not_found");
			}
		}
	}
}
