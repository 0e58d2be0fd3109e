/*
 * Seeds three match definitions with records, and a journal template for definition 2, once for
 * the class. Most tests start on MatchProcess with the seeded admin and walk from the definition
 * list to a record through the toMatching helper. The last test instead makes its own users and
 * opens a record through the external entry, which takes a definition id and record key from a
 * session cookie. The asserts read the stored records, keys and overrides, the screen's messages
 * and its HTML.
 */
package nl.quarara.matching.adapters;

import static nl.quarara.matching.TestSession.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.servlet.ESPHost;
import nl.quarara.esp.session.ActiveUsers;
import nl.quarara.matching.TestDB;
import nl.quarara.matching.TestSession;
import nl.quarara.matching.boadapters.MatchDtaHorBO;
import nl.quarara.matching.boadapters.MatchKeyBO;
import nl.quarara.matching.db.JournalDetailOverride;
import nl.quarara.matching.db.JournalDetailOverrideManagerFactory;
import nl.quarara.matching.db.JournalDetailOverridePK;
import nl.quarara.matching.db.JrnTemplateDataBean;
import nl.quarara.matching.db.JrnTemplateManagerFactory;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.MMUserDataBean;
import nl.quarara.matching.db.MMUserManagerFactory;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchKey;
import nl.quarara.matching.db.MatchSourceDataBean;
import nl.quarara.matching.session.StartStopServlet;

/**
 * The matching screens driven through the host's in-process dispatch, behind the sign-in (whose
 * licence check always refuses here): the session gets what a successful login puts there and
 * MatchProcess is started directly. A user picks a match source and a primary record, matches a
 * secondary record, approves and disapproves; writes off a primary record on another account;
 * sees the open totals of both sides of a match source. An outside caller opens a record named by
 * its cookie for information and logs off when done.
 */
public class MatchingScreensTest
{
	@ClassRule
	public static TestDB db = new TestDB();

	private static MMUser user;

	@BeforeClass
	public static void data() throws Exception
	{
		user = db.admin();
		db.sources();
		matchSource(1, "Invoices 1");
		db.create(TestDB.record(1, "A", "A1", "100.00"));
		db.create(TestDB.record(1, "B", "B1", "100.00"));
		matchSource(2, "Invoices 2");
		db.create(TestDB.record(2, "A", "W1", "25.00"));
		// Definition 2's template of event type 18 sets debit account 4800, which the write-off
		// dialog later shows as its default.
		JrnTemplateDataBean template = new JrnTemplateDataBean();
		template.setMatchSourceId(2);
		template.setEventType(18);
		template.setAccountDebit("4800");
		template.setAccountCredit("1600");
		JrnTemplateManagerFactory.getInstance(db.getDBData()).create(template);
		matchSource(3, "Invoices 3");
		db.create(TestDB.record(3, "A", "S1", "150.00"));
		// The sides hold 150.00 and 97.00, which gives the 53.00 difference shown in the summary.
		db.create(TestDB.record(3, "B", "S2", "97.00"));
	}

	private static void matchSource(int id, String description) throws Exception
	{
		MatchSourceDataBean bean = TestDB.definition(id);
		bean.setDescription(description);
		db.create(bean);
	}

	private static MatchDtaHor get(int msId, String key) throws Exception
	{
		return MatchDtaHorBO.get(msId, key, db.getDBData());
	}

	/** From the match source list to the matching screen of a primary record. */
	private static ESPHost toMatching(int msId, String primaryKey) throws Exception
	{
		ESPHost host = TestSession.signedIn(user, db.getDBData(), MatchProcess.getStartPage(), null);
		tick(host, "matchSourceId", msId);
		host.press("Label.ManMatching");
		tick(host, "legacyKey", primaryKey);
		// Label.ManMatching is pressed twice: first on the definition list, then with the primary
		// record ticked.
		host.press("Label.ManMatching");
		assertTrue(host.getMessages().toString(), host.getMessages().isEmpty());
		return host;
	}

	@Test
	public void matchApproveAndDisapprove() throws Exception
	{
		ESPHost host = toMatching(1, "A1");
		// an unmatched record starts with its proposed secondary records
		tick(host, "legacyKey", "B1");
		host.press("Button.Match");
		assertTrue(host.getMessages().toString(), host.getMessages().isEmpty());

		MatchKey key = MatchKeyBO.get(1, "A1", "B1", db.getDBData());
		assertNotNull(key);
		// After matching, the key is in state 0, both records are in state 10 and the primary has
		// nothing left to match.
		assertEquals(0, key.getState());
		assertEquals(10, get(1, "A1").getState());
		assertEquals(10, get(1, "B1").getState());
		assertEquals(0, get(1, "A1").getAmtMatchableF().signum());

		host.press("Button.Approve");
		// Approve moves the primary to 50 and the key to 1. Disapprove returns both to 10 and 0.
		assertEquals(host.getMessages().toString(), 50, get(1, "A1").getState());
		assertEquals(1, MatchKeyBO.get(1, "A1", "B1", db.getDBData()).getState());

		host.press("Button.Disapprove");
		assertEquals(host.getMessages().toString(), 10, get(1, "A1").getState());
		assertEquals(0, MatchKeyBO.get(1, "A1", "B1", db.getDBData()).getState());
	}

