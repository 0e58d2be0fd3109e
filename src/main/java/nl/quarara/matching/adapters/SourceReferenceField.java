package nl.quarara.matching.adapters;

import java.util.Iterator;

import nl.quarara.esp.event.EventListener;
import nl.quarara.esp.uiobjects.ODBQueryReferenceField;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.Source;
import nl.quarara.matching.db.SourceManager;
import nl.quarara.matching.db.SourceManagerFactory;

/**
 * Lookup field for the sources of all applications. A chosen source shows as its long description
 * (application and plural description), the form in which a match source shows its sources. A typed
 * value is taken when exactly one source answers to it as "application/id", as its id or as its long
 * description.
 */
public class SourceReferenceField extends ODBQueryReferenceField
{
	private static final long serialVersionUID = 1L;

	private SourceManager mgr;

	public SourceReferenceField(String label, DBData dbData) throws Exception
	{
		this(SourceManagerFactory.getInstance(dbData), label);
	}

	private SourceReferenceField(SourceManager mgr, String label) throws Exception
	{
		super(mgr);
		this.mgr = mgr;
		setLabel(label);
		setName(getClass().getName());
		setTableFields(new String[] { "applicationId", "id", "descriptionMultiple" });
		setTableHeaderLabels(new String[] { "Label.application-id", "Id", "Label.description" });
		setTableHeaderSizes(new short[] { 80, 100, 300 });
		setValueField("id");
		setDescriptionField("descriptionSingle");
		setDescriptionLength(30);
		setTableKeys(new String[] { "applicationId", "id" });
		setLength(30);
		setMaxLength(60);
		addOnChangeListener(new MyListener());
	}

	@Override
	public void setSelectedObject(Object object) throws Exception
	{
		super.setSelectedObject(object);
		if (object == null)
		{
			setDescription("");
		}
		else
		{
			setValue(((Source) object).getDescriptionLong());
		}
	}

	private class MyListener implements EventListener
	{
		private static final long serialVersionUID = 1L;

		public void event(UIObject object, String type) throws Exception
		{
			removeInvalidTag();
			String typed = getValue().trim();
			Source selected = (Source) getSelectedObject();
			// A source chosen from the list shows its long description; that is no new input.
			if (selected != null && typed.equals(selected.getDescriptionLong()))
			{
				return;
			}
			if (typed.length() == 0)
			{
				setSelectedObject(null);
				return;
			}
			Source found = null;
			int hits = 0;
			Iterator<?> iter = mgr.getCollection(null).iterator();
			while (iter.hasNext())
			{
				Source source = (Source) iter.next();
				if (typed.equalsIgnoreCase(source.getApplicationId().trim() + "/" + source.getId().trim())
						|| typed.equalsIgnoreCase(source.getId().trim())
						|| typed.equalsIgnoreCase(source.getDescriptionLong()))
				{
					found = source;
					hits++;
				}
			}
			if (hits != 1)
			{
				setSelectedObject(null);
				setInvalidTag();
				throw new UserMessageException("key_not_found");
			}
			setSelectedObject(found);
		}
	}
}
