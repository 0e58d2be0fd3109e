/*
 * Seeds definitions 2 to 10 with shared source fields, plus journal templates and one match field,
 * once for the class. Each test then gets its own definition, builds records through the record
 * helpers and drives MatchProcess screens on a freshly signed-in host. Tests press buttons in
 * screen order, then check the stored records, keys, journals and events through the business
 * objects and manager factories. The user-button tests go through the button helper, which stores
 * a script, optionally a button, and presses it. The Mark script class carries its last parameter
 * in a static field, so a test can read back what the script engine passed it.
 */
package nl.quarara.matching.adapters;

import static nl.quarara.matching.TestSession.input;
import static nl.quarara.matching.TestSession.row;
import static nl.quarara.matching.TestSession.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.servlet.ESPHost;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.DebugInfo;
import nl.quarara.matching.LoginHelper;
import nl.quarara.matching.TestDB;
import nl.quarara.matching.TestSession;
import nl.quarara.matching.boadapters.MatchDtaHorBO;
import nl.quarara.matching.boadapters.MatchSourceBO;
import nl.quarara.matching.boadapters.SettlementKeyBO;
import nl.quarara.matching.db.CurrencyDataBean;
import nl.quarara.matching.db.CurrencyManagerFactory;
import nl.quarara.matching.db.EventManagerFactory;
import nl.quarara.matching.db.GroupingFieldDataBean;
import nl.quarara.matching.db.GroupingFieldManagerFactory;
import nl.quarara.matching.db.JrnTemplateDataBean;
import nl.quarara.matching.db.JrnTemplateManagerFactory;
import nl.quarara.matching.db.JournalManagerFactory;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.MatchChg;
import nl.quarara.matching.db.MatchChgManagerFactory;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchDtaHorDataBean;
import nl.quarara.matching.db.MatchDtaTotal;
import nl.quarara.matching.db.MatchDtaTotalManagerFactory;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.MatchFieldDataBean;
import nl.quarara.matching.db.MatchFieldManagerFactory;
import nl.quarara.matching.db.MatchSourceDataBean;
import nl.quarara.matching.db.Script;
import nl.quarara.matching.db.ScriptDataBean;
import nl.quarara.matching.db.ScriptManagerFactory;
import nl.quarara.matching.db.UserButtonDefinitionDataBean;
import nl.quarara.matching.db.UserButtonDefinitionManagerFactory;
import nl.quarara.matching.script.ScriptClass;
import nl.quarara.matching.script.fms.FMSApprove;
import nl.quarara.matching.script.fms.FMSRoute;

/**
 * The jobs of the match definitions screen (MatchProcess) behind the sign-in (the session gets
 * what a successful login puts there): automatic matching with a tolerance entered for it,
 * detail matching on the totals of groups, the settlement of an invoice with its credit note, a
 * user button on a record with the record's history, FMSApprove and FMSRoute run by user buttons
 * (signed on to the financials of the definition, whose ERP tables are in the test's schema), a
 * new creditor of a secondary record, and the revaluation at the rates FIS keeps. Each test has a
 * match definition of its own.
 */
public class MatchProcessJobsTest
{
	@ClassRule
	public static TestDB db = new TestDB();

	private static MMUser user;

	/** The script class of the user button: keeps the parameter it was given. */
	public static class Mark extends ScriptClass
	{
		/**
		 * The field is static because the script engine builds its own Mark instance. It holds the
		 * value of the most recent run across all tests.
		 */
		static String parameter;

		public Mark(Script script) throws Exception
		{
			super(script);
		}

		public void execute()
		{
			// The command passes the answer as '{@1}' inside single quotes, and removeQuotes
			// strips them. That is why the asserts compare the bare text.
			parameter = removeQuotes(javaParameters[0]);
		}
	}

