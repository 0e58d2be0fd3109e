package nl.quarara.matching.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.servlet.ESPHost;
import nl.quarara.matching.LoginHelper;
import nl.quarara.matching.ProjectLicenseChecker;
import nl.quarara.matching.TestDB;
import nl.quarara.matching.session.StartStopServlet;

/**
 * The sign-in through the host's in-process dispatch, as the servlet joins it: a new session starts
 * on the sign-in screen; an empty password is refused by the sign-in, a user with a password is
 * signed in and then refused by the licence check (the licence server always refuses), so the
 * session gets no user.
 */
public class LoginAdapterTest
{
	@ClassRule
	public static TestDB db = new TestDB();

	private boolean validBefore;

	@Before
	public void settingsValid()
	{
		validBefore = StartStopServlet.isSettingsValid();
		StartStopServlet.settingsValid(true);
	}

	@After
	public void restore()
	{
		StartStopServlet.settingsValid(validBefore);
	}

	private static ESPHost signIn(String user, String password)
	{
		ESPHost host = new ESPHost();
		assertNull(host.handle(new HashMap<String, String[]>()));
		assertNotNull("the start page is the sign-in", host.field("Label.Password"));
		host.set("Label.User", user);
		host.set("Label.Password", password);
		host.press("Button.Login");
		return host;
	}

	private static void assertNotSignedIn(ESPHost host)
	{
		DataObject d = host.getDataObject();
		assertNull(d.getSessionAttribute(LoginHelper.LOGINHELPER));
		assertNull(d.getSessionAttribute("MMUser"));
		assertNull(d.getSessionAttribute("ActiveDBData"));
		assertNotNull("still on the sign-in screen", host.field("Label.Password"));
	}

	@Test
	public void emptyPasswordIsRefused() throws Exception
	{
		ESPHost host = signIn("tester", "");
		assertEquals(1, host.getMessages().size());
		assertFalse(host.getMessages().get(0).trim().isEmpty());
		assertNull(host.getDataObject().getSessionAttribute(LoginHelper.LICENSECHECKER));
		assertNotSignedIn(host);
	}

	@Test
	public void signInEndsAtTheRefusedLicence() throws Exception
	{
		ESPHost host = signIn("tester", "secret");
		assertEquals(1, host.getMessages().size());
		assertEquals(LanguageHelper.getString("license_refused"), host.getMessages().get(0));
		assertTrue(host.getDataObject().getSessionAttribute(LoginHelper.LICENSECHECKER) instanceof ProjectLicenseChecker);
		assertNotSignedIn(host);
	}
}
