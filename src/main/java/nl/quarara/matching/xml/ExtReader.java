/*
 * Loads the staged import records of one match source side into matching data: one horizontal
 * record per legacy key, one vertical row per defined field, and an extended-values row. After
 * that it writes a PDF reader report. The constructor works out whether the side is A or B and
 * fills the key and bean templates and the managers. execute runs three steps in order. initialize
 * maps the field-definition records to column positions. processDataRecords groups data records by
 * sequence number, updates existing keys and buffers new ones. The report is then written from the
 * collected print beans. The state shared across records lives in beanHor, beanExt, modeIsUpdate
 * and existingMatchDtaHor, so the order of the data records matters.
 */
package nl.quarara.matching.xml;

import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.matching.Constants;
import nl.quarara.matching.ReportFileHelper;
import nl.quarara.matching.boadapters.EventBO;
import nl.quarara.matching.boadapters.MMInBO;
import nl.quarara.matching.boadapters.SourceFieldBO;
import nl.quarara.matching.bp.MatchDtaHorPrintBean;
import nl.quarara.matching.db.JournalManager;
import nl.quarara.matching.db.JournalManagerFactory;
import nl.quarara.matching.db.JrnTemplate;
import nl.quarara.matching.db.MMIn;
import nl.quarara.matching.db.MMInDataBean;
import nl.quarara.matching.db.MatchDtaExt;
import nl.quarara.matching.db.MatchDtaExtDataBean;
import nl.quarara.matching.db.MatchDtaExtManager;
import nl.quarara.matching.db.MatchDtaExtManagerFactory;
import nl.quarara.matching.db.MatchDtaExtPK;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchDtaHorDataBean;
import nl.quarara.matching.db.MatchDtaHorManager;
import nl.quarara.matching.db.MatchDtaHorManagerFactory;
import nl.quarara.matching.db.MatchDtaHorPK;
import nl.quarara.matching.db.MatchDtaVerDataBean;
import nl.quarara.matching.db.MatchDtaVerManager;
import nl.quarara.matching.db.MatchDtaVerManagerFactory;
import nl.quarara.matching.db.MatchDtaVerPK;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.Script;
import nl.quarara.matching.db.ScriptManagerFactory;
import nl.quarara.matching.db.ScriptPK;
import nl.quarara.matching.db.SourceField;
import nl.quarara.matching.db.impl.JournalManager_Impl;
import nl.quarara.matching.language.LanguageHelper;
import nl.quarara.matching.reports.ReaderReport;
import nl.quarara.matching.script.ScriptHelper;
import nl.quarara.matching.ui.MatchDtaHorHelper;

public class ExtReader 
{
	/**
	 * Number of value columns per staged record, which getFields fills, and also the stride
	 * between sequence numbers in the position arrays: position x = seqNr * MAX + column.
	 */
	private int MAX = 30;

	/**
	 * Last horizontal record created by writeHor; writeExt and the event creation read it
	 * afterwards.
	 */
	private MatchDtaHor 			matchDtaHor;
	/**
	 * Horizontal record found for the current legacy key when it already exists; only meaningful
	 * while modeIsUpdate is true.
	 */
	private MatchDtaHor 			existingMatchDtaHor;
	/**
	 * Key and bean templates are reused for every record: the constructor fixes the source-level
	 * parts and each record only sets the legacy key and the values.
	 */
	private MatchDtaHorPK 			keyHor = new MatchDtaHorPK();
	private MatchDtaHorDataBean 	beanHor = new MatchDtaHorDataBean();
	private MatchDtaHorManager		mgrHor;

	private MatchDtaVerPK			keyVer = new MatchDtaVerPK();
	private MatchDtaVerDataBean 	beanVer = new MatchDtaVerDataBean();
	private MatchDtaVerManager		mgrVer;	

	private MatchDtaExt				matchDtaExt;	
	private MatchDtaExtPK 			keyExt = new MatchDtaExtPK();
	private MatchDtaExtDataBean 	beanExt = new MatchDtaExtDataBean();
	private MatchDtaExtManager		mgrExt;

	private JournalManager			mgrJrn;
	private Script					script;
	
	private String			applicationId;
	private String			sourceId;
	private String			legacyKey;

	/**
	 * Trimmed names of the source fields configured as the fifteen value columns for this side;
	 * initialize compares them with the definition names to fill ixVal01..15.
	 */
	private String			fldNameVal01;
	private String			fldNameVal02;
	private String			fldNameVal03;
	private String			fldNameVal04;
	private String			fldNameVal05;
	private String			fldNameVal06;
	private String			fldNameVal07;
	private String			fldNameVal08;
	private String			fldNameVal09;
	private String			fldNameVal10;
	private String			fldNameVal11;
	private String			fldNameVal12;
	private String			fldNameVal13;
	private String			fldNameVal14;
	private String			fldNameVal15;
	