	@Test
	public void summaryShowsTheOpenTotalsOfEachSide() throws Exception
	{
		ESPHost host = TestSession.signedIn(user, db.getDBData(), MatchProcess.getStartPage(), null);
		host.press("Label.summary");
		// With no row ticked, the summary only reports that nothing is selected.
		assertEquals(LanguageHelper.getString("NothingSelected"), host.getMessages().get(0));
		tick(host, "matchSourceId", 3);
		host.press("Label.summary");
		// both sides are sources of one application
		for (String total : new String[] { "150.00", "97.00", "53.00" })
			assertTrue(host.getHtml(), host.getHtml().contains(">" + total + " EUR<"));
		// OK closes the summary and returns to the list, where definition 3's row is shown again.
		host.press("Button.OK");
		assertFalse(host.getHtml().contains("53.00 EUR"));
		assertNotNull(TestSession.row(host, "matchSourceId", 3));
	}

	@Test
	public void writeOffOnAnotherAccount() throws Exception
	{
		ESPHost host = toMatching(2, "W1");
		host.press("Button.WriteOff");
		assertEquals("4800", host.field("Label.accountId").getValue());
		// The default 4800 is replaced by 4999. The change must end up as an override on detail
		// type 0 of the record's journal2, not in the template.
		host.set("Label.accountId", "4999");
		host.press("Button.OK");
		assertTrue(host.getMessages().toString(), host.getMessages().isEmpty());

		MatchDtaHor record = get(2, "W1");
		assertEquals(0, new BigDecimal("25").compareTo(record.getAmtWrittenOffF()));
		assertEquals(0, record.getAmtMatchableF().signum());
		// After the write-off, the record stays in state 10 while its matchable amount drops to
		// zero.
		assertEquals(10, record.getState());
		JournalDetailOverridePK pk = new JournalDetailOverridePK();
		pk.setMatchSourceId(2);
		pk.setJournalId(record.getJournal2());
		pk.setJournalDetailType(0);
		JournalDetailOverride override = JournalDetailOverrideManagerFactory.getInstance(db.getDBData()).findByPrimaryKey(pk);
		assertEquals("4999", override.getAccountId().trim());
	}

	@Test
	public void externalEntry() throws Exception
	{
		MMUserDataBean bean = new MMUserDataBean();
		bean.setId(StartStopServlet.getDatabaseUser());
		bean.setAdmin(true);
		// This user has the database user's id and is an admin. It is kept for the second part of
		// the test.
		MMUser databaseUser = MMUserManagerFactory.getInstance(db.getDBData()).create(bean);
		String entry = ESPProcess.getProcessAdapterName(MatchProcess.PAGE, ExternalAdapter.PAGE);
		// the user of the session is checked, not the database user
		bean.setId("VISITOR");
		bean.setAdmin(false);
		// The same bean is reused with another id and without admin rights. The entry must refuse
		// it for definition 1, showing that the session's user is checked.
		ESPHost host = TestSession.signedIn(MMUserManagerFactory.getInstance(db.getDBData()).create(bean), db.getDBData());
		// In the cookie value, the second part is the definition id and the third the record key,
		// as both refusal messages show.
		host.getDataObject().setSessionAttribute(ExternalAdapter.COOKIE_VALUE, "x/1/A1");
		host.openExternally(entry, "show");
		assertEquals(Arrays.asList(LanguageHelper.getString("not_authorized_for_matchsource") + " 1"), host.getMessages());

		host = TestSession.signedIn(databaseUser, db.getDBData());
		DataObject d = host.getDataObject();
		// A1 is a record of definition 1 only
		d.setSessionAttribute(ExternalAdapter.COOKIE_VALUE, "x/2/A1");
		host.openExternally(entry, "show");
		assertEquals(Arrays.asList(LanguageHelper.getString("wrong_parameter") + ": x/2/A1"), host.getMessages());

		d.setSessionAttribute(ExternalAdapter.COOKIE_VALUE, "x/1/A1");
		host.openExternally(entry, "show");
		assertTrue(host.getMessages().toString(), host.getMessages().isEmpty());
		// The record opens in information mode: the session holds it as the primary record with
		// Workmode false.
		assertEquals(get(1, "A1"), d.getSessionAttribute("SessionAttr_PrimaryRecord"));
		assertEquals(Boolean.FALSE, d.getSessionAttribute("Workmode"));

		// the record screen's Finish leads to the log-off
		host.press(LanguageHelper.getString("Button.Finish"));
		// Finish ends the session state and removes the session from the active users.
		assertTrue(d.getState().ended);
		assertFalse(ActiveUsers.getUsers().contains(d));
	}
}
