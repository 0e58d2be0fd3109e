/*
 * Tests that data kept for recovery can be sent again from the screens of a signed-in session.
 * Each test first stores kept data directly through RecoveryHelper. It then opens a screen through
 * TestSession.signedIn, ticks a row and presses a button. Finally it checks the database rows or
 * the files that the press produced. The database is a class rule, so all three tests share match
 * definition 1 and each other's rows. The TemporaryFolder is a per-test rule, so every test starts
 * with an empty output folder.
 */
package nl.quarara.matching.adapters;

import static nl.quarara.matching.TestSession.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.servlet.ESPHost;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.TestDB;
import nl.quarara.matching.TestSession;
import nl.quarara.matching.boadapters.ApplicationSettingBO;
import nl.quarara.matching.boadapters.FinancialBatchBO;
import nl.quarara.matching.db.JournalDataBean;
import nl.quarara.matching.db.JournalDetailDataBean;
import nl.quarara.matching.db.JournalDetailManagerFactory;
import nl.quarara.matching.db.JournalManagerFactory;
import nl.quarara.matching.db.MMOut;
import nl.quarara.matching.db.MMOutDataBean;
import nl.quarara.matching.db.MMOutManagerFactory;
import nl.quarara.matching.db.MMRecovery;
import nl.quarara.matching.db.MMRecoveryManagerFactory;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.ui.RecoveryHelper;

/**
 * Sending kept data again, behind the sign-in (the session gets what a successful login puts
 * there): the MMOut rows the processing job kept are written back from the recovery screen; the
 * batch screen writes the XML file of a financial batch again and shows its journals.
 */
public class RecoveryScreensTest
{
	/**
	 * One database for the whole class, ready before data() runs; the admin user, the sources and
	 * definition 1 made there are used by every test below.
	 */
	@ClassRule
	public static TestDB db = new TestDB();

	/**
	 * A fresh folder for each test; the batch test points the XML_JRN setting at it and counts its
	 * files, so it has to start empty.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static MMUser user;
	private static MatchSource matchSource;

	@BeforeClass
	public static void data() throws Exception
	{
		user = db.admin();
		db.sources();
		// Definition 1 is the one that every screen and every query below refers to as
		// matchSourceId=1.
		matchSource = db.create(TestDB.definition(1));
	}

	/**
	 * A session holding the admin user with the test database active, opened at startPage with the
	 * action "show".
	 */
	private static ESPHost signedIn(String startPage) throws Exception
	{
		return TestSession.signedIn(user, db.getDBData(), startPage, "show");
	}

	@Test
	public void keptMMOutRowsAreWrittenBack() throws Exception
	{
		// The kept rows are a field-name record followed by one data record, the same shape that
		// the processing job writes to MMOut.
		List<MMOutDataBean> rows = new ArrayList<MMOutDataBean>();
		rows.add(mmOut("#DEFINE_FIELDNAMES", "", "FACTNR", null));
		rows.add(mmOut("ORD1", "INV1", "1001", new BigDecimal("100.25")));
		// Stores the rows as kept MMOut data of definition 1, so the recovery screen has a row to
		// offer.
		RecoveryHelper.saveMMOut(matchSource, false, rows);

		ESPHost host = signedIn(RecoveryProcess.getStartPage());
		// Ticks the recovery row of type 0; the MMRecovery query below reads back that same type.
		tick(host, "type", 0);
		host.press("Button.Recover");

		// The count covers both kept rows, the field-name record included, which gives "2"
		// records.
		assertEquals(LanguageHelper.getString("recovery_done") + " (2 " + LanguageHelper.getString("records").trim() + ")", host.getMessages().get(0));
		// legacyKey1 ORD1 picks the data row rather than the field-name record.
		Collection<?> written = MMOutManagerFactory.getInstance(db.getDBData()).getCollection(QueryFactory.create("matchSourceId=1 AND legacyKey1='ORD1'"));
		MMOut row = (MMOut) written.iterator().next();
		assertEquals("INV1", row.getLegacyKey2());
		assertEquals("1001", row.getValue01());
		// Compared with compareTo, because BigDecimal.equals also compares scale and the stored
		// amount need not keep the scale of 100.25.
		assertEquals(0, new BigDecimal("100.25").compareTo(row.getAmtMatched()));
		// Only the two kept rows exist for definition 1 after the recovery, so nothing was written
		// twice.
		assertEquals(2, MMOutManagerFactory.getInstance(db.getDBData()).getCollection(QueryFactory.create("matchSourceId=1")).size());
		MMRecovery recovery = (MMRecovery) MMRecoveryManagerFactory.getInstance(db.getDBData()).getFirstObject(QueryFactory.create("matchSourceId=1 AND type=0"));
		// Recovering stamps the kept row with a recover date.
		assertNotNull(recovery.getRecoverDate());
	}

