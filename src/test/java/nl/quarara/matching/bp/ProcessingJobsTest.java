/*
 * Runs the batch business processes of a match definition directly, without screens, against one
 * shared test database. For each test, define() builds a definition with its own id, its own
 * sources INV<id> and ORD<id>, source fields, FILL scripts and a match field on FACTNR, so the
 * tests never share records. The per-test folder is set as the report folder of each definition.
 * The matching job runs the FILL scripts, whose JAVA: command names the nested Fill class, and
 * Fill writes the MMIn rows of each side. The XML test instead creates ERP tables in the schema
 * and points both FILL scripts at other script classes.
 */
package nl.quarara.matching.bp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.ExportHelper;
import nl.quarara.matching.ImportHelper;
import nl.quarara.matching.TestDB;
import nl.quarara.matching.adapters.ExportPanel;
import nl.quarara.matching.adapters.ImportPanel;
import nl.quarara.matching.boadapters.ApplicationSettingBO;
import nl.quarara.matching.boadapters.MatchDtaHorBO;
import nl.quarara.matching.boadapters.MatchKeyBO;
import nl.quarara.matching.boadapters.MatchSourceBO;
import nl.quarara.matching.boadapters.ScriptBO;
import nl.quarara.matching.boadapters.SourceFieldBO;
import nl.quarara.matching.db.MMInDataBean;
import nl.quarara.matching.db.MMInManagerFactory;
import nl.quarara.matching.db.MMOut;
import nl.quarara.matching.db.MMOutManagerFactory;
import nl.quarara.matching.db.MMRecoveryManagerFactory;
import nl.quarara.matching.db.MatchDtaHorDataBean;
import nl.quarara.matching.db.MatchDtaHorManagerFactory;
import nl.quarara.matching.db.MatchField;
import nl.quarara.matching.db.MatchFieldDataBean;
import nl.quarara.matching.db.MatchFieldManagerFactory;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.MatchSourceDataBean;
import nl.quarara.matching.db.MatchSourceManagerFactory;
import nl.quarara.matching.db.Script;
import nl.quarara.matching.db.ScriptDataBean;
import nl.quarara.matching.db.ScriptManagerFactory;
import nl.quarara.matching.db.SourceDataBean;
import nl.quarara.matching.db.SourceField;
import nl.quarara.matching.db.SourceFieldDataBean;
import nl.quarara.matching.db.SourceFieldManagerFactory;
import nl.quarara.matching.db.SourceManagerFactory;
import nl.quarara.matching.db.Statistics;
import nl.quarara.matching.db.StatisticsManagerFactory;
import nl.quarara.matching.db.Tolerance;
import nl.quarara.matching.db.ToleranceDataBean;
import nl.quarara.matching.db.ToleranceManagerFactory;
import nl.quarara.matching.db.UserButtonDefinition;
import nl.quarara.matching.db.UserButtonDefinitionDataBean;
import nl.quarara.matching.db.UserButtonDefinitionManagerFactory;
import nl.quarara.matching.language.UserContext;
import nl.quarara.matching.script.ScriptClass;
import nl.quarara.matching.script.ace.AceGoedOntv;
import nl.quarara.matching.script.fis.FisInkFact_xml;
import nl.quarara.matching.selection.MarkDateReportSelection;

/**
 * The batch jobs of a match definition, as the scheduler runs them: automatic matching, processing,
 * the to-be-matched report and the export and import of its definition.
 */
public class ProcessingJobsTest
{
	/**
	 * One database for every test; only the definition ids and source names keep the tests apart.
	 */
	@ClassRule
	public static TestDB db = new TestDB();

	/**
	 * A fresh folder per test, used as the report folder, so counts of its files cover only this
	 * test's run.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The fill script of both sides: invoices 1001 and 1002 on side A, orders for 1001 and 1003 on
	 * side B, each as a field-name record and data records in MMIn.
	 */
	public static class Fill extends ScriptClass
	{
		/**
		 * Hands the script to ScriptClass, which provides the primary flag and matchSource used
		 * below.
		 */
		public Fill(Script script) throws Exception
		{
			super(script);
		}

