package nl.quarara.matching.adapters;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.DateField;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.UserErrorMessage;

/**
 * The choice of when a job runs: at once, within the request (INTERACTIVE), or as a submitted job
 * at a date and time (SUBMIT). The date and time count only for a submitted job.
 */
public class SubmitPanel extends Panel
{
	private static final long serialVersionUID = 1L;

	/** Execution time: at once, within the request. */
	public static final String INTERACTIVE = "INTERACTIVE";
	/** Execution time: as a submitted job at the run time. */
	public static final String SUBMIT = "SUBMIT";

	private static final String TIME_FORMAT = "HH:mm";

	private ComboBox executionTime = new ComboBox("Label.executionTime");
	private DateField runDate = new DateField("Label.runDate");
	private Field runTime = new Field("Label.runTime");

	/**
	 * @param title the title key of the panel ("" for none)
	 */
	public SubmitPanel(String title)
	{
		super(title);
		executionTime.addOption("Label.interactive", INTERACTIVE, true);
		executionTime.addOption("Label.submit", SUBMIT);
		runTime.setLength(5);
		runTime.setMaxLength(5);
		FieldGroup fieldGroup = new FieldGroup();
		fieldGroup.add(executionTime);
		fieldGroup.add(runDate);
		fieldGroup.add(runTime);
		addUIObject(fieldGroup);
		setRunTime(null);
	}

	/**
	 * INTERACTIVE or SUBMIT.
	 */
	public String getExecutiontime()
	{
		return executionTime.getValue();
	}

	/**
	 * The date and time a submitted job runs; null when the job runs at once. A missing or invalid
	 * date or time of a submitted job is refused.
	 */
	public Timestamp getRunTime() throws Exception
	{
		if (INTERACTIVE.equals(getExecutiontime()))
			return null;
		if (runDate.getValue().trim().length() == 0)
		{
			runDate.setInvalidTag();
			throw new UserErrorMessage("mandatory_field");
		}
		Date date = runDate.getValueAsDate();
		String time = runTime.getValue().trim();
		try
		{
			SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT);
			format.setLenient(false);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			if (time.length() > 0)
			{
				Calendar parsed = Calendar.getInstance();
				parsed.setTime(format.parse(time));
				calendar.set(Calendar.HOUR_OF_DAY, parsed.get(Calendar.HOUR_OF_DAY));
				calendar.set(Calendar.MINUTE, parsed.get(Calendar.MINUTE));
			}
			return new Timestamp(calendar.getTimeInMillis());
		}
		catch (ParseException e)
		{
			runTime.setInvalidTag();
			throw new UserErrorMessage("invalid_value");
		}
	}

	/**
	 * Shows the run time of a submitted job; null (or the empty date of the database) means the job
	 * runs at once.
	 */
	public void setRunTime(Timestamp timestamp)
	{
		boolean submitted = timestamp != null && timestamp.getTime() > Timestamp.valueOf("1900-01-01 00:00:00").getTime();
		executionTime.setValueAsString(submitted ? SUBMIT : INTERACTIVE);
		runDate.setValue(submitted ? timestamp : null);
		runTime.setValueAsString(submitted ? new SimpleDateFormat(TIME_FORMAT).format(timestamp) : "");
	}
}
