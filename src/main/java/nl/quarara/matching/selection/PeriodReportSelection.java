/*
 * Holds the book year, book period and report type of a period report job for side A or B,
 * starting from the current calendar month. Selection builds the panel through addInputs.
 * validatePanel copies the checked panel values into the fields, and getParameters and
 * setParameter turn those fields into the job's text form and back.
 */
package nl.quarara.matching.selection;

import java.util.Calendar;
import java.util.LinkedHashMap;

import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.NumberField;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.jsql.DBData;

/**
 * The selection of the period report of side A (primary) or side B: the book year and period to
 * report on (at first the current ones) and the report type.
 */
public class PeriodReportSelection extends Selection
{
	private static final long serialVersionUID = 1L;

	/**
	 * Only stored and read back through getPrimary; it is not part of the parameter text, so a
	 * loaded selection takes it from its constructor.
	 */
	private boolean primary;
	private int bookYear;
	private int bookPeriod;
	private String reportType = "pdf";

	private NumberField bookYearField;
	private NumberField bookPeriodField;
	private ComboBox reportTypeField;

	public PeriodReportSelection(int matchSourceId, boolean primary, DBData dbData)
	{
		super(matchSourceId, dbData);
		this.primary = primary;
		Calendar cal = Calendar.getInstance();
		bookYear = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so March gives 2 and is stored as period 3.
		bookPeriod = cal.get(Calendar.MONTH) + 1;
	}

	public boolean getPrimary()
	{
		return primary;
	}

	public int getBookYear()
	{
		return bookYear;
	}

	public int getBookPeriod()
	{
		return bookPeriod;
	}

	public String getReportType()
	{
		return reportType;
	}

	@Override
	protected void addInputs(FieldGroup fieldGroup) throws Exception
	{
		bookYearField = new NumberField("Label.bookYear", Integer.valueOf(bookYear), 4);
		bookYearField.setMandatory(true);
		bookPeriodField = new NumberField("Label.bookPeriod", Integer.valueOf(bookPeriod), 2);
		bookPeriodField.setMandatory(true);
		reportTypeField = ReportTypes.createComboBox(reportType);
		fieldGroup.add(bookYearField);
		fieldGroup.add(bookPeriodField);
		fieldGroup.add(reportTypeField);
	}

	/**
	 * The period must lie between 1 and 12 and the year after 1900.
	 */
	@Override
	public void validatePanel() throws Exception
	{
		// No panel was built, so there is nothing to read and the current values stay.
		if (bookYearField == null)
		{
			return;
		}
		int year;
		int period;
		try
		{
			year = bookYearField.getIntValue();
			period = bookPeriodField.getIntValue();
		}
		catch (Exception e)
		{
			// A non-numeric entry in either field ends here without any field being marked.
			throw new UserMessageException("invalid_period");
		}
		// 1900 itself is rejected; 1901 is the first year accepted.
		if (year <= 1900)
		{
			bookYearField.setInvalidTag();
			throw new UserMessageException("invalid_period");
		}
		if (period < 1 || period > 12)
		{
			bookPeriodField.setInvalidTag();
			throw new UserMessageException("invalid_period");
		}
		// The fields change only after every check has passed, so a rejected panel leaves the
		// previous values.
		bookYear = year;
		bookPeriod = period;
		reportType = ReportTypes.valueOf(reportTypeField);
		panelRead();
	}

	@Override
	protected LinkedHashMap<String, String> getParameters()
	{
		LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
		parameters.put("bookYear", String.valueOf(bookYear));
		parameters.put("bookPeriod", String.valueOf(bookPeriod));
		parameters.put("reportType", reportType);
		return parameters;
	}

	@Override
	protected void setParameter(String name, String value) throws Exception
	{
		// Names other than the three written by getParameters are ignored.
		if (name.equals("bookYear"))
		{
			// A value that is not a whole number throws NumberFormatException out of load.
			bookYear = Integer.parseInt(value.trim());
		}
		else if (name.equals("bookPeriod"))
		{
			bookPeriod = Integer.parseInt(value.trim());
		}
		else if (name.equals("reportType"))
		{
			reportType = value;
		}
	}
}
