/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): the common part of tables: columns (names,
 * labels, types, sizes, sortability, display transformers), ordering, paging (pageSize rows per page),
 * selection that holds across pages and reloads (an object stays selected when a reloaded object is the
 * same, equal, or has the same key values), context menus for the table and its rows, the row action,
 * a search panel, and CSV and PDF downloads of all rows. Subclasses provide the data (fetch, count).
 */
package nl.quarara.esp.uiobjects;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.renderer.Html;
import nl.quarara.esp.util.CommonObjectDataReader;
import nl.quarara.esp.util.CursorEntry;
import nl.quarara.esp.util.KeyedTransformer;
import nl.quarara.esp.util.MethodInvoker;
import nl.quarara.esp.util.Transformer;

public abstract class CommonTable extends AbstractTable
{
	private static final long serialVersionUID = 1L;

	protected final int pageSize;
	protected int page;
	protected CommonObjectDataReader reader;
	protected String[] keys;

	private String[] columnNames = new String[0];
	private String[] columnLabels;
	private String[] columnTypes;
	private boolean[] columnSortable;
	private Transformer[] transformers;
	private boolean sortable = true;
	private boolean selectable;
	private boolean multipleSelectable;
	private String orderColumn;
	private boolean descending;

	private final List<TableRow> rows = new ArrayList<TableRow>();
	private final List<Object> selected = new ArrayList<Object>();
	private boolean loaded;
	private boolean more;
	private long count = -1;
	private List<TableRow> shownRows = new ArrayList<TableRow>();

	private Action[] tableActions;
	private Action[] rowActions;
	private Action rowAction;
	private boolean rowActionSet;
	private Action defaultRowAction;
	private final List<Action> downloads = new ArrayList<Action>();
	private boolean selectAllItem;
	private boolean unselectAllItem;
	private Map inputComponents = new HashMap();
	private boolean hideCreateFilter;

	private final Action first = new PageAction("Button.First", 0);
	private final Action previous = new PageAction("Button.Previous", 1);
	private final Action next = new PageAction("Button.Next", 2);
	private final Action last = new PageAction("Button.Last", 3);
	private final Action selectAll = new SelectAllAction("Button.SelectAll", true);
	private final Action unselectAll = new SelectAllAction("Button.UnselectAll", false);

	protected CommonTable(int pageSize)
	{
		this.pageSize = pageSize <= 0 ? 12 : pageSize;
	}

	// ------------------------------------------------------------ data, given by subclasses

	/** The objects under the current filter and ordering, at most max of them. */
	protected abstract List<?> fetch(int max) throws Exception;

	/** The number of objects under the current filter, or -1 when unknown. */
	protected abstract long count() throws Exception;

	/** Column totals (column -> total) or null. */
	protected Map<?, ?> calculate() throws Exception
	{
		return null;
	}

	/** Applies a search filter (Java field names, :name parameters) typed in the search panel. */
	protected void applySearch(String filter, Map<String, Object> parameters) throws Exception
	{
	}

	/** The ordering for the data: "column" or "column descending", or null. */
	protected String getOrdering()
	{
		String column = orderColumn;
		if (column == null && descending && columnNames.length > 0)
			column = columnNames[0];
		if (column == null)
			return null;
		return descending ? column + " descending" : column;
	}

	protected String getOrderColumn()
	{
		return orderColumn;
	}

	protected boolean isDescending()
	{
		return descending;
	}

	// ------------------------------------------------------------ loading

	/** Loads the first page anew. */
	public void reload() throws Exception
	{
		page = 0;
		load();
	}

	/** Loads the current page anew. */
	public void reloadPage() throws Exception
	{
		load();
	}

	public void setFirstPage() throws Exception
	{
		reload();
	}

	public void setLastPage() throws Exception
	{
		long n = count();
		if (n < 0)
		{
			List<?> all = fetch(Integer.MAX_VALUE);
			n = all.size();
		}
		page = n <= 0 ? 0 : (int) ((n - 1) / pageSize);
		load();
	}

