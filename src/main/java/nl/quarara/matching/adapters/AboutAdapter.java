/*
 * Extends the framework's about screen with this application's details. It adds a log-root system
 * entry, four database rows taken from the configuration properties, the application name and a
 * version with an optional fix suffix. The logged-in user is read from the session. The
 * constructor also registers a download action that routes back into jobLog on this class, which
 * streams the job messages of the session's host connection as a CSV file.
 */
package nl.quarara.matching.adapters;

import java.sql.Driver;

import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.matching.AppDBConfigProperties;
import nl.quarara.matching.FixVersion;
import nl.quarara.matching.LoginHelper;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.session.StartStopServlet;

public class AboutAdapter extends nl.quarara.esp.adapter.AboutAdapter
{

	private static final long serialVersionUID = 169495837976489499L;

	public AboutAdapter(DataObject dob) throws Exception
	{
		super(dob);
		// The action names this class and the method by string, so renaming jobLog must be
		// mirrored here.
		var downloadAction = new Action("jobLog").setAdapter(AboutAdapter.class.getName()).setMethod("jobLog");
		downloadAction.setIsDownloadAction(true);
		addSystemInfo("Label.LogRoot", StartStopServlet.getLogRoot());
		addAction(downloadAction);
	}

	@Override
	protected String[][] getExtraInfo()
	{
		String[][] extraInfo = null;
		// Each row holds a group label key, an item label key and a value; all four rows share the
		// database group, so they are shown together.
		extraInfo = new String[][] { { "Label.Database", "Label.JDBCDriver", getDriverDescription() }, { "Label.Database", "Label.DBURL", AppDBConfigProperties.getURL() },
									{ "Label.Database", "Label.DBSchema", StartStopServlet.getLibrary() }, { "Label.Database", "Label.DBUser", AppDBConfigProperties.getUser() } };
		return extraInfo;
	}

	/**
	 * Loads the configured driver class by name and instantiates it only to read its compliance
	 * flag and major.minor version. For example, a compliant driver reporting 4 and 2 gives the
	 * class name followed by " JDBC compliant, 4.2 ". Any failure to load, instantiate or cast the
	 * class yields null instead of an exception.
	 */
	private String getDriverDescription()
	{
		String driver = AppDBConfigProperties.getJDBCDriver();
		String driverDescription = null;
		try
		{
			Driver driverClass = (Driver) Class.forName(driver).newInstance();
			driverDescription = driver;
			driverDescription += driverClass.jdbcCompliant() ? " JDBC compliant, " : " NOT JDBC compliant, version ";
			driverDescription += driverClass.getMajorVersion() + "." + driverClass.getMinorVersion() + " ";
			return driverDescription;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public DataObject jobLog(DataObject dob) throws Exception
	{
        LoginHelper loginHelper = (LoginHelper) dob.getSessionAttribute(LoginHelper.LOGINHELPER);
		// getBytes without a charset uses the platform default encoding; the bytes are sent with a
		// spreadsheet content type and offered under a CSV file name.
		BinaryObject bobj = new BinaryObject(loginHelper.getAs400().getJobMessages(new StringBuffer()).toString().getBytes(),"application/vnd.ms-excel", dob);
		bobj.openSaveAsDialog("JobLog.csv");
		return bobj;
	}

	public String getDescription()
	{
		return translate("Process.About");
	}

	public String getShortDescription()
	{
		return "Process.About.short";
	}

	public String getProcessIconUrl()
	{
		return "info.png";
	}

	@Override
	protected String getApplicationName()
	{
		return "MultiMatching";
	}

	@Override
	protected String getApplicationVersion()
	{
		String version = "2019.01";
		// When a fix version exists it is appended after the base version; for example, fix 3 adds
		// " FIX 3".
		String fixVersion = FixVersion.getFixVersion();
		if (fixVersion != null)
		{
			version += " FIX " + fixVersion;
		}
		return version;
	}

	@Override
	protected String getUserId()
	{
		// Any failure, including no MMUser in the session, falls back to an empty id;
		// getUserDescription below follows the same pattern.
		try
		{
			return ((MMUser) ESPSessionContext.getSessionAttribute("MMUser")).getId();
		}
		catch (Exception e)
		{
		}
		return "";
	}

	@Override
	protected String getUserDescription()
	{
		try
		{
			return ((MMUser) ESPSessionContext.getSessionAttribute("MMUser")).getDescription();
		}
		catch (Exception e)
		{
		}
		return "";
	}

}
