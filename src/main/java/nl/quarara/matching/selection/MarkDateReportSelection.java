/*
 * Keeps the choices of one report run and moves them between the input panel and a parameter map.
 * addInputs builds only the fields that the two constructor flags ask for, and validatePanel
 * copies those fields back into reportType, totalize and testdate. getParameters and setParameter
 * turn the same three values into strings and back, with the same names.
 */
package nl.quarara.matching.selection;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.DateField;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.jsql.DBData;

/**
 * The selection of the to-be-matched and to-be-received reports: the report type ("pdf", "csv",
 * or "csv-c" for the csv with all columns), whether to print subtotals, and for the daily reports
 * the day to report on (the mark date). The daily reports are PDF only, so their selection asks
 * for the day and not for the type.
 */
public class MarkDateReportSelection extends Selection
{
	private static final long serialVersionUID = 1L;

	private boolean withTestdate;
	private boolean withTotalize;

	/**
	 * These defaults stay in force for any choice the panel does not show; testdate starts as the
	 * moment of construction.
	 */
	private String reportType = "pdf";
	private boolean totalize = false;
	private Date testdate = new Date();

	private ComboBox reportTypeField;
	private CheckBox totalizeField;
	private DateField testdateField;

	public MarkDateReportSelection(int matchSourceId, boolean withTestdate, boolean withTotalize, DBData dbData)
	{
		super(matchSourceId, dbData);
		this.withTestdate = withTestdate;
		this.withTotalize = withTotalize;
	}

	public String getReportType()
	{
		return reportType;
	}

	public boolean getTotalize()
	{
		return totalize;
	}

	public Date getTestdate()
	{
		return testdate;
	}

	@Override
	protected void addInputs(FieldGroup fieldGroup) throws Exception
	{
		// Clearing the fields first makes validatePanel read only the fields built by this call,
		// not ones left over from an earlier panel.
		reportTypeField = null;
		totalizeField = null;
		testdateField = null;
		if (withTestdate)
		{
			testdateField = new DateField("Label.markDate");
			testdateField.setMandatory(true);
			testdateField.setValue(testdate);
			fieldGroup.add(testdateField);
		}
		else
		{
			reportTypeField = ReportTypes.createComboBox(reportType);
			fieldGroup.add(reportTypeField);
		}
		if (withTotalize)
		{
			totalizeField = new CheckBox("Label.totalize", totalize);
			fieldGroup.add(totalizeField);
		}
	}

	@Override
	public void validatePanel() throws Exception
	{
		// A null field was not shown, so its value keeps what it held before.
		if (testdateField != null)
		{
			Date date = testdateField.getValueAsDate();
			if (date == null)
			{
				testdateField.setInvalidTag();
				// The field is marked invalid and the exception stops validation, so panelRead is
				// not reached and testdate is left unchanged.
				throw new UserMessageException("invalid_date");
			}
			testdate = date;
		}
		if (reportTypeField != null)
		{
			reportType = ReportTypes.valueOf(reportTypeField);
		}
		if (totalizeField != null)
		{
			totalize = totalizeField.getValueAsBoolean();
		}
		panelRead();
	}

	@Override
	protected LinkedHashMap<String, String> getParameters()
	{
		LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
		parameters.put("reportType", reportType);
		parameters.put("totalize", String.valueOf(totalize));
		// Only the day is kept, so after a round trip through setParameter testdate falls at the
		// start of that day.
		parameters.put("testdate", new SimpleDateFormat("yyyyMMdd").format(testdate));
		return parameters;
	}

	@Override
	protected void setParameter(String name, String value) throws Exception
	{
		// Names other than these three are ignored.
		if (name.equals("reportType"))
		{
			reportType = value;
		}
		else if (name.equals("totalize"))
		{
			totalize = Boolean.parseBoolean(value);
		}
		else if (name.equals("testdate"))
		{
			// A value not in yyyyMMdd form makes parse throw a ParseException.
			testdate = new SimpleDateFormat("yyyyMMdd").parse(value);
		}
	}
}
