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
import nl.quarara.matching.db.Source;
import nl.quarara.matching.script.SourceDataField;

/**
 * Reference field over the fields a financial system offers: with a Source the fields that source
 * of FIS or FMS can deliver, with an application id the fields a value can be returned to. The value
 * is the field name; the selected object is the SourceDataField (name, description, type, length,
 * decimals). A typed name that is not in the list is kept as it is, with no selection, so the caller
 * can take it as a field of its own.
 * <p>
 * The list comes from the financial system. Neither FIS nor FMS offers such a list to this program
 * (FISHelper and FMSHelper have no call for it), so the list stays empty here and every name is
 * typed.
 */
public class SourceDataReferenceField extends ReferenceField
{
	private static final long serialVersionUID = 1L;

	/** The fields offered (see the class comment: none). */
	private List<SourceDataField> sourceDataFields = new ArrayList<SourceDataField>();

	/**
	 * The fields a source of FIS or FMS can deliver.
	 */
	public SourceDataReferenceField(String label, Source source) throws Exception
	{
		this(label);
	}

	/**
	 * The fields of the application a value can be returned to.
	 */
	public SourceDataReferenceField(String label, String applicationId) throws Exception
	{
		this(label);
	}

	private SourceDataReferenceField(String label) throws Exception
	{
		super(label);
		setName(getClass().getName());
		setType("upper");
		setLength(10);
		setMaxLength(10);
		setDescriptionLength(40);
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
			setValue(((SourceDataField) object).getName());
			setDescription(((SourceDataField) object).getDescription());
		}
	}

	@Override
	protected TableHeader createTableHeader() throws Exception
	{
		TableHeader header = new TableHeader();
		header.add(new TableHeaderField("Label.name", 100));
		header.add(new TableHeaderField("Label.description", 300));
		header.add(new TableHeaderField("Label.type", 50));
		header.add(new TableHeaderField("Label.length", 50));
		return header;
	}

	@Override
	protected TableRow createTableRow(Object object) throws Exception
	{
		SourceDataField field = (SourceDataField) object;
		TableRow row = new TableRow();
		row.setObject(field);
		row.add(new OutputField(field.getName()));
		row.add(new OutputField(field.getDescription()));
		row.add(new OutputField(field.getType()));
		row.add(new OutputField(field.getLength() + (field.getDecimals() > 0 ? "," + field.getDecimals() : "")));
		return row;
	}

	/**
	 * The fields whose name or description contains the typed text (ignoring case); all fields when
	 * nothing is typed.
	 */
	@Override
	protected Collection<?> getNextCollection(Object previousObject, String filter, String filterField, boolean position, int rows) throws Exception
	{
		if (previousObject != null)
		{
			return null;
		}
		String text = filter == null ? "" : filter.trim().toLowerCase();
		List<SourceDataField> result = new ArrayList<SourceDataField>();
		for (Iterator<SourceDataField> iter = sourceDataFields.iterator(); iter.hasNext();)
		{
			SourceDataField field = iter.next();
			if (text.length() == 0 || field.getName().toLowerCase().contains(text) || field.getDescription().toLowerCase().contains(text))
			{
				result.add(field);
			}
		}
		return result;
	}

	/**
	 * A typed name selects the field of that name; another name leaves no selection.
	 */
	private class MyListener implements EventListener
	{
		private static final long serialVersionUID = 1L;

		public void event(UIObject object, String type) throws Exception
		{
			removeInvalidTag();
			String name = getValue().trim();
			for (Iterator<SourceDataField> iter = sourceDataFields.iterator(); iter.hasNext();)
			{
				SourceDataField field = iter.next();
				if (name.length() > 0 && field.getName().trim().equalsIgnoreCase(name))
				{
					setSelectedObject(field);
					return;
				}
			}
			setSelectedObject(null);
		}
	}
}
