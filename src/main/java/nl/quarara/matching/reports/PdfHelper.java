package nl.quarara.matching.reports;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import nl.quarara.api.fis.Dcale1Adapter;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.FetchMethodBean;
import nl.quarara.matching.FetchMethodFISBean;
import nl.quarara.matching.IBSDecimal;
import nl.quarara.matching.LoginHelper;
import nl.quarara.matching.boadapters.MatchSourceBO;
import nl.quarara.matching.boadapters.SourceFieldBO;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.ReportLayoutDetail;
import nl.quarara.matching.db.ReportLayoutDetailManagerFactory;
import nl.quarara.matching.db.ReportLayoutHeader;
import nl.quarara.matching.db.SourceField;
import nl.quarara.matching.language.LanguageHelper;
import nl.quarara.matching.language.UserContext;

/**
 * Writes a report as a PDF table: a title with the date and time of printing, the selections the
 * report was made with ({label, value} pairs), then a header of one or more label lines and one
 * line per object of the collection.
 * <p>
 * A report builds its table in its constructor (createTable, addTableHeader) and may change the
 * page size there, because the document is only opened by createPdf. createPdf hands every object
 * to processObject, which by default adds the line getRowValues gives. After the last object it
 * calls addTotalRow, which closes the subtotal group still open, and then addTotalGenRow for the
 * grand total.
 * <p>
 * A report can also take its first columns from a report layout (setReportLayout): one column per
 * layout detail, with the value of that source field in the record (and its description when the
 * detail asks for one), followed by the report's own fixed columns. Columns added to the cumulator
 * are then summed: per group of lines with the same values in the level-break columns (a subtotal
 * line when the group changes) and over the whole report (when the layout prints a total).
 */
public class PdfHelper
{
	protected Document document;

	protected boolean[] rightAlign;

	protected String[] value;

	protected BigDecimal[] totalGenAmount;

	protected String totalText;

	protected BigDecimal ZERO = BigDecimal.ZERO;

	protected String[][] reportLabels;

	protected int[] reportSizes;

	protected boolean[] reportRightAlign;

	protected int nrOfVariableFields;

	protected int stdDecimals = 2;

	protected Cumulator cumulator = new Cumulator();

	private String title;
	private String[][] selections;
	private Collection<?> collection;

	private PdfPTable table;
	private String[][] labels;
	private boolean repeatHeader;
	private Font font;
	private Font headerFont;

	private List<RetrieveVariableFieldValueMethod> variableFieldMethods = new ArrayList<RetrieveVariableFieldValueMethod>();
	private List<Boolean> descriptionColumns = new ArrayList<Boolean>();
	private List<Integer> levelBreakColumns = new ArrayList<Integer>();
	private String groupKey;
	private boolean printTotal = true;

	public PdfHelper(String title, String[][] selections, Collection<?> collection) throws Exception
	{
		this.title = title;
		this.selections = selections;
		this.collection = collection;
		this.document = new Document(PageSize.A4, 20, 20, 20, 20);
		this.totalText = LanguageHelper.getString("nl.quarara.matching.language", "Total");
	}

	/**
	 * A report of one header of labels and a line per object (getRowValues).
	 */
	public PdfHelper(String title, String[][] selections, Collection<?> collection, String[][] labels, int[] sizes, boolean[] rightAlign)
		throws Exception
	{
		this(title, selections, collection);
		createTable(true, labels, sizes, rightAlign, null);
		addTableHeader();
	}

	/**
	 * Creates the table. labels holds the header lines, sizes the relative column widths and
	 * rightAlign the columns to align right (amounts). With repeatHeader the header is printed on
	 * every page. A null font gives 8 point Helvetica.
	 */
	protected void createTable(boolean repeatHeader, String[][] labels, int[] sizes, boolean[] rightAlign, Font font) throws Exception
	{
		this.repeatHeader = repeatHeader;
		this.labels = labels;
		this.rightAlign = rightAlign;
		this.font = font != null ? font : new Font(Font.HELVETICA, 8, Font.NORMAL);
		this.headerFont = new Font(this.font.getFamily(), this.font.getSize(), Font.BOLD);
		table = new PdfPTable(sizes.length);
		table.setWidthPercentage(100);
		float[] widths = new float[sizes.length];
		for (int i = 0; i < sizes.length; i++)
		{
			widths[i] = sizes[i] > 0 ? sizes[i] : 1;
		}
		table.setWidths(widths);
	}