		/**
		 * The primary flag picks the side, and each side writes a field-name record before its
		 * data records. INV1 and ORD1 share FACTNR 1001 and 100.00, so they form the only pair
		 * that can match; INV2 (1002) and ORD2 (1003) stay open.
		 */
		public void execute() throws Exception
		{
			if (primary)
			{
				write("#DEFINE_FIELDNAMES", "FACTNR", "CREDNR", "0");
				write("INV1", "1001", "77", "100.00");
				write("INV2", "1002", "77", "50.00");
			}
			else
			{
				write("#DEFINE_FIELDNAMES", "FACTNR", "", "0");
				write("ORD1", "1001", "", "100.00");
				write("ORD2", "1003", "", "20.00");
			}
		}

		private void write(String key, String value01, String value02, String amount) throws Exception
		{
			// Rate and quantity are 1 and the amount is put in both amount fields, so foreign and
			// own amounts are equal in EUR.
			MMInDataBean bean = new MMInDataBean();
			bean.setMatchSourceId(matchSource.getMatchSourceId());
			bean.setLegacyKey(key);
			bean.setValue01(value01);
			bean.setValue02(value02);
			bean.setCurrency("EUR");
			bean.setAmtToMatch(new BigDecimal(amount));
			bean.setAmtToMatchF(new BigDecimal(amount));
			bean.setRate(BigDecimal.ONE);
			bean.setQuantity(BigDecimal.ONE);
			// Writes to the database of the script's definition, the same one the matching job
			// reads.
			MMInManagerFactory.getInstance(matchSource.getDBData()).create(bean);
		}
	}

	@Test
	public void matchingJobMatchesTheRecordsAndLeavesTheSourceIdle() throws Exception
	{
		MatchSource matchSource = define(1, "0");

		// Runs the matching with true as the second argument, as the scheduler is said to do.
		new MatchBP(matchSource, true).match();

		DBData dbData = db.getDBData();
		assertNotNull(MatchKeyBO.get(1, "INV1", "ORD1", dbData));
		// The arguments are the definition, the application, the source and the legacy key: source
		// INV1 of definition 1, record INV1. That record is matched and stands at state 50, while
		// INV2 and ORD2 remain at 0.
		assertEquals(50, MatchDtaHorBO.get(1, "APA", "INV1", "INV1", dbData).getState());
		assertEquals(0, MatchDtaHorBO.get(1, "APA", "INV1", "INV2", dbData).getState());
		assertEquals(0, MatchDtaHorBO.get(1, "APB", "ORD1", "ORD2", dbData).getState());
		// refreshData reads the definition again, because the job changed its state in the
		// database and not in this object.
		matchSource.refreshData();
		assertEquals(0, matchSource.getState());
		Statistics statistics = (Statistics) StatisticsManagerFactory.getInstance(dbData)
			.getFirstObject(QueryFactory.create("matchSourceId=1"));
		assertEquals("1", statistics.getProcess());
		// NewRecA is 2, for INV1 and INV2; the field-name record is not counted.
		assertEquals(2, statistics.getNewRecA());
		assertTrue(statistics.getEndMatch().getTime() >= statistics.getBeginMatch().getTime());
		// The matching run leaves two files in this test's report folder.
		assertEquals(2, folder.getRoot().listFiles().length);
	}

	@Test
	public void processingJobHandsTheClosedRecordsBackThroughMMOut() throws Exception
	{
		MatchSource matchSource = define(2, "0");
		new MatchBP(matchSource, true).match();

		// Processing runs after matching, so the INV1/ORD1 pair of definition 2 is ready to be
		// closed.
		new ProcessBP(matchSource, true).process();

		DBData dbData = db.getDBData();
		// Record INV1 of source INV2 (definition 2) is now closed at state 99.
		assertEquals(99, MatchDtaHorBO.get(2, "APA", "INV2", "INV1", dbData).getState());
		// MMOut holds the side processed last: the order closed against invoice INV1.
		List<String> rows = new ArrayList<String>();
		Iterator<?> iter = MMOutManagerFactory.getInstance(dbData).getCollection(QueryFactory.create("matchSourceId=2")).iterator();
		while (iter.hasNext())
		{
			MMOut row = (MMOut) iter.next();
			// Each MMOut row is formatted as legacyKey1/legacyKey2/value01/amount, for example
			// ORD1/INV1/1001/100.00. setScale(2) turns an amount of 0 into 0.00 for the field-name
			// record.
			rows.add(row.getLegacyKey1() + "/" + row.getLegacyKey2() + "/" + row.getValue01() + "/"
				+ row.getAmtMatched().setScale(2));
		}
		assertTrue(rows.toString(), rows.contains("#DEFINE_FIELDNAMES//FACTNR/0.00"));
		assertTrue(rows.toString(), rows.contains("ORD1/INV1/1001/100.00"));
		// Only the field-name record and ORD1 are handed back; the open ORD2 is not.
		assertEquals(rows.toString(), 2, rows.size());
		// Both sides are kept for recovery.
		Collection<?> recovery = MMRecoveryManagerFactory.getInstance(dbData).getCollection(QueryFactory.create("matchSourceId=2 AND type=0"));
		// One recovery row of type 0 for each side.
		assertEquals(2, recovery.size());
		matchSource.refreshData();
		assertEquals(0, matchSource.getState());
	}

