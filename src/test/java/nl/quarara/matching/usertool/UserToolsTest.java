/*
 * Drives four user tools and EWS001 through a signed-in session as the menu does, then reads the
 * database to see what each changed. The class setup builds shared data once: an admin user,
 * sources with fields F1 and F2 on SRCA, match definitions 2 to 6 that use both fields in EUR, and
 * an application setting that sends journal XML files to a temporary folder. Each test adds its
 * own records to the definition numbered after its tool, opens the tool screen through tool(),
 * fills the fields and presses Execute.
 */
package nl.quarara.matching.usertool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nl.quarara.esp.servlet.ESPHost;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.TestDB;
import nl.quarara.matching.TestSession;
import nl.quarara.matching.boadapters.ApplicationSettingBO;
import nl.quarara.matching.boadapters.FinancialBatchBO;
import nl.quarara.matching.boadapters.MatchDtaHorBO;
import nl.quarara.matching.boadapters.MatchSourceBO;
import nl.quarara.matching.db.FinancialBatch;
import nl.quarara.matching.db.FinancialBatchManagerFactory;
import nl.quarara.matching.db.GroupingFieldDataBean;
import nl.quarara.matching.db.GroupingFieldManagerFactory;
import nl.quarara.matching.db.JournalDataBean;
import nl.quarara.matching.db.JournalDetailDataBean;
import nl.quarara.matching.db.JournalDetailManagerFactory;
import nl.quarara.matching.db.JournalManagerFactory;
import nl.quarara.matching.db.JrnTemplateDataBean;
import nl.quarara.matching.db.JrnTemplateManagerFactory;
import nl.quarara.matching.db.MMRecoveryManagerFactory;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchDtaHorDataBean;
import nl.quarara.matching.db.MatchDtaTotal;
import nl.quarara.matching.db.MatchDtaTotalManagerFactory;
import nl.quarara.matching.db.MatchSourceDataBean;

/**
 * The user tools MM0002, MM0003, MM0005, MM0006 and EWS001, run from the menu's process behind the sign-in (the
 * session gets what a successful login puts there); MM0001 is run by UserToolInvokeAdapterTest.
 * Every match definition here is of its own tool.
 */
public class UserToolsTest
{
	@ClassRule
	public static TestDB db = new TestDB();

	/**
	 * A class rule, so the folder exists before data() stores its path as XML_JRN and lasts
	 * through every test.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static MMUser user;

	@BeforeClass
	public static void data() throws Exception
	{
		user = db.admin();
		db.sources();
		db.sourceField("SRCA", "F1");
		db.sourceField("SRCA", "F2");
		// Definitions 2 to 6 are made alike; no test here uses 4.
		for (int id = 2; id <= 6; id++)
		{
			MatchSourceDataBean bean = TestDB.definition(id);
			bean.setField01A("F1");
			bean.setField02A("F2");
			bean.setStdCurrency("EUR");
			// Only definition 3, the one MM0003 rebuilds totals for, uses detail matching.
			bean.setUseDetailMatching(id == 3);
			db.create(bean);
		}
		ApplicationSettingBO.setValue(0, "APP", "", "XML_JRN", folder.getRoot().getPath(), db.getDBData());
	}

	/**
	 * Records carry x and y in the first two value columns so a test can tell a cleared column
	 * from a kept one.
	 */
	private static MatchDtaHorDataBean record(int msId, String key, String amount)
	{
		MatchDtaHorDataBean bean = TestDB.record(msId, "A", key, amount);
		bean.setValue01("x");
		bean.setValue02("y");
		return bean;
	}

	/** The user tool screen with this program chosen. */
	private static ESPHost tool(String program) throws Exception
	{
		// Opens the start page of UserToolProcess in a session that looks logged in, then picks
		// the program with Select before the caller fills its fields.
		ESPHost host = TestSession.signedIn(user, db.getDBData(), UserToolProcess.getStartPage(), "show");
		host.set("Label.program", program);
		host.press("Button.Select");
		return host;
	}

	/**
	 * Passes only when the first message equals the tool's completion message; the whole message
	 * list is the failure text, so a refusal shows its reason.
	 */
	private static void execute(ESPHost host, UserTool tool) throws Exception
	{
		host.press("Button.Execute");
		assertEquals(host.getMessages().toString(), tool.getCompletionMessage(), host.getMessages().get(0));
	}

	@Test
	public void mm0002TakesAFieldOutOfTheDefinitionAndItsRecords() throws Exception
	{
		db.create(record(2, "R2", "10"));
		ESPHost host = tool("MM0002");
		host.set("Label.MatchSource", "2");
		host.press("Button.Refresh");
		host.set("Label.sourceField", "F2");
		execute(host, new MM0002());

		// Removing F2 must blank the second field of the definition and the second value of its
		// record, while F1 and x stay; values are compared trimmed.
		assertEquals("", MatchSourceBO.get(2, db.getDBData()).getField02A().trim());
		assertEquals("F1", MatchSourceBO.get(2, db.getDBData()).getField01A().trim());
		assertEquals("", MatchDtaHorBO.get(2, "R2", db.getDBData()).getValue02().trim());
		assertEquals("x", MatchDtaHorBO.get(2, "R2", db.getDBData()).getValue01().trim());
	}

