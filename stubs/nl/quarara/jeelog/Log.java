// Stand-in for the maker's logging framework (nl.quarara.jeelog): a static logger that writes
// through java.util.logging and, once a log root is set, also to <logroot>/matching.log. Its
// settings are in the class-path resource jeeLog.properties: logroot (the folder the application
// start sets as log root) and debug (true writes debug messages; so does -Djeelog.debug=true).
package nl.quarara.jeelog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public final class Log
{
	private static final Logger LOGGER = consoleLogger();
	private static FileHandler fileHandler;
	private static final Properties SETTINGS = load();

	private Log()
	{
	}

	/**
	 * Sets the folder that receives matching.log (created when missing). Null or blank keeps
	 * the console only.
	 */
	public static synchronized void setLogRoot(String folder)
	{
		if (fileHandler != null)
		{
			LOGGER.removeHandler(fileHandler);
			fileHandler.close();
			fileHandler = null;
		}
		if (folder == null || folder.trim().length() == 0)
			return;
		try
		{
			File dir = new File(folder);
			dir.mkdirs();
			fileHandler = new FileHandler(new File(dir, "matching.log").getPath(), true);
			fileHandler.setFormatter(new OneLine());
			LOGGER.addHandler(fileHandler);
		}
		catch (IOException e)
		{
			LOGGER.log(Level.WARNING, "Log root not usable: " + folder, e);
		}
	}

	/** The log root of jeeLog.properties (empty when not set). */
	public static String getConfiguredLogRoot()
	{
		return SETTINGS.getProperty("logroot", "").trim();
	}

	/** True when debug messages are written. */
	public static boolean debug()
	{
		return Boolean.getBoolean("jeelog.debug") || "true".equalsIgnoreCase(SETTINGS.getProperty("debug", "").trim());
	}

	public static void debug(Object message)
	{
		if (debug())
			write(Level.INFO, "DEBUG " + message, null);
	}

	public static void info(Object message)
	{
		write(Level.INFO, message, null);
	}

	public static void warn(Object message)
	{
		write(Level.WARNING, message, null);
	}

	/** A Throwable is written as its text; its stack trace only in debug mode. */
	public static void error(Object message)
	{
		write(Level.SEVERE, message, message instanceof Throwable && debug() ? (Throwable) message : null);
	}

	private static void write(Level level, Object message, Throwable t)
	{
		String text = String.valueOf(message);
		if (t != null)
			LOGGER.log(level, text, t);
		else
			LOGGER.log(level, text);
	}

	private static Logger consoleLogger()
	{
		Logger logger = Logger.getLogger("nl.quarara.matching");
		logger.setUseParentHandlers(false);
		ConsoleHandler console = new ConsoleHandler();
		console.setFormatter(new OneLine());
		logger.addHandler(console);
		return logger;
	}

	/** "2026-01-31 12:00:00 INFO message", one line (plus a stack trace when there is one). */
	private static final class OneLine extends SimpleFormatter
	{
		@Override
		public String format(LogRecord r)
		{
			StringBuilder sb = new StringBuilder();
			sb.append(String.format("%1$tF %1$tT %2$s %3$s%n", r.getMillis(), r.getLevel().getName(), r.getMessage()));
			if (r.getThrown() != null)
			{
				StringWriter w = new StringWriter();
				r.getThrown().printStackTrace(new PrintWriter(w));
				sb.append(w);
			}
			return sb.toString();
		}
	}

	private static Properties load()
	{
		Properties p = new Properties();
		try (InputStream in = Log.class.getClassLoader().getResourceAsStream("jeeLog.properties"))
		{
			if (in != null)
				p.load(in);
		}
		catch (IOException e)
		{
			LOGGER.log(Level.WARNING, "jeeLog.properties not readable", e);
		}
		return p;
	}
}