	/**
	 * Field name per position, filled only where a source field definition exists.
	 */
	private String[]		fieldName;
	/**
	 * Scratch buffer that getFields overwrites on every call; it holds field names during
	 * initialize and data values during processDataRecords.
	 */
	private String[]		fld = new String[MAX];	

	private MatchSource		matchSource;
	/**
	 * Source field definition per position; a null entry means that column is ignored when reading
	 * data.
	 */
	private SourceField[]	sourceField;
	
	private BigDecimal  	ZERO = Constants.ZERO;
	private int				matchSourceId = 0;
	private int				decAmt;
	/**
	 * Foreign-amount decimals, recomputed for each record from that record's currency.
	 */
	private int				decAmtF;
	private int				decPrice;
	private int				decQty;
	private int				decRate;
	
	/**
	 * Position of each value column in sourceField, or -1 when no definition record names it; -1
	 * never equals a real position, so such a column is never filled.
	 */
	private int     ixVal01;
	private int     ixVal02;
	private int     ixVal03;
	private int     ixVal04;
	private int     ixVal05;
	private int     ixVal06;
	private int     ixVal07;
	private int     ixVal08;
	private int     ixVal09;
	private int     ixVal10;
	private int     ixVal11;
	private int     ixVal12;
	private int     ixVal13;
	private int     ixVal14;
	private int     ixVal15;
	
	private boolean	primary;
	/**
	 * True when the current legacy key already existed; it stops the buffered beanHor from being
	 * flushed and makes writeExt work on existingMatchDtaHor.
	 */
	private boolean	modeIsUpdate;
	private boolean	useDetailMatching;
	private boolean	createJournal;
	private boolean	hasGroupFld;
	
	private String	AB;
	private String	sourceDesc;

	private EventBO	eventBO;
	private DBData	dbData;
	private boolean	scheduled;
	
	/**
	 * One flag per value column (index 0 is column 01) telling whether that column is part of the
	 * group key.
	 */
	private boolean[]	isGroupFld;
	/**
	 * Next journal id to hand out; writeHor uses two per created record.
	 */
	private long 		journalId;
	
	/**
	 * Print beans collected for the reader report, one per created or updated horizontal record.
	 */
	private ArrayList<MatchDtaHorPrintBean> collection;

	private static final String FILENAME     = "ReaderReport";
	private static final String REPORTTITLE  = "ReaderReport";

