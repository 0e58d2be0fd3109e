/*
 * Hooks into the database manager to supply persistence metadata, decide whether schema conversion
 * runs, and run data conversions and IBM i setup afterwards. skipConversion reads the stored
 * version and skips conversion when that version is at least LATEST_DATA_VERSION. Otherwise it
 * records both versions as nine-digit integers, which finalize uses to choose the data
 * conversions. finalize then disconnects the pool, logs in with the server's credentials and runs
 * CL commands for authorities and the journal. skipConversion must run before finalize, because an
 * oldDBVersion of 0 means no data conversion runs.
 */
package nl.quarara.matching.db;

import java.lang.reflect.Method;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.jsql.sql.DBConnectionPool;
import nl.quarara.jsql.sql.DBManager;
import nl.quarara.jsql.sql.PersistenceMetaData;
import nl.quarara.matching.BatchJobHelper;
import nl.quarara.matching.LoginHelper;
import nl.quarara.matching.conversion.ConvertDataTo201403000;
import nl.quarara.matching.conversion.ConvertDataTo201404000;
import nl.quarara.matching.session.StartStopServlet;

public class ProjectDBManager extends DBManager
{
	/**
	 * Versions are compared as strings, so the fixed width matters, and extractInteger turns
	 * "2019.01" into 201901000 for the threshold checks.
	 */
	private static final String LATEST_DATA_VERSION = "2019.01";
	private static final String NEW_VERSION = "install_new_version" ;

	/**
	 * Built on the first call and then reused.
	 */
	private PersistenceMetaData[] pmds = null;
	private int oldDBVersion = 0 ;
	private int newDBVersion = 0 ;

	@Override
	public PersistenceMetaData[] getPersistenceMetaDataArray()
	{
		if ( pmds == null )
		{
			pmds = PersistenceMetaDataSet.getArray() ;

			try
			{ // optional project specific metadata, ignored when not present
				// getPMDS is looked up and invoked as a no-argument static method. Any failure,
				// such as a missing class or method or an exception from the call, is swallowed
				// and leaves only the base array.
				Class c = Class.forName( "nl.quarara.matching.db.IndividualPersistenceMetaDataArray" );
				Method m = c.getMethod( "getPMDS", null ) ;
				PersistenceMetaData[] pmds2 = (PersistenceMetaData[]) m.invoke( c, null ) ;

				// Base entries come first and the optional ones are appended after them.
				PersistenceMetaData[] allPmds = new PersistenceMetaData[ pmds.length + pmds2.length ] ;
				System.arraycopy( pmds, 0, allPmds, 0, pmds.length ) ;
				System.arraycopy( pmds2, 0, allPmds, pmds.length, pmds2.length ) ;
				pmds = allPmds ;
			}
			catch (Exception e) {}
		}
		return pmds ;
	}

	@Override
	protected boolean skipConversion( DBConnectionPool pool ) throws Exception
	{
		String dataVersion = getDataBaseVersion( pool ) ;
		Log.warn( "\n\n\n\n" ) ;
		Log.warn( "***********************************" ) ;
		Log.warn( "* D A T A B A S E - M A N A G E R *" ) ;
		Log.warn( "***********************************" ) ;
		Log.warn( "Current database version: " + dataVersion ) ;
		Log.warn( "Required database version: " + LATEST_DATA_VERSION ) ;
		Log.warn( "Current program version: " + LATEST_DATA_VERSION ) ;
		// An example: a current version of "2018.12" compares below "2019.01", so the check fails
		// and conversion proceeds; a null value or the text "null" also falls through.
		if ((dataVersion != null) && (!dataVersion.toLowerCase().equals("null")) && (LATEST_DATA_VERSION.compareTo( dataVersion ) <= 0) ) return true ;
		
		// extractInteger("2018.12") gives 201812000, and a null version gives 0.
		oldDBVersion = extractInteger( dataVersion ) ;
		newDBVersion = extractInteger( LATEST_DATA_VERSION ) ;
		
		return false;
	}

	@Override
	protected String getNewDataBaseVersion()
	{
		return LATEST_DATA_VERSION;
	}