	protected void addTableHeader() throws Exception
	{
		for (int r = 0; r < labels.length; r++)
		{
			for (int c = 0; c < rightAlign.length; c++)
			{
				String label = c < labels[r].length ? labels[r][c] : "";
				PdfPCell cell = cell(label, headerFont, rightAlign[c]);
				if (r == labels.length - 1)
				{
					cell.setBorder(Rectangle.BOTTOM);
				}
				cell.setGrayFill(0.9f);
				table.addCell(cell);
			}
		}
		if (repeatHeader)
		{
			table.setHeaderRows(labels.length);
		}
	}

	/**
	 * Adds a line. With a report layout that has level breaks, a change of group first closes
	 * the group before (addTotalRow); cumulated columns are summed.
	 */
	protected void addTableRow(String[] values) throws Exception
	{
		if (!levelBreakColumns.isEmpty())
		{
			StringBuilder key = new StringBuilder();
			for (int i = 0; i < levelBreakColumns.size(); i++)
			{
				String v = values[levelBreakColumns.get(i)];
				key.append(v == null ? "" : v.trim()).append('\u0000');
			}
			if (groupKey != null && !groupKey.equals(key.toString()))
			{
				addTotalRow();
			}
			groupKey = key.toString();
		}
		cumulator.add(values);
		addCells(values);
	}

	/**
	 * The values of a line for an object. By default the variable fields of the report layout, or
	 * else the object's text in the first column.
	 */
	protected String[] getRowValues(Object object) throws Exception
	{
		String[] values = new String[rightAlign.length];
		if (nrOfVariableFields > 0)
		{
			return fillVariableFieldValuesFromObject(values, object);
		}
		values[0] = String.valueOf(object);
		return values;
	}

	protected void processObject(Object object) throws Exception
	{
		addTableRow(getRowValues(object));
	}

	/**
	 * Closes the open group: a subtotal line of the cumulated columns, when the report layout has
	 * level breaks. Reports with their own groups override this.
	 */
	protected void addTotalRow() throws Exception
	{
		if (levelBreakColumns.isEmpty() || groupKey == null || !cumulator.hasColumns())
		{
			return;
		}
		String[] values = new String[rightAlign.length];
		values[0] = totalText;
		cumulator.fillGroup(values, stdDecimals);
		addCells(values);
		cumulator.resetGroup();
		groupKey = null;
	}

	/**
	 * The grand total line of the cumulated columns, when there are any and the layout prints a
	 * total. Reports with their own totals override this.
	 */
	protected void addTotalGenRow() throws Exception
	{
		if (!cumulator.hasColumns() || !printTotal)
		{
			return;
		}
		String[] values = new String[rightAlign.length];
		values[0] = totalText;
		cumulator.fillTotal(values, stdDecimals);
		addCells(values);
	}

	public ByteArrayOutputStream createPdf() throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PdfWriter.getInstance(document, out);
		document.open();