	/**
	 * @param source
	 * @param applicationId
	 * @param sourceId
	 * @throws Exception
	 */
	public ExtReader(MatchSource source, String applicationId, String sourceId, boolean schedule) throws Exception
	{
		// The side counts as primary only when both applicationId and sourceId equal side A; any
		// other pair is handled as side B.
		matchSource = source;
		matchSourceId = matchSource.getMatchSourceId();
		this.applicationId = applicationId;
		this.sourceId = sourceId;
		this.scheduled = schedule;
		
		eventBO = matchSource.getEventBO();
		decAmt = matchSource.getDecimals(matchSource.getStdCurrency());
		decPrice = matchSource.getDecimalsPrice();
		decQty = matchSource.getDecimalsQuantity();
		decRate = matchSource.getDecimalsRate();

		primary = matchSource.getApplicationA().equals(applicationId) && matchSource.getSourceA().equals(sourceId);
		AB = (this.primary) ? "A" : "B";
		
		// These template fields stay fixed for the whole run; only legacy key, values and amounts
		// change per record.
		beanHor.setMatchSourceId(matchSourceId);
		beanHor.setApplicationId(applicationId);
		beanHor.setSourceId(sourceId);
		beanHor.setAB(AB);
		beanHor.setState(0);

		beanVer.setMatchSourceId(matchSourceId);
		beanVer.setApplicationId(applicationId);
		beanVer.setSourceId(sourceId);
		beanVer.setAB(AB);

		beanExt.setMatchSourceId(matchSourceId);
		beanExt.setApplicationId(applicationId);
		beanExt.setSourceId(sourceId);
		beanExt.setAB(AB);

		keyHor.setMatchSourceId(matchSourceId);
		keyHor.setApplicationId(applicationId);
		keyHor.setSourceId(sourceId);

		keyVer.setMatchSourceId(matchSourceId);
		keyVer.setApplicationId(applicationId);
		keyVer.setSourceId(sourceId);

		keyExt.setMatchSourceId(matchSourceId);
		keyExt.setApplicationId(applicationId);
		keyExt.setSourceId(sourceId);
				
		dbData = matchSource.getDBData();		
		mgrHor = MatchDtaHorManagerFactory.getInstance(dbData);
		mgrVer = MatchDtaVerManagerFactory.getInstance(dbData);
		mgrExt = MatchDtaExtManagerFactory.getInstance(dbData);
		mgrJrn = JournalManagerFactory.getInstance(dbData);

		useDetailMatching = matchSource.useDetailMatching(primary);

		// Field names and description are taken from the side being read.
		if (primary)
		{
			this.fldNameVal01 = matchSource.getField01A().trim();
			this.fldNameVal02 = matchSource.getField02A().trim();
			this.fldNameVal03 = matchSource.getField03A().trim();
			this.fldNameVal04 = matchSource.getField04A().trim();
			this.fldNameVal05 = matchSource.getField05A().trim();
			this.fldNameVal06 = matchSource.getField06A().trim();
			this.fldNameVal07 = matchSource.getField07A().trim();
			this.fldNameVal08 = matchSource.getField08A().trim();
			this.fldNameVal09 = matchSource.getField09A().trim();
			this.fldNameVal10 = matchSource.getField10A().trim();
			this.fldNameVal11 = matchSource.getField11A().trim();
			this.fldNameVal12 = matchSource.getField12A().trim();
			this.fldNameVal13 = matchSource.getField13A().trim();
			this.fldNameVal14 = matchSource.getField14A().trim();
			this.fldNameVal15 = matchSource.getField15A().trim();
			sourceDesc = matchSource.getDescriptionA();
		}
		else
		{
			this.fldNameVal01 = matchSource.getField01B().trim();
			this.fldNameVal02 = matchSource.getField02B().trim();
			this.fldNameVal03 = matchSource.getField03B().trim();
			this.fldNameVal04 = matchSource.getField04B().trim();
			this.fldNameVal05 = matchSource.getField05B().trim();
			this.fldNameVal06 = matchSource.getField06B().trim();
			this.fldNameVal07 = matchSource.getField07B().trim();
			this.fldNameVal08 = matchSource.getField08B().trim();
			this.fldNameVal09 = matchSource.getField09B().trim();
			this.fldNameVal10 = matchSource.getField10B().trim();
			this.fldNameVal11 = matchSource.getField11B().trim();
			this.fldNameVal12 = matchSource.getField12B().trim();
			this.fldNameVal13 = matchSource.getField13B().trim();
			this.fldNameVal14 = matchSource.getField14B().trim();
			this.fldNameVal15 = matchSource.getField15B().trim();
			sourceDesc = matchSource.getDescriptionB();
		}

		// A value column is a grouping column when its configured field name appears among the
		// grouping field ids of type "M" for this side.
		List<String> groupingFieldId = Arrays.asList(matchSource.getGroupingFieldIds(primary, "M"));
		hasGroupFld = (groupingFieldId.size() > 0);
		isGroupFld = new boolean[15];
		isGroupFld[0] = groupingFieldId.contains(fldNameVal01);
		isGroupFld[1] = groupingFieldId.contains(fldNameVal02);
		isGroupFld[2] = groupingFieldId.contains(fldNameVal03);
		isGroupFld[3] = groupingFieldId.contains(fldNameVal04);
		isGroupFld[4] = groupingFieldId.contains(fldNameVal05);
		isGroupFld[5] = groupingFieldId.contains(fldNameVal06);
		isGroupFld[6] = groupingFieldId.contains(fldNameVal07);
		isGroupFld[7] = groupingFieldId.contains(fldNameVal08);
		isGroupFld[8] = groupingFieldId.contains(fldNameVal09);
		isGroupFld[9] = groupingFieldId.contains(fldNameVal10);
		isGroupFld[10] = groupingFieldId.contains(fldNameVal11);
		isGroupFld[11] = groupingFieldId.contains(fldNameVal12);
		isGroupFld[12] = groupingFieldId.contains(fldNameVal13);
		isGroupFld[13] = groupingFieldId.contains(fldNameVal14);
		isGroupFld[14] = groupingFieldId.contains(fldNameVal15);

		// A blank script id means no post-process script runs; otherwise the script of type "G"
		// for this side is loaded once here.
		ScriptPK scriptPK = new ScriptPK(); 
		scriptPK.setApplicationId(this.primary ? matchSource.getApplicationA() : matchSource.getApplicationB());
		scriptPK.setSourceId(this.primary ? matchSource.getSourceA() : matchSource.getSourceB());
		scriptPK.setType("G");
		scriptPK.setId(this.primary ? matchSource.getScriptA2In() : matchSource.getScriptB2In());
		
		if (scriptPK.getId().trim().length() == 0) script = null;	
		else script = ScriptManagerFactory.getInstance(dbData).findByPrimaryKey(scriptPK);

		collection = new ArrayList<MatchDtaHorPrintBean>();
		
		// Journal template 0 belongs to side A and 1 to side B; journals are only created when
		// that template has a non-blank debit account.
		int idx = (this.primary) ? 0 : 1;
		JrnTemplate template = matchSource.getJrnTemplateFor(idx);
		createJournal = template.getAccountDebit().trim().length() > 0;
	}

