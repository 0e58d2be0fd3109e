/*
 * Runs the stored scripts of a match source: execute picks the script of side A or B for a script
 * type, shows a progress line, loads the script by key and, for type F, then reads the import
 * file. Each script is split on semicolons into commands, and each one is skipped as a comment,
 * run on the AS400 as a CL command, run as a Java ScriptClass, or sent to the database as an SQL
 * update. Before a command runs, {NAME} placeholders are filled from the match source, the current
 * record or values the user entered, and in SQL the user values become statement parameters. A
 * login found in the session is reused; otherwise one is made from the configuration and logged
 * out afterwards.
 */
package nl.quarara.matching.script;

import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.CommandCall;

import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.uiobjects.UserErrorMessage;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.matching.AppDBConfigProperties;
import nl.quarara.matching.AppDBPersistenceManager;
import nl.quarara.matching.Constants;
import nl.quarara.matching.LoginHelper;
import nl.quarara.matching.boadapters.ApplicationSettingBO;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchDtaVer;
import nl.quarara.matching.db.MatchDtaVerManagerFactory;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.Script;
import nl.quarara.matching.db.ScriptManagerFactory;
import nl.quarara.matching.db.ScriptOutput;
import nl.quarara.matching.db.ScriptOutputManagerFactory;
import nl.quarara.matching.db.ScriptPK;
import nl.quarara.matching.db.impl.MatchDtaVerManager_Impl;
import nl.quarara.matching.db.impl.ScriptOutputManager_Impl;
import nl.quarara.matching.script.fms.FMSHelper;
import nl.quarara.matching.ui.Describable;
import nl.quarara.matching.xml.ExtReader;
import nl.quarara.matching.xml.XmlReader;

public class ScriptHelper {
	/**
	 * Session key of the record a user button works on; executeUserButton reads the record from
	 * the session under this name.
	 */
	public static String RECORD_TO_PROCESS = "_@_RECORD_TO_PROCESS_@_";

	/**
	 * Type "F" takes the first input script and "G" the second, and both use the input schedule
	 * flag; any other type takes the output script and the output schedule flag. A scheduled run
	 * skips a script that is not marked for the schedule, and a blank script name does nothing.
	 */
	public static void execute(MatchSource matchSource, boolean primary, boolean scheduled, String scriptType) throws Exception {
		String applicationId, sourceId, scriptName;
		boolean includeInSchedule;
		if (primary) {
			applicationId = matchSource.getApplicationA();
			sourceId = matchSource.getSourceA();
			if (scriptType.equals("F")) {
				scriptName = matchSource.getScriptA1In();
				includeInSchedule = matchSource.getSchedAIn();
			} else if (scriptType.equals("G")) {
				scriptName = matchSource.getScriptA2In();
				includeInSchedule = matchSource.getSchedAIn();
			} else {
				scriptName = matchSource.getScriptAOut();
				includeInSchedule = matchSource.getSchedAOut();
			}
		} else {
			applicationId = matchSource.getApplicationB();
			sourceId = matchSource.getSourceB();
			if (scriptType.equals("F")) {
				scriptName = matchSource.getScriptB1In();
				includeInSchedule = matchSource.getSchedBIn();
			} else if (scriptType.equals("G")) {
				scriptName = matchSource.getScriptB2In();
				includeInSchedule = matchSource.getSchedBIn();
			} else {
				scriptName = matchSource.getScriptBOut();
				includeInSchedule = matchSource.getSchedBOut();
			}
		}
		if (scheduled && !includeInSchedule) {
			return;
		}
		if (scriptName.trim().length() > 0) {
			try {
				ScriptPK key = new ScriptPK();
				key.setApplicationId(applicationId);
				key.setSourceId(sourceId);
				key.setType(scriptType);
				key.setId(scriptName);

				StringBuffer info = new StringBuffer();
				if (scriptType.equals("F") || scriptType.equals("G")) {
					info.append(LanguageHelper.getString("Label.fillImportfile"));
				} else {
					info.append(LanguageHelper.getString("Label.processExportfile"));
				}
				info.append(" ");
				info.append(primary ? matchSource.getDescriptionA() : matchSource.getDescriptionB());
				// The text is padded with 30 spaces and cut to 50 characters, so the state info
				// always has 50 characters; a 35-character text becomes 65 long and keeps its 35
				// characters plus 15 spaces.
				info.append("                              ");
				if (info.length() <= 50) {
					matchSource.setStateInfo(info.toString());
				} else {
					matchSource.setStateInfo(info.substring(0, 50));
				}

				Script script = ScriptManagerFactory.getInstance(matchSource.getDBData()).findByPrimaryKey(key);
				// The commands run before any import file is read, so for type F the script
				// prepares what the reader then loads.
				executeCommands(matchSource, script, null, null);

				if (scriptType.equals("F")) {
					// When the application setting XML_IN is empty the import file is read by
					// ExtReader, otherwise by XmlReader.
					String xmlFilename = ApplicationSettingBO.getValue(0, applicationId, "", "XML_IN", matchSource.getDBData());
					if (xmlFilename.length() == 0) {
						ExtReader reader = new ExtReader(matchSource, applicationId, sourceId, scheduled);
						reader.execute();
					} else {
						XmlReader reader = new XmlReader(matchSource, applicationId, sourceId);
						reader.execute();
					}
				}

			} catch (Exception e) {
				// Any failure, including a UserErrorMessage from a command, is wrapped again with
				// the script name so the user sees which script failed.
				e.printStackTrace();
				String msg = LanguageHelper.getString("script_execution_error") + " '" + scriptName + "': " + e.getMessage();
				throw new UserErrorMessage(msg);
			}
		}
	}