	@Test
	public void toBeMatchedReportClosesTheLastInvoiceBeforeTheGrandTotal() throws Exception
	{
		// Records of definition 3 are inserted directly below as open side A records; its fill
		// scripts are not run.
		define(3, "1/PGMLIB/DTALIB/1/1/2024");
		// Invoice 1001 gets 10.00 + 15.00 = 25.00 and invoice 1002 gets 7.50, so the grand total
		// is 32.50 over 3 lines.
		record(3, "R1", "1001", "10.00");
		record(3, "R2", "1001", "15.00");
		record(3, "R3", "1002", "7.50");
		// English labels, so the "Total" and "lines" texts searched for below match.
		UserContext.setLocale(Locale.ENGLISH);
		MarkDateReportSelection selection = new MarkDateReportSelection(3, false, true, db.getDBData());
		// Loads the selection for definition 3: PDF output, totalized.
		selection.load("3@reportType=pdf;totalize=true");

		new ToBeMatchedReportBP().execute(selection, db.getDBData());

		File[] files = folder.getRoot().listFiles();
		assertEquals(1, files.length);
		PdfReader reader = new PdfReader(files[0].getPath());
		StringBuilder text = new StringBuilder();
		// Page numbers in PdfReader start at 1; all pages are joined because totals may fall on a
		// later page.
		for (int page = 1; page <= reader.getNumberOfPages(); page++)
		{
			text.append(new PdfTextExtractor(reader).getTextFromPage(page)).append('\n');
		}
		String pdf = text.toString();
		int first = pdf.indexOf("Total 1001");
		int last = pdf.indexOf("Total 1002");
		// The first "Total" after the 1002 total is taken as the grand total.
		int grand = pdf.indexOf("Total", last + 1);
		assertTrue(pdf, first >= 0 && last > first && grand > last);
		// 25.00 must follow the 1001 total and 32.50 must follow the grand total.
		assertTrue(pdf, pdf.indexOf("25.00", first) > first && pdf.indexOf("32.50", grand) > grand);
		assertTrue(pdf, pdf.indexOf("3 lines") > grand);
	}

