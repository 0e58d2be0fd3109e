/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): a field with a description and a lookup. The
 * lookup button opens a window with rows to choose from; the rows come from the hooks
 * getNextCollection (a page of objects after previousObject, filtered on the typed text),
 * createTableHeader and createTableRow. Choosing a row calls setSelectedObject(object) and then the
 * change listeners. Subclasses define the hooks; without them the field has no lookup. A read-only
 * field keeps its lookup: its value is chosen, not typed.
 */
package nl.quarara.esp.uiobjects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.renderer.Html;

public class ReferenceField extends Field
{
	private static final long serialVersionUID = 1L;

	/** Rows per lookup page. */
	private static final int LOOKUP_ROWS = 12;

	private String description = "";
	private boolean showDescription = true;
	private Object selectedObject;
	private String[] positionFields;
	private String[] searchFields;
	private String[] filterFields;
	private final LookupAction lookup = new LookupAction();

	public ReferenceField()
	{
	}

	public ReferenceField(String label)
	{
		super(label);
	}

	public void setDescription(String description)
	{
		this.description = description == null ? "" : description;
	}

	/** Layout only; the plain host shows the whole description. */
	public void setDescriptionLength(int descriptionLength)
	{
	}

	public void showDescription(boolean showDescription)
	{
		this.showDescription = showDescription;
	}

	public Object getSelectedObject()
	{
		return selectedObject;
	}

	protected void setSelectedObject(Object object) throws Exception
	{
		selectedObject = object;
	}

	public void setPositionFields(String[] positionFields)
	{
		this.positionFields = positionFields;
	}

	public void setSearchFields(String[] searchFields)
	{
		this.searchFields = searchFields;
	}

	public void setFilterFields(String[] filterFields)
	{
		this.filterFields = filterFields;
	}

	/** The header of the lookup table; null when there is no lookup. */
	protected TableHeader createTableHeader() throws Exception
	{
		return null;
	}

	/** One row of the lookup table for an object of getNextCollection. */
	protected TableRow createTableRow(Object object) throws Exception
	{
		return null;
	}

	/**
	 * The next page of lookup objects after previousObject (null: the first page), filtered by filter
	 * on filterField; position means "start at the filter value" instead of "contains". Null when none.
	 */
	protected Collection<?> getNextCollection(Object previousObject, String filter, String filterField, boolean position, int rows) throws Exception
	{
		return null;
	}

	/** The filter field the lookup uses with the typed text: the first filter, position or search field. */
	protected String getLookupField()
	{
		String[][] all = { filterFields, positionFields, searchFields };
		for (String[] a : all)
			if (a != null && a.length > 0)
				return a[0];
		return null;
	}

	protected boolean isPositionLookup()
	{
		return (filterFields == null || filterFields.length == 0) && positionFields != null && positionFields.length > 0;
	}

	/** True when the field offers a lookup window. */
	protected boolean hasLookup()
	{
		try
		{
			return createTableHeader() != null;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/** Opens the lookup window with the first rows for the typed text. */
	public void openLookup(DataObject dataObject) throws Exception
	{
		String typed = getValue().trim();
		Collection<?> objects = getNextCollection(null, typed.length() == 0 ? null : typed, getLookupField(), isPositionLookup(), LOOKUP_ROWS);
		Window window = new Window();
		window.setTranslatedLabel(getDisplayLabel());
		LookupTable table = new LookupTable(createTableHeader());
		if (objects != null)
			for (Object o : objects)
			{
				TableRow row = createTableRow(o);
				if (row != null)
					table.addRow(row, new ChooseAction(o, window));
			}
		window.add(table);
		FloatBar bar = new FloatBar();
		bar.addAction(new CloseAction(window));
		window.add(bar);
		dataObject.addUIObject(window);
	}

	/** Called when a row of the lookup is chosen: takes the object and fires the change listeners. */
	protected void choose(Object object) throws Exception
	{
		setSelectedObject(object);
		removeInvalidTag();
		fireChange();
	}

	/** False when the value can only be chosen through the lookup. */
	protected boolean isTypingAllowed()
	{
		return true;
	}

	@Override
	public boolean isEditable()
	{
		return super.isEditable() && isTypingAllowed();
	}

	@Override
	protected void renderInput(Html html)
	{
		super.renderInput(html);
		if (showDescription && description.length() > 0)
			html.append(" ").text(description);
		if (!isHidden() && hasLookup())
		{
			html.append(" ");
			html.button(lookup);
		}
	}

	@Override
	public List<UIObject> getChildren()
	{
		List<UIObject> all = new ArrayList<UIObject>(children);
		all.add(lookup);
		return all;
	}

	private class LookupAction extends Action
	{
		private static final long serialVersionUID = 1L;

		LookupAction()
		{
			super("Button.Lookup");
		}

		@Override
		public boolean execute(DataObject dataObject) throws Exception
		{
			openLookup(dataObject);
			return true;
		}
	}

	/** Chooses one row of the lookup. */
	private class ChooseAction extends Action
	{
		private static final long serialVersionUID = 1L;
		private final Object object;
		private final Window window;

		ChooseAction(Object object, Window window)
		{
			super("Button.Choose");
			this.object = object;
			this.window = window;
		}

		@Override
		public boolean execute(DataObject dataObject) throws Exception
		{
			window.closeWindow(dataObject);
			choose(object);
			return true;
		}
	}

	private static class CloseAction extends Action
	{
		private static final long serialVersionUID = 1L;
		private final Window window;

		CloseAction(Window window)
		{
			super("Button.Close");
			this.window = window;
		}

		@Override
		public boolean execute(DataObject dataObject) throws Exception
		{
			window.closeWindow(dataObject);
			return true;
		}
	}

	/** The table of a lookup window: a header and rows, each with a choose button. */
	private static class LookupTable extends UIObject
	{
		private static final long serialVersionUID = 1L;
		private final TableHeader header;
		private final List<TableRow> rows = new ArrayList<TableRow>();
		private final List<Action> choices = new ArrayList<Action>();

		LookupTable(TableHeader header)
		{
			this.header = header;
		}

		void addRow(TableRow row, Action choose)
		{
			rows.add(row);
			choices.add(choose);
		}

		@Override
		public List<UIObject> getChildren()
		{
			List<UIObject> all = new ArrayList<UIObject>(rows);
			all.addAll(choices);
			return all;
		}

		@Override
		public void render(Html html)
		{
			html.append("<table>\n");
			if (header != null)
				header.render(html);
			for (int i = 0; i < rows.size(); i++)
			{
				html.append("<tr>");
				for (UIObject cell : rows.get(i).getCells())
				{
					html.append("<td>");
					CommonTable.renderCell(html, cell);
					html.append("</td>");
				}
				html.append("<td>");
				html.button(choices.get(i));
				html.append("</td></tr>\n");
			}
			html.append("</table>\n");
		}
	}
}