	@BeforeClass
	public static void data() throws Exception
	{
		DBData dbData = db.getDBData();
		user = db.admin();
		db.sources();
		db.sourceField("SRCA", "FACTNR");
		db.sourceField("SRCB", "FACTNR");
		db.sourceField("SRCB", "CREDNR");
		// Each id serves one test, and definition 5 is used only for the refused revaluation. All
		// of them compare FACTNR on both sides, carry a creditor field on side B and match on
		// amount.
		for (int id = 2; id <= 10; id++)
		{
			MatchSourceDataBean bean = TestDB.definition(id);
			bean.setField01A("FACTNR");
			bean.setField01B("FACTNR");
			bean.setField02B("CREDNR");
			bean.setMatchOnAmount(true);
			bean.setStdCurrency("EUR");
			// Only definitions 4 and 10 name the test schema in their fetch method, which is where
			// the revaluation and route tests create their rate and route tables. Definition 9 has
			// its own string for the FMSApprove test, and the rest get "0".
			bean.setFetchMethod(id == 4 || id == 10 ? "1/PGMLIB/" + db.getSchema() + "/1/1/2024" : id == 9 ? "2/AREA/ADM/2024" : "0");
			bean.setUseDetailMatching(id == 8);
			db.create(bean);
		}
		// One bean serves two templates. After the first create, the same object is re-keyed to
		// definition 9 and event type 18, keeping accounts 8000/8001. Definition 5 gets no
		// template at all, which the revaluation test relies on for its refusal.
		JrnTemplateDataBean template = new JrnTemplateDataBean();
		template.setMatchSourceId(4);
		template.setEventType(32);
		template.setAccountDebit("8000");
		template.setAccountCredit("8001");
		JrnTemplateManagerFactory.getInstance(dbData).create(template);
		template.setMatchSourceId(9);
		template.setEventType(18);
		JrnTemplateManagerFactory.getInstance(dbData).create(template);
		// This match field gives definition 6 an "=" comparison on FACTNR, which the automatic
		// matching test needs to pair its two records on 6001.
		MatchFieldDataBean field = new MatchFieldDataBean();
		field.setMatchSourceId(6);
		field.setSeqNr(1);
		field.setSourceFieldA("FACTNR");
		field.setSourceFieldB("FACTNR");
		field.setManualMatchComparator("=");
		MatchFieldManagerFactory.getInstance(dbData).create(field);
	}

	/**
	 * The face amount defaults to 100.00, which the revaluation test assumes when it reads the
	 * rate times 100 as the amount to match.
	 */
	private static void record(int msId, String side, String key, String value01, String value02, String currency, String rate)
		throws Exception
	{
		record(msId, side, key, value01, value02, currency, rate, "100.00");
	}

	private static void record(int msId, String side, String key, String value01, String value02, String currency, String rate,
		String amountF) throws Exception
	{
		// The local amount is the face amount times the rate, e.g. 100.00 at rate 1.1 gives
		// 110.000. It is stored as both the amount to match and the matchable amount, while the
		// face amount goes into the record as given.
		BigDecimal amount = new BigDecimal(amountF).multiply(new BigDecimal(rate));
		MatchDtaHorDataBean bean = TestDB.record(msId, side, key, amountF);
		bean.setValue01(value01);
		bean.setValue02(value02);
		bean.setCurrency(currency);
		bean.setRate(new BigDecimal(rate));
		bean.setAmtToMatch(amount);
		bean.setAmtMatchable(amount);
		db.create(bean);
	}

	/** A session as a successful login leaves it, on the match definitions of MatchProcess. */
	private static ESPHost signedIn() throws Exception
	{
		return TestSession.signedIn(user, db.getDBData(), MatchProcess.getStartPage(), null);
	}

	@Test
	public void automaticMatchingAcceptsTheDifferenceTheToleranceOfTheDefinitionAllows() throws Exception
	{
		record(6, "A", "T1", "6001", "", "EUR", "1");
		record(6, "B", "T2", "6001", "77", "EUR", "1", "97.00");
		ESPHost host = signedIn();
		// The tolerance is entered on the definition screen. A new signed-in host then starts on
		// MatchProcess for the matching run itself.
		host.open(MatchSourceProcess.getStartPage(), "show");
		tick(host, "matchSourceId", 6);
		host.press("Label.tolerances");
		host.press("Button.Create");
		host.set("Label.sourceFieldA", "*DEFAULT");
		host.set("Label.value", "0");
		host.set("Label.currency", "EUR");
		host.set("Label.comparator1", "$");
		// The primary holds 100.00 and the secondary 97.00, a difference of 3, which is within the
		// positive tolerance of 5. So the run accepts 3 on the primary and leaves it nothing
		// matchable.
		host.set("Label.toleranceAmountPos1", "5");
		host.press("Button.OK");
		assertTrue(host.getMessages().toString(), host.getMessages().isEmpty());

		host = signedIn();
		tick(host, "matchSourceId", 6);
		host.press("Label.AutMatching");
		assertEquals(LanguageHelper.getString("processing_finished"), host.getMessages().get(0));
		MatchDtaHor primary = MatchDtaHorBO.get(6, "T1", db.getDBData());
		assertEquals(0, new BigDecimal("3").compareTo(primary.getAmtAcceptedF()));
		assertEquals(0, primary.getAmtMatchableF().signum());
	}

