/*
 * Provides a lookup input for picking one source field of a given application and source. The
 * filter and the primary-key lookup both pin the same application id and source id. Every change
 * re-resolves the typed id through the manager and either selects the matching field or marks the
 * input invalid.
 */
package nl.quarara.matching.adapters;

import nl.quarara.esp.event.EventListener;
import nl.quarara.esp.uiobjects.ODBQueryReferenceField;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.matching.db.Source;
import nl.quarara.matching.db.SourceField;
import nl.quarara.matching.db.SourceFieldManager;
import nl.quarara.matching.db.SourceFieldPK;

public class SourceFieldReferenceField extends ODBQueryReferenceField
{
	private static final long	serialVersionUID	= 7233236629500063487L;

	private SourceFieldManager		mgr;

	public SourceFieldReferenceField(SourceFieldManager mgr, String label, Source source, String filter) throws Exception
	{
		this(mgr, label, source, filter, false);
	}
	
	public SourceFieldReferenceField(SourceFieldManager mgr, String label, Source source, String filter, boolean includeId) throws Exception
	{
		super(mgr);

		this.mgr = mgr;

		setLabel(label);
		// The extra filter is wrapped in parentheses, so an OR inside it stays within this source.
		// For example, applicationId 'X', source 'S' and filter type='M' give applicationId='X'
		// AND sourceId='S' AND (type='M').
		setFilter(
			"applicationId='" + source.getApplicationId() + "' AND "
			 + "sourceId='" + source.getId() + "'" + 
			(filter == null || filter.length() == 0 ? "" : " AND (" + filter + ")"));

		setName(getClass().getName());
		// includeId adds an id column before the description.
		if ( includeId )
		{
			setTableFields(new String[] { "id", "description" });
			setTableHeaderLabels(new String[] {"Id", "Label.description"});
			setTableHeaderSizes(new short[] {100, 300});
		}
		else
		{
			setTableFields(new String[] { "description" });
			setTableHeaderLabels(new String[] {"Label.description"});
			setTableHeaderSizes(new short[] {200});
		}
		setValueField("id");
		setDescriptionField("description");
		// These keys match the three parts of SourceFieldPK.
		setTableKeys(new String[] {"applicationId", "sourceId", "id"});
		setLength(10);
		setMaxLength(10);
        
		addOnChangeListener(new MyListener(source.getApplicationId(), source.getId()));
	}

	private class MyListener implements EventListener
	{
		private static final long	serialVersionUID	= 8436760002829473158L;

		/**
		 * The key is reused across events; only its id changes.
		 */
		private SourceFieldPK key = new SourceFieldPK();
		
		public MyListener(String applicationId, String sourceId) throws Exception
		{
			key.setApplicationId(applicationId);
			key.setSourceId(sourceId);
		}
		
		@Override
		public void event(UIObject object, String type) throws Exception
		{
			// Clears the old description and invalid mark before each lookup.
			setDescription("");
			removeInvalidTag();

			String fieldId = getValue().trim();

			// A blank value clears the selection without raising an error.
			if (fieldId.length() == 0)
			{
				setSelectedObject(null);
				return;
			}
			
			key.setId(fieldId);
			try {
				SourceField sourceField = mgr.findByPrimaryKey(key);
				setSelectedObject(sourceField);
				setDescription(sourceField.getDescription());
			}
			catch (FinderException e) {
				setSelectedObject(null);
				setInvalidTag();
				throw new UserMessageException("key_not_found");
			}
		}
	}

}
