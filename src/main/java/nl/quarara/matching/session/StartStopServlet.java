package nl.quarara.matching.session;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.DBData;
import nl.quarara.matching.AppDBConfigProperties;
import nl.quarara.matching.ExternalJobStarter;
import nl.quarara.matching.LoginHelper;
import nl.quarara.matching.db.ProjectDBManager;
import nl.quarara.quartz.SubmittedJobHelper;

/**
 * Starts and stops the application with the web container (loaded on startup, serves no requests).
 * The start reads the settings, sets the log root and brings the tables of the configured schema
 * up to date through ProjectDBManager, then starts the scheduler of the submitted jobs and the polling
 * of the external jobs. When the database cannot be reached the settings count as not valid, and the
 * host shows the database settings screen instead of the login. The stop ends both and every IBM i
 * session.
 */
public class StartStopServlet extends HttpServlet
{
	private static final long serialVersionUID = 1L;
	private static final String APPLICATION = "mm";

	private static volatile boolean settingsValid = false;
	private static String logRoot;
	private static final ExternalJobStarter externalJobStarter = new ExternalJobStarter();

	@Override
	public void init() throws ServletException
	{
		String root = getInitParameter("logRoot");
		logRoot = root != null && root.trim().length() > 0 ? root.trim() : Log.getConfiguredLogRoot();
		Log.setLogRoot(logRoot);
		Log.info("Start: database " + AppDBConfigProperties.getURL() + ", schema " + getLibrary() + ", user " + getDatabaseUser());
		start();
	}

	/**
	 * The start with the current settings: the database part, then the scheduler and the polling. When
	 * the database cannot be prepared the settings count as not valid and the rest is not started.
	 */
	private static synchronized void start()
	{
		try
		{
			startDatabase(DBData.getDefaultDBData(APPLICATION));
			settingsValid = true;
		}
		catch (Exception e)
		{
			settingsValid = false;
			Log.error("Start: the database could not be prepared, check the database settings");
			Log.error(e);
			return;
		}
		try
		{
			SubmittedJobHelper.startScheduler();
			externalJobStarter.startPolling();
			Log.info("External job polling started");
		}
		catch (Exception e)
		{
			Log.error(e);
		}
	}

	@Override
	public void destroy()
	{
		try
		{
			externalJobStarter.stopPolling();
			SubmittedJobHelper.stopScheduler();
		}
		catch (Exception e)
		{
			Log.error(e);
		}
		Log.info("Stop: IBM i sessions closed");
		LoginHelper.disconnectAll();
	}

	/**
	 * The database part of the start: ProjectDBManager creates or checks the tables of the schema of
	 * dbData and stores the data version. Returns false when the schema was up to date (conversion
	 * skipped).
	 */
	public static boolean startDatabase(DBData dbData) throws Exception
	{
		return new ProjectDBManager().run(dbData);
	}

	/** The IBM i system of the settings. */
	public static String getSystem()
	{
		return AppDBConfigProperties.getSystem();
	}

	/** The database user of the settings as an IBM i user profile: upper case, as MMUser ids are. */
	public static String getDatabaseUser()
	{
		return AppDBConfigProperties.getUser().toUpperCase();
	}

	public static String getDatabasePassword()
	{
		return AppDBConfigProperties.getPassword();
	}

	public static String getLogRoot()
	{
		return logRoot;
	}

	/** The schema (library) of the application data. */
	public static String getLibrary()
	{
		return AppDBConfigProperties.getSchema();
	}

	/**
	 * Marks the database settings as valid (after they were saved) or not. Saved settings marked valid
	 * while the start had not got past its database part run the start with them.
	 */
	public static synchronized void settingsValid(boolean valid)
	{
		if (valid && !settingsValid)
			start();
		else
			settingsValid = valid;
	}

	/** False until the database was reached with the settings; the host then starts on the settings screen. */
	public static boolean isSettingsValid()
	{
		return settingsValid;
	}
}