	@Test
	public void invoiceSettledWithItsCreditNoteIsApprovedWithIt() throws Exception
	{
		// The invoice and the credit note sit on the same side A and sum to zero, so they can
		// settle against each other without a secondary record.
		record(7, "A", "INV", "7001", "", "EUR", "1", "100.00");
		record(7, "A", "CRN", "7002", "", "EUR", "1", "-100.00");
		ESPHost host = signedIn();
		tick(host, "matchSourceId", 7);
		host.press("Label.ManMatching");
		tick(host, "legacyKey", "INV");
		// Settle is pressed once per record. Only after the second press do the asserts expect no
		// message, a settled key and both matchable amounts at zero.
		host.press("Label.Settle");

		tick(host, "legacyKey", "CRN");
		host.press("Label.Settle");
		assertTrue(host.getMessages().toString(), host.getMessages().isEmpty());
		assertTrue(SettlementKeyBO.isSettled(7, "INV", db.getDBData()));
		assertEquals(0, MatchDtaHorBO.get(7, "INV", db.getDBData()).getAmtMatchableF().signum());
		assertEquals(0, MatchDtaHorBO.get(7, "CRN", db.getDBData()).getAmtMatchableF().signum());

		// Approving the settlement must move both records to the same state 50, not just the
		// ticked one.
		host.press("Button.Approve");
		assertEquals(host.getMessages().toString(), 50, MatchDtaHorBO.get(7, "INV", db.getDBData()).getState());
		assertEquals(50, MatchDtaHorBO.get(7, "CRN", db.getDBData()).getState());
	}

	@Test
	public void detailMatchingShowsTheTotalsOfTheGroupsAndTheMembersOfTheChosenOne() throws Exception
	{
		GroupingFieldDataBean grouping = new GroupingFieldDataBean();
		grouping.setMatchSourceId(8);
		grouping.setApplicationId("APP");
		grouping.setSourceId("SRCA");
		grouping.setSourceFieldId("FACTNR");
		grouping.setType("M");
		GroupingFieldManagerFactory.getInstance(db.getDBData()).create(grouping);
		MatchSource matchSource = MatchSourceBO.get(8, db.getDBData());
		// Each row gives key, group and face amount. Group G holds 60 + 40 = 100 and group H holds
		// 5, so the stored total of G must be 100.
		for (String[] r : new String[][] { { "D1", "G", "60.00" }, { "D2", "G", "40.00" }, { "D3", "H", "5.00" } })
		{
			record(8, "A", r[0], "8001", "", "EUR", "1", r[2]);
			MatchDtaHor member = MatchDtaHorBO.get(8, r[0], db.getDBData());
			member.setGroupKey(r[1]);
			// as the import does: the total of the group, to be calculated
			member.getMatchDtaTotal(matchSource);
		}
		ESPHost host = signedIn();
		tick(host, "matchSourceId", 8);
		host.press("Label.ManMatching");
		// Refresh runs before the totals table is read. The assert that follows requires that it
		// raised no message.
		host.press("Button.Refresh");
		assertTrue(host.getMessages().toString(), host.getMessages().isEmpty());
		MatchDtaTotal total = (MatchDtaTotal) MatchDtaTotalManagerFactory.getInstance(db.getDBData()).getFirstObject(
			QueryFactory.create("matchSourceId=8 AND groupKey='G'"));
		assertEquals(0, new BigDecimal("100").compareTo(total.getAmtToMatchF()));

		// Opening the details of group G must list its member D2 but not D3, which belongs to
		// group H.
		tick(host, "groupKey", "G");
		host.press("Label.details");
		tick(host, "legacyKey", "D2");
		assertNull("a record of another group is shown", row(host, "legacyKey", "D3"));
	}

