/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): the schedule of a job as a Quartz 1 cron
 * string (with seconds). The user picks none, daily, weekly (a weekday) or monthly (a day) at a time
 * (HH:mm), or types a cron string of his own. None gives "" (unscheduled); a null or empty cron string
 * shows as none.
 */
package nl.quarara.esp.uiobjects;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.quartz.CronExpression;

public class CronSchedulePanel extends Panel
{
	private static final long serialVersionUID = 1L;

	private static final Pattern DAILY = Pattern.compile("0 (\\d{1,2}) (\\d{1,2}) \\* \\* \\?");
	private static final Pattern WEEKLY = Pattern.compile("0 (\\d{1,2}) (\\d{1,2}) \\? \\* (MON|TUE|WED|THU|FRI|SAT|SUN)");
	private static final Pattern MONTHLY = Pattern.compile("0 (\\d{1,2}) (\\d{1,2}) (\\d{1,2}) \\* \\?");
	private static final String[] DAYS = { "MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN" };

	private final ComboBox frequency = new ComboBox("Label.Frequency");
	private final Field time = new Field("Label.Time");
	private final ComboBox weekday = new ComboBox("Label.Weekday");
	private final NumberField dayOfMonth = new NumberField("Label.DayOfMonth", 2, false);
	private final Field cron = new Field("Label.CronString");

	public CronSchedulePanel(String cronString)
	{
		frequency.addOption("Label.None", "");
		frequency.addOption("Label.Daily", "D");
		frequency.addOption("Label.Weekly", "W");
		frequency.addOption("Label.Monthly", "M");
		frequency.addOption("Label.Custom", "C");
		for (String d : DAYS)
			weekday.addOption("Label." + d, d);
		time.setLength(5);
		time.setMaxLength(5);
		dayOfMonth.setMinValue(1, true);
		dayOfMonth.setMaxValue(31, true);
		cron.setLength(40);
		addUIObject(frequency);
		addUIObject(time);
		addUIObject(weekday);
		addUIObject(dayOfMonth);
		addUIObject(cron);
		show(cronString == null ? "" : cronString.trim());
	}

	private void show(String s)
	{
		Matcher m;
		time.setValue("");
		dayOfMonth.setValue("");
		cron.setValue("");
		if (s.length() == 0)
			frequency.setValueAsString("");
		else if ((m = DAILY.matcher(s)).matches())
		{
			frequency.setValueAsString("D");
			time.setValue(hhmm(m.group(2), m.group(1)));
		}
		else if ((m = WEEKLY.matcher(s)).matches())
		{
			frequency.setValueAsString("W");
			time.setValue(hhmm(m.group(2), m.group(1)));
			weekday.setValueAsString(m.group(3));
		}
		else if ((m = MONTHLY.matcher(s)).matches())
		{
			frequency.setValueAsString("M");
			time.setValue(hhmm(m.group(2), m.group(1)));
			dayOfMonth.setValue(m.group(3));
		}
		else
		{
			frequency.setValueAsString("C");
			cron.setValue(s);
		}
	}

	private static String hhmm(String hours, String minutes)
	{
		return String.format("%02d:%02d", Integer.parseInt(hours), Integer.parseInt(minutes));
	}

	/** The cron string of the chosen schedule ("" for none); a time or cron string that is not valid is refused. */
	public String getCronString() throws Exception
	{
		String f = frequency.getValue();
		if (f.length() == 0)
			return "";
		if (f.equals("C"))
		{
			String s = cron.getValue().trim();
			if (!CronExpression.isValidExpression(s))
				throw invalid(cron);
			return s;
		}
		Matcher t = Pattern.compile("(\\d{1,2}):(\\d{2})").matcher(time.getValue().trim());
		if (!t.matches() || Integer.parseInt(t.group(1)) > 23 || Integer.parseInt(t.group(2)) > 59)
			throw invalid(time);
		String prefix = "0 " + Integer.parseInt(t.group(2)) + " " + Integer.parseInt(t.group(1)) + " ";
		if (f.equals("D"))
			return prefix + "* * ?";
		if (f.equals("W"))
			return prefix + "? * " + weekday.getValue();
		String day = dayOfMonth.getValue().trim();
		if (day.length() == 0 || !dayOfMonth.isValidValue(day))
			throw invalid(dayOfMonth);
		return prefix + Integer.parseInt(day) + " * ?";
	}

	private static UserErrorMessage invalid(InputComponent c)
	{
		c.setInvalidTag();
		return new UserErrorMessage("invalid_value");
	}
}
