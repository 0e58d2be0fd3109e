/*
 * Lets the user pick from a fixed in-memory list of Describable id/description pairs. The lookup
 * table shows only descriptions, filtered by the typed text, and an id typed straight into the
 * field is checked by the change listener. Either way, a selection sets the field's value to the
 * id and shows its description beside it. An unknown id clears the selection, marks the field
 * invalid and raises a user message.
 */
package nl.quarara.matching.adapters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import nl.quarara.esp.event.EventListener;
import nl.quarara.esp.uiobjects.OutputField;
import nl.quarara.esp.uiobjects.ReferenceField;
import nl.quarara.esp.uiobjects.TableHeader;
import nl.quarara.esp.uiobjects.TableHeaderField;
import nl.quarara.esp.uiobjects.TableRow;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.matching.ui.Describable;

/**
 * Reference field over a given list of id/description pairs. The value is the id; the lookup lists
 * the descriptions (every caller leaves the id column out: includeId false).
 */
public class DescribableReferenceField extends ReferenceField
{
	private static final long serialVersionUID = 1L;

	private List<Describable> describables;

	public DescribableReferenceField(String label, Collection<Describable> describables, int length, boolean includeId) throws Exception
	{
		super(label);
		// Copies the caller's collection so later changes to it don't alter the choices; null
		// gives an empty list.
		this.describables = new ArrayList<Describable>(describables == null ? new ArrayList<Describable>() : describables);
		setName(getClass().getName());
		setLength(length);
		setDescriptionLength(30);
		addOnChangeListener(new MyListener());
	}

	@Override
	public void setSelectedObject(Object object) throws Exception
	{
		super.setSelectedObject(object);
		// For null only the description is blanked here; a non-null object also sets the value to
		// its id.
		if (object == null)
		{
			setDescription("");
		}
		else
		{
			setValue(((Describable) object).getId());
			setDescription(((Describable) object).getDescription());
		}
	}

	@Override
	protected TableHeader createTableHeader() throws Exception
	{
		TableHeader header = new TableHeader();
		header.add(new TableHeaderField("Label.description", 300));
		return header;
	}

	@Override
	protected TableRow createTableRow(Object object) throws Exception
	{
		Describable describable = (Describable) object;
		TableRow row = new TableRow();
		row.setObject(describable);
		row.add(new OutputField(describable.getDescription()));
		return row;
	}

	/**
	 * All pairs whose id or description contains the typed text (ignoring case), in list order; all
	 * pairs when nothing is typed.
	 */
	@Override
	protected Collection<?> getNextCollection(Object previousObject, String filter, String filterField, boolean position, int rows) throws Exception
	{
		// The first call returns the whole filtered list, so any call with a previous object gets
		// null and paging stops.
		if (previousObject != null)
		{
			return null;
		}
		// Example: typing " EU " searches for "eu", which matches an id "EUR" or a description
		// "Europe".
		String text = filter == null ? "" : filter.trim().toLowerCase();
		List<Describable> result = new ArrayList<Describable>();
		for (Iterator<Describable> iter = describables.iterator(); iter.hasNext();)
		{
			Describable describable = iter.next();
			if (text.length() == 0 || describable.getId().toLowerCase().contains(text)
					|| describable.getDescription().toLowerCase().contains(text))
			{
				result.add(describable);
			}
		}
		return result;
	}

	private class MyListener implements EventListener
	{
		private static final long serialVersionUID = 1L;

		public void event(UIObject object, String type) throws Exception
		{
			// Clears the mark from an earlier failed entry before checking again.
			removeInvalidTag();
			String id = getValue().trim();
			// Blank input clears the selection without an error.
			if (id.length() == 0)
			{
				setSelectedObject(null);
				return;
			}
			for (Iterator<Describable> iter = describables.iterator(); iter.hasNext();)
			{
				Describable describable = iter.next();
				// This comparison trims the stored id but is case-sensitive, unlike the lookup
				// filter, so "eur" does not select "EUR".
				if (describable.getId().trim().equals(id))
				{
					setSelectedObject(describable);
					return;
				}
			}
			// No match: the selection is cleared and the field marked before the message, so the
			// screen shows it invalid.
			setSelectedObject(null);
			setInvalidTag();
			throw new UserMessageException("key_not_found");
		}
	}
}
