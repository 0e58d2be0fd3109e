/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): a reference field whose lookup lists the
 * business objects of a manager (filtered by setFilter, ordered by the value field). Choosing one fills
 * the value (valueField) and the description (descriptionField).
 */
package nl.quarara.esp.uiobjects;

import java.util.Collection;

import nl.quarara.esp.util.MethodInvoker;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.vegas.persistence.Manager;

public class ODBQueryReferenceField extends ReferenceField
{
	private static final long serialVersionUID = 1L;

	/** Most objects a lookup lists. */
	private static final int MAX_LOOKUP = 100;

	private final Manager manager;
	private String filter;
	private String[] tableFields = new String[0];
	private String[] tableHeaderLabels = new String[0];
	private short[] tableHeaderSizes = new short[0];
	private String valueField;
	private String descriptionField;
	private boolean selectableOnly;

	public ODBQueryReferenceField(Manager manager)
	{
		this.manager = manager;
	}

	/** The filter of the lookup, in Java field names ("=" or "=="). */
	public void setFilter(String filter)
	{
		this.filter = filter;
	}

	public void setTableFields(String[] tableFields)
	{
		this.tableFields = tableFields;
	}

	public void setTableHeaderLabels(String[] tableHeaderLabels)
	{
		this.tableHeaderLabels = tableHeaderLabels;
	}

	public void setTableHeaderSizes(short[] tableHeaderSizes)
	{
		this.tableHeaderSizes = tableHeaderSizes;
	}

	/** The lookup needs no keys: it keeps the chosen object itself. */
	public void setTableKeys(String[] tableKeys)
	{
	}

	public void setValueField(String valueField)
	{
		this.valueField = valueField;
	}

	public void setDescriptionField(String descriptionField)
	{
		this.descriptionField = descriptionField;
	}

	/** Layout only; the plain host ignores it. */
	public void setLabelWidth(int labelWidth)
	{
	}

	/** With true the value can only be chosen through the lookup, not typed. */
	public void setSelectableOnly(boolean selectableOnly)
	{
		this.selectableOnly = selectableOnly;
	}

	/** Takes the object and shows its value and description (null only clears the selection). */
	@Override
	public void setSelectedObject(Object object) throws Exception
	{
		super.setSelectedObject(object);
		if (object != null)
		{
			if (valueField != null)
				setValue(toText(MethodInvoker.invokeGetter(object, valueField)));
			if (descriptionField != null)
				setDescription(toText(MethodInvoker.invokeGetter(object, descriptionField)));
		}
	}

	private static String toText(Object o)
	{
		return o == null ? "" : String.valueOf(o).trim();
	}

	@Override
	protected TableHeader createTableHeader() throws Exception
	{
		TableHeader header = new TableHeader();
		for (int i = 0; i < tableFields.length; i++)
			header.add(new TableHeaderField(i < tableHeaderLabels.length ? tableHeaderLabels[i] : tableFields[i], i < tableHeaderSizes.length ? tableHeaderSizes[i] : 100));
		return header;
	}

	@Override
	protected TableRow createTableRow(Object object) throws Exception
	{
		TableRow row = new TableRow();
		row.setObject(object);
		for (String f : tableFields)
			row.add(new OutputField(toText(MethodInvoker.invokeGetter(object, f))));
		return row;
	}

	/** The objects of the manager under the filter (one page of at most MAX_LOOKUP). */
	@Override
	protected Collection<?> getNextCollection(Object previousObject, String typed, String filterField, boolean position, int rows) throws Exception
	{
		if (previousObject != null)
			return null;
		ExecutableQuery query = manager.getExecutableQuery();
		query.setFilter(filter);
		if (valueField != null)
			query.setOrdering(valueField);
		query.setMaxObjects(MAX_LOOKUP);
		return query.getCollection();
	}

	@Override
	protected boolean isTypingAllowed()
	{
		return !selectableOnly;
	}
}
