/*
 * Tests the session screens in a session that holds the admin user, the test database as the
 * active environment and a LoginHelper, as a login leaves them. Each test builds its own session
 * through signedIn() and opens a screen by its page constant. The user-settings test first writes
 * its row with plain JDBC into the schema's JSQLUSRST table and counts the rows afterwards. The
 * sign-off test checks that the session attributes set by signedIn() are cleared again.
 */
package nl.quarara.matching.adapters;

import static nl.quarara.matching.TestSession.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.servlet.ESPHost;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.matching.LoginHelper;
import nl.quarara.matching.TestDB;
import nl.quarara.matching.TestSession;
import nl.quarara.matching.boadapters.BOAdapter;
import nl.quarara.matching.db.MMUser;

/**
 * Screens of the session behind the sign-in (the session gets what a successful login puts
 * there): the active users, the user settings of the active environment, and signing off.
 */
public class SessionScreensTest
{
	@ClassRule
	public static TestDB db = new TestDB();

	private static MMUser user;

	@BeforeClass
	public static void data() throws Exception
	{
		user = db.admin();
		// This description is what the active users screen shows; it is ticked below.
		user.setDescription("Test user");
	}

	private static ESPHost signedIn() throws Exception
	{
		ESPHost host = TestSession.signedIn(user, db.getDBData());
		// Adds the LoginHelper that a successful login leaves in the session; the sign-off test
		// expects it to be removed.
		host.getDataObject().setSessionAttribute(LoginHelper.LOGINHELPER, new LoginHelper("localhost", "TESTER", "secret", db.getSchema()));
		return host;
	}

	@Test
	public void activeUsersShowsTheSessionsWithTheirEnvironment() throws Exception
	{
		ESPHost host = signedIn();
		host.open(ProjectActiveUserAdapter.PAGE, "show");
		tick(host, "description", "Test user");
		// The environment column shows the test's schema, the library of the active environment.
		tick(host, "environment", db.getSchema());
	}

	@Test
	public void deletedUserSettingIsGone() throws Exception
	{
		// The connection comes from the jsql pool and is handed back in finally, so it returns
		// even when the insert fails.
		ConnectionProvider cp = DBPersistenceManager.getConnectionProvider(db.getDBData());
		DBConnection c = cp.getConnection();
		try (PreparedStatement ps = c.getJDBCConnection().prepareStatement("INSERT INTO " + db.getSchema()
			+ ".JSQLUSRST (US_USER, US_CONTEXT, US_FUNCTN, US_TYPE, US_KEY1, US_KEY2, US_KEY3, US_VALUE, US_SQNCNBR) VALUES (?, ?, ?, ?, ?, ?, ?, ?, 1)"))
		{
			// The context MMDTA is the library the session is switched to below, so the settings
			// screen lists this row.
			String[] values = { "TESTER", "MMDTA", "MatchingAdapter", "LABEL", "description", "", "", "Invoice" };
			for (int i = 0; i < values.length; i++)
				ps.setString(i + 1, values[i]);
			ps.executeUpdate();
		}
		finally
		{
			cp.returnConnection(c);
		}
		ESPHost host = signedIn();
		// the settings are kept per library of an environment, at most ten characters long
		host.getDataObject().setSessionAttribute("ActiveDBData", BOAdapter.getDBData("MMDTA"));
		host.open(UserSettingsAdapter.PAGE, "show");
		tick(host, "value", "Invoice");
		host.press("Button.Delete");

		assertTrue(host.getMessages().toString(), host.getMessages().isEmpty());
		c = cp.getConnection();
		// The whole table is counted; the inserted row was its only row, so it must now be empty.
		try (ResultSet rs = c.getJDBCConnection().createStatement().executeQuery("SELECT COUNT(*) FROM " + db.getSchema() + ".JSQLUSRST"))
		{
			rs.next();
			assertEquals(0, rs.getInt(1));
		}
		finally
		{
			cp.returnConnection(c);
		}
	}

	@Test
	public void newLoginEndsTheSignInOfTheSession() throws Exception
	{
		ESPHost host = signedIn();
		host.open(MatchProcess.getStartPage(), null);
		// Opening the login page with newLogin after a process has run must clear the user, the
		// LoginHelper and the active environment, and show the sign-in screen.
		host.open(LoginAdapter.PAGE, "newLogin");

		DataObject d = host.getDataObject();
		assertNull(d.getSessionAttribute("MMUser"));
		assertNull(d.getSessionAttribute(LoginHelper.LOGINHELPER));
		assertNull(d.getSessionAttribute("ActiveDBData"));
		assertNotNull("the sign-in screen", host.field("Label.Password"));
	}
}