	public static void executeRecoveryScript(MatchSource matchSource, Script script) throws Exception {
		// With an empty parameter array any {@n} lookup fails on its index and the placeholder
		// stays as written.
		executeCommands(matchSource, script, new String[0], null);
	}

	public static void executeFillScriptPostProcess(MatchSource matchSource, Script script, MatchDtaHor matchDtaHor) throws Exception {
		// Passing the record lets #LEGACYKEY and field-name placeholders resolve against it.
		executeCommands(matchSource, script, new String[0], matchDtaHor);
	}

	private static void executeCommands(MatchSource matchSource, Script script, String[] uiParameters, MatchDtaHor matchDtaHor) throws Exception {
		LoginHelper loginHelper = null;

		try {
			// Outside a web request the session lookup can throw; the exception is ignored and a
			// batch login is made below.
			loginHelper = (LoginHelper) ESPSessionContext.getSessionAttribute(LoginHelper.LOGINHELPER);
		} catch (Exception e) {
		}
		; // may be null (i.e. when run in batch)

		boolean doLogout = false;
		// doLogout is set only for the login made here, so the finally block never logs out a
		// login that belongs to the session.
		if (loginHelper == null || loginHelper.getAs400() == null) {
			loginHelper = new LoginHelper(AppDBConfigProperties.getSystem(), AppDBConfigProperties.getUser(), AppDBConfigProperties.getPassword(), matchSource.getDBData().getSchema());
			loginHelper.login();
			doLogout = true;
		}

		try {
			CommandCall commandCall = new CommandCall(loginHelper.getAs400());

			// The variables are filled in per command, so a value cannot add a command of its own
			String commands = script.getCommand();
			String cmd[] = commands.split(";");

			String command = "";

			for (int i = 0; i < cmd.length; i++) {
				// Line breaks become spaces and double spaces are collapsed, so each command is
				// one line and its prefix can be tested at its start.
				command = cmd[i].replaceAll(Constants.EOL, " ").trim();
				while (command.indexOf("  ") > 0) {
					command = command.replaceAll("  ", " ");
				}

				if (Log.debug()) {
					Log.debug("ScriptHelper executing command: " + command);
				}

				if (command.startsWith("//") || command.startsWith("/*") || command.startsWith("'") || command.startsWith("*")) {
					;
				} else if (command.length() > 4 && command.substring(0, 4).toUpperCase().equals("CMD:")) {
					executeCLCommand(substituteVariables(command.substring(4).trim(), matchSource, matchDtaHor, uiParameters, null), commandCall, true);
				} else if (command.length() > 5 && command.substring(0, 5).toUpperCase().equals("CMD0:")) {
					executeCLCommand(substituteVariables(command.substring(5).trim(), matchSource, matchDtaHor, uiParameters, null), commandCall, false);
				} else if (command.length() > 5 && command.substring(0, 5).toUpperCase().equals("JAVA:")) {
					// The Java command is passed without substitution because executeJavaClass
					// fills in the placeholders itself.
					executeJavaClass(matchSource, script, command.substring(5).trim(), matchDtaHor, uiParameters, loginHelper);
				} else if (command.length() > 6 && command.substring(0, 6).toUpperCase().equals("INPUT(")) {
					// Lines starting with INPUT( are not executed here.
					;
				} else if (command.length() > 0) {
					// Only SQL commands get a parameter list, so only they turn user values into ?
					// markers; CL and Java commands get the values as text.
					List<Object> parameters = new ArrayList<Object>();
					executeSQLCommand(substituteVariables(command, matchSource, matchDtaHor, uiParameters, parameters), parameters, matchSource.getDBData());
				}
			}

		} catch (Exception e) {
			throw e;
		} finally {
			if (doLogout)
				loginHelper.logout();
		}
	}

