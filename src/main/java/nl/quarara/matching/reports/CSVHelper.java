package nl.quarara.matching.reports;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import nl.quarara.matching.boadapters.MatchDtaHorBO;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchSource;

/**
 * Writes a report as a CSV file (UTF-8, fields separated by ";"): the selections the report was
 * made with ({label, value} pairs) and an empty line, then the header line(s) the report adds and
 * one line per object of the collection (getRowValues). A field holding the separator, a quote or
 * a line break is quoted, with its quotes doubled.
 * <p>
 * The report type "csv-c" (complete) adds all fields and amounts of the records after the
 * report's own columns (getExtraHeaderInfo, getExtraInfo).
 */
public abstract class CSVHelper
{
	private static final String SEPARATOR = ";";

	private static final String COMPLETE = "csv-c";

	private static final String EOL = "\r\n";

	private String[][] selections;
	private Collection<?> collection;
	private List<String[]> header = new ArrayList<String[]>();

	/**
	 * The third argument is not used.
	 */
	public CSVHelper(String[][] selections, Collection<?> collection, Object unused)
	{
		this.selections = selections;
		this.collection = collection;
	}

	protected void addTableHeader(String[] labels) throws Exception
	{
		header.add(labels);
	}

	/**
	 * The labels, followed for "csv-c" by the names of all fields and amounts of the side.
	 */
	protected String[] getExtraHeaderInfo(String reportType, String[] labels, MatchSource matchSource, boolean primary)
		throws Exception
	{
		if (!COMPLETE.equals(reportType))
		{
			return labels;
		}
		return concat(labels, MatchDtaHorBO.getExtraHeaderInfo(matchSource, primary));
	}

	/**
	 * The line, followed for "csv-c" by all fields and amounts of the record.
	 */
	protected String[] getExtraInfo(String reportType, String[] row, MatchDtaHor matchDtaHor) throws Exception
	{
		if (!COMPLETE.equals(reportType))
		{
			return row;
		}
		return concat(row, MatchDtaHorBO.getExtraInfo(matchDtaHor));
	}

	protected abstract String[] getRowValues(Object object) throws Exception;

	public byte[] createCsv() throws Exception
	{
		StringBuilder sb = new StringBuilder();
		if (selections != null && selections.length > 0)
		{
			for (int i = 0; i < selections.length; i++)
			{
				appendLine(sb, selections[i]);
			}
			sb.append(EOL);
		}
		for (int i = 0; i < header.size(); i++)
		{
			appendLine(sb, header.get(i));
		}
		Iterator<?> iter = collection.iterator();
		while (iter.hasNext())
		{
			appendLine(sb, getRowValues(iter.next()));
		}
		return sb.toString().getBytes("UTF-8");
	}

	private static void appendLine(StringBuilder sb, String[] fields)
	{
		for (int i = 0; i < fields.length; i++)
		{
			if (i > 0)
			{
				sb.append(SEPARATOR);
			}
			String field = fields[i] == null ? "" : fields[i];
			if (field.indexOf(SEPARATOR) >= 0 || field.indexOf('"') >= 0 || field.indexOf('\n') >= 0 || field.indexOf('\r') >= 0)
			{
				field = "\"" + field.replace("\"", "\"\"") + "\"";
			}
			sb.append(field);
		}
		sb.append(EOL);
	}

	private static String[] concat(String[] first, String[] second)
	{
		String[] result = new String[first.length + second.length];
		System.arraycopy(first, 0, result, 0, first.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}
}