	protected void load() throws Exception
	{
		List<?> objects = fetch(loadsAll() ? Integer.MAX_VALUE : (page + 1) * pageSize + 1);
		while (page > 0 && objects.size() <= page * pageSize)
			page--;
		more = objects.size() > (page + 1) * pageSize;
		int n = loadsAll() ? objects.size() : Math.min(objects.size(), (page + 1) * pageSize);
		rows.clear();
		for (int i = 0; i < n; i++)
			rows.add(createRow(objects.get(i)));
		count = count();
		loaded = true;
	}

	/** True when every object is loaded into rows (not only the pages up to the current one). */
	protected boolean loadsAll()
	{
		return false;
	}

	private void ensureLoaded() throws Exception
	{
		if (!loaded)
			load();
	}

	/** Builds the row of an object: its cells, its row actions and its click action. */
	protected TableRow createRow(Object object) throws Exception
	{
		Object previousSelected = findSelected(object);
		if (previousSelected != null)
			selected.set(selected.indexOf(previousSelected), object);
		TableRow row = new TableRow();
		row.setObject(object);
		row.setTable(this);
		for (int i = 0; i < columnNames.length; i++)
			row.add(cell(getDisplayValue(object, i)));
		if (rowActions != null)
			for (Action a : rowActions)
				if (a != null)
					row.addAction(new ContextAction(a, row));
		Action click = rowActionSet ? rowAction : defaultRowAction;
		if (click != null)
			row.setClickAction(new ContextAction(click, row));
		return row;
	}

	private UIObject cell(Object value)
	{
		if (value instanceof UIObject)
			return (UIObject) value;
		return new OutputField(value == null ? "" : value);
	}

	/** The value of column i of the object as shown: read, transformed and formatted. */
	protected Object getDisplayValue(Object object, int i) throws Exception
	{
		Object value = reader.getValue(object, columnNames[i]);
		Transformer t = transformer(i);
		if (t != null)
			value = t.transform(value);
		return format(value, columnTypes != null && i < columnTypes.length ? columnTypes[i] : null);
	}

	private Transformer transformer(int i)
	{
		return transformers != null && i < transformers.length ? transformers[i] : null;
	}

	/** The label key of column i (its name when it has none). */
	private String columnLabel(int i)
	{
		return columnLabels != null && i < columnLabels.length && columnLabels[i] != null ? columnLabels[i] : columnNames[i];
	}

	protected static Object format(Object value, String type)
	{
		if (value == null)
			return "";
		if (value instanceof UIObject)
			return value;
		if (value instanceof BigDecimal)
			return ((BigDecimal) value).toPlainString();
		if (value instanceof Date)
			return new SimpleDateFormat("date".equals(type) ? "dd-MM-yyyy" : "dd-MM-yyyy HH:mm:ss").format((Date) value);
		return String.valueOf(value);
	}

	// ------------------------------------------------------------ rows and selection

	/** The loaded rows (the rows of the pages up to the current one; for collections all rows). */
	public List getRows() throws Exception
	{
		ensureLoaded();
		return rows;
	}

	/** The rows of the current page. */
	protected List<TableRow> getPageRows()
	{
		int from = Math.min(rows.size(), page * pageSize);
		return new ArrayList<TableRow>(rows.subList(from, Math.min(rows.size(), from + pageSize)));
	}

	public Collection getCursorEntrys() throws Exception
	{
		ensureLoaded();
		List<CursorEntry> entries = new ArrayList<CursorEntry>();
		for (TableRow row : rows)
			entries.add(new CursorEntry(row.getObject(), row));
		return entries;
	}

	@Override
	public ArrayList getSelectedObjects() throws Exception
	{
		return new ArrayList<Object>(selected);
	}

	@Override
	public ArrayList getSelectedRows() throws Exception
	{
		ArrayList<TableRow> result = new ArrayList<TableRow>();
		for (TableRow row : rows)
			if (isSelected(row.getObject()))
				result.add(row);
		return result;
	}

	public void unSelect()
	{
		selected.clear();
	}

	public void unSelect(Object object)
	{
		Object s = findSelected(object);
		if (s != null)
			selected.remove(s);
	}

	void setSelected(Object object, boolean select)
	{
		Object s = findSelected(object);
		if (select && s == null && object != null)
			selected.add(object);
		else if (!select && s != null)
			selected.remove(s);
	}

