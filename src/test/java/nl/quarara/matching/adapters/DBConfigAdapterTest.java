/*
 * Tests the database settings screen, which a new ESPHost shows while the servlet's settings flag
 * is false. Each test checks the settings file on the class path, the values in
 * AppDBConfigProperties and that flag. keepSettings runs before each test and restoreSettings
 * after it. Together they bracket every test, because a save rewrites the file and the in-memory
 * values and runs the rest of the start.
 */
package nl.quarara.matching.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.quartz.impl.StdSchedulerFactory;

import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.servlet.ESPHost;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.matching.AppDBConfigProperties;
import nl.quarara.matching.db.ProjectDBManager;
import nl.quarara.matching.session.StartStopServlet;

/**
 * Drives the database settings screen through the host's in-process dispatch, as the servlet does:
 * the start page while the settings are not valid, saving (sign-in, then the settings file), the
 * download, and the refusal of an empty mandatory field. The settings (file on the class path and
 * the values held in memory) are restored afterwards.
 */
public class DBConfigAdapterTest
{
	/**
	 * The file, its bytes and the valid flag as found before each test. restoreSettings puts them
	 * back.
	 */
	private File file;
	private byte[] original;
	private boolean validBefore;

	@Before
	public void keepSettings() throws Exception
	{
		file = new File(DBConfigAdapterTest.class.getClassLoader().getResource("jsql_config.properties").toURI());
		original = Files.readAllBytes(file.toPath());
		validBefore = StartStopServlet.isSettingsValid();
		// Setting the flag to false makes the start page the settings screen, which startScreen
		// asserts.
		StartStopServlet.settingsValid(false);
	}

	@After
	public void restoreSettings() throws Exception
	{
		// The in-memory values are set from the kept bytes as well as the file being rewritten,
		// because a save changes both.
		Properties p = new Properties();
		p.load(new java.io.ByteArrayInputStream(original));
		AppDBConfigProperties.setURL(p.getProperty("jsql.url"));
		AppDBConfigProperties.setUser(p.getProperty("jsql.user"));
		AppDBConfigProperties.setPassword(p.getProperty("jsql.password"));
		AppDBConfigProperties.setSchema(p.getProperty("jsql.schema"));
		Files.write(file.toPath(), original);
		StartStopServlet.settingsValid(validBefore);
	}

	private static ESPHost startScreen()
	{
		ESPHost host = new ESPHost();
		// Handling an empty parameter map must return null and leave the start page drawn.
		assertNull(host.handle(new HashMap<String, String[]>()));
		assertNotNull("the start page is the settings screen", host.field("Label.Library"));
		return host;
	}

	private Properties stored() throws Exception
	{
		Properties p = new Properties();
		p.load(new java.io.ByteArrayInputStream(Files.readAllBytes(file.toPath())));
		return p;
	}

	/** The saved settings reach the database as the (upper-case) user of the screen and run the rest of the start. */
	@Test
	public void saveSignsInStoresTheSettingsAndStarts() throws Exception
	{
		// The process id makes the schema name unique to this JVM.
		String library = "MT" + ProcessHandle.current().pid();
		ESPHost host = startScreen();
		host.set("Label.System", "localhost");
		host.set("Label.User", "postgres");
		host.set("Label.Password", "secret");
		host.set("Label.Library", library);
		// The connection to the new schema is taken before OK. It is used in finally to drop the
		// schema even when an assert fails.
		ConnectionProvider cp = DBPersistenceManager.getConnectionProvider(DBData.getDBData("mm", library));
		DBConnection connection = cp.getConnection();
		try
		{
			host.press("Button.OK");

			assertTrue(host.getMessages().toString(), host.getMessages().get(0).startsWith(LanguageHelper.getString("config_is_saved") + ": "));
			assertTrue(StartStopServlet.isSettingsValid());
			assertEquals("POSTGRES", stored().getProperty("jsql.user"));
			assertEquals("secret", stored().getProperty("jsql.password"));
			assertEquals(library, stored().getProperty("jsql.schema"));
			// The metadata search uses the lower-case name, because PostgreSQL folds an unquoted
			// schema name to lower case.
			ResultSet rs = connection.getJDBCConnection().getMetaData().getTables(null, library.toLowerCase(), "%", new String[] { "TABLE" });
			int tables = 0;
			while (rs.next())
				tables++;
			assertEquals("43 tables, AUTOID, JSQLDBVER and JSQLUSRST", 46, tables);
			ProjectDBManager manager = new ProjectDBManager();
			// The assert expects run to return false here, because the save has already put the
			// data version in place.
			assertFalse("data version in place", manager.run(DBData.getDefaultDBData("mm")));
			assertEquals("2019.01", manager.getCurrentDataBaseVersion());
			assertTrue(new StdSchedulerFactory().getScheduler().isStarted());
		}
		finally
		{
			// destroy ends the start that the save ran before the schema is dropped.
			new StartStopServlet().destroy();
			connection.executeUpdate("DROP SCHEMA IF EXISTS " + library + " CASCADE");
			cp.returnConnection(connection);
		}

		// The download is taken after destroy, from the settings that OK saved.
		BinaryObject file = host.press("Button.Download");
		assertEquals("jsql_config.properties", file.getFileName());
		Properties downloaded = new Properties();
		downloaded.load(new java.io.ByteArrayInputStream(file.getBytes()));
		assertEquals(library, downloaded.getProperty("jsql.schema"));
	}

	@Test
	public void emptyMandatoryFieldIsRefused() throws Exception
	{
		// The schema as stored before the refused save, to show that the file is left untouched.
		String schema = stored().getProperty("jsql.schema");
		ESPHost host = startScreen();
		host.set("Label.User", "tester");
		// The password is the only mandatory field left empty. Exactly one message must therefore
		// name it, and only its field is marked invalid.
		host.set("Label.Password", "");
		host.set("Label.Library", "other");
		host.press("Button.OK");

		assertEquals(1, host.getMessages().size());
		assertTrue(host.getMessages().get(0), host.getMessages().get(0).contains(LanguageHelper.getString("Label.Password")));
		assertTrue(host.field("Label.Password").isInvalid());
		assertFalse(StartStopServlet.isSettingsValid());
		assertEquals(schema, stored().getProperty("jsql.schema"));
	}
}