	@Test
	public void exportedDefinitionIsRestoredByTheImport() throws Exception
	{
		MatchSource matchSource = define(4, "0");
		DBData dbData = db.getDBData();
		// A tolerance and a user button are added so the export carries them, and the import must
		// restore their values.
		ToleranceDataBean tolerance = new ToleranceDataBean();
		tolerance.setMatchSourceId(4);
		tolerance.setCurrency("USD");
		tolerance.setTolerancePercPos1(5);
		tolerance.setTolerancePercNeg4(3);
		ToleranceManagerFactory.getInstance(dbData).create(tolerance);
		UserButtonDefinitionDataBean button = new UserButtonDefinitionDataBean();
		button.setMatchSourceId(4);
		button.setLabel("Mark");
		button.setTooltip("Marks the record");
		UserButtonDefinitionManagerFactory.getInstance(dbData).create(button);
		// The export of definition 4 is taken before any change below.
		String file = new ExportHelper().export(new ExportPanel(matchSource));
		// After the export, the match fields and the ORD4 source fields are deleted, and the
		// description, detail matching, tolerance and tooltip are changed; the import must bring
		// each of them back.
		MatchFieldManagerFactory.getInstance(dbData).generalDelete("matchSourceId=4");
		SourceFieldManagerFactory.getInstance(dbData).generalDelete("sourceId='ORD4'");
		matchSource.setDescription("Changed");
		matchSource.setUseDetailMatching(true);
		Tolerance changed = (Tolerance) ToleranceManagerFactory.getInstance(dbData).getFirstObject(QueryFactory.create("matchSourceId=4"));
		changed.setTolerancePercPos1(7);
		changed.setTolerancePercNeg4(1);
		((UserButtonDefinition) UserButtonDefinitionManagerFactory.getInstance(dbData).getFirstObject(QueryFactory.create("matchSourceId=4")))
			.setTooltip("Changed");

		// Imports the exported text into the same database, with true as the third argument.
		new ImportHelper(file, new ImportPanel(), true, dbData).importFromString();

		// the import overwrites the existing definition
		assertEquals("Invoices and orders", MatchSourceBO.get(4, dbData).getDescription());
		assertFalse(MatchSourceBO.get(4, dbData).getUseDetailMatching());
		Collection<?> tolerances = ToleranceManagerFactory.getInstance(dbData).getCollection(QueryFactory.create("matchSourceId=4"));
		// Still one tolerance: the import replaced the existing one instead of adding a second.
		assertEquals(1, tolerances.size());
		assertEquals(5, ((Tolerance) tolerances.iterator().next()).getTolerancePercPos1());
		assertEquals(3, ((Tolerance) tolerances.iterator().next()).getTolerancePercNeg4());
		Collection<?> buttons = UserButtonDefinitionManagerFactory.getInstance(dbData).getCollection(QueryFactory.create("matchSourceId=4"));
		assertEquals(1, buttons.size());
		// The tooltip is compared after trim, so blanks around the stored value do not matter.
		assertEquals("Marks the record", ((UserButtonDefinition) buttons.iterator().next()).getTooltip().trim());

		MatchField field = (MatchField) MatchFieldManagerFactory.getInstance(dbData).getFirstObject(QueryFactory.create("matchSourceId=4"));
		assertEquals("FACTNR", field.getSourceFieldB());
		// The ORD4 fields are restored: only FACTNR, with its return value flag, as define() made
		// it.
		SourceField[] orderFields = SourceFieldBO.getSourceFields(MatchSourceBO.get(4, dbData), false);
		assertEquals(1, orderFields.length);
		assertTrue(orderFields[0].getReturnValue());
	}