	boolean isSelected(Object object)
	{
		return findSelected(object) != null;
	}

	/** The selected object that stands for the object (same, equal, or same key values), or null. */
	private Object findSelected(Object object)
	{
		if (object == null)
			return null;
		for (Object s : selected)
			if (s == object)
				return s;
		for (Object s : selected)
			if (s.equals(object) || sameKeys(s, object))
				return s;
		return null;
	}

	private boolean sameKeys(Object a, Object b)
	{
		if (keys == null || keys.length == 0 || a.getClass() != b.getClass())
			return false;
		try
		{
			for (String k : keys)
				if (!Objects.equals(MethodInvoker.invokeGetter(a, k), MethodInvoker.invokeGetter(b, k)))
					return false;
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/** The row behind the row action pressed in this request, or null. */
	public static TableRow getClickedTableRow(DataObject dataObject)
	{
		Action a = dataObject.getExecutedActionObject();
		if (a instanceof ContextAction && ((ContextAction) a).getContextedUIObject() instanceof TableRow)
			return (TableRow) ((ContextAction) a).getContextedUIObject();
		return null;
	}

	/** Used by the host: the ticked row ids of the page that was shown. */
	public void applyPostedSelection(Collection<String> rowIds)
	{
		if (!selectable && !multipleSelectable)
			return;
		for (TableRow row : shownRows)
			row.setSelected(rowIds.contains(String.valueOf(row.getId())));
	}

	/** Used by the host: the ids of the ticked rows of the page that was shown. */
	public List<String> getShownSelectedRowIds()
	{
		List<String> ids = new ArrayList<String>();
		for (TableRow row : shownRows)
			if (row.isSelected())
				ids.add(String.valueOf(row.getId()));
		return ids;
	}

	// ------------------------------------------------------------ columns and options

	public void setColumnNames(String[] columnNames)
	{
		this.columnNames = columnNames == null ? new String[0] : columnNames;
		loaded = false;
	}

	public String[] getColumnNames()
	{
		return columnNames;
	}

	public void setColumnLabels(String[] columnLabels)
	{
		this.columnLabels = columnLabels;
	}

	/** The plain host does not let the user rename columns. */
	public void setColumnLabelsEditable(boolean columnLabelsEditable)
	{
	}

	/** The plain host sizes columns by their content. */
	public void setColumnSizes(short[] columnSizes)
	{
	}

	/** "text", "decimal", "number", "boolean", "date" or null per column. */
	public void setColumnTypes(String[] columnTypes)
	{
		this.columnTypes = columnTypes;
	}

	public void setColumnSortable(boolean[] columnSortable)
	{
		this.columnSortable = columnSortable;
	}

	public void setSortable(boolean sortable)
	{
		this.sortable = sortable;
	}

	/** One transformer per column (null: shown as it is). */
	public void setDisplayTransformers(Transformer[] transformers)
	{
		this.transformers = transformers;
		loaded = false;
	}

	/** Ticks for one row at a time. */
	public void setSelectable(boolean selectable)
	{
		this.selectable = selectable;
	}

	/** Ticks for any number of rows. */
	public void setMultipleSelectable()
	{
		this.multipleSelectable = true;
	}

	public void orderByColumn(String column)
	{
		orderColumn = column;
		descending = false;
	}

	public void setDescending(boolean descending)
	{
		this.descending = descending;
	}

	/** The context menus: actions for the table (may be null) and for each row (nulls are skipped). */
	public void setContextMenu(Action[] tableActions, Action[] rowActions)
	{
		this.tableActions = tableActions;
		this.rowActions = rowActions;
		loaded = false;
	}

	/** The action a click on a row runs (null: none); overrides the default of a MaintenancePanel. */
	public void setRowAction(Action rowAction)
	{
		this.rowAction = rowAction;
		this.rowActionSet = true;
		loaded = false;
	}

	/** The row action used when none was set (a MaintenancePanel sets its Edit or Details). */
	public void setDefaultRowAction(Action defaultRowAction)
	{
		this.defaultRowAction = defaultRowAction;
		loaded = false;
	}

	public void setAddSelectAllRowsContextMenuItem(boolean add)
	{
		selectAllItem = add;
	}

	public void setAddUnSelectAllRowsContextMenuItem(boolean add)
	{
		unselectAllItem = add;
	}

	/** Offers all rows as a CSV file named after the title key. */
	public void addDownloadCSVContextAction(String titleKey)
	{
		downloads.add(new DownloadAction("Button.DownloadCSV", titleKey, false));
	}

	/** Offers all rows as a PDF file named after the title key. */
	public void addDownloadPDFContextAction(String titleKey)
	{
		downloads.add(new DownloadAction("Button.DownloadPDF", titleKey, true));
	}

	/** The inputs the search panel uses for some columns (column name -> InputComponent). */
	public void setInputComponents(Map inputComponents)
	{
		this.inputComponents = inputComponents == null ? new HashMap() : inputComponents;
	}

	public void hideCreateFilterAction(boolean hide)
	{
		this.hideCreateFilter = hide;
	}

	/**
	 * A search panel: one input per search column (equality; a value with * or % searches with LIKE);
	 * unless hidden, a filter with a comparison per filter column.
	 */
	public SearchPanel createSearchWithFilterPanel(String[] searchNames, String[] searchLabels, String[] filterNames, String[] filterLabels, boolean show)
	{
		return new SearchPanel(this, searchNames, searchLabels, filterNames, filterLabels);
	}

	// ------------------------------------------------------------ export

	/** Every row (under filter and ordering) as the strings shown. */
	protected List<String[]> allRowsAsText() throws Exception
	{
		List<String[]> lines = new ArrayList<String[]>();
		for (Object o : fetch(Integer.MAX_VALUE))
		{
			String[] line = new String[columnNames.length];
			for (int i = 0; i < columnNames.length; i++)
			{
				Object v = getDisplayValue(o, i);
				line[i] = v instanceof UIObject ? cellText((UIObject) v) : String.valueOf(v);
			}
			lines.add(line);
		}
		return lines;
	}

	protected String[] headerTexts()
	{
		String[] h = new String[columnNames.length];
		for (int i = 0; i < h.length; i++)
			h[i] = LanguageHelper.getString(columnLabel(i));
		return h;
	}

	protected byte[] toCSV() throws Exception
	{
		StringBuilder sb = new StringBuilder();
		csvLine(sb, headerTexts());
		for (String[] line : allRowsAsText())
			csvLine(sb, line);
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static void csvLine(StringBuilder sb, String[] values)
	{
		for (int i = 0; i < values.length; i++)
		{
			String v = values[i] == null ? "" : values[i];
			if (v.contains(";") || v.contains("\"") || v.contains("\n"))
				v = "\"" + v.replace("\"", "\"\"") + "\"";
			sb.append(i == 0 ? "" : ";").append(v);
		}
		sb.append("\r\n");
	}

	protected byte[] toPDF(String title) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Document document = new Document(PageSize.A4.rotate());
		PdfWriter.getInstance(document, out);
		document.open();
		document.add(new com.lowagie.text.Paragraph(title));
		PdfPTable table = new PdfPTable(Math.max(1, columnNames.length));
		table.setWidthPercentage(100);
		table.setHeaderRows(1);
		for (String h : headerTexts())
			table.addCell(new Phrase(h));
		for (String[] line : allRowsAsText())
			for (String v : line)
				table.addCell(new Phrase(v));
		if (columnNames.length == 0)
			table.addCell("");
		document.add(table);
		document.close();
		return out.toByteArray();
	}

	// ------------------------------------------------------------ rendering

	/** A last row added below the data (e.g. totals), or null. */
	public TableRow getTableRowAsLast()
	{
		return null;
	}

	@Override
	public List<UIObject> getChildren()
	{
		List<UIObject> all = new ArrayList<UIObject>(children);
		all.addAll(rows);
		return all;
	}

	@Override
	public void render(Html html)
	{
		try
		{
			ensureLoaded();
		}
		catch (Exception e)
		{
			html.append("<p>").text(String.valueOf(e.getMessage())).append("</p>");
			return;
		}
		html.register(this);
		html.append("<div>\n<input type=\"hidden\" name=\"_tbl\" value=\"").append(String.valueOf(getId())).append("\">\n<p>");
		if (tableActions != null)
			for (Action a : tableActions)
				if (a != null)
					html.button(a);
		if (selectAllItem)
			html.button(selectAll);
		if (unselectAllItem)
			html.button(unselectAll);
		for (Action d : downloads)
			html.button(d);
		html.append("</p>\n<table>\n<tr>");
		boolean ticks = selectable || multipleSelectable;
		if (ticks)
			html.append("<th></th>");
		for (int i = 0; i < columnNames.length; i++)
		{
			String label = columnLabel(i);
			html.append("<th>");
			if (sortable && (columnSortable == null || (i < columnSortable.length && columnSortable[i])))
			{
				SortAction sort = new SortAction(columnNames[i]);
				String mark = columnNames[i].equals(orderColumn) ? (descending ? " v" : " ^") : "";
				html.link(sort, LanguageHelper.getString(label) + mark);
			}
			else
				html.label(label);
			html.append("</th>");
		}
		html.append("<th></th></tr>\n");
		shownRows = getPageRows();
		for (TableRow row : shownRows)
		{
			html.append("<tr>");
			if (ticks)
				html.append("<td><input type=\"checkbox\" name=\"_sel").append(String.valueOf(getId())).append("\" value=\"").append(String.valueOf(row.getId()))
						.append("\"").append(row.isSelected() ? " checked" : "").append("></td>");
			List<UIObject> cells = row.getCells();
			for (int i = 0; i < cells.size(); i++)
			{
				UIObject cell = cells.get(i);
				html.append("<td>");
				if (i == 0 && row.getClickAction() != null && !row.getClickAction().isHidden())
					html.link(row.getClickAction(), cellText(cell));
				else
					renderCell(html, cell);
				html.append("</td>");
			}
			html.append("<td>");
			for (Action a : row.getRowActions())
				html.button(a);
			html.append("</td></tr>\n");
		}
		renderTotals(html, ticks);
		TableRow lastRow = getTableRowAsLast();
		if (lastRow != null)
		{
			html.append("<tr>").append(ticks ? "<td></td>" : "");
			for (UIObject cell : lastRow.getCells())
			{
				html.append("<td>");
				renderCell(html, cell);
				html.append("</td>");
			}
			html.append("</tr>\n");
		}
		html.append("</table>\n<p>");
		int pages = count >= 0 ? (int) Math.max(1, (count + pageSize - 1) / pageSize) : -1;
		if (page > 0)
		{
			html.button(first);
			html.button(previous);
		}
		html.text(LanguageHelper.getString("Label.Page") + " " + (page + 1) + (pages > 0 ? " / " + pages : "") + (count >= 0 ? " (" + count + ")" : "")).append(" ");
		if (more)
		{
			html.button(next);
			html.button(last);
		}
		html.append("</p>\n</div>\n");
	}

	/** Writes a cell: a read-only field as its text, anything else as itself. */
	static void renderCell(Html html, UIObject cell)
	{
		if (cell instanceof InputComponent && !((InputComponent) cell).isEditable() && !(cell instanceof CheckBox))
			html.text(((InputComponent) cell).getValue());
		else
			cell.render(html);
	}

	private static String cellText(UIObject cell)
	{
		if (cell instanceof InputComponent)
			return ((InputComponent) cell).getValue();
		if (cell instanceof Image)
			return ((Image) cell).getText();
		return cell.getDisplayLabel();
	}

	private void renderTotals(Html html, boolean ticks)
	{
		Map<?, ?> totals;
		try
		{
			totals = calculate();
		}
		catch (Exception e)
		{
			totals = null;
		}
		if (totals == null || totals.isEmpty())
			return;
		html.append("<tr>").append(ticks ? "<td></td>" : "");
		for (int i = 0; i < columnNames.length; i++)
		{
			Object v = totals.get(columnNames[i]);
			Transformer t = transformer(i);
			if (v != null && t != null)
				v = t.transform(v);
			html.append("<td><b>").text(v == null ? "" : String.valueOf(format(v, null))).append("</b></td>");
		}
		html.append("<td></td></tr>\n");
	}

	// ------------------------------------------------------------ the table's own actions

	private class PageAction extends Action
	{
		private static final long serialVersionUID = 1L;
		private final int kind;

		PageAction(String label, int kind)
		{
			super(label);
			this.kind = kind;
		}

		@Override
		public boolean execute(DataObject dataObject) throws Exception
		{
			switch (kind)
			{
				case 0: setFirstPage(); break;
				case 1: page = Math.max(0, page - 1); load(); break;
				case 2: page++; load(); break;
				default: setLastPage();
			}
			return true;
		}
	}

	private class SortAction extends Action
	{
		private static final long serialVersionUID = 1L;
		private final String column;

		SortAction(String column)
		{
			this.column = column;
		}

		@Override
		public boolean execute(DataObject dataObject) throws Exception
		{
			if (column.equals(orderColumn))
				descending = !descending;
			else
			{
				orderColumn = column;
				descending = false;
			}
			reload();
			return true;
		}
	}

	private class SelectAllAction extends Action
	{
		private static final long serialVersionUID = 1L;
		private final boolean select;

		SelectAllAction(String label, boolean select)
		{
			super(label);
			this.select = select;
		}

		@Override
		public boolean execute(DataObject dataObject) throws Exception
		{
			if (!select)
				unSelect();
			else
				for (Object o : fetch(Integer.MAX_VALUE))
					setSelected(o, true);
			reloadPage();
			return true;
		}
	}

	private class DownloadAction extends Action
	{
		private static final long serialVersionUID = 1L;
		private final String titleKey;
		private final boolean pdf;

		DownloadAction(String label, String titleKey, boolean pdf)
		{
			super(label);
			this.titleKey = titleKey;
			this.pdf = pdf;
			setIsDownloadAction(true);
		}

		@Override
		public boolean execute(DataObject dataObject) throws Exception
		{
			String title = LanguageHelper.getString(titleKey);
			BinaryObject file = pdf ? new BinaryObject(toPDF(title), "application/pdf", dataObject) : new BinaryObject(toCSV(), "text/csv", dataObject);
			file.openSaveAsDialog(title.replaceAll("[\\\\/:*?\"<>|]", "_") + (pdf ? ".pdf" : ".csv"));
			dataObject.setDownload(file);
			return true;
		}
	}

	/**
	 * The search panel of a table: search inputs (one per search column; the table's input component
	 * for that column when it has one), and unless hidden a filter row per filter column with a
	 * comparison. Search builds "column = :pN" terms (LIKE for * or %) joined with AND, the values going
	 * through the default input transformer, and reloads the table.
	 */
	public static class SearchPanel extends Panel
	{
		private static final long serialVersionUID = 1L;

		private final CommonTable table;
		private final Map<String, InputComponent> searchInputs = new LinkedHashMap<String, InputComponent>();
		private final Map<String, InputComponent> filterInputs = new LinkedHashMap<String, InputComponent>();
		private final Map<String, ComboBox> operators = new LinkedHashMap<String, ComboBox>();
		private Transformer defaultInputTransformer;
		private final Panel filterPanel = new Panel("Label.Filter");

		SearchPanel(CommonTable table, String[] searchNames, String[] searchLabels, String[] filterNames, String[] filterLabels)
		{
			super("Label.Search");
			this.table = table;
			FieldGroup group = new FieldGroup();
			for (int i = 0; searchNames != null && i < searchNames.length; i++)
			{
				InputComponent c = input(table, searchNames[i], searchLabels != null && i < searchLabels.length ? searchLabels[i] : searchNames[i]);
				searchInputs.put(searchNames[i], c);
				group.add(c);
			}
			addUIObject(group);
			for (int i = 0; filterNames != null && i < filterNames.length; i++)
			{
				ComboBox op = new ComboBox(filterLabels != null && i < filterLabels.length ? filterLabels[i] : filterNames[i]);
				for (String o : new String[] { "=", "<>", "<", "<=", ">", ">=" })
					op.addOption(o, o);
				Field value = new Field("");
				value.setDiscardLabel(true);
				operators.put(filterNames[i], op);
				filterInputs.put(filterNames[i], value);
				filterPanel.addUIObject(op);
				filterPanel.addUIObject(value);
			}
			addUIObject(filterPanel);
			FloatBar bar = new FloatBar();
			bar.addAction(new Action("Button.Search")
			{
				private static final long serialVersionUID = 1L;

				@Override
				public boolean execute(DataObject dataObject) throws Exception
				{
					search();
					return true;
				}
			});
			bar.addAction(new Action("Button.Reset")
			{
				private static final long serialVersionUID = 1L;

				@Override
				public boolean execute(DataObject dataObject) throws Exception
				{
					for (InputComponent c : searchInputs.values())
						c.setValue();
					for (InputComponent c : filterInputs.values())
						c.setValue();
					search();
					return true;
				}
			});
			addUIObject(bar);
		}

		private static InputComponent input(CommonTable table, String name, String label)
		{
			Object c = table.inputComponents.get(name);
			if (c instanceof InputComponent)
			{
				if (((InputComponent) c).getLabel() == null)
					((InputComponent) c).setLabel(label);
				return (InputComponent) c;
			}
			return new Field(label);
		}

		public void setDefaultInputTransformer(Transformer transformer)
		{
			this.defaultInputTransformer = transformer;
		}

		@Override
		public void render(Html html)
		{
			filterPanel.setHidden(table.hideCreateFilter || operators.isEmpty());
			super.render(html);
		}

		/** Builds the filter of the typed values and reloads the table. */
		public void search() throws Exception
		{
			StringBuilder filter = new StringBuilder();
			Map<String, Object> parameters = new HashMap<String, Object>();
			for (Map.Entry<String, InputComponent> e : searchInputs.entrySet())
				term(filter, parameters, e.getKey(), e.getValue(), null);
			if (!table.hideCreateFilter)
				for (Map.Entry<String, InputComponent> e : filterInputs.entrySet())
					term(filter, parameters, e.getKey(), e.getValue(), operators.get(e.getKey()).getValue());
			table.applySearch(filter.length() == 0 ? null : filter.toString(), parameters);
			table.reload();
		}

		private void term(StringBuilder filter, Map<String, Object> parameters, String column, InputComponent input, String operator) throws Exception
		{
			String text = input.getValue().trim();
			if (text.length() == 0 || (input instanceof CheckBox && !((CheckBox) input).getValueAsBoolean()))
				return;
			Object value = text;
			if (defaultInputTransformer instanceof KeyedTransformer)
				value = ((KeyedTransformer) defaultInputTransformer).transform(column, text);
			else if (defaultInputTransformer != null)
				value = defaultInputTransformer.transform(text);
			String op = operator == null ? "=" : operator;
			if (value instanceof String && operator == null && (((String) value).contains("*") || ((String) value).contains("%")))
			{
				op = "LIKE";
				value = ((String) value).replace('*', '%');
			}
			else
				value = convert(value, table.reader == null ? String.class : table.reader.getType(column));
			String name = "p" + parameters.size();
			parameters.put(name, value);
			filter.append(filter.length() == 0 ? "" : " AND ").append(column).append(" ").append(op).append(" :").append(name);
		}

		private static Object convert(Object value, Class<?> type)
		{
			if (!(value instanceof String))
				return value;
			String s = ((String) value).trim();
			try
			{
				if (type == int.class || type == Integer.class)
					return Integer.valueOf(s);
				if (type == long.class || type == Long.class)
					return Long.valueOf(s);
				if (type == short.class || type == Short.class)
					return Short.valueOf(s);
				if (type == BigDecimal.class)
					return new BigDecimal(s.replace(',', '.'));
				if (type == boolean.class || type == Boolean.class)
					return Boolean.valueOf(s);
				if (Date.class.isAssignableFrom(type))
				{
					Date d = new SimpleDateFormat(InputComponent.DATE_FORMAT).parse(s);
					if (type == java.sql.Timestamp.class)
						return new java.sql.Timestamp(d.getTime());
					if (type == java.sql.Date.class)
						return new java.sql.Date(d.getTime());
					return d;
				}
			}
			catch (Exception e)
			{
				// keep the text; the database will refuse what does not fit
			}
			return s;
		}
	}
}