	private String getDataBaseVersion( DBConnectionPool pool ) throws Exception
	{
		// The connection is returned in finally, including when the newer-version exception is
		// thrown.
		DBConnection con = pool.getConnection() ;
		String version = null ;
		try
		{
			version = getCurrentDataBaseVersion() ;
			// A database newer than the program throws an Exception with the message
			// install_new_version, which propagates out of skipConversion.
			if ((version != null) && (!version.toLowerCase().equals("null")))
				if (LATEST_DATA_VERSION.compareTo(version) < 0)
					throw new Exception(NEW_VERSION ) ;
		}
		catch (Exception e)
		{
			throw e ;
		}
		finally
		{
			pool.returnConnection( con ) ;
		}
		return version ;
	}


	@Override
	protected void postConvert( DBConnectionPool pool ) throws Exception
	{
	}

	@Override
	protected void finalize( DBConnectionPool pool ) throws Exception
	{
		// The steps run in ascending order, each only if the old version is below its threshold
		// and the new one reaches it. An old version of 201312000 runs both, and 201403500 runs
		// only the second.
		if (oldDBVersion != 0)
		{
			if (oldDBVersion < 201403000 && newDBVersion >= 201403000)
			{
				new ConvertDataTo201403000( pool ).convert() ;
			}
			if (oldDBVersion < 201404000 && newDBVersion >= 201404000)
			{
				new ConvertDataTo201404000( pool ).convert() ;
			}
		}
		// Sluit pool.
		pool.disconnectAll();

		// Geef publieke aut op alle files in matching library
		LoginHelper loginHelper = new LoginHelper(StartStopServlet.getSystem(), StartStopServlet.getDatabaseUser(), StartStopServlet.getDatabasePassword(), pool.getSchema());
		String message = loginHelper.login() ;

		// A non-null message means the login failed, so the error is logged and none of the
		// commands run.
		if (message != null)
		{
			Log.error(message);
			return;
		}

		// Geef *PUBLIC *USE aut op de matching library
		String command = "GRTOBJAUT OBJ(" + pool.getSchema() + ") OBJTYPE(*LIB) USER(*PUBLIC) AUT(*USE)";
		Log.info(command);
		// Only the first element of the command result is logged.
		Log.info(BatchJobHelper.runCommand(loginHelper, command)[0]);

		// Geef *PUBLIC *CHANGE aut op de objecten van de matching library
		command = "GRTOBJAUT OBJ(" + pool.getSchema() + "/*ALL) OBJTYPE(*ALL) USER(*PUBLIC) AUT(*CHANGE)";
		Log.info(command);
		Log.info(BatchJobHelper.runCommand(loginHelper, command)[0]);

		// Geef *PUBLIC *ALL aut op de MMIN file
		command = "GRTOBJAUT OBJ(" + pool.getSchema() + "/MMIN) OBJTYPE(*FILE) USER(*PUBLIC) AUT(*ALL)";
		Log.info(command);
		Log.info(BatchJobHelper.runCommand(loginHelper, command)[0]);

		// Geef *PUBLIC *ALL aut op de MMOUT file
		command = "GRTOBJAUT OBJ(" + pool.getSchema() + "/MMOUT) OBJTYPE(*FILE) USER(*PUBLIC) AUT(*ALL)";
		Log.info(command);
		Log.info(BatchJobHelper.runCommand(loginHelper, command)[0]);

		// Laat het systeem de journaalontvangers van QSQJRN beheren en verwijderen
		command = "CHGJRN JRN(" + pool.getSchema() + "/QSQJRN) MNGRCV(*SYSTEM) DLTRCV(*YES)";
		Log.info(command);
		Log.info(BatchJobHelper.runCommand(loginHelper, command)[0]);
		loginHelper.logout();
	}

	/**
	 * Keeps only the digits and pads them on the right with zeros to nine characters, so null or
	 * an input with no digits gives 0. More than ten digits make parseInt throw
	 * NumberFormatException.
	 */
	private int extractInteger(String s) throws Exception
	{
		StringBuffer sb = new StringBuffer();
		if (s != null)
			for (int i=0; i < s.length(); i++)
			{
				char c = s.charAt( i );
				if (( c >= '0' ) && ( c <= '9' )) sb.append( s.charAt( i ) ) ;
			}
		while (sb.length() < 9) sb.append( '0' ) ;
		return Integer.parseInt( sb.toString() );
	}

}