	@Test
	public void matchingJobReadsTheAmountsOfTheXmlOfFisInvoicesAndGoodsReceived() throws Exception
	{
		DBData dbData = db.getDBData();
		MatchSource matchSource = define(5, "0");
		String lib = db.getSchema();
		// FAGPFC and FABBH get the invoice data: one FABBH line of -123.45 here and five of -10.00
		// below.
		erp("FAGPFC (FCBDR DECIMAL, FCVST DECIMAL, FCCRED DECIMAL, FCSTN DECIMAL, FCFCDT DECIMAL, FCKDCD DECIMAL)", "1, 1, 77, 5001, 10124, 2");
		erp("FABBH (BBPNR DECIMAL, BBDNR DECIMAL, BBSTN1 DECIMAL, BBSTN2 DECIMAL, BBSTN3 DECIMAL, BBOMS CHAR(30), BBDCID CHAR(30), BBANT DECIMAL,"
			+ " BBBED DECIMAL, BBSTN DECIMAL, BBDAT DECIMAL, BBDATE CHAR(1), BBKVVD DECIMAL, BBDOKN DECIMAL, BBBDR DECIMAL, BBVST DECIMAL,"
			+ " BBRNR DECIMAL, BBTOBJ CHAR(1))", "400, 0, 0, 0, 0, 'Paper', '', 1, -123.45, 9, 10124, '1', 0, 5001, 1, 1, 77, '1'");
		// five more lines: the XML shows five lines, its total all six
		for (int line = 1; line <= 5; line++)
			db.execute("INSERT INTO " + lib + ".FABBH VALUES (400, " + line + ", 0, 0, 0, 'Paper', '', 1, -10.00, 9, 10124, '1', 0, 5001, 1, 1, 77, '1')");
		erp("DCAPSS (SSZK1 CHAR(30), SSRWPL DECIMAL, SSADR1 CHAR(30), SSADR2 CHAR(30), SSADR3 CHAR(30), SSADR4 CHAR(30), SSADR5 CHAR(30),"
			+ " SSBEDR DECIMAL, SSVEST DECIMAL, SSKDCD DECIMAL, SSNR DECIMAL)", null);
		erp("MIGPIB (IBBSTN DECIMAL, IBBEDR DECIMAL, IBVEST DECIMAL, IBCRED DECIMAL, IBFAKN DECIMAL)", null);
		erp("MIGLGO01 (GOBEDR DECIMAL, GOVEST DECIMAL, GOCRED DECIMAL, GOBSTN DECIMAL, GOBSTR DECIMAL, GOVLGG DECIMAL, GOBSDT DECIMAL,"
			+ " GOABST DECIMAL, GOAONT DECIMAL, GOPSIM DECIMAL, GONETP DECIMAL)", "1, 1, 77, 6001, 1, 1, 10124, 2, 2, 0, 0");
		erp("MIGLGE01 (GEBEDR DECIMAL, GEVEST DECIMAL, GECRED DECIMAL, GEBSTN DECIMAL, GEBSTR DECIMAL, GEVLGG DECIMAL, GEAMSY DECIMAL,"
			+ " GEAMTR DECIMAL, GEPRDC CHAR(10), GEDESC CHAR(30), GEUNIT CHAR(3), GEPCUR CHAR(3), GEGDSM DECIMAL)",
			"1, 1, 77, 6001, 1, 1, 80.50, 80.50, 'P1', 'Paper', 'PCS', 'EUR', 0");
		// Each side lists its application, its source, its amount field, and the script class with
		// arguments for its FILL command; the schema is passed quoted as the ERP library.
		String[][] sides = { { "APA", "INV5", "TOTBEDRAG", FisInkFact_xml.class.getName() + " '" + lib + "' 1 1" },
			{ "APB", "ORD5", "AMSY", AceGoedOntv.class.getName() + " '" + lib + "' 1" } };
		for (String[] side : sides)
		{
			// XML_IN of each application points at a new empty file in this test's folder; the
			// finally block below resets it to "".
			ApplicationSettingBO.setValue(0, side[0], "", "XML_IN", folder.newFile().getPath(), dbData);
			// Replaces the Fill class in the FILL script's command with the side's ERP script
			// class.
			ScriptBO.get(side[0], side[1], "FILL", "F", dbData).setCommand("JAVA:" + side[3]);
			sourceField(side[0], side[1], side[2], false);
			SourceField amount = (SourceField) SourceFieldBO.get(side[0], side[1], side[2], dbData)[0];
			// The amount field becomes type M with two decimals, so its value is read as an
			// amount.
			amount.setType("M");
			amount.setDecimals(2);
		}

		try
		{
			new MatchBP(matchSource, true).match();
		}
		finally
		{
			// the setting is of the applications, which the other tests share
			for (String[] side : sides)
				ApplicationSettingBO.setValue(0, side[0], "", "XML_IN", "", dbData);
		}

		// 173.45 is 123.45 + 5 × 10.00: the six FABBH line amounts with their sign turned.
		assertEquals(0, new BigDecimal("173.45").compareTo(MatchDtaHorBO.get(5, "APA", "INV5", "1/1/77/5001", dbData).getAmtToMatchF()));
		// 80.50 comes from the one MIGLGE01 row.
		assertEquals(0, new BigDecimal("80.50").compareTo(MatchDtaHorBO.get(5, "APB", "ORD5", "1/1/77/6001/1", dbData).getAmtToMatchF()));
	}

	/** A table of the ERP library (here the test's schema) with one row, or none. */
	private void erp(String table, String row) throws Exception
	{
		// "table" holds a name followed by its column list. The substring up to the first space
		// gives the name for the INSERT, so every caller must put a space after the name.
		db.execute("CREATE TABLE " + db.getSchema() + "." + table);
		if (row != null)
			db.execute("INSERT INTO " + db.getSchema() + "." + table.substring(0, table.indexOf(' ')) + " VALUES (" + row + ")");
	}