		Paragraph heading = new Paragraph(title, new Font(Font.HELVETICA, 12, Font.BOLD));
		heading.add(new Phrase("    " + new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date()), new Font(Font.HELVETICA, 8, Font.NORMAL)));
		document.add(heading);
		if (selections != null && selections.length > 0)
		{
			PdfPTable selectionTable = new PdfPTable(2);
			selectionTable.setHorizontalAlignment(Element.ALIGN_LEFT);
			selectionTable.setWidthPercentage(40);
			selectionTable.setWidths(new float[] { 1, 2 });
			for (int i = 0; i < selections.length; i++)
			{
				selectionTable.addCell(cell(selections[i].length > 0 ? selections[i][0] : "", headerFont(), false));
				selectionTable.addCell(cell(selections[i].length > 1 ? selections[i][1] : "", font(), false));
			}
			document.add(selectionTable);
		}
		document.add(new Paragraph(" "));

		if (table != null)
		{
			Iterator<?> iter = collection.iterator();
			while (iter.hasNext())
			{
				processObject(iter.next());
			}
			addTotalRow();
			addTotalGenRow();
			document.add(table);
		}
		document.close();
		return out;
	}

	/**
	 * Takes the first columns of the report from the report layout: one per layout detail in the
	 * order of its sequence numbers, plus a description column after a detail that appends one.
	 * The given fixed columns follow them. The report's labels, sizes and alignment are then in
	 * reportLabels, reportSizes and reportRightAlign, the number of layout columns in
	 * nrOfVariableFields, and the decimals of the match source's currency in stdDecimals. A
	 * landscape layout turns the page.
	 */
	protected void setReportLayout(ReportLayoutHeader header, String[][] fixedLabels, int[] fixedSizes, boolean[] fixedRightAlign)
		throws Exception
	{
		DBData dbData = header.getDBData();
		MatchSource matchSource = MatchSourceBO.get(header.getMatchSourceId(), dbData);
		stdDecimals = matchSource.getStdDecimals();
		printTotal = header.getPrintTotal();
		if (header.getLandscape())
		{
			document.setPageSize(PageSize.A4.rotate());
		}

		ExecutableQuery query = QueryFactory.create(ReportLayoutDetailManagerFactory.getInstance(dbData),
			"matchSourceId=" + header.getMatchSourceId() + " AND type=" + header.getType() + " AND layout='"
				+ header.getLayout().replace("'", "''") + "'");
		query.setOrdering("seqNr");

		List<String> labels = new ArrayList<String>();
		List<Integer> sizes = new ArrayList<Integer>();
		List<Boolean> right = new ArrayList<Boolean>();
		variableFieldMethods.clear();
		descriptionColumns.clear();
		levelBreakColumns.clear();
		Dcale1Adapter adapter = null;
		Iterator<?> iter = ReportLayoutDetailManagerFactory.getInstance(dbData).getCollection(query).iterator();
		while (iter.hasNext())
		{
			ReportLayoutDetail detail = (ReportLayoutDetail) iter.next();
			boolean primary = detail.getAB().equals("A");
			SourceField sourceField = (SourceField) SourceFieldBO.get(primary ? matchSource.getApplicationA() : matchSource.getApplicationB(),
				primary ? matchSource.getSourceA() : matchSource.getSourceB(), detail.getSourceFieldId(), dbData)[0];
			if (sourceField == null)
			{
				continue;
			}
			if (detail.getLevelBreak())
			{
				levelBreakColumns.add(labels.size());
			}
			labels.add(sourceField.getDescriptionShort());
			sizes.add(detail.getWidth() > 0 ? detail.getWidth() : sourceField.getLength());
			right.add(sourceField.getType().equals("M") || sourceField.getType().equals("N"));
			variableFieldMethods.add(new RetrieveVariableFieldValueMethod(matchSource, primary, sourceField));
			descriptionColumns.add(Boolean.FALSE);
			if (detail.getAppendDescription())
			{
				if (adapter == null)
				{
					adapter = getDescriptionAdapter(matchSource);
				}
				labels.add(nl.quarara.esp.language.LanguageHelper.getString("Label.description"));
				sizes.add(detail.getWidthDescription() > 0 ? detail.getWidthDescription() : 30);
				right.add(Boolean.FALSE);
				variableFieldMethods.add(adapter == null ? null : new RetrieveVariableFieldValueMethod(adapter));
				descriptionColumns.add(Boolean.TRUE);
			}
		}
		nrOfVariableFields = variableFieldMethods.size();

		int columns = nrOfVariableFields + fixedSizes.length;
		reportLabels = new String[fixedLabels.length][columns];
		reportSizes = new int[columns];
		reportRightAlign = new boolean[columns];
		for (int c = 0; c < nrOfVariableFields; c++)
		{
			for (int r = 0; r < fixedLabels.length; r++)
			{
				reportLabels[r][c] = (r == fixedLabels.length - 1) ? labels.get(c) : "";
			}
			reportSizes[c] = sizes.get(c);
			reportRightAlign[c] = right.get(c);
		}
		for (int c = 0; c < fixedSizes.length; c++)
		{
			for (int r = 0; r < fixedLabels.length; r++)
			{
				reportLabels[r][nrOfVariableFields + c] = fixedLabels[r][c];
			}
			reportSizes[nrOfVariableFields + c] = fixedSizes[c];
			reportRightAlign[nrOfVariableFields + c] = fixedRightAlign[c];
		}
	}

	/**
	 * Fills the layout columns of a line with the values of the object; a description column gets
	 * the description of the value before it.
	 */
	protected String[] fillVariableFieldValuesFromObject(String[] values, Object object) throws Exception
	{
		for (int i = 0; i < nrOfVariableFields; i++)
		{
			RetrieveVariableFieldValueMethod method = variableFieldMethods.get(i);
			if (method == null)
			{
				values[i] = "";
			}
			else if (descriptionColumns.get(i))
			{
				values[i] = method.retrieveVariableFieldValue(values[i - 1]);
			}
			else
			{
				values[i] = method.retrieveVariableFieldValue(object);
			}
		}
		return values;
	}

	/**
	 * The FIS creditor name lookup, when the source comes from FIS and the user is signed on.
	 */
	private Dcale1Adapter getDescriptionAdapter(MatchSource matchSource) throws Exception
	{
		FetchMethodBean bean = matchSource.getFetchMethodBean();
		LoginHelper loginHelper = (LoginHelper) ESPSessionContext.getSessionAttribute(LoginHelper.LOGINHELPER);
		if (bean == null || !bean.isFIS() || loginHelper == null)
		{
			return null;
		}
		Dcale1Adapter adapter = new Dcale1Adapter(loginHelper.getAs400());
		adapter.setHP1BDR(new BigDecimal(((FetchMethodFISBean) bean).getBedrijf()));
		adapter.setHP1VST(new BigDecimal(((FetchMethodFISBean) bean).getVestiging()));
		adapter.setHP1KDC("2");
		adapter.setHP1AUT("N");
		return adapter;
	}

	private void addCells(String[] values) throws Exception
	{
		for (int c = 0; c < rightAlign.length; c++)
		{
			table.addCell(cell(c < values.length ? values[c] : "", font, rightAlign[c]));
		}
	}

	private Font font()
	{
		return font != null ? font : new Font(Font.HELVETICA, 8, Font.NORMAL);
	}

	private Font headerFont()
	{
		return headerFont != null ? headerFont : new Font(Font.HELVETICA, 8, Font.BOLD);
	}

	private static PdfPCell cell(String text, Font font, boolean right)
	{
		PdfPCell cell = new PdfPCell(new Phrase(text == null ? "" : text, font));
		cell.setBorder(Rectangle.NO_BORDER);
		cell.setHorizontalAlignment(right ? Element.ALIGN_RIGHT : Element.ALIGN_LEFT);
		return cell;
	}

	/**
	 * Sums columns of the lines as they are added: per group and in total. The values are read
	 * back from their printed form (IBSDecimal); an empty cell counts as zero.
	 */
	protected static class Cumulator
	{
		private List<Integer> columns = new ArrayList<Integer>();
		private List<BigDecimal> group = new ArrayList<BigDecimal>();
		private List<BigDecimal> total = new ArrayList<BigDecimal>();

		public void addColumnToCumulate(int column)
		{
			columns.add(column);
			group.add(BigDecimal.ZERO);
			total.add(BigDecimal.ZERO);
		}

		boolean hasColumns()
		{
			return !columns.isEmpty();
		}

		void add(String[] values) throws Exception
		{
			for (int i = 0; i < columns.size(); i++)
			{
				int column = columns.get(i);
				BigDecimal amount = parse(column < values.length ? values[column] : null);
				group.set(i, group.get(i).add(amount));
				total.set(i, total.get(i).add(amount));
			}
		}

		void fillGroup(String[] values, int decimals)
		{
			for (int i = 0; i < columns.size(); i++)
			{
				values[columns.get(i)] = IBSDecimal.format(group.get(i), decimals, false);
			}
		}

		void fillTotal(String[] values, int decimals)
		{
			for (int i = 0; i < columns.size(); i++)
			{
				values[columns.get(i)] = IBSDecimal.format(total.get(i), decimals, false);
			}
		}

		void resetGroup()
		{
			for (int i = 0; i < group.size(); i++)
			{
				group.set(i, BigDecimal.ZERO);
			}
		}

		private static BigDecimal parse(String text) throws Exception
		{
			if (text == null || text.trim().length() == 0)
			{
				return BigDecimal.ZERO;
			}
			Locale locale = UserContext.getLocale();
			DecimalFormat format = new DecimalFormat("#,##0.#", new DecimalFormatSymbols(locale == null ? Locale.getDefault() : locale));
			format.setParseBigDecimal(true);
			return (BigDecimal) format.parse(text.trim());
		}
	}
}