	public void execute() throws Exception
	{
		// initialize must run first, because processDataRecords relies on sourceField and the
		// ixVal positions it builds.
		initialize();
		processDataRecords();
		
		// The report carries one selection row that records whether the run was scheduled.
		String[][] selections = new String[1][2];
		selections[0][0] = "Scheduled";
		selections[0][1] = LanguageHelper.getString(this.scheduled);

		String sourceDescription = ((this.primary) ? matchSource.getSourceAObject().getDescriptionMultiple() : matchSource.getSourceBObject().getDescriptionMultiple());
		String reportTitle = LanguageHelper.getString("nl.quarara.matching.language", "ReaderReport") + " " + sourceDescription;
		String reportFilename = LanguageHelper.getString("nl.quarara.matching.language", "ReaderReport") + "_" + sourceDescription;
				
		ReaderReport report = new ReaderReport(reportTitle, selections, collection, matchSourceId, dbData);
		// The output file is opened only after the report object exists; the finally block closes
		// it even when PDF creation or writing throws.
		FileOutputStream fos = new FileOutputStream(ReportFileHelper.getFileName(matchSourceId, reportFilename, "pdf", dbData));
				
		try
		{
			fos.write(report.createPdf().toByteArray());
		}
		finally
		{
			fos.close();
		}
	}

	/**
	 * @throws Exception
	 */
	private void initialize() throws Exception
	{
		// Pads the status text with spaces and cuts it to 50 characters.
		matchSource.setStateInfo(("Inlezen " + sourceDesc + ": Initialiseren                         ").substring(0, 50));
		// Without any field-definition records no column can be mapped, so the import is refused
		// with a user message.
		Collection<?> col = MMInBO.getDefinitionRecordsFor(matchSourceId, "FIELDNAMES", matchSource.getDBData());
		if (col.size() == 0)
			throw new UserMessageException(nl.quarara.esp.language.LanguageHelper.getString("invalid_importfile_no_fielddefs"));

		// Starts journal numbering one past the highest existing id for this source, or at 1 when
		// MAX returns null, for example 41 becomes 42.
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT MAX(id) FROM Journal");
		sb.append(" WHERE matchSourceId=" + matchSourceId);

		FreeQuery max = QueryFactory.createFreeQuery((JournalManager_Impl) JournalManagerFactory.getInstance(dbData), sb.toString());
		Object[][] maxRslt = max.getResultArray();
		if (maxRslt.length > 0  && maxRslt[0].length > 0) journalId = (maxRslt[0][0] == null) ? 1 : ((Number) maxRslt[0][0]).longValue() + 1;
		
		// The arrays have MAX slots per definition record; two definition records give positions
		// 0..59.
		fieldName = new String[MAX*col.size()];		
		sourceField = new SourceField[MAX*col.size()];

		ixVal01 = -1;
		ixVal02 = -1;
		ixVal03 = -1;
		ixVal04 = -1;
		ixVal05 = -1;
		ixVal06 = -1;
		ixVal07 = -1;		
		ixVal08 = -1;		
		ixVal09 = -1;
		ixVal10 = -1;
		ixVal11 = -1;
		ixVal12 = -1;
		ixVal13 = -1;
		ixVal14 = -1;		
		ixVal15 = -1;
		
		// The k-th definition record returned supplies the names for positions k*30..k*30+29,
		// matching data records with seqNr k. x advances for every column, found or not. A name
		// equal to several configured names sets only the first matching ixVal. If the same name
		// appears twice, the later position wins.
		MMIn record = null;
		int x = 0;
		Iterator<?> iter = col.iterator();
		while (iter.hasNext())
		{
			record = (MMIn) iter.next();
			getFields(record.getMMInDataBean());
			for (int f=0; f<MAX; f++)
			{
				sourceField[x] = (SourceField) SourceFieldBO.get(applicationId, sourceId, fld[f], matchSource.getDBData())[0];				
				if (sourceField[x] != null)
				{
					fieldName[x] = fld[f];
				
					if 		(fld[f].equals(fldNameVal01)) ixVal01 = x;					
					else if (fld[f].equals(fldNameVal02)) ixVal02 = x;
					else if (fld[f].equals(fldNameVal03)) ixVal03 = x;
					else if (fld[f].equals(fldNameVal04)) ixVal04 = x;
					else if (fld[f].equals(fldNameVal05)) ixVal05 = x;
					else if (fld[f].equals(fldNameVal06)) ixVal06 = x;
					else if (fld[f].equals(fldNameVal07)) ixVal07 = x;
					else if (fld[f].equals(fldNameVal08)) ixVal08 = x;
					else if (fld[f].equals(fldNameVal09)) ixVal09 = x;
					else if (fld[f].equals(fldNameVal10)) ixVal10 = x;
					else if (fld[f].equals(fldNameVal11)) ixVal11 = x;
					else if (fld[f].equals(fldNameVal12)) ixVal12 = x;
					else if (fld[f].equals(fldNameVal13)) ixVal13 = x;
					else if (fld[f].equals(fldNameVal14)) ixVal14 = x;
					else if (fld[f].equals(fldNameVal15)) ixVal15 = x;
				}
				x++;
			}
		}
	}
	
