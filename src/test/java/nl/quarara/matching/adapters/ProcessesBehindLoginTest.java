package nl.quarara.matching.adapters;

import static nl.quarara.matching.TestSession.input;
import static nl.quarara.matching.TestSession.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.servlet.ESPHost;
import nl.quarara.matching.LoginHelper;
import nl.quarara.matching.TestDB;
import nl.quarara.matching.TestSession;
import nl.quarara.matching.db.Currency;
import nl.quarara.matching.db.CurrencyManagerFactory;
import nl.quarara.matching.db.EnvironmentDataBean;
import nl.quarara.matching.db.EnvironmentManagerFactory;
import nl.quarara.matching.db.MMUser;

/**
 * Processes of the menu driven through the host's in-process dispatch, behind the sign-in (whose
 * licence check always refuses): the session gets what a successful login puts there, and the
 * process is started as the menu starts it.
 */
public class ProcessesBehindLoginTest
{
	@ClassRule
	public static TestDB db = new TestDB();

	private static MMUser user;

	@BeforeClass
	public static void data() throws Exception
	{
		user = db.admin();
		// libraries of other environments (the test's own schema is the general library)
		environment("T_ELSE1");
		environment("T_ELSE2");
	}

	private static void environment(String library) throws Exception
	{
		EnvironmentDataBean bean = new EnvironmentDataBean();
		bean.setMMDtaLib(library);
		bean.setDescription(library);
		EnvironmentManagerFactory.getInstance().create(bean);
	}

	/** A session as a successful login leaves it, but without the active environment. */
	private static ESPHost signedIn() throws Exception
	{
		ESPHost host = TestSession.signedIn(user, null);
		host.getDataObject().setSessionAttribute(LoginHelper.LOGINHELPER, new LoginHelper("localhost", "TESTER", "secret", db.getSchema()));
		return host;
	}

	@Test
	public void currencyIsCreatedThroughTheMaintenancePanel() throws Exception
	{
		ESPHost host = signedIn();
		host.getDataObject().setSessionAttribute("ActiveDBData", db.getDBData());
		host.open(CurrencyProcess.getStartPage(), "show");
		host.press("Button.Create");
		// the inputs of the window, not those of the search panel with the same labels
		input(host, "isoCode").setValueAsString("usd");
		input(host, "description").setValueAsString("US dollar");
		input(host, "decimals").setValueAsString("2");
		host.press("Button.OK");

		assertTrue(host.getMessages().toString(), host.getMessages().isEmpty());
		Currency currency = CurrencyManagerFactory.getInstance(db.getDBData()).findByPrimaryKey("USD");
		assertEquals("US dollar", currency.getDescription());
		assertEquals(2, currency.getDecimals());
	}

	@Test
	public void chosenEnvironmentIsActiveAndTheMatchSourcesFollowIt() throws Exception
	{
		ESPHost host = signedIn();
		// without an active environment the main process asks for one first
		host.open(MatchProcess.getStartPage(), null);
		assertNotNull("the environments are listed", row(host, "MMDtaLib", "T_ELSE2"));
		host.press("Label.generalLibrary");

		assertTrue(host.getMessages().toString(), host.getMessages().isEmpty());
		assertSame(db.getDBData(), host.getDataObject().getSessionAttribute("ActiveDBData"));
		assertTrue("the match definitions are shown", host.getHtml().contains(LanguageHelper.getString("Title.MatchSources")));
	}
}