	private static void executeJavaClass(MatchSource matchSource, Script script, String command, MatchDtaHor matchDtaHor, String[] uiParameters, LoginHelper loginHelper) throws Exception {
		// Check if any extra (java) parameters are passed to the Java-class
		String className, javaParameters;
		// The first word is the class name and the rest is passed to the class as its parameters;
		// placeholders are filled in only when parameters are present.
		int whiteSpace = command.indexOf(" ");
		if (whiteSpace < 0) {
			className = command;
			javaParameters = "";
		} else {
			command = substituteVariables(command, matchSource, matchDtaHor, uiParameters, null);
			className = command.substring(0, whiteSpace);
			javaParameters = command.substring(whiteSpace + 1).trim();
		}

		if (Log.debug()) {
			Log.debug("Executing Java-class '" + className + "'. Parameters: " + javaParameters);
		}

		try {
			// The script counts as side A when its application and source equal those of side A of
			// the match source, otherwise as side B.
			boolean primary = matchSource.getApplicationA().equals(script.getApplicationId()) && matchSource.getSourceA().equals(script.getSourceId());
			// The class needs a public constructor taking a Script and must implement ScriptClass;
			// the setters run before execute so the class has login, source, side, record and
			// parameters when it starts.
			Constructor<?> con = Class.forName(className).getConstructor(Script.class);
			ScriptClass scriptClass = (ScriptClass) con.newInstance(script);
			scriptClass.setLoginHelper(loginHelper);
			scriptClass.setParameters(matchSource, primary, matchDtaHor);
			scriptClass.setJavaParameters(javaParameters);
			scriptClass.execute();
		} catch (Exception e) {
			// Reflection and execution errors alike become a UserErrorMessage that names the
			// class.
			e.printStackTrace();
			StringBuffer msg = new StringBuffer();
			msg.append(LanguageHelper.getString("error_processing_javaClass").trim());
			msg.append(" '");
			msg.append(className);
			msg.append("' (");
			msg.append(LanguageHelper.getString("see_logfile_for_details").trim());
			msg.append("): ");
			msg.append(e.getMessage());
			throw new UserErrorMessage(msg.toString());
		}

	}

	/**
	 * Only the first returned message is checked: a severity above 0 turns its text into an error.
	 * With throwMessage false (the CMD0: prefix) every error, including one from running the
	 * command, is ignored.
	 */
	private static void executeCLCommand(String command, CommandCall commandCall, boolean throwMessage) throws Exception {
		if (Log.debug()) {
			Log.debug("Executing CL-command " + truncate(command, 30));
		}
		try {
			commandCall.run(command);
			AS400Message[] msg = commandCall.getMessageList();
			if (msg != null && msg.length > 0 && msg[0].getSeverity() > 0) {
				throw new Exception(msg[0].getText());
			}
		} catch (Exception e) {
			if (throwMessage) {
				throw new UserErrorMessage("Commando: " + command + " >Error: " + e.getMessage());
			}
		}
	}

	private static void executeSQLCommand(String command, List<Object> parameters, DBData dbData) throws Exception {
		try {
			// The connection comes from AppDBPersistenceManager and is handed back in the finally
			// block, also when preparing or executing fails.
			DBConnection connection = AppDBPersistenceManager.getConnectionProvider(dbData).getConnection();
			try {
				PreparedStatement prep = connection.getPreparedStatement(ScriptHelper.class.getName(), command);
				// Parameters are bound in the order substituteVariables collected them, starting
				// at index 1, matching the order of the ? markers.
				for (int i = 0; i < parameters.size(); i++) {
					prep.setObject(i + 1, parameters.get(i));
				}
				prep.executeUpdate();
			} finally {
				DBPersistenceManager.getConnectionProvider(dbData).returnConnection(connection);
			}
		} catch (Exception e) {
			throw new UserErrorMessage("Commando: " + command + " >Error: " + e.getMessage());
		}
	}