	@Test
	public void userButtonAsksItsParameterRunsItsScriptAndIsInTheHistory() throws Exception
	{
		record(2, "A", "U1", "2001", "", "EUR", "1");
		// The command has three steps. INPUT asks for Label.note, JAVA runs Mark with the answer,
		// and UPDATE writes the same answer into VAL03 of the record with the pressed record's
		// legacy key. The first answer contains a semicolon and the second apostrophes, so the
		// asserts check that neither splits the command nor breaks the SQL quoting.
		ESPHost host = button(2, "B", "Mark", "INPUT(Label.note);JAVA:" + Mark.class.getName() + " '{@1}';UPDATE " + db.getSchema()
			+ ".MATCHDTAH SET VAL03='{@1}' WHERE LEGACYKEY='{#LEGACYKEY}'", "U1");
		host.set("Label.note", "checked; twice");
		host.press("Button.OK");
		assertEquals(LanguageHelper.getString("processing_finished"), host.getMessages().get(0));
		assertEquals("checked; twice", Mark.parameter);
		assertEquals("checked; twice", MatchDtaHorBO.get(2, "U1", db.getDBData()).getValue03().trim());
		// The button is still on the screen, so pressing it by its label reruns the script without
		// going back through the button helper.
		host.press("Mark");
		host.set("Label.note", "O'Neil's");
		host.press("Button.OK");
		assertEquals("O'Neil's", MatchDtaHorBO.get(2, "U1", db.getDBData()).getValue03().trim());

		tick(host, "legacyKey", "U1");
		host.press("Label.history");
		// The history row is looked up by the localized user-button label followed by the script
		// id.
		tick(host, "processNote", LanguageHelper.getString("Label.userButton") + ": Mark");
	}

	@Test
	public void fmsApproveOfAUserButtonWritesOffTheDifferenceOfItsRecord() throws Exception
	{
		record(9, "A", "F1", "9001", "", "EUR", "1", "25.00");
		// The script runs from a user button on record F1 of definition 9. The asserts require the
		// full 25.00 to be written off and nothing left matchable.
		ESPHost host = button(9, "B", "Approve", "JAVA:" + FMSApprove.class.getName() + " 'ADM' 1 2 '' '' '' '' '' '' ''", "F1");
		assertEquals(host.getMessages().toString(), LanguageHelper.getString("processing_finished"), host.getMessages().get(0));
		MatchDtaHor record = MatchDtaHorBO.get(9, "F1", db.getDBData());
		assertEquals(0, new BigDecimal("25").compareTo(record.getAmtWrittenOffF()));
		assertEquals(0, record.getAmtMatchableF().signum());
	}

	@Test
	public void fmsRouteOfAUserButtonReadsTheRoutesOfTheDataLibraryOfTheSignOn() throws Exception
	{
		record(10, "A", "O1", "1001", "", "EUR", "1");
		// The route table goes into the test schema, which definition 10's fetch method names. Its
		// one row carries 'ADM', the same value the FMSRoute script is given.
		db.execute("CREATE TABLE " + db.getSchema() + ".FOHMREP (HMAACD CHAR(3), HMINCE CHAR(10), HMRNNA CHAR(30))");
		db.execute("INSERT INTO " + db.getSchema() + ".FOHMREP VALUES ('ADM', 'R7', 'Route 7')");
		// With no key, the helper only stores this type-S script, ROUTES, and returns null. The
		// next command names it as the list source of its input.
		button(10, "S", "ROUTES", "JAVA:" + FMSRoute.class.getName() + " 'ADM'", null);
		ESPHost host = button(10, "B", "Route", "INPUT(Label.route,ROUTES);JAVA:" + Mark.class.getName() + " '{@1}'", "O1");
		// No message is expected yet, because the button's command first waits for the route
		// input.
		assertTrue(host.getMessages().toString(), host.getMessages().isEmpty());
		host.set("Label.route", "R7");
		host.press("Button.OK");
		// The chosen route reaches Mark as its only parameter.
		assertEquals("R7", Mark.parameter);
	}

