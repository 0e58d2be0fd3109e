/*
 * Tests the reports of match definition 1, run from the print screen that the match process opens.
 * Each test stores records or events first. It then picks a report code on the print screen, fills
 * in the selection and presses OK. Finally it reads the CSV or PDF from the report folder, or the
 * submitted job. The database and the folder are both class rules, so the records, events and
 * report files of one test remain for the next. For that reason each test finds its own output by
 * name prefix or extension.
 */
package nl.quarara.matching.adapters;

import static nl.quarara.matching.TestSession.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Timestamp;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.servlet.ESPHost;
import nl.quarara.matching.TestDB;
import nl.quarara.matching.TestSession;
import nl.quarara.matching.boadapters.SourceFieldBO;
import nl.quarara.matching.db.EventDataBean;
import nl.quarara.matching.db.EventManagerFactory;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.MatchDtaHorDataBean;
import nl.quarara.matching.db.MatchFieldDataBean;
import nl.quarara.matching.db.MatchFieldManagerFactory;
import nl.quarara.matching.db.MatchSourceDataBean;
import nl.quarara.matching.db.SourceField;
import nl.quarara.matching.db.SubmittedJob;
import nl.quarara.matching.selection.PeriodReportSelection;
import nl.quarara.quartz.SubmittedJobHelper;

/**
 * The reports of a match definition behind the sign-in (the session gets what a successful login
 * puts there): a report run at once from the print screen is written to the report folder and
 * fetched from the report files screen; the daily report sums the events of a day; a report
 * submitted for later becomes a submitted job.
 */
public class ReportScreensTest
{
	/**
	 * One database for the whole class; definition 1 and all records and events below live in it.
	 */
	@ClassRule
	public static TestDB db = new TestDB();

	/**
	 * A class-level folder, because data() stores its path as the report folder of definition 1
	 * and a per-test rule would not exist yet at that point.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static MMUser user;

	@BeforeClass
	public static void data() throws Exception
	{
		user = db.admin();
		db.sources();
		MatchSourceDataBean bean = TestDB.definition(1);
		bean.setStdCurrency("EUR");
		bean.setFetchMethod("1/PGMLIB/DTALIB/1/1/2024");
		// Setting the folder on the created definition sends every report run from the print
		// screen into the class folder.
		db.create(bean).setReportFolder(folder.getRoot().getPath());
	}

	/** A record of side A created at this time, closed at processed (null: still open). */
	private static void record(String key, String amount, String created, String processed) throws Exception
	{
		record("A", key, amount, created, processed);
	}

	/**
	 * An open record, with no processed time, gets state 0; a record with a processed time gets
	 * state 99 and that time.
	 */
	private static void record(String side, String key, String amount, String created, String processed) throws Exception
	{
		MatchDtaHorDataBean bean = TestDB.record(1, side, key, amount);
		bean.setCreationTime(Timestamp.valueOf(created));
		bean.setProcessTime(processed == null ? null : Timestamp.valueOf(processed));
		bean.setState(processed == null ? 0 : 99);
		db.create(bean);
	}

	/**
	 * Starts the match process without an action, ticks definition 1 and presses Print; the tests
	 * then pick a report by its code.
	 */
	private static ESPHost toPrintScreen() throws Exception
	{
		ESPHost host = TestSession.signedIn(user, db.getDBData(), MatchProcess.getStartPage(), null);
		tick(host, "matchSourceId", 1);
		host.press("Label.Print");
		return host;
	}

	@Test
	public void periodReportListsTheRecordsOpenAtThePeriodEndAndIsFetchedFromTheReportFiles() throws Exception
	{
		// For period 5 of 2024, OPEN (created in May, never closed) and CLOSEDAFTER (closed in
		// June) are open at the end of the period. LATER is created after it and CLOSED is closed
		// inside it.
		record("OPEN", "11.00", "2024-05-10 10:00:00", null);
		record("LATER", "22.00", "2024-06-02 10:00:00", null);
		record("CLOSED", "33.00", "2024-05-03 10:00:00", "2024-05-20 10:00:00");
		record("CLOSEDAFTER", "44.00", "2024-05-04 10:00:00", "2024-06-15 10:00:00");
		ESPHost host = toPrintScreen();
		host.set("Label.report", "50");
		host.press("Button.Select");
		host.set("Label.bookYear", "2024");
		host.set("Label.bookPeriod", "5");
		host.set("Label.reportType", "csv");
		host.press("Button.OK");
		// KLAAR is the message shown when the run has finished.
		assertEquals(LanguageHelper.getString("KLAAR"), host.getMessages().get(0));

		tick(host, "matchSourceId", 1);
		host.press("Label.Reports");
		// The report is found by the period report label at the start of its file name and is
		// fetched through the report files screen, not read from disk.
		tick(host, "name", folder.getRoot().list((dir, name) -> name.startsWith(LanguageHelper.getString("Label.periodReport")))[0]);
		BinaryObject file = host.press("Button.Download");
		String csv = new String(file.getBytes());
		// The CSV holds 11.00 and 44.00 and leaves out 22.00 and 33.00, as the records above
		// predict.
		assertTrue(csv, csv.contains("11.00") && csv.contains("44.00"));
		assertTrue(csv, !csv.contains("22.00") && !csv.contains("33.00"));
	}

