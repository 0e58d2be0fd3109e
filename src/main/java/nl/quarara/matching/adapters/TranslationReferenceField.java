package nl.quarara.matching.adapters;

import nl.quarara.esp.event.EventListener;
import nl.quarara.esp.uiobjects.ODBQueryReferenceField;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.matching.db.Translation;
import nl.quarara.matching.db.TranslationManager;

/**
 * Lookup field for the translation tables, keyed by table id.
 */
public class TranslationReferenceField extends ODBQueryReferenceField
{
	private static final long serialVersionUID = 1L;

	private TranslationManager mgr;

	public TranslationReferenceField(TranslationManager mgr, String label) throws Exception
	{
		super(mgr);
		this.mgr = mgr;
		setLabel(label);
		setName(getClass().getName());
		setTableFields(new String[] { "tableId", "description" });
		setTableHeaderLabels(new String[] { "Id", "Label.description" });
		setTableHeaderSizes(new short[] { 100, 300 });
		setValueField("tableId");
		setDescriptionField("description");
		setDescriptionLength(30);
		setTableKeys(new String[] { "tableId" });
		setLength(10);
		setMaxLength(10);
		showDescription(true);
		addOnChangeListener(new MyListener());
	}

	/**
	 * Also clears the description when no table is given, since the field is reused for several
	 * objects.
	 */
	@Override
	public void setSelectedObject(Object object) throws Exception
	{
		super.setSelectedObject(object);
		if (object == null)
		{
			setDescription("");
		}
	}

	private class MyListener implements EventListener
	{
		private static final long serialVersionUID = 1L;

		public void event(UIObject object, String type) throws Exception
		{
			// A stale description or invalid mark must not survive an empty or failed lookup.
			setDescription("");
			removeInvalidTag();
			String tableId = getValue().trim();
			// Blank input clears the selection without an error.
			if (tableId.length() == 0)
			{
				setSelectedObject(null);
				return;
			}
			try
			{
				Translation translation = mgr.findByPrimaryKey(tableId);
				setSelectedObject(translation);
				setDescription(translation.getDescription());
			}
			catch (FinderException e)
			{
				setSelectedObject(null);
				setInvalidTag();
				throw new UserMessageException("key_not_found");
			}
		}
	}
}