	public static void executeUserButton(MatchSource matchSource, Script script, String[] uiParameters) throws Exception {
		// The record to work on is the one stored in the session under RECORD_TO_PROCESS; the
		// entered values fill the {@n} placeholders.
		executeCommands(matchSource, script, uiParameters, (MatchDtaHor) ESPSessionContext.getSessionAttribute(RECORD_TO_PROCESS));
	}

	public static Collection<Describable> executeOutputScript(MatchSource matchSource, Script script) throws Exception {
		// With no match source or script there is nothing to run and an empty list is returned.
		if (matchSource == null || script == null) {
			return new ArrayList<Describable>();
		}

		StringBuffer whereClause = new StringBuffer();
		whereClause.append("applicationId='" + script.getApplicationId() + "' AND ");
		whereClause.append("sourceId='" + script.getSourceId() + "' AND ");
		whereClause.append("id='" + script.getId() + "' AND ");
		whereClause.append("type='" + script.getType() + "' ");
		// Earlier output of the same script is deleted first, so the list read below holds only
		// what this run writes.
		ScriptOutputManagerFactory.getInstance(matchSource.getDBData()).generalDelete(whereClause.toString());

		// Execute the script
		if (script.getType().equals("S")) {
			executeCommands(matchSource, script, null, null);
		}

		ArrayList<Describable> result = new ArrayList<Describable>();

		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * FROM ScriptOutput WHERE ");
		sb.append(whereClause);
		// The where clause ends in a space, so ORDER BY can be appended directly; rows come back
		// sorted by key and are trimmed into Describable pairs.
		sb.append("ORDER BY key");
		ExecutableQuery query = QueryFactory
				.createFreeQuery((ScriptOutputManager_Impl) ScriptOutputManagerFactory.getInstance(matchSource.getDBData()), sb.toString());
		ScriptOutput scriptOutput = null;
		Iterator<ScriptOutput> i = query.getCollection().iterator();
		while (i.hasNext()) {
			scriptOutput = i.next();
			result.add(new Describable(scriptOutput.getKey().trim(), scriptOutput.getValue().trim()));
		}
		return result;
	}

	private static String truncate(String command, int length) throws Exception {
		if (command.length() <= length) {
			return command;
		} else {
			// A 40-character command with length 30 gives its first 30 characters followed by
			// "...".
			return command.substring(0, length) + "...";
		}
	}