	@Test
	public void toBeReceivedReportListsTheSecondaryRecordsNotYetProcessed() throws Exception
	{
		// Both records are on side B; only RECEIVE is unprocessed, so 66.00 should appear and
		// 77.00 should not.
		record("B", "RECEIVE", "66.00", "2024-05-10 10:00:00", null);
		record("B", "RECEIVED", "77.00", "2024-05-10 10:00:00", "2024-05-20 10:00:00");
		// the description of a match field of side B, with a comma, heads one column
		db.sourceField("SRCA", "ORDERNR");
		db.sourceField("SRCB", "ORDERNR");
		((SourceField) SourceFieldBO.get("APP", "SRCB", "ORDERNR", db.getDBData())[0]).setDescription("Order, nr");
		MatchFieldDataBean field = new MatchFieldDataBean();
		field.setMatchSourceId(1);
		field.setSeqNr(1);
		field.setSourceFieldA("ORDERNR");
		field.setSourceFieldB("ORDERNR");
		field.setManualMatchComparator("=");
		MatchFieldManagerFactory.getInstance(db.getDBData()).create(field);
		ESPHost host = toPrintScreen();
		host.set("Label.report", "20");
		host.press("Button.Select");
		host.set("Label.reportType", "csv");
		host.press("Button.OK");
		assertEquals(host.getMessages().toString(), LanguageHelper.getString("KLAAR"), host.getMessages().get(0));

		// The file name starts with the ToBeReceived text of the matching language bundle followed
		// by ";", which is why a second LanguageHelper is used here.
		String[] files = folder.getRoot().list((dir, name) -> name.startsWith(nl.quarara.matching.language.LanguageHelper.getString("nl.quarara.matching.language", "ToBeReceived") + ";"));
		String csv = new String(java.nio.file.Files.readAllBytes(new File(folder.getRoot(), files[0]).toPath()));
		assertTrue(csv, csv.contains("66.00") && !csv.contains("77.00"));
		// The header must carry the match field description first, then the fixed column names,
		// each closed by ";".
		assertTrue(csv, csv.contains("Order, nr;ToBeMatched; Not Processed; Remainder;"));
	}

	@Test
	public void dailyReportShowsTheOpeningBalanceAndTheMovementsOfTheDay() throws Exception
	{
		// "today" is 01:00 of the current local day. The events fall at 23:00 the day before
		// (500.00), at 00:00 (120.00), and one and two milliseconds after 01:00 (-20.00 and
		// 70.00).
		long today = Timestamp.valueOf(java.time.LocalDate.now().atTime(1, 0)).getTime();
		event(0, "500.00", 0, today - 2 * 3600 * 1000);
		event(0, "120.00", 0, today - 3600 * 1000); // at midnight, a movement of the day
		event(0, "-20.00", 0, today + 1);
		event(2, "70.00", 1, today + 2);
		ESPHost host = toPrintScreen();
		host.set("Label.report", "30");
		host.press("Button.Select");
		// Report 30 runs with its default selection; no report type is set, and the test then
		// looks for a PDF.
		host.press("Button.OK");
		assertEquals(host.getMessages().toString(), LanguageHelper.getString("KLAAR"), host.getMessages().get(0));

		String[] pdfs = folder.getRoot().list((dir, name) -> name.endsWith(".pdf"));
		// There must be exactly one PDF; the other reports of this class write CSV files.
		assertEquals(1, pdfs.length);
		PdfReader reader = new PdfReader(new File(folder.getRoot(), pdfs[0]).getPath());
		String text = new PdfTextExtractor(reader).getTextFromPage(1);
		// (?s) lets .* cross the line breaks of the extracted page, so the four amounts must
		// appear in this order, followed later by 530.00.
		assertTrue(text, text.matches("(?s).*500\\.00\\s+120\\.00\\s+-20\\.00\\s+70\\.00.*530\\.00.*"));
	}

	/**
	 * Stores an event of definition 1 on legacy key D1 with the same amount in both amount fields.
	 */
	private static void event(int type, String amount, int processCode, long time) throws Exception
	{
		EventDataBean bean = new EventDataBean();
		bean.setMatchSourceId(1);
		bean.setLegacyKeyA("D1");
		bean.setLegacyKeyB("");
		bean.setType(type);
		bean.setAmount(new BigDecimal(amount));
		bean.setAmountF(new BigDecimal(amount));
		bean.setProcessCode(processCode);
		bean.setTimestamp(new Timestamp(time));
		EventManagerFactory.getInstance(db.getDBData()).create(bean);
	}

	@Test
	public void reportSubmittedForLaterBecomesASubmittedJob() throws Exception
	{
		ESPHost host = toPrintScreen();
		// Report 60 for period 12 of 2024 is submitted to run later at a set date and time instead
		// of at once.
		host.set("Label.report", "60");
		host.press("Button.Select");
		host.set("Label.bookYear", "2024");
		host.set("Label.bookPeriod", "12");
		host.set("Label.executionTime", "SUBMIT");
		host.set("Label.runDate", "31-12-2099");
		host.set("Label.runTime", "23:30");
		host.press("Button.OK");
		assertEquals(host.getMessages().toString(), LanguageHelper.getString("SUBMITTED"), host.getMessages().get(0));

		SubmittedJob job = SubmittedJobHelper.getJob(db.getDBData(), 1, 105);
		// The run date and time become a Quartz cron expression: seconds 0, minute 30, hour 23,
		// the day, the month, "?" for the weekday, and the year.
		assertEquals("0 30 23 31 12 ? 2099", job.getRunSchedule());
		PeriodReportSelection selection = (PeriodReportSelection) SubmittedJobHelper.getSelection(job);
		assertEquals(12, selection.getBookPeriod());
		// The stored selection is for the secondary side: getPrimary is false.
		assertEquals(false, selection.getPrimary());
		// Removes the job so it does not stay scheduled after the test.
		SubmittedJobHelper.deleteJob(job);
	}
}
