/*
 * Prints the SUBMITTEDJOB table of the environment chosen in the form as a fixed-width listing on
 * standard output. The listing is a title line with the schema, a column heading line, then one
 * line per SubmittedJob. format pads or cuts each value to its column width; JobNr and msId are
 * right-aligned and the rest left-aligned. execute catches any exception and only prints its
 * message. getFieldGroup must run before execute, because myFieldGroup supplies the environment.
 */
package nl.quarara.matching.usertool;

import java.util.Iterator;

import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.jsql.DBData;
import nl.quarara.matching.boadapters.EnvironmentBO;
import nl.quarara.matching.db.SubmittedJob;
import nl.quarara.matching.db.SubmittedJobManagerFactory;

public class MM0004 implements UserTool {
	UserToolInvokeAdapter invokeAdapter;
	UserToolFieldGroup00 myFieldGroup;
	FieldGroup fieldGroup2;
	DBData dbd;
	
	public void execute(String[] parameterValues) throws Exception {

		try {
			// Failures do not leave execute; the message is printed and the tool returns normally.
			printSubmittedJobData();
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
	
	private void printSubmittedJobData() throws Exception {

		dbd = EnvironmentBO.getDBData(myFieldGroup.getEnvironment().getMMDtaLib());
		print("MM0004: Records in bestand " + dbd.getSchema().trim().toUpperCase() + "/SUBMITTEDJOB");
		StringBuffer sb = new StringBuffer();
		// Widths here must equal those used for each job row below, or the headings drift out of
		// line with the data; only JobNr and msId are followed by an extra space.
		sb.append(format("JobNr", 10, true));
		sb.append(" ");
		sb.append(format("msId", 4, true));
		sb.append(" ");
		sb.append(format("Type", 5, false));
		sb.append(format("Parameters", 40, false));
		sb.append(format("Time", 25, false));
		sb.append(format("User", 15, false));
		sb.append(format("Lok.", 5, false));
		sb.append(format("Block", 6, false));
		sb.append(format("Sched.", 40, false));
		print(sb.toString());
		
		Iterator<?> iter = SubmittedJobManagerFactory.getInstance(dbd).getCollection(null).iterator();
		while (iter.hasNext()) {
			SubmittedJob submittedJob = (SubmittedJob) iter.next();
			sb = new StringBuffer();
			sb.append(format(submittedJob.getJobNumber(), 10, true));
			sb.append(" ");
			sb.append(format(submittedJob.getMatchSourceId(), 4, true));
			sb.append(" ");
			sb.append(format(submittedJob.getType(), 5, false));
			// Parameters, run time and schedule may be null, so <null> is printed for them, since
			// format calls toString on its argument.
			sb.append(format((submittedJob.getParameters() == null ? "<null>" : submittedJob.getParameters()), 40, false));
			sb.append(format((submittedJob.getRunTime() == null ? "<null>" : submittedJob.getRunTime()), 25, false));
			sb.append(format(submittedJob.getUserId(), 15, false));
			sb.append(format(submittedJob.getLocale(), 5, false));
			sb.append(format(submittedJob.getBlocked(), 6, false));
			sb.append(format((submittedJob.getRunSchedule() == null ? "<null>" : submittedJob.getRunSchedule()), 40, false));
			print(sb.toString());
		}		
	}	
	
	/**
	 * Formatteert het aangeleverde object naar een string met vaste lengte.
	 * Als de laatste parameter 'true' is, zal heft object zo mogelijk rechts 
	 * worden uitgelijnd; anders links.
	 * @param o Object dat aangeleverd wordt.
	 * @param len De lengte van de uiteindelijke string.
	 * @param rightAlign Als true, zal heft object zo mogelijk rechts worden uitgelijnd; anders links.
	 * @return Aangeleverde object dat naar string met vaste lengte geformatteerd is.
	 * */
	private static String format(Object o, int len, boolean rightAlign) {
		// o must be non-null. len 0 returns the text unchanged; shorter text is padded one space
		// at a time on the chosen side, longer text is cut to len characters, e.g. ("abc", 5,
		// true) gives "  abc" and ("abcdef", 4, false) gives "abcd".
		String s = o.toString();
		if (len == 0) return s;
		if (s.length() <= len) {
			while (s.length() < len) {
				if (rightAlign) {
					s = " " + s;
				} else {
					s = s + " ";
				}
			}
		} else {
			s = s.substring(0, len);
		}
		return s;
	}
	
	private static void print(String s) {
		System.out.println(s);
	}

	public void setInvoker(UserToolInvokeAdapter invokeAdapter) throws Exception {
		this.invokeAdapter = invokeAdapter;
	}

	public FieldGroup getFieldGroup() throws Exception {
		// A new form group is created on each call, and execute reads the environment from the
		// most recent one.
		myFieldGroup = new UserToolFieldGroup00();
		return myFieldGroup;
	}

	public String[] validate() throws Exception {
		return null;
	}

	public String[] getParameterDescriptions() throws Exception {
		return null;
	}

	public String getProgramDescription() throws Exception {
		return "Afdrukken bestand SubmittedJob.";
	}

	public String getCompletionMessage() throws Exception {
		return "Uitvoer aangemaakt. Deze is terug te vinden in de logfile van de webserver.";
	}

}