	/**
	 * @throws Exception
	 */
	private void processDataRecords() throws Exception
	{
		// Progress counts all data records, including the ones skipped for zero amounts.
		Collection<?> col = MMInBO.getDataRecords(matchSourceId, dbData);
		int progress1 = 0;
		int progress2 = col.size();

		MMIn record = null;
		MMInDataBean bean = null;
		String val = "";
		String info = "";
		String reading = nl.quarara.esp.language.LanguageHelper.getString("Label.read").trim();
		int offset = 0;
		int x = 0;
		boolean first = true;
		boolean doAgain = true;
				
		Iterator<?> iter = col.iterator();
		while (iter.hasNext() && doAgain)
		{
			record = (MMIn) iter.next();
			// Records whose raw local and foreign amounts are both zero are skipped before any
			// scaling or field handling.
			if (record.getAmtToMatch().doubleValue() == 0.0d && record.getAmtToMatchF().doubleValue() == 0.0d) continue;
			bean = preProcessDataRecord(record.getMMInDataBean());

			info = (reading + " " + sourceDesc + ": " + (++progress1) + "/" + progress2 + "                           ");
			if (info.length() > 50) info = info.substring(0, 50);
			matchSource.setStateInfo(info);

			legacyKey = bean.getLegacyKey();
			// seqNr 0 starts a new legacy key; seqNr 2 fills positions 60..89 of the same key.
			offset = (bean.getSeqNr())*MAX;
			if (offset == 0)
			{
				// The previous key's buffered new record is flushed before beanHor is reset; an
				// updated key was already stored by updateHor.
				if (!first && !modeIsUpdate) writeHor();				

				keyHor.setLegacyKey(legacyKey);
				try
				{
					// findByPrimaryKey throws FinderException when the key is absent, and that
					// switches to building a new record.
					existingMatchDtaHor = mgrHor.findByPrimaryKey(keyHor);
					modeIsUpdate = true;

					// beanExt must be filled before updateHor, because updateHor calls writeExt,
					// which reads it.
					beanExt.setExtendedValues(bean.getExtendedValues().trim());

					updateHor(bean.getAmtToMatch(), bean.getAmtToMatchF());
					// Skips the column handling of this first record, so its field values reach
					// neither beanHor nor the vertical rows.
					continue;
				}
				catch (FinderException e)
				{
					existingMatchDtaHor = null;
					modeIsUpdate = false;
					
					// Clears every value and amount left from the previous key; the matchable
					// amounts start equal to the amounts to match. Journal ids are set again in
					// writeHor.
					beanHor.setLegacyKey(legacyKey);
					beanHor.setCreationTime(new Timestamp(System.currentTimeMillis()));					
					beanHor.setValue01("");
					beanHor.setValue02("");
					beanHor.setValue03("");
					beanHor.setValue04("");
					beanHor.setValue05("");
					beanHor.setValue06("");
					beanHor.setValue07("");
					beanHor.setValue08("");
					beanHor.setValue09("");
					beanHor.setValue10("");
					beanHor.setValue11("");
					beanHor.setValue12("");
					beanHor.setValue13("");
					beanHor.setValue14("");
					beanHor.setValue15("");
					beanHor.setAmtToMatch(bean.getAmtToMatch());
					beanHor.setAmtToMatchF(bean.getAmtToMatchF());
					beanHor.setAmtMatched(ZERO);
					beanHor.setAmtMatchedF(ZERO);
					beanHor.setAmtMatchable(bean.getAmtToMatch());
					beanHor.setAmtMatchableF(bean.getAmtToMatchF());
					beanHor.setAmtAccepted(ZERO);
					beanHor.setAmtAcceptedF(ZERO);
					beanHor.setAmtAcceptedPrice(ZERO);
					beanHor.setAmtAcceptedRate(ZERO);
					beanHor.setAmtSettled(ZERO);
					beanHor.setAmtSettledF(ZERO);
					beanHor.setQtyToMatch(bean.getQuantity());
					beanHor.setQtyMatched(ZERO);
					beanHor.setQtyMatchable(bean.getQuantity());
					beanHor.setPrice(bean.getPrice());
					beanHor.setRate(bean.getRate());
					beanHor.setCurrency(bean.getCurrency().trim());
					beanHor.setDocumentId(bean.getDocumentId().trim());
					beanHor.setChanged(false);
					beanHor.setExtendedValues(false);
					
					beanHor.setJournal2(-1L);

					beanExt.setExtendedValues(bean.getExtendedValues().trim());
				}
			}

			// Reloads fld with this record's data values, since the definition loop left field
			// names there.
			getFields(record.getMMInDataBean());
			for (int f=0; f<MAX; f++)
			{
				x = offset + f;
				if (sourceField[x] != null)
				{
					// Numeric types M and N lose their separators and are left-padded or cut to
					// the field length. "1.234,50" with length 8 becomes "00123450". "-12,5" with
					// length 6 becomes "-000125". "123456789" with length 5 keeps only "56789".
					if (sourceField[x].getType().equals("M") || sourceField[x].getType().equals("N"))
					{
						if (fld[f].indexOf("-") < 0)
						{ 	
							val = "000000000000000000000000000000"+ fld[f];
							val = val.replaceAll("\\.", "").replaceAll("\\,", "");
							val = val.substring(val.length() - sourceField[x].getLength());
						}
						else
						{
							val = "000000000000000000000000000000"+ fld[f];
							val = val.replaceAll("\\.", "").replaceAll("\\,", "").replaceAll("-","");
							val = "-"+ val.substring(val.length() - sourceField[x].getLength());							
						}
					}
					else
					{
						val = fld[f];
					}						

					// A position mapped to a value column also fills that column of the buffered
					// horizontal record; other positions only reach the vertical rows.
					if 		(x == ixVal01) beanHor.setValue01(val);
					else if (x == ixVal02) beanHor.setValue02(val);
					else if (x == ixVal03) beanHor.setValue03(val);
					else if (x == ixVal04) beanHor.setValue04(val);
					else if (x == ixVal05) beanHor.setValue05(val);
					else if (x == ixVal06) beanHor.setValue06(val);
					else if (x == ixVal07) beanHor.setValue07(val);
					else if (x == ixVal08) beanHor.setValue08(val);
					else if (x == ixVal09) beanHor.setValue09(val);
					else if (x == ixVal10) beanHor.setValue10(val);
					else if (x == ixVal11) beanHor.setValue11(val);
					else if (x == ixVal12) beanHor.setValue12(val);
					else if (x == ixVal13) beanHor.setValue13(val);
					else if (x == ixVal14) beanHor.setValue14(val);
					else if (x == ixVal15) beanHor.setValue15(val);						

					// Each defined column is written as a vertical row for the current legacy key.
					writeVer(sourceField[offset+f], val);				
				}
			}
			first = false;
		}

		// Flushes the last buffered new record, which no later seqNr 0 record would flush.
		if (!first && !modeIsUpdate) writeHor();
	}
	