	/**
	 * With a list of parameters (an SQL command) a value the user entered becomes a parameter of the
	 * list: within a quoted literal as text joined to it, elsewhere as a number.
	 */
	private static String substituteVariables(String command, MatchSource matchSource, MatchDtaHor matchDtaHor, String[] uiParameters, List<Object> parameters) throws Exception {

		String variable, value;
		// Each pass takes the text between the current { and the first } after it as the variable
		// name, in upper case. A name that yields no value stays in the command as written.
		int openIndex = command.indexOf("{"), closeIndex = command.indexOf("}", openIndex);
		FMSHelper fmsHelper = new FMSHelper();

		while (openIndex > -1 && closeIndex > -1) {
			variable = command.substring(openIndex + 1, closeIndex).toUpperCase();

			// Translate the variable name to the correct value
			value = null;

			if (variable.equals("#MMDTALIB")) {
				value = matchSource.getDBData().getSchema();
			} else if (variable.equals("#MSID")) {
				value = "" + matchSource.getMatchSourceId();
			} else if (variable.equals("#LEGACYKEY")) {
				value = (matchDtaHor == null ? "" : matchDtaHor.getLegacyKey());
			} else if (variable.equals("#FISPGMLIB")) {
				// The fetch method is split on "/" and the FIS variables resolve only when its
				// first part is "1"; for "1/A/B/C/D/E", #FISPGMLIB is A, #FISDTALIB B, #FISBEDR C,
				// #FISVEST D and #FISBOOKYEAR E.
				String[] parm = matchSource.getFetchMethod().split("/");
				if (parm[0].equals("1"))
					value = parm[1];
			} else if (variable.equals("#FISDTALIB")) {
				String[] parm = matchSource.getFetchMethod().split("/");
				if (parm[0].equals("1"))
					value = parm[2];
			} else if (variable.equals("#FISBEDR")) {
				String[] parm = matchSource.getFetchMethod().split("/");
				if (parm[0].equals("1"))
					value = parm[3];
			} else if (variable.equals("#FISVEST")) {
				String[] parm = matchSource.getFetchMethod().split("/");
				if (parm[0].equals("1"))
					value = parm[4];
			} else if (variable.equals("#FISBOOKYEAR")) {
				String[] parm = matchSource.getFetchMethod().split("/");
				if (parm[0].equals("1"))
					value = parm[5];
			} else if (variable.equals("#FMSAREA")) {
				String[] parm = matchSource.getFetchMethod().split("/");
				// The FMS variables resolve only when FMSHelper accepts the source, taking parts 1
				// to 3 of the fetch method.
				if (fmsHelper.isFMS(matchSource)) {
					value = parm[1];
				}
			} else if (variable.equals("#FMSADMIN")) {
				String[] parm = matchSource.getFetchMethod().split("/");
				if (fmsHelper.isFMS(matchSource)) {
					value = parm[2];
				}
			} else if (variable.equals("#FMSBOOKYEAR")) {
				String[] parm = matchSource.getFetchMethod().split("/");
				if (fmsHelper.isFMS(matchSource)) {
					value = parm[3];
				}
			} else if (variable.startsWith("@")) {
				// Extra parameter (entered by user via the matching: 'user pushbuttons' functie)
				if (uiParameters != null) {
					try {
						// {@1} takes the first entered value; a missing array entry or a
						// non-numeric index is caught and leaves the placeholder in place.
						value = uiParameters[Integer.parseInt(variable.substring(1).trim()) - 1];
					} catch (Exception e) {
					}
				}
			} else {
				// Get it from matdtaver
				if (matchDtaHor != null) {
					// Any other name is read as a field value of the current record; without a
					// record the placeholder stays.
					value = getVariableValue(variable, matchDtaHor);
				}
			}

			// Replace the value
			if (value != null) {
				// An empty value becomes "0" unless an apostrophe follows the placeholder: {@1}
				// gives 0, while '{@1}' gives ''.
				if (value.trim().length() == 0 && !command.substring(closeIndex + 1).startsWith("'")) {
					value = "0"; // For numeric variables: assume that 0 is wanted,
					// not ''. An empty value is kept when the
					// variable is directly followed by an apostrophe
				}
				if (parameters != null && variable.startsWith("@")) {
					String before = command.substring(0, openIndex);
					// An odd number of apostrophes before the placeholder means it sits inside a
					// quoted literal. In a='X{@1}' there is one, so the text is added and the
					// placeholder becomes ' || ? || ', giving a='X' || ? || ''; otherwise the
					// value must parse as a BigDecimal and the placeholder becomes ?.
					boolean literal = (before.length() - before.replace("'", "").length()) % 2 == 1;
					parameters.add(literal ? value : new BigDecimal(value.trim()));
					value = literal ? "' || ? || '" : "?";
				}
				if (openIndex == 0) {
					command = value + command.substring(closeIndex + 1);
				} else {
					command = command.substring(0, openIndex) + value + command.substring(closeIndex + 1);
				}
			}

			// The search continues one character past the current brace, so a placeholder left
			// unreplaced is stepped over; when no { remains openIndex is -1 and the loop ends.
			openIndex = command.indexOf("{", openIndex + 1);
			closeIndex = command.indexOf("}", openIndex + 1);
		}

		return command;
	}

	private static String getVariableValue(String variable, MatchDtaHor matchDtaHor) throws Exception {
		// Looks up the value of the field named by the variable in the vertical data of the
		// record, matched on match source, application, source and legacy key. The query is
		// cacheable, and a missing row or any error gives an empty string.
		ExecutableQuery query = QueryFactory.create((MatchDtaVerManager_Impl) MatchDtaVerManagerFactory.getInstance(matchDtaHor.getDBData()));
		query.setFilter("matchSourceId=" + matchDtaHor.getMatchSourceId() + " AND " + "applicationId" + "='" + matchDtaHor.getApplicationId() + "' AND "
				+ "sourceId" + "='" + matchDtaHor.getSourceId() + "' AND " + "legacyKey" + "='" + matchDtaHor.getLegacyKey() + "' AND "
				+ "sourceFieldId" + "='" + variable + "'");
		query.setCacheable(true);
		try {
			return ((MatchDtaVer) query.getFirstObject()).getValue();
		} catch (Exception e) {
			return ""; // not found
		}
	}
}