	/**
	 * A script of side A of this type (B: a user button on a record, pressed in manual matching on
	 * the record with this key, in a session as a login leaves it).
	 */
	private static ESPHost button(int msId, String type, String id, String command, String key) throws Exception
	{
		// Every script here belongs to application APP and source SRCA, whatever its type.
		ScriptDataBean script = new ScriptDataBean();
		script.setApplicationId("APP");
		script.setSourceId("SRCA");
		script.setType(type);
		script.setId(id);
		script.setCommand(command);
		ScriptManagerFactory.getInstance(db.getDBData()).create(script);
		// With no key, neither a button nor a session is made, which is why the route test ignores
		// the result.
		if (key == null)
			return null;
		UserButtonDefinitionDataBean button = new UserButtonDefinitionDataBean();
		button.setMatchSourceId(msId);
		button.setLabel(id);
		button.setScriptId(id);
		button.setUsage(1);
		UserButtonDefinitionManagerFactory.getInstance(db.getDBData()).create(button);
		ESPHost host = signedIn();
		// The session gets a LoginHelper on the test schema before the press, so scripts run by
		// the button can sign on to the financials.
		host.getDataObject().setSessionAttribute(LoginHelper.LOGINHELPER, new LoginHelper("localhost", "TESTER", "secret", db.getSchema()));
		tick(host, "matchSourceId", msId);
		host.press("Label.ManMatching");
		tick(host, "legacyKey", key);
		// The button is pressed by its label, which the helper sets equal to the script id.
		host.press(id);
		return host;
	}

	@Test
	public void newCreditorOfASecondaryRecordIsLoggedBeforeItIsStored() throws Exception
	{
		// The secondary record starts with creditor 77 in value02.
		record(3, "B", "C1", "3001", "77", "EUR", "1");
		ESPHost host = signedIn();
		tick(host, "matchSourceId", 3);
		host.press("Label.editSecundary");
		tick(host, "legacyKey", "C1");
		host.press("Button.Edit");
		input(host, "value02").setValueAsString("88");
		// OK is pressed twice. After that, the record must hold 88 and exactly one change row must
		// keep the old creditor 77 and the session's user.
		host.press("Button.OK");
		host.press("Button.OK");

		assertTrue(host.getMessages().toString(), host.getMessages().isEmpty());
		assertEquals("88", MatchDtaHorBO.get(3, "C1", db.getDBData()).getValue02().trim());
		MatchChg change = (MatchChg) MatchChgManagerFactory.getInstance(db.getDBData()).getFirstObject(QueryFactory.create("matchSourceId=3"));
		assertEquals("77", change.getCreditor().trim());
		assertEquals("TESTER", change.getUser().trim());
	}