	/**
	 * This method does pre-processing of a dataRecord.
	 * All numeric values will be scaled depending on matchSource-settings.
	 * Besides the following rule applies: rate 0 becomes 1 and price will be derived if necessary.
	 * 
	 * @param bean 	MMInDataBean
	 * @return bean MMInDataBean
	 * 
	 */
	private MMInDataBean preProcessDataRecord(MMInDataBean bean) throws Exception
	{
		// Amounts, price, quantity and rate are rounded half-up to the decimals of the match
		// source; the foreign amount uses the decimals of the record's currency.
		decAmtF = matchSource.getDecimals(bean.getCurrency());	// possible diff. local and foreign dec.
		bean.setAmtToMatch(bean.getAmtToMatch().setScale(decAmt, BigDecimal.ROUND_HALF_UP));
		bean.setAmtToMatchF(bean.getAmtToMatchF().setScale(decAmtF, BigDecimal.ROUND_HALF_UP));
		bean.setPrice(bean.getPrice().setScale(decPrice, BigDecimal.ROUND_HALF_UP));
		bean.setQuantity(bean.getQuantity().setScale(decQty, BigDecimal.ROUND_HALF_UP));
		// Replacing a zero rate by one keeps the divisions below from dividing by zero. With
		// amount 100.00, foreign 0 and rate 1.25, the foreign amount becomes 80.00. With foreign
		// 80.00 and amount 0, the amount becomes 100.00.
		bean.setRate(bean.getRate().setScale(decRate, BigDecimal.ROUND_HALF_UP));

		if (bean.getRate().doubleValue() == 0.0d)
			bean.setRate(BigDecimal.ONE);

		// derive a missing amount from the other one using the rate:
		if (bean.getAmtToMatch().doubleValue() != 0.0d && bean.getAmtToMatchF().doubleValue() == 0.0d)
			bean.setAmtToMatchF(bean.getAmtToMatch().divide(bean.getRate(), MathContext.DECIMAL128).setScale(decAmtF, BigDecimal.ROUND_HALF_UP));

		else if (bean.getAmtToMatch().doubleValue() == 0.0d && bean.getAmtToMatchF().doubleValue() != 0.0d)
			bean.setAmtToMatch(bean.getAmtToMatchF().multiply(bean.getRate(), MathContext.DECIMAL128).setScale(decAmt, BigDecimal.ROUND_HALF_UP));

		// Replacing a zero quantity by one keeps the price derivation from dividing by zero.
		if (bean.getQuantity().doubleValue() == 0.0d)
			bean.setQuantity(BigDecimal.ONE);

		// A missing price is the foreign amount per unit: foreign 80.00 and quantity 4 give price
		// 20, rounded to the price decimals.
		if (bean.getPrice().doubleValue() == 0.0d)
			bean.setPrice(bean.getAmtToMatchF().divide(bean.getQuantity(), MathContext.DECIMAL128).setScale(decPrice, BigDecimal.ROUND_HALF_UP));
		
		return bean;
	}