	/**
	 * A match definition between invoices (APA/INV<id>: FACTNR, CREDNR) and orders (APB/ORD<id>:
	 * FACTNR, a return value) matched on FACTNR, filled by the script Fill, approving automatically
	 * and writing its reports to the test's folder.
	 */
	private MatchSource define(int id, String fetchMethod) throws Exception
	{
		// Sources, fields and scripts are created before the definition that names them.
		DBData dbData = db.getDBData();
		source("APA", "INV" + id, "Invoices " + id);
		source("APB", "ORD" + id, "Orders " + id);
		sourceField("APA", "INV" + id, "FACTNR", false);
		sourceField("APA", "INV" + id, "CREDNR", false);
		sourceField("APB", "ORD" + id, "FACTNR", true);
		script("APA", "INV" + id);
		script("APB", "ORD" + id);

		MatchSourceDataBean bean = new MatchSourceDataBean();
		bean.setMatchSourceId(id);
		bean.setApplicationA("APA");
		bean.setSourceA("INV" + id);
		bean.setApplicationB("APB");
		bean.setSourceB("ORD" + id);
		bean.setDescription("Invoices and orders");
		// Matching on amount with automatic approval, so a pair with the same FACTNR and the same
		// amount is matched and approved in one run.
		bean.setMatchOnAmount(true);
		bean.setAutoApprove(true);
		bean.setScriptA1In("FILL");
		bean.setScriptB1In("FILL");
		// Both FILL scripts are marked for the scheduled run, so the matching job fills both
		// sides.
		bean.setSchedAIn(true);
		bean.setSchedBIn(true);
		bean.setStdCurrency("EUR");
		bean.setFetchMethod(fetchMethod);
		bean.setField01A("FACTNR");
		bean.setField02A("CREDNR");
		bean.setField01B("FACTNR");
		bean.setFunctionaris("TESTER");
		// All three last-run stamps start at the creation time.
		Timestamp now = new Timestamp(System.currentTimeMillis());
		bean.setLastRunMatch(now);
		bean.setLastRunPre(now);
		bean.setLastRunPost(now);
		MatchSource matchSource = MatchSourceManagerFactory.getInstance(dbData).create(bean);

		MatchFieldDataBean field = new MatchFieldDataBean();
		field.setMatchSourceId(id);
		field.setSeqNr(1);
		field.setSourceFieldA("FACTNR");
		field.setSourceFieldB("FACTNR");
		field.setManualMatchComparator("=");
		MatchFieldManagerFactory.getInstance(dbData).create(field);

		// The report folder is set after create, on the returned object; it is this test's folder.
		matchSource.setReportFolder(folder.getRoot().getPath());
		return matchSource;
	}

	private void source(String application, String id, String description) throws Exception
	{
		SourceDataBean bean = new SourceDataBean();
		bean.setApplicationId(application);
		bean.setId(id);
		bean.setDescriptionSingle(description);
		bean.setDescriptionMultiple(description);
		SourceManagerFactory.getInstance(db.getDBData()).create(bean);
	}

	private void sourceField(String application, String source, String id, boolean returnValue) throws Exception
	{
		SourceFieldDataBean bean = new SourceFieldDataBean();
		bean.setApplicationId(application);
		bean.setSourceId(source);
		bean.setId(id);
		bean.setDescription(id);
		bean.setDescriptionShort(id);
		// Every field starts as type A with length 10; the XML test turns its amount field into
		// type M afterwards.
		bean.setType("A");
		bean.setLength(10);
		bean.setReturnValue(returnValue);
		SourceFieldManagerFactory.getInstance(db.getDBData()).create(bean);
	}

	private void script(String application, String source) throws Exception
	{
		ScriptDataBean bean = new ScriptDataBean();
		bean.setApplicationId(application);
		bean.setSourceId(source);
		bean.setType("F");
		bean.setId("FILL");
		bean.setDescription("Fill");
		bean.setCommand("JAVA:" + Fill.class.getName());
		ScriptManagerFactory.getInstance(db.getDBData()).create(bean);
	}

	/**
	 * An open invoice of creditor 77 on side A.
	 */
	private void record(int id, String key, String invoice, String amount) throws Exception
	{
		// The group key equals the legacy key and all four amounts are equal. A process time is
		// set even though the state is 0, which is open.
		MatchDtaHorDataBean bean = new MatchDtaHorDataBean();
		bean.setMatchSourceId(id);
		bean.setApplicationId("APA");
		bean.setSourceId("INV" + id);
		bean.setAB("A");
		bean.setLegacyKey(key);
		bean.setGroupKey(key);
		bean.setValue01(invoice);
		bean.setValue02("77");
		bean.setAmtToMatch(new BigDecimal(amount));
		bean.setAmtToMatchF(new BigDecimal(amount));
		bean.setAmtMatchable(new BigDecimal(amount));
		bean.setAmtMatchableF(new BigDecimal(amount));
		bean.setRate(BigDecimal.ONE);
		bean.setCurrency("EUR");
		bean.setCreationTime(new Timestamp(System.currentTimeMillis()));
		bean.setProcessTime(new Timestamp(System.currentTimeMillis()));
		bean.setState(0);
		MatchDtaHorManagerFactory.getInstance(db.getDBData()).create(bean);
	}
}