	@Test
	public void revaluationRestatesTheCurrenciesAtTheRatesOfFisAndIsThenPending() throws Exception
	{
		// Each row gives iso code, currency code and starting rate. Only codes 2 and 3 get a row
		// in the rate table below, so CHF keeps 0.95.
		for (String[] c : new String[][] { { "USD", "2", "1.1" }, { "GBP", "3", "1.15" }, { "CHF", "4", "0.95" } })
		{
			record(4, "A", c[0], "4001", "", c[0], c[2]);
			CurrencyDataBean bean = new CurrencyDataBean();
			bean.setIsoCode(c[0]);
			bean.setDescription(c[0]);
			bean.setDecimals(2);
			bean.setCurrencyF(c[1]);
			CurrencyManagerFactory.getInstance(db.getDBData()).create(bean);
		}
		// a GBP record of which 3.00 was matched as 10.00
		record(4, "A", "GBP3", "4001", "", "GBP", "1.15");
		// The matched face and local amounts are set straight on the record object.
		MatchDtaHor partlyMatched = MatchDtaHorBO.get(4, "GBP3", db.getDBData());
		partlyMatched.setAmtMatchedF(new BigDecimal("3.00"));
		partlyMatched.setAmtMatched(new BigDecimal("10.00"));
		// the FIS data library of definition 4 is the test schema: the rates of USD and GBP on 15-03-2024, period 3 of 2024
		db.execute("CREATE TABLE " + db.getSchema() + ".KOERS (KRBEDR DECIMAL(3), KRVEST DECIMAL(3), KRVALK DECIMAL(3),"
			+ " KRDATUM DECIMAL(6), KRPERI DECIMAL(4), KRKOERS DECIMAL(11, 6))");
		// The table holds two rates, 1.25 for code 2 (USD) and 1.2 for code 3 (GBP), and no row
		// for code 4 (CHF).
		db.execute("INSERT INTO " + db.getSchema() + ".KOERS VALUES (1, 1, 2, 150324, 324, 1.25), (1, 1, 3, 150324, 324, 1.2)");
		ESPHost host = signedIn();
		tick(host, "matchSourceId", 5);
		host.press("Label.Revalue");
		// Definition 5 has no journal template, so revaluing it is refused before any input is
		// asked for.
		assertEquals(LanguageHelper.getString("cannot_be_revalued_no_accounts_on_matchdefinition"), host.getMessages().get(0));

		tick(host, "matchSourceId", 4);
		host.press("Label.Revalue");
		host.set("Label.side", "1");
		host.set("Label.revalueDate", "15-03-2024");
		host.set("Label.bookPeriod", "3");
		host.set("Label.bookYear", "2024");
		host.press("Label.Revalue");
		assertEquals(LanguageHelper.getString("processing_finished"), host.getMessages().get(0));
		// the new rate, and the difference on 100 to match
		for (String[] r : new String[][] { { "USD", "1.25", "15" }, { "GBP", "1.2", "5" } })
		{
			// For USD, 100 at 1.1 was 110 and at 1.25 becomes 125, a difference of 15. For GBP,
			// 115 becomes 120, a difference of 5. movePointRight(2) turns the rate into the new
			// amount to match on a face amount of 100.
			MatchDtaHor record = MatchDtaHorBO.get(4, r[0], db.getDBData());
			assertEquals(r[0], 0, new BigDecimal(r[1]).compareTo(record.getRate()));
			assertEquals(0, new BigDecimal(r[1]).movePointRight(2).compareTo(record.getAmtToMatch()));
			assertEquals(0, new BigDecimal(r[2]).compareTo(record.getAmountReValue()));
			// Each revalued record must have journal state 1, exactly one journal and one type-32
			// event on that journal.
			assertEquals(1, record.getJournal3State());
			assertEquals(1, JournalManagerFactory.getInstance(db.getDBData()).getCollection(QueryFactory.create("matchSourceId=4 AND id="
				+ record.getJournal3())).size());
			assertEquals(1, EventManagerFactory.getInstance(db.getDBData()).getCollection(QueryFactory.create("matchSourceId=4 AND type=32 AND journal3="
				+ record.getJournal3())).size());
			// the diagnosis of the record lists the journal of its revaluation
			String info = new DebugInfo(record).getInfo();
			// The search starts at the JOURNALS heading, so the id must appear in that section and
			// not merely somewhere in the text.
			assertTrue(info, info.substring(info.indexOf("JOURNALS")).contains("Id                  : " + record.getJournal3()));
		}
		// The matched 3.00 at the new rate 1.2 is 3.60 against the 10.00 booked, so 3.60 − 10.00 =
		// −6.4.
		assertEquals(0, new BigDecimal("-6.4").compareTo(MatchDtaHorBO.get(4, "GBP3", db.getDBData()).getAmtAcceptedRate()));
		// With no rate in the table, CHF keeps rate 0.95 and amount 95, and gets no journal.
		MatchDtaHor chf = MatchDtaHorBO.get(4, "CHF", db.getDBData());
		assertEquals(0, new BigDecimal("0.95").compareTo(chf.getRate()));
		assertEquals(0, new BigDecimal("95").compareTo(chf.getAmtToMatch()));
		assertEquals(0, chf.getJournal3State());

		tick(host, "matchSourceId", 4);
		host.press("Label.Revalue");
		// A second revaluation of definition 4 is refused as pending instead of running again.
		assertEquals(LanguageHelper.getString("revalue_pending"), host.getMessages().get(0));
	}
}