	/**
	 * @param bean
	 * @throws Exception
	 */
	private void getFields(MMInDataBean bean) throws Exception
	{
		// Copies the thirty trimmed columns of the staged record into fld, replacing whatever the
		// previous call left there.
		fld[0] = bean.getValue01().trim();
		fld[1] = bean.getValue02().trim();
		fld[2] = bean.getValue03().trim();
		fld[3] = bean.getValue04().trim();
		fld[4] = bean.getValue05().trim();
		fld[5] = bean.getValue06().trim();
		fld[6] = bean.getValue07().trim();
		fld[7] = bean.getValue08().trim();
		fld[8] = bean.getValue09().trim();
		fld[9] = bean.getValue10().trim();
		fld[10] = bean.getValue11().trim();
		fld[11] = bean.getValue12().trim();
		fld[12] = bean.getValue13().trim();
		fld[13] = bean.getValue14().trim();
		fld[14] = bean.getValue15().trim();
		fld[15] = bean.getValue16().trim();
		fld[16] = bean.getValue17().trim();
		fld[17] = bean.getValue18().trim();
		fld[18] = bean.getValue19().trim();
		fld[19] = bean.getValue20().trim();
		fld[20] = bean.getValue21().trim();
		fld[21] = bean.getValue22().trim();
		fld[22] = bean.getValue23().trim();
		fld[23] = bean.getValue24().trim();
		fld[24] = bean.getValue25().trim();
		fld[25] = bean.getValue26().trim();
		fld[26] = bean.getValue27().trim();
		fld[27] = bean.getValue28().trim();
		fld[28] = bean.getValue29().trim();
		fld[29] = bean.getValue30().trim();
	}

	/**
	 * @throws Exception
	 */
	private void writeHor() throws Exception
	{
		try
		{
			// A zero amount to match returns here, so no journal, no record, no extended row and
			// no event is produced.
			if (beanHor.getAmtToMatch().doubleValue() == 0) return;
					
			// Each created record uses two consecutive journal ids, the first with state 1 and the
			// second with state 0; with journalId 42 they become 42 and 43, and the next record
			// starts at 44.
			if (createJournal)
			{
				mgrJrn.create(matchSourceId, journalId);
				beanHor.setJournal1(journalId++);
				beanHor.setJournal1State(1);
				mgrJrn.create(matchSourceId, journalId);
				beanHor.setJournal2(journalId++);
				beanHor.setJournal2State(0);
			}
			else
			{
				beanHor.setJournal1(-1L);
				beanHor.setJournal2(-1L);
			}
			
			// The group key is set after creation because setGroupField reads the values from the
			// stored record.
			matchDtaHor = mgrHor.create(beanHor);

			setGroupField();
			
			if (useDetailMatching)
			{
				matchDtaHor.getMatchDtaTotal(matchSource).setChanged(true);
			}
						
			MatchDtaHorPrintBean bean = new MatchDtaHorPrintBean(); 
			bean.setUpdate(false);
			bean.setMatchDtaHor(matchDtaHor);
			collection.add(bean);
						
			// writeExt works on matchDtaHor here because modeIsUpdate is false for a buffered new
			// record.
			writeExt();
			
			if (script != null) ScriptHelper.executeFillScriptPostProcess(matchSource, script, matchDtaHor);
		}
		catch (Exception e)
		{
			// Any failure above becomes a user message naming the legacy key and the original
			// message; the original exception type is not kept.
			String msg = nl.quarara.esp.language.LanguageHelper.getString("write_error_matchdtaH") + ": " + beanHor.getLegacyKey() + "(" + e.getMessage() + ")";
			throw new UserMessageException(msg);
		}

		// The event is created outside the try, so its failures are not wrapped. Side A passes the
		// record first with type 0, side B second with type 1.
		if (primary) eventBO.create(matchDtaHor, null, 0, matchDtaHor.getAmtToMatch(), matchDtaHor.getAmtToMatchF());
		else         eventBO.create(null, matchDtaHor, 1, matchDtaHor.getAmtToMatch(), matchDtaHor.getAmtToMatchF());
	}
	
	/**
	 * Set groupingfield in matchDtaHor with matchDtaHor.setGroupKey(String);
	 * Combine all grouping fields with "." in eachother.
	 * 
	 * @throws Exception
	 */
	private void setGroupField() throws Exception
	{
		// isGroupFld[i] belongs to value column i+1, so value[i] from getValues is used for it.
		// Grouping columns with values "NL" and "X7" give "NL.X7". Without grouping fields the
		// legacy key is used. Either result is cut to 50 characters.
		String groupKey = null;
		
		if (hasGroupFld)
		{
			String[] value = MatchDtaHorHelper.getValues(matchDtaHor);
			
			StringBuilder sb = new StringBuilder();
			for (int i=0; i<isGroupFld.length; i++)
			{
				if (isGroupFld[i])
				{
					if (sb.length() > 0) sb.append(".");
					sb.append(value[i]);
				}
			}
			groupKey = sb.toString(); 
		}
		else
		{
			groupKey = matchDtaHor.getLegacyKey();
		}

		if (groupKey.length() > 50) groupKey = groupKey.substring(0, 50);		
		matchDtaHor.setGroupKey(groupKey);
	}
	
