/*
 * Holds the choices of a database reorganisation job: which data to reorganise, whether only to
 * report, the test date and the report file. The constructor passes no DBData, so the panel shows
 * no match source line, only the inputs of addInputs. validatePanel takes the checked panel values
 * over. getParameters and setParameter write them as the job's text and read them back, with the
 * test date as yyyyMMdd.
 */
package nl.quarara.matching.selection;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.DateField;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.UserMessageException;

/**
 * The selection of the reorganisation of the database (ReorganizeBP): which parts to reorganise
 * (closed match data, old recovery files, the physical files), whether to report only what would
 * be deleted (the default, so nothing is deleted unless asked for), the test date printed on the
 * report and the file the report is written to.
 */
public class ReorganizeSelection extends Selection
{
	private static final long serialVersionUID = 1L;

	private boolean doMatchDta = true;
	/**
	 * True by default, so a job that is left as entered only reports.
	 */
	private boolean doReportOnly = true;
	private boolean doRecovery = false;
	private boolean doReorgPFM = false;
	private Date testdate = new Date();
	/**
	 * Its default is set in the constructor.
	 */
	private String fileName;

	private CheckBox doMatchDtaField;
	private CheckBox doReportOnlyField;
	private CheckBox doRecoveryField;
	private CheckBox doReorgPFMField;
	private DateField testdateField;
	private Field fileNameField;

	public ReorganizeSelection(int matchSourceId)
	{
		super(matchSourceId, null);
		// For match source 7 this is Reorganize_7.txt in the JVM's temporary directory.
		fileName = new File(System.getProperty("java.io.tmpdir"), "Reorganize_" + matchSourceId + ".txt").getPath();
	}

	public boolean getDoMatchDta()
	{
		return doMatchDta;
	}

	public boolean getDoReportOnly()
	{
		return doReportOnly;
	}

	public boolean getDoRecovery()
	{
		return doRecovery;
	}

	public boolean getDoReorgPFM()
	{
		return doReorgPFM;
	}

	public Date getTestdate()
	{
		return testdate;
	}

	public String getFileName()
	{
		return fileName;
	}

	@Override
	protected void addInputs(FieldGroup fieldGroup) throws Exception
	{
		doMatchDtaField = new CheckBox("Label.reorganizeMatchData", doMatchDta);
		doRecoveryField = new CheckBox("Label.reorganizeRecovery", doRecovery);
		doReorgPFMField = new CheckBox("Label.reorganizeFiles", doReorgPFM);
		doReportOnlyField = new CheckBox("Label.reportOnly", doReportOnly);
		testdateField = new DateField("Label.testDate");
		testdateField.setValue(testdate);
		fileNameField = new Field("Label.fileName", "text", null, fileName, 60);
		fileNameField.setMandatory(true);
		fieldGroup.add(doMatchDtaField);
		fieldGroup.add(doRecoveryField);
		fieldGroup.add(doReorgPFMField);
		fieldGroup.add(doReportOnlyField);
		fieldGroup.add(testdateField);
		fieldGroup.add(fileNameField);
	}

	@Override
	public void validatePanel() throws Exception
	{
		// No panel was built yet, so nothing is read and the values stay.
		if (fileNameField == null)
		{
			return;
		}
		// A null and a blank name both become "" and are rejected below; an accepted name is kept
		// trimmed.
		String name = fileNameField.getValue() == null ? "" : fileNameField.getValue().trim();
		if (name.length() == 0)
		{
			fileNameField.setInvalidTag();
			throw new UserMessageException("file_name_mandatory");
		}
		// Checked only after the file name, so when both are wrong only the file name is marked.
		Date date = testdateField.getValueAsDate();
		if (date == null)
		{
			testdateField.setInvalidTag();
			throw new UserMessageException("invalid_date");
		}
		// Nothing is assigned until both checks pass, so a rejected panel keeps the earlier
		// values, check boxes included.
		fileName = name;
		testdate = date;
		doMatchDta = doMatchDtaField.getValueAsBoolean();
		doRecovery = doRecoveryField.getValueAsBoolean();
		doReorgPFM = doReorgPFMField.getValueAsBoolean();
		doReportOnly = doReportOnlyField.getValueAsBoolean();
		panelRead();
	}

	@Override
	protected LinkedHashMap<String, String> getParameters()
	{
		LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
		parameters.put("doMatchDta", String.valueOf(doMatchDta));
		parameters.put("doReportOnly", String.valueOf(doReportOnly));
		parameters.put("doRecovery", String.valueOf(doRecovery));
		parameters.put("doReorgPFM", String.valueOf(doReorgPFM));
		// Only the day is written: the time of day is dropped, so a loaded test date falls at
		// midnight.
		parameters.put("testdate", new SimpleDateFormat("yyyyMMdd").format(testdate));
		// getSelectionAsString URL-encodes this value, so a path holding ";" or "=" still parses
		// back.
		parameters.put("fileName", fileName);
		return parameters;
	}

	@Override
	protected void setParameter(String name, String value) throws Exception
	{
		if (name.equals("doMatchDta"))
		{
			// Boolean.parseBoolean gives true only for "true" in any letter case; any other text
			// gives false.
			doMatchDta = Boolean.parseBoolean(value);
		}
		else if (name.equals("doReportOnly"))
		{
			doReportOnly = Boolean.parseBoolean(value);
		}
		else if (name.equals("doRecovery"))
		{
			doRecovery = Boolean.parseBoolean(value);
		}
		else if (name.equals("doReorgPFM"))
		{
			doReorgPFM = Boolean.parseBoolean(value);
		}
		else if (name.equals("testdate"))
		{
			// Text that cannot be parsed in the yyyyMMdd pattern throws a ParseException out of
			// load.
			testdate = new SimpleDateFormat("yyyyMMdd").parse(value);
		}
		else if (name.equals("fileName"))
		{
			// Kept as given, without the trim that validatePanel applies.
			fileName = value;
		}
	}
}