	@Test
	public void mm0003RebuildsTheTotalsOfDetailMatching() throws Exception
	{
		GroupingFieldDataBean group = new GroupingFieldDataBean();
		group.setMatchSourceId(3);
		group.setApplicationId("APP");
		group.setSourceId("SRCA");
		group.setSourceFieldId("F1");
		group.setType("M");
		GroupingFieldManagerFactory.getInstance(db.getDBData()).create(group);
		// Two records under one group key: the total expected below is 10.00 + 15.50 = 25.50.
		for (String key : new String[] { "G1", "G2" })
		{
			MatchDtaHorDataBean bean = record(3, key, key.equals("G1") ? "10.00" : "15.50");
			bean.setGroupKey("x");
			db.create(bean);
		}
		execute(tool("MM0003"), new MM0003());

		MatchDtaTotal total = (MatchDtaTotal) MatchDtaTotalManagerFactory.getInstance(db.getDBData()).getFirstObject(QueryFactory.create("matchSourceId=3"));
		// compareTo rather than equals, because BigDecimal equals also compares scale and 25.5
		// would not equal 25.50.
		assertEquals(0, new BigDecimal("25.50").compareTo(total.getAmtToMatch()));
	}

	@Test
	public void mm0005MarksTheSideOfRecordsWithoutOne() throws Exception
	{
		// The record is made with side A and then blanked; MM0005 must set it to A again.
		MatchDtaHorDataBean bean = record(5, "R5", "10");
		bean.setAB("");
		db.create(bean);
		execute(tool("MM0005"), new MM0005());

		assertEquals("A", MatchDtaHorBO.get(5, "R5", db.getDBData()).getAB());
	}

	@Test
	public void mm0006AndEws001WriteTheJournalsOfABatchAndKeepThemForRecovery() throws Exception
	{
		DBData dbData = db.getDBData();
		// MM0006: a processed batch whose file is made again
		MatchDtaHorDataBean processed = record(6, "P6", "25");
		// Journal 1 sits in batch 7 with state 2, and the empty batch 7 of definition 6 exists, so
		// MM0006 is run for that batch number.
		processed.setJournal1(1);
		db.create(processed);
		journal(1, 7, 2);
		JournalDetailDataBean detail = new JournalDetailDataBean();
		detail.setMatchSourceId(6);
		detail.setJournalId(1);
		detail.setAccountId("4800");
		detail.setAmount(new BigDecimal("25"));
		JournalDetailManagerFactory.getInstance(dbData).create(detail);
		FinancialBatchBO.getEmptyBatch(6, 7, dbData);
		ESPHost host = tool("MM0006");
		host.set("Label.FinBatch", "7");
		host.set("Label.bookYear", "2024");
		host.set("Label.bookPeriod", "5");
		execute(host, new MM0006());
		// The file name joins the schema, match source 6, the source name and the batch number;
		// the amount 25 is written as 25.00.
		File file = new File(folder.getRoot(), db.getSchema() + "_6_Srca_jrn (Batchnr_7).xml");
		String xml = new String(Files.readAllBytes(file.toPath()));
		assertTrue(xml, xml.contains("REK='4800'") && xml.contains("AMT='25.00'"));

		// EWS001: a closed record whose journal is not in a batch yet
		JrnTemplateDataBean template = new JrnTemplateDataBean();
		template.setMatchSourceId(6);
		template.setEventType(0);
		template.setAccountDebit("1600");
		template.setAccountCredit("4700");
		JrnTemplateManagerFactory.getInstance(dbData).create(template);
		MatchDtaHorDataBean closed = record(6, "C6", "30");
		// State 99 with journal 2 in state 1, and journal 2 created with batch 0, give EWS001 one
		// journal that is in no batch yet.
		closed.setState(99);
		closed.setJournal2(2);
		closed.setJournal2State(1);
		db.create(closed);
		journal(2, 0, 1);
		host = tool("EWS001");
		host.set("Label.MatchSource", "6");
		host.press("Button.Refresh");
		host.press("Button.Execute");

		MatchDtaHor record = MatchDtaHorBO.get(6, "C6", dbData);
		// Afterwards the second journal state is 9, a batch of source 6 holding one journal
		// exists, and two recovery rows of type 2 are kept for source 6.
		assertEquals(9, record.getJournal2State());
		FinancialBatch batch = (FinancialBatch) FinancialBatchManagerFactory.getInstance(dbData)
			.getFirstObject(QueryFactory.create("matchSourceId=6 AND nrOfJournals=1"));
		assertNotNull(batch);
		assertEquals(2, MMRecoveryManagerFactory.getInstance(dbData).getCollection(QueryFactory.create("matchSourceId=6 AND type=2")).size());
		xml = new String(Files.readAllBytes(new File(folder.getRoot(), db.getSchema() + "_6_Srca_jrn (Batchnr_" + batch.getId() + ").xml").toPath()));
		// The new batch's file must carry journal ID 2 with the record's 30 as -30.00.
		assertTrue(xml, xml.contains("ID='2'") && xml.contains("AMT='-30.00'"));
	}

	/**
	 * Creates a journal of match source 6 in book year 2024, period 5; batchId 0 marks a journal
	 * outside any batch in the EWS001 part.
	 */
	private static void journal(long id, long batchId, int state) throws Exception
	{
		JournalDataBean bean = new JournalDataBean();
		bean.setMatchSourceId(6);
		bean.setId(id);
		bean.setBatchId(batchId);
		bean.setBookYear(2024);
		bean.setBookPeriod(5);
		bean.setState(state);
		JournalManagerFactory.getInstance(db.getDBData()).create(bean);
	}
}