	@Test
	public void batchFileIsWrittenAgainAndABatchWithoutKeptXmlIsRefused() throws Exception
	{
		// Points the XML_JRN setting of application APP at this test's folder, so the rewritten
		// file lands where it is checked below.
		ApplicationSettingBO.setValue(0, "APP", "", "XML_JRN", folder.getRoot().getPath(), db.getDBData());
		// Batches 7 and 8 both exist, but only batch 7 gets kept XML, so batch 8 takes the refusal
		// path.
		FinancialBatchBO.getEmptyBatch(1, 7, db.getDBData());
		FinancialBatchBO.getEmptyBatch(1, 8, db.getDBData());
		// The kept text has two parts split by the #@#CONDENSED#@# marker; the file check below
		// expects only the part before the marker.
		RecoveryHelper.saveFinBatch(matchSource, 7, "Batch 7", 1, "<Batch id=\"7\">\n\t<JournaalPost/>\n</Batch>\n#@#CONDENSED#@#<Batch id=\"7\">\n</Batch>\n");
		ESPHost host = signedIn(FinancialBatchProcess.getStartPage());

		tick(host, "id", 7L);
		host.press("Button.Recreate");
		// The expected name joins the schema, definition 1, the source and batch number 7.
		File file = new File(folder.getRoot(), db.getSchema() + "_1_Srca_jrn (Batchnr_7).xml");
		assertEquals(LanguageHelper.getString("recovery_done") + " (" + file.getPath() + ")", host.getMessages().get(0));
		assertEquals("<Batch id=\"7\">\n\t<JournaalPost/>\n</Batch>\n", new String(Files.readAllBytes(file.toPath())));

		tick(host, "id", 8L);
		host.press("Button.Recreate");
		// Without kept XML the message is recovery_failed followed by ": " and a reason.
		assertTrue(host.getMessages().get(0), host.getMessages().get(0).startsWith(LanguageHelper.getString("recovery_failed") + ": "));
		// The refusal writes no file: the folder still holds only the file of batch 7.
		assertEquals(1, folder.getRoot().list().length);
	}

	/**
	 * The lines of a journal as the processing makes them (account type 1 debit, 2 credit, 3 the
	 * acceptance balance) with the batch totals under them: each column's total is the sum of its
	 * lines.
	 */
	@Test
	public void journalsOfABatchAddUpToTheBatchTotalsShownUnderThem() throws Exception
	{
		// Batch 9 gets journal 3 below; its journals window is what this test reads.
		FinancialBatchBO.getEmptyBatch(1, 9, db.getDBData());
		JournalDataBean journal = new JournalDataBean();
		journal.setMatchSourceId(1);
		journal.setId(3);
		journal.setBatchId(9);
		JournalManagerFactory.getInstance(db.getDBData()).create(journal);
		// Each line gives an account, an account type and an amount: 25.00 on type 1, -20.00 on
		// type 2 and -5.00 on type 3, which sum to zero.
		String[][] lines = { { "4800", "1", "25.00" }, { "1600", "2", "-20.00" }, { "8900", "3", "-5.00" } };
		for (int i = 0; i < lines.length; i++)
		{
			JournalDetailDataBean detail = new JournalDetailDataBean();
			detail.setMatchSourceId(1);
			detail.setJournalId(3);
			// Dissections 0, 1 and 2 keep the three lines of journal 3 apart.
			detail.setDissection(i);
			detail.setAccountId(lines[i][0]);
			detail.setAccountType(Integer.parseInt(lines[i][1]));
			detail.setAmount(new BigDecimal(lines[i][2]));
			JournalDetailManagerFactory.getInstance(db.getDBData()).create(detail);
		}
		ESPHost host = signedIn(FinancialBatchProcess.getStartPage());
		tick(host, "id", 9L);
		host.press("Label.Journals");
		assertTrue(host.getMessages().toString(), host.getMessages().isEmpty());

		// the rows of the journal window: journal, account, description, debit, credit
		Matcher row = Pattern.compile("<tr><td>(3|)</td><td>(\\d*)</td><td>[^<]*</td><td>([-0-9.,]*)</td><td>([-0-9.,]*)</td>").matcher(host.getHtml());
		// In the pattern, group 1 is the journal cell: "3" on a line row and empty on the totals
		// row. Groups 3 and 4 are the debit and credit cells. Both running sums start at 0.00.
		BigDecimal debit = amount("");
		BigDecimal credit = amount("");
		int shown = 0;
		while (row.find())
		{
			// The first row with an empty journal cell is the totals row. It must follow exactly
			// three line rows, and its cells must equal the sums collected so far.
			if (row.group(1).isEmpty())
			{
				assertEquals("debit total", debit, amount(row.group(3)));
				assertEquals("credit total", credit, amount(row.group(4)));
				assertEquals(3, shown);
				return;
			}
			debit = debit.add(amount(row.group(3)));
			credit = credit.add(amount(row.group(4)));
			shown++;
		}
		// This is reached only when no totals row follows the line rows.
		throw new AssertionError("no total row: " + host.getHtml());
	}

	/**
	 * Turns a shown cell into a scale-2 amount. An empty cell becomes 0.00 and thousands commas
	 * are dropped, so "1,250.5" becomes 1250.50. The scale has to match because assertEquals on
	 * BigDecimal compares scale. A cell with more than two decimals makes setScale throw
	 * ArithmeticException.
	 */
	private static BigDecimal amount(String shown)
	{
		return (shown.isEmpty() ? BigDecimal.ZERO : new BigDecimal(shown.replace(",", ""))).setScale(2);
	}

	/**
	 * A kept MMOut row of definition 1; the amount may be null, as it is for the field-name
	 * record.
	 */
	private static MMOutDataBean mmOut(String key1, String key2, String value01, BigDecimal amount)
	{
		MMOutDataBean bean = new MMOutDataBean();
		bean.setMatchSourceId(1);
		bean.setLegacyKey1(key1);
		bean.setLegacyKey2(key2);
		bean.setValue01(value01);
		bean.setAmtMatched(amount);
		return bean;
	}
}