	/**
	 * @param amtToAdd / amtToAddF
	 * @throws Exception
	 */
	private void updateHor(BigDecimal amtToAdd, BigDecimal amtToAddF) throws Exception
	{
		// Adds the incoming amounts to the stored totals; old 100.00 plus 25.00 gives 125.00, and
		// the matchable amounts grow by the same 25.00.
		BigDecimal amtToMatchOLD  	= existingMatchDtaHor.getAmtToMatch();
		BigDecimal amtToMatchOLDF 	= existingMatchDtaHor.getAmtToMatchF();
		BigDecimal amtToMatch     	= amtToMatchOLD.add(amtToAdd);
		BigDecimal amtToMatchF    	= amtToMatchOLDF.add(amtToAddF);

		// Records in state 99, 90 or 70 are left untouched: no amounts, event, report row,
		// extended row or script run.
		if (existingMatchDtaHor.getState() != 99 && existingMatchDtaHor.getState() != 90 && existingMatchDtaHor.getState() != 70)
		{
			String[] val = MatchDtaHorHelper.getValues(existingMatchDtaHor);

			MatchDtaHorHelper.setValues(existingMatchDtaHor, val);
			
			existingMatchDtaHor.setAmtToMatch(amtToMatch);
			existingMatchDtaHor.setAmtToMatchF(amtToMatchF);
			existingMatchDtaHor.setAmtMatchable(existingMatchDtaHor.getAmtMatchable().add(amtToAdd));
			existingMatchDtaHor.setAmtMatchableF(existingMatchDtaHor.getAmtMatchableF().add(amtToAddF));
	
			if (useDetailMatching)
			{
				existingMatchDtaHor.getMatchDtaTotal(matchSource).setChanged(true);
			}
			
			// Type 9 events carry the new totals, not the added amounts.
			if(primary) eventBO.create(existingMatchDtaHor, null, 9, amtToMatch, amtToMatchF);
			else eventBO.create(null, existingMatchDtaHor, 9, amtToMatch, amtToMatchF);

			MatchDtaHorPrintBean bean = new MatchDtaHorPrintBean(); 
			bean.setUpdate(true);
			bean.setMatchDtaHor(existingMatchDtaHor);
			collection.add(bean);
						
			writeExt();
			
			if (script != null) ScriptHelper.executeFillScriptPostProcess(matchSource, script, existingMatchDtaHor);
		}
	}
	
	/**
	 * @param sourceField
	 * @param value
	 */
	private void writeVer(SourceField sourceField, String value) throws Exception
	{
		// A vertical row is created only when none exists yet for this legacy key and source
		// field; an existing row keeps its old value.
		keyVer.setLegacyKey(legacyKey);
		keyVer.setSourceFieldId(sourceField.getId());

		try
		{
			mgrVer.findByPrimaryKey(keyVer);
		}
		catch (FinderException e)
		{
			beanVer.setLegacyKey(legacyKey);
			beanVer.setSourceFieldId(sourceField.getId());
			// Values are cut to 30 characters before storing.
			if (value.length() > 30) value = value.substring(0, 30);				
			beanVer.setValue(value);
			mgrVer.create(beanVer);
		}	
	}
	
	/**
	 * @throws Exception
	 */
	private void writeExt() throws Exception
	{
		// Empty extended values clear the flag; for an existing key they also delete its extended
		// rows, matched by source and legacy key, with single quotes doubled in the filter text.
		if (beanExt.getExtendedValues().length() == 0)
		{
			if (modeIsUpdate)
			{
				StringBuffer sb = new StringBuffer();
				sb.append("matchSourceId=" + matchSourceId + " AND ");
				sb.append("applicationId='" + applicationId.replace("'", "''") + "' AND ");
				sb.append("sourceId='" + sourceId.replace("'", "''") + "' AND ");
				sb.append("legacyKey='" + existingMatchDtaHor.getLegacyKey().replace("'", "''") +"'");

				mgrExt.generalDelete(sb.toString());
				
				existingMatchDtaHor.setExtendedValues(false);
			}
			else
			{
				matchDtaHor.setExtendedValues(false);	
			}
		}
		else
		{
			// Non-empty values set the flag and use the legacy key of whichever horizontal record
			// is current.
			if (modeIsUpdate)
			{
				existingMatchDtaHor.setExtendedValues(true);
				keyExt.setLegacyKey(existingMatchDtaHor.getLegacyKey());
			}
			else
			{
				matchDtaHor.setExtendedValues(true);
				keyExt.setLegacyKey(matchDtaHor.getLegacyKey());
			}				
			try
			{
				// An existing extended row gets the new values; otherwise a new row is created
				// from beanExt with that legacy key.
				matchDtaExt = mgrExt.findByPrimaryKey(keyExt);
				matchDtaExt.setExtendedValues(beanExt.getExtendedValues());
			}
			catch (FinderException e)
			{
				beanExt.setLegacyKey(keyExt.getLegacyKey());
				mgrExt.create(beanExt);
			}
		}
	}
}
