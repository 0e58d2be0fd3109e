/*
 * Runs one close cycle for a match source. process() records a statistics row and refuses to start
 * unless the source state is 0 and the functionaris is filled in, then sets state 1 and handles
 * primary (aB='A') then secondary (aB='B') records before writing journals. For each side,
 * prepareForClose moves ready records to state 90, close moves state-90 records to 99 with an
 * event, and the closed set is exported according to the XML_OUT setting. Journals flagged with
 * state 1 in any of three slots are then gathered into one financial batch. Once the try block is
 * entered, the finally block resets the source to state 0.
 */
package nl.quarara.matching.bp;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.uiobjects.UserErrorMessage;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.boadapters.ApplicationSettingBO;
import nl.quarara.matching.boadapters.ApproveBO;
import nl.quarara.matching.boadapters.EventBO;
import nl.quarara.matching.boadapters.FinancialBatchBO;
import nl.quarara.matching.boadapters.JournalBO;
import nl.quarara.matching.boadapters.MatchDtaTotalBO;
import nl.quarara.matching.boadapters.MatchKeyBO;
import nl.quarara.matching.boadapters.SettlementKeyBO;
import nl.quarara.matching.db.EventManager;
import nl.quarara.matching.db.EventManagerFactory;
import nl.quarara.matching.db.FinancialBatch;
import nl.quarara.matching.db.Journal;
import nl.quarara.matching.db.JournalManager;
import nl.quarara.matching.db.JournalManagerFactory;
import nl.quarara.matching.db.JournalPK;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchDtaHorDataBean;
import nl.quarara.matching.db.MatchDtaHorManagerFactory;
import nl.quarara.matching.db.MatchDtaTotal;
import nl.quarara.matching.db.MatchDtaTotalManagerFactory;
import nl.quarara.matching.db.MatchKey;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.Statistics;
import nl.quarara.matching.db.StatisticsDataBean;
import nl.quarara.matching.db.StatisticsManagerFactory;
import nl.quarara.matching.db.impl.MatchDtaHorManager_Impl;
import nl.quarara.matching.enums.MatchSourceStateEnum;
import nl.quarara.matching.script.ScriptHelper;
import nl.quarara.matching.ui.Period;
import nl.quarara.matching.ui.RecoveryHelper;
import nl.quarara.matching.xml.ExtWriter;
import nl.quarara.matching.xml.XmlWriter;

public class ProcessBP 
{
	public static final String XML_JRN_SEPARATOR = "#@#CONDENSED#@#";
	
	/**
	 * Passed as both amounts for every close event written in close().
	 */
	private static BigDecimal ZERO = BigDecimal.ZERO;
	private MatchSource matchSource;
	private EventManager eventMgr;
	private EventBO eventBO;
	private int matchSourceId;
	/**
	 * Book year and period from Period, set in process() before the passes run; createJournals
	 * uses them for any journal whose year or period is 0.
	 */
	private int defaultBookYear;
	private int defaultBookPeriod;
	private boolean scheduled;
	private DBData dbData;
	/**
	 * Fixed once at construction, so every record closed by one instance gets the same process
	 * time; create a new instance for each run.
	 */
	private Timestamp processTime;

	/**
	 * Filled only by getPrimaryReadyRecords; each value is null, so the map works as a set of
	 * legacy keys. It stays null until a primary detail-matching pass runs.
	 */
	HashMap<String, String> closedPrimaryRecords = null;

	/**
	 * Refreshes the source first so the state and settings read in process() reflect the database,
	 * not an older copy held by the caller.
	 */
	public ProcessBP(MatchSource matchSource, boolean scheduled)
		throws Exception
	{
		this.matchSource = matchSource;
		this.matchSource.refreshData();
		this.dbData = matchSource.getDBData();
		this.matchSourceId = matchSource.getMatchSourceId();
		this.scheduled = scheduled;
		this.eventMgr = EventManagerFactory.getInstance(dbData);
		this.eventBO = new EventBO(matchSource);
		this.processTime = new Timestamp(System.currentTimeMillis());
	}

	/**
	 * The statistics row is created before the state checks, so a refused run still leaves a row
	 * with only a begin time. Primary runs before secondary and both run before writeJournals,
	 * because createJournals reads the journal states that both passes set. Any exception inside
	 * the try is logged and rethrown as a UserErrorMessage that carries only its message.
	 */
	public void process()
		throws Exception
	{
		// pre-processing
		Statistics statistics = null;
		StatisticsDataBean bean = new StatisticsDataBean();
		bean.setMatchSourceId(matchSource.getMatchSourceId());
		bean.setApplicationA(matchSource.getApplicationA());
		bean.setSourceA(matchSource.getSourceA());
		bean.setApplicationB(matchSource.getApplicationB());
		bean.setSourceB(matchSource.getSourceB());
		bean.setBeginMatch(new Timestamp(System.currentTimeMillis()));
		statistics = StatisticsManagerFactory.getInstance(dbData).create(bean);

		// A nonzero state means a run is already active on this source; the message adds the id,
		// the state label and the schema to identify it.
		if (matchSource.getState() != 0)
		{
			StringBuffer sb = new StringBuffer();
			sb.append(LanguageHelper.getString("matching_already_active"));
			sb.append(" (Id=");
			sb.append(matchSource.getMatchSourceId());
			sb.append(", Status=");
			sb.append(MatchSourceStateEnum.getValue(""+matchSource.getState()));
			sb.append(", Omgeving=");
			sb.append(matchSource.getDBData().getSchema());
			sb.append(")");
			throw new UserErrorMessage(sb.toString());
		}
		if (matchSource.getFunctionaris().trim().equals(""))
		{
			throw new UserMessageException(LanguageHelper.getString("official_not_filled_in"));
		}
		// initialize
		try
		{
			// State 1 is set inside the try, so the finally block returns the source to 0 even
			// when a pass or the journal export fails.
			matchSource.setState(1);
			Period period = new Period(matchSource);
			this.defaultBookYear = period.getBookYear();
			this.defaultBookPeriod = period.getPeriod();
			// process primary data
			process(true);
			// process secundary data
			process(false);
			writeJournals();
		}
		catch (Exception e)
		{
			Log.error(e);
			throw new UserErrorMessage(e.getMessage());
		}
		finally
		{
			// post-processing
			Timestamp endTime = new Timestamp(System.currentTimeMillis());
			statistics.setEndMatch(endTime);
			// The source is reloaded before the last-run time, state 0 and empty state info are
			// set on it.
			matchSource.refreshData();
			matchSource.setLastRunMatch(endTime);
			matchSource.setState(0);
			matchSource.setStateInfo("");
		}
	}

	/**
	 * Order matters: close selects exactly the state-90 rows that prepareForClose produces, and
	 * the export receives what close returns.
	 */
	private void process(boolean primary)
		throws Exception
	{
		// prepare for close (check externally pre-set flags for matchable and settlements)
		prepareForClose(primary);

		// get records ready for close
		Collection<MatchDtaHor> closedRecords = close(primary);

		// write xml
		writeClosedRecordsToFile(closedRecords, primary);
	}


	/**
	 * Selects this side's rows with amtMatchableF 0 whose state is below 90 and not 70. With
	 * detail matching, primary rows are narrowed by group key and secondary rows by their matched
	 * records. Each remaining row that passes isReadyForPrepare gets journal2State 1 and state 90.
	 * Totals are then recalculated, and any total in state 50 is moved to 90 by one bulk update.
	 */
	private void prepareForClose(boolean primary)
		throws Exception
	{
		MatchDtaHor matchDtaHor = null;
		MatchDtaHorDataBean bean = null;

		StringBuffer filter = new StringBuffer();
		filter.append("matchSourceId=" + matchSourceId + " AND ");
		filter.append("aB='" + (primary ? "A" : "B") + "' AND ");
		filter.append("amtMatchableF=0 AND ");
		filter.append("state<>70 AND ");
		filter.append("state<" + 90);

		Query query = QueryFactory.create(filter.toString());
		Collection<MatchDtaHor> readyRecords = MatchDtaHorManagerFactory.getInstance(dbData).getCollection(query);

		if (matchSource.getUseDetailMatching())
		{
			if (primary)
			{
				// only for primary records
				readyRecords = getPrimaryReadyRecords(readyRecords, primary);
			}
			else
			{
				// only for secundary records
				readyRecords = getSecundaryReadyRecords(readyRecords, primary);
			}
		}

		Iterator<?> iter = readyRecords.iterator();
		while (iter.hasNext())
		{
			matchDtaHor = (MatchDtaHor)iter.next();
			// Is journal2 ready for creation?
			if (isReadyForPrepare(matchDtaHor, primary))
			{
				bean = matchDtaHor.getMatchDtaHorDataBean();
				// Flags journal2 for createJournals and moves the row to 90, where close() will
				// select it.
				bean.setJournal2State(1);
				bean.setState(90);
				matchDtaHor.update(bean);
			}
		}

		// if applicable: totalize records
		MatchDtaTotalBO.recalculateChangedRecords(matchSource, primary);
		StringBuffer set = new StringBuffer();
		set.append("state=" + 90);
		StringBuffer where = new StringBuffer();
		where.append("matchSourceId=" + matchSourceId + " AND ");
		where.append("aB='" + (primary ? "A" : "B") + "' AND ");
		where.append("state=" + 50);
		MatchDtaTotalManagerFactory.getInstance(dbData).generalUpdate(set.toString(), where.toString());
	}


	/**
	 * For each state-90 row of the side, this closes its match and settlement keys, flags journal2
	 * if still 0, writes event 16 (primary) or 17 (secondary) with zero amounts, and sets state 99
	 * and the process time. Without detail matching, the result is exactly those rows. With detail
	 * matching, it is replaced by the groups of the totals in state 90.
	 */
	private Collection<MatchDtaHor> close(boolean primary)
		throws Exception
	{
		boolean useDetailMatching = matchSource.useDetailMatching(primary);
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * FROM MatchDtaHor WHERE ");
		sb.append("matchSourceId=" + matchSourceId + " AND ");
		sb.append("aB='" + (primary ? "A" : "B") + "' AND ");
		sb.append("state=" + 90);

		FreeQuery qry = QueryFactory.createFreeQuery((MatchDtaHorManager_Impl)MatchDtaHorManagerFactory.getInstance(dbData), sb.toString());
		Iterator<?> records = qry.getCollection().iterator();
		MatchDtaHor matchDtaHor = null;
		Collection<MatchDtaHor> closedRecords = new ArrayList<MatchDtaHor>();

		while (records.hasNext())
		{
			matchDtaHor = (MatchDtaHor)records.next();

			// close group keys
			MatchKeyBO.close(matchDtaHor);
			SettlementKeyBO.close(matchDtaHor);

			// A row whose journal2State is already 1 or 2 keeps its value, so a journal2 already
			// written in an earlier run is not flagged again.
			if (matchDtaHor.getJournal2State() == 0)
			{
				// journal state not set yet: mark the record as ready for a journal
				matchDtaHor.setJournal2State(1);
			}

			// write event
			if (primary)
			{
				// The primary record goes in the first position and the secondary record in the
				// second; the unused position is null.
				eventBO.create(matchDtaHor, null, 16, ZERO, ZERO);
			}
			else
			{
				eventBO.create(null, matchDtaHor, 17, ZERO, ZERO);
			}

			// set state
			matchDtaHor.setState(99);
			matchDtaHor.setProcessTime(processTime);

			// set record to be sent to caller system
			// for records that use detailed matching, this will be handled in getFromPreparedTotalRecords(...)
			if (!useDetailMatching)
			{
				closedRecords.add(matchDtaHor);
			}
		}
		if (useDetailMatching)
		{
			// prepare totalized records
			closedRecords = getFromPreparedTotalRecords(primary);
		}
		return closedRecords;
	}


	/**
	 * For each total in state 90, adds its group of detail records and sets the total to 99, so a
	 * later run does not export the same group again.
	 */
	private Collection<MatchDtaHor> getFromPreparedTotalRecords(boolean primary)
		throws Exception
	{
		Collection<MatchDtaHor> closedRecords = new ArrayList<MatchDtaHor>();
		StringBuffer filter = new StringBuffer();
		filter.append("matchSourceId=" + matchSourceId + " AND ");
		filter.append("aB='" + (primary ? "A" : "B") + "' AND ");
		filter.append("state=" + 90);
		Query query = QueryFactory.create(filter.toString());
		Iterator<?> iter = MatchDtaTotalManagerFactory.getInstance(dbData).getCollection(query).iterator();

		MatchDtaTotal matchDtaTotal = null;
		while (iter.hasNext())
		{
			matchDtaTotal = (MatchDtaTotal)iter.next();
			closedRecords.addAll(MatchDtaTotalBO.getGroupFor(matchDtaTotal, true));
			matchDtaTotal.setState(99);
		}
		return closedRecords;
	}


	/**
	 * One query fetches this source's rows that have any journal slot at state 1, ordered by
	 * journal1. For each flagged slot, the journal is loaded by source id and slot id, any zero
	 * year or period is filled from the defaults, and detail beans are built (import for slot 1,
	 * close for slot 2, revalue for slot 3). The journal then gets the return values, state 2 and
	 * the batch id, and the slot is set to 2. A failure before that point leaves the slot at 1, so
	 * a later run selects it again.
	 */
	private Collection<Journal> createJournals(long batchId)
		throws Exception
	{
		Collection<Journal> journals = new ArrayList<Journal>();
		JournalManager jrnMgr = JournalManagerFactory.getInstance(dbData);
		Journal journal = null;
		// One key object is reused; its id is reset before each lookup, while the source id stays
		// fixed.
		JournalPK jrnKey = new JournalPK();
		jrnKey.setMatchSourceId(matchSourceId);

		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * FROM MatchDtaHor WHERE ");
		sb.append("matchSourceId=" + matchSourceId + " AND ");
		sb.append("(journal1State=" + 1 + " OR ");
		sb.append("journal2State=" + 1 + " OR ");
		sb.append("journal3State=" + 1 + ")");
		sb.append("ORDER BY journal1");
		FreeQuery qry = QueryFactory.createFreeQuery((MatchDtaHorManager_Impl)MatchDtaHorManagerFactory.getInstance(dbData), sb.toString());
		Iterator<?> records = qry.getCollection().iterator();
		MatchDtaHor matchDtaHor = null;

		while (records.hasNext())
		{
			matchDtaHor = (MatchDtaHor)records.next();
			// Return values are looked up once per record and attached to each of its journals.
			String transientData = XmlWriter.getReturnValues(matchSourceId, matchDtaHor.getLegacyKey(), dbData);

			if (matchDtaHor.getJournal1State() == 1)
			{
					try
					{
						jrnKey.setId(matchDtaHor.getJournal1());
						journal = jrnMgr.findByPrimaryKey(jrnKey);
						if (journal.getBookYear() == 0)
						{
							journal.setBookYear(defaultBookYear);
						}
						if (journal.getBookPeriod() == 0)
						{
							journal.setBookPeriod(defaultBookPeriod);
						}
						JournalBO.createJournalDetailDataBeansForImport(matchSource, matchDtaHor, true);
						journal.setTransientData(transientData);
						journal.setState(2);
						journal.setBatchId(batchId);
						journals.add(journal);
						matchDtaHor.setJournal1State(2);

						// update event
						updateEvents(matchDtaHor, journal.getBookYear(), journal.getBookPeriod(), true);
					}
					catch (Exception e)
					{
						// ignore reference to journal1
					}
			}

			if (matchDtaHor.getJournal2State() == 1)
			{
					try
					{
						jrnKey.setId(matchDtaHor.getJournal2());
						journal = jrnMgr.findByPrimaryKey(jrnKey);
						if (journal.getBookYear() == 0)
						{
							journal.setBookYear(defaultBookYear);
						}
						if (journal.getBookPeriod() == 0)
						{
							journal.setBookPeriod(defaultBookPeriod);
						}
						JournalBO.createJournalDetailDataBeansForClose(matchSource, matchDtaHor, true);
						journal.setTransientData(transientData);
						journal.setState(2);
						journal.setBatchId(batchId);
						journals.add(journal);
						matchDtaHor.setJournal2State(2);

						// update event
						updateEvents(matchDtaHor, journal.getBookYear(), journal.getBookPeriod(), false);
					}
					catch (Exception e)
					{
						// ignore reference to journal2
					}
			}

			if (matchDtaHor.getJournal3State() == 1)
			{
					try
					{
						jrnKey.setId(matchDtaHor.getJournal3());
						journal = jrnMgr.findByPrimaryKey(jrnKey);
						if (journal.getBookYear() == 0)
						{
							journal.setBookYear(defaultBookYear);
						}
						if (journal.getBookPeriod() == 0)
						{
							journal.setBookPeriod(defaultBookPeriod);
						}
						JournalBO.createJournalDetailDataBeansForRevalue(matchSource, matchDtaHor, true);
						journal.setTransientData(transientData);
						journal.setState(2);
						journal.setBatchId(batchId);
						journals.add(journal);
						matchDtaHor.setJournal3State(2);

						// update event
						updateEvents(matchDtaHor, journal.getBookYear(), journal.getBookPeriod(), false);
					}
					catch (Exception e)
					{
						// ignore reference to journal3
					}
			}
		}
		return journals;
	}

	
	/**
	 * Primary rows in state 50 are ready. Primary rows with a nonzero settled amount are ready
	 * only if SettlementKeyBO agrees. Any other primary row is not ready; for example, state 40
	 * with a settled amount of 0 returns false. Secondary rows depend only on MatchKeyBO.
	 */
	private boolean isReadyForPrepare(MatchDtaHor matchDtaHor, boolean primary)
		throws Exception
	{
		boolean matchKeyIsReadyForPrepare = false;
		boolean sttleKeyIsReadyForPrepare = false;
		if (primary)
		{
			if (matchDtaHor.getState() == 50)
			{
				matchKeyIsReadyForPrepare = true;
				sttleKeyIsReadyForPrepare = true;
			}
			else if (matchDtaHor.getAmtSettledF().doubleValue() != 0)
			{
				matchKeyIsReadyForPrepare = true;
				sttleKeyIsReadyForPrepare = SettlementKeyBO.isReadyForPrepare(matchDtaHor);
			}
		}
		else
		{
			matchKeyIsReadyForPrepare = MatchKeyBO.isReadyForPrepare(matchDtaHor);
			// secundary records don't have settlements
			sttleKeyIsReadyForPrepare = true;
		}

		if (matchKeyIsReadyForPrepare && sttleKeyIsReadyForPrepare)
		{
			return true;
		}
		return false;
	}


	/**
	 * The setting comes from XML_OUT of application A or B, depending on the side. With "N" the
	 * method returns before the script runs. A blank setting sends the unfiltered records to
	 * ExtWriter. Any other value filters them first: "F" saves recovery data and approves the
	 * records, and every other value writes XML. The script of type "P" runs afterwards.
	 */
	private void writeClosedRecordsToFile(Collection<MatchDtaHor> closedRecords, boolean primary) throws Exception {
		String setting = ApplicationSettingBO.getValue(0,
				primary ? matchSource.getApplicationA() : matchSource.getApplicationB(), "", "XML_OUT",
				matchSource.getDBData());
		if (setting.trim().equals("N")) // no export
			return;

		// validate / prepare data
		if ((setting == null) || setting.trim().length() == 0) // EXT_WRITE
			ExtWriter.writeClosedRecords(matchSource, primary, closedRecords);
		else {
			// filter records to be written or approved in a XML format
			closedRecords = filterClosedRecordsForXML(closedRecords, primary);

			if (!setting.trim().equals("F")) // XML out
				XmlWriter.writeClosedRecords(matchSource, primary, closedRecords);
			else if (setting.trim().equals("F")) { // script
				RecoveryHelper.saveApprovedData(matchSource, primary, closedRecords);
				ApproveBO.approveRecords(closedRecords, matchSource);
			}
		}

		// execute (additional script)
		ScriptHelper.execute(matchSource, primary, scheduled, "P");
	}

	
	/**
	 * Builds a batch the same way as writeJournals but without checking XML_JRN, and only prints a
	 * message when writing or saving the XML fails, without rethrowing.
	 */
	private void writeJournalsToFile()
		throws Exception
	{
		// The batch id is taken before the journals are built because each journal stores it; when
		// no journal is found, no batch is created for that id.
		long id = FinancialBatchBO.getNewBatchId(dbData);
		Collection<Journal> journals = createJournals(id);
		long nrOfJournals = journals.size();

		if (nrOfJournals > 0)
		{
			FinancialBatch batch = FinancialBatchBO.getEmptyBatch(matchSourceId, id, dbData);
			batch.setMatchSourceId(matchSourceId);
			batch.setNrOfJournals(nrOfJournals);
			FinancialBatchBO.close(batch);
			String xmlData = "";
			try {
				xmlData = XmlWriter.writeJournals(matchSource, journals, id, defaultBookYear, defaultBookPeriod);
				RecoveryHelper.saveFinBatch(matchSource, batch.getId(),
						LanguageHelper.getString("Label.FinBatch").trim() + " " + batch.getId(), nrOfJournals, xmlData);
			} catch (Exception e) {
				System.out.println("Error writing xml-data (length = " + xmlData.length() + " bytes): ");
			}
		}
	}

	/**
	 * The XML_JRN setting of application A controls the journal export. With "N" nothing is built,
	 * so the flagged slots stay at 1. Otherwise the journals are collected into a closed batch,
	 * and then "F" hands them to JournalBO while any other value writes XML and saves it as a
	 * recovery financial batch labelled with the batch id.
	 */
	private void writeJournals()
			throws Exception {
		// the journal export setting is always taken from application A
		String setting = ApplicationSettingBO
				.getValue(0, matchSource.getApplicationA(), "", "XML_JRN", matchSource.getDBData());

		if (setting.trim().equals("N")) // no export
			return;

		long id = FinancialBatchBO.getNewBatchId(dbData);
		Collection<Journal> journals = createJournals(id);
		long nrOfJournals = journals.size();

		if (nrOfJournals > 0) {
			FinancialBatch batch = FinancialBatchBO.getEmptyBatch(matchSourceId, id, dbData);
			batch.setMatchSourceId(matchSourceId);
			batch.setNrOfJournals(nrOfJournals);
			// The batch is closed with its journal count before the export, so a failed export is
			// rethrown while the closed batch remains.
			FinancialBatchBO.close(batch);
			if (!setting.trim().equals("F")) {
				String xmlData = "";
				try {
					xmlData = XmlWriter.writeJournals(matchSource, journals, id, defaultBookYear, defaultBookPeriod);
					RecoveryHelper.saveFinBatch(matchSource, batch.getId(),
							LanguageHelper.getString("Label.FinBatch").trim() + " " + batch.getId(), nrOfJournals,
							xmlData);
				} catch (Exception e) {
					// A failure while writing or saving the XML is logged with its cause and
					// rethrown, so the run ends with an error.
					System.out.println("Error writing xml-data (length = " + xmlData.length() + " bytes): ");
					Log.error(e);
					throw e;
				}
			} else if (setting.trim().equals("F"))
				JournalBO.writeJournals(matchSource, journals, id);

		}
	}


	/**
	 * Keeps a primary record only when no row of the same application, source and group key is in
	 * a state other than 99 or 50. The candidate itself counts, so a candidate in state 40 blocks
	 * its own group. Results are cached per key; for example, if group G holds R1 and R3 in state
	 * 50 and R2 in state 40, the query for R1 finds R2, so G is marked not ready and R3 is dropped
	 * without a second query.
	 */
	@SuppressWarnings("unchecked")
	private Collection<MatchDtaHor> getPrimaryReadyRecords(Collection<MatchDtaHor> closedRecords, boolean primary)
		throws Exception
	{
		Iterator<MatchDtaHor> iter = closedRecords.iterator();
		MatchDtaHor matchDtaHor = null;
		Collection<MatchDtaHor> filteredClosedRecords = new ArrayList<MatchDtaHor>();

		ExecutableQuery qry;
		qry = QueryFactory.create((MatchDtaHorManager_Impl)MatchDtaHorManagerFactory.getInstance(matchSource.getDBData()));

		HashMap<String, String> groupKeysOk = new HashMap<String, String>();
		HashMap<String, String> groupKeysNotOk = new HashMap<String, String>();
		// keep primary records available for closing secundary records
		closedPrimaryRecords = new HashMap<String, String>();
		String key = null;

		StringBuilder prefix = new StringBuilder();
		prefix.append("matchSourceId").append("=").append(matchSource.getMatchSourceId()).append(" AND ");
		prefix.append("applicationId").append("='").append(primary ? matchSource.getApplicationA() : matchSource.getApplicationB()).append("' AND ");
		prefix.append("sourceId").append("='").append(primary ? matchSource.getSourceA() : matchSource.getSourceB()).append("' AND (");
		// Both 99 and 50 count as finished when testing whether a group is complete.
		prefix.append("state").append("<> ").append(99).append(" AND ");
		prefix.append("state").append("<> ").append(50).append(") AND ");
		prefix.append("groupKey").append("='");
		StringBuilder sb = null;
		while (iter.hasNext())
		{
			matchDtaHor = iter.next();
			key = matchDtaHor.getGroupKey();
			// if key already exists in hashtable groupKeysNotOk, this means that the key has already been validated
			// and has been determined NOT to be ready yet
			if (groupKeysNotOk.containsKey(key))
			{
				continue;
			}
			// if key already exists in hashtable groupKeysOk, this means that the key has already been validated
			// and has been determined to be ready
			else if (groupKeysOk.containsKey(key))
			{
				closedPrimaryRecords.put(matchDtaHor.getLegacyKey(), null);
				filteredClosedRecords.add(matchDtaHor);
				continue;
			}
			else
			{
				sb = new StringBuilder(prefix);
				// Single quotes in the key are doubled so the value stays inside the quoted
				// literal.
				sb.append(quoteLiteral(key)).append("'");
				qry.setFilter(sb.toString());
				MatchDtaHor otherMatchDtaHor = (MatchDtaHor)qry.getFirstObject();
				if (otherMatchDtaHor == null)
				{
					// all records with same group key are also processed with this record
					groupKeysOk.put(key, null);
					closedPrimaryRecords.put(matchDtaHor.getLegacyKey(), null);
					filteredClosedRecords.add(matchDtaHor);
					continue;
				}
				else
				{
					// other records with the same group key are still open; remember the key so it is not searched again
					groupKeysNotOk.put(key, null);
					continue;
				}
			}
		}
		return filteredClosedRecords;
	}


	/**
	 * Keeps a secondary record when MatchKeyBO reports all its matched records processed, or when
	 * it has no match keys at all; every other record is dropped and left for a later run.
	 */
	private Collection<MatchDtaHor> getSecundaryReadyRecords(Collection<MatchDtaHor> closedRecords, boolean primary)
		throws Exception
	{
		Iterator<MatchDtaHor> iter = closedRecords.iterator();
		MatchDtaHor matchDtaHor = null;
		Collection<MatchDtaHor> filteredClosedRecords = new ArrayList<MatchDtaHor>();
		Collection<?> matchKeys = null;
		MatchKey key = null;
		while (iter.hasNext())
		{
			matchDtaHor = iter.next();
			if (MatchKeyBO.allMatchedRecordsProcessed(matchDtaHor))
			{
				filteredClosedRecords.add(matchDtaHor);
				continue;
			}
			// search in matchKey for all records that are matched to secundary record
			matchKeys = MatchKeyBO.getMatchedRecordsFor(matchDtaHor);
			if (matchKeys.size() == 0)
			{
				filteredClosedRecords.add(matchDtaHor);
				continue;
			}
		}
		return filteredClosedRecords;
	}


	/**
	 * Secondary records are returned as the same collection. For primary records, only the first
	 * record of each group key is examined: it is kept if no row of that group has a state other
	 * than 99. For example, with R1 and R2 in group G and all of G at 99, only R1 is returned,
	 * because R2's key has already been seen.
	 */
	@SuppressWarnings("unchecked")
	private Collection<MatchDtaHor> filterClosedRecordsForXML(Collection<MatchDtaHor> closedRecords, boolean primary)
		throws Exception
	{
		if (!primary)
		{
			// secundary records are not filtered
			return closedRecords;
		}

		Collection<MatchDtaHor> filteredClosedRecords = new ArrayList<MatchDtaHor>();
		ExecutableQuery qry;
		qry = QueryFactory.create((MatchDtaHorManager_Impl)MatchDtaHorManagerFactory.getInstance(matchSource.getDBData()));

		HashMap<String, String> groupKeys = new HashMap<String, String>();
		MatchDtaHor matchDtaHor = null;
		String key = null;
		StringBuilder prefix = new StringBuilder();
		prefix.append("matchSourceId").append("=").append(matchSource.getMatchSourceId()).append(" AND ");
		prefix.append("applicationId").append("='").append(primary ? matchSource.getApplicationA() : matchSource.getApplicationB()).append("' AND ");
		prefix.append("sourceId").append("='").append(primary ? matchSource.getSourceA() : matchSource.getSourceB()).append("' AND ");
		prefix.append("state").append("<>").append(99).append(" AND ");
		prefix.append("groupKey").append("='");
		StringBuilder sb = null;
		for (Iterator<MatchDtaHor> iter = closedRecords.iterator(); iter.hasNext(); )
		{
			matchDtaHor = iter.next();
			key = matchDtaHor.getGroupKey();
			if (groupKeys.containsKey(key))
			{
				continue;
			}
			groupKeys.put(key, null);
			sb = new StringBuilder(prefix);
			sb.append(quoteLiteral(key)).append("'");
			qry.setFilter(sb.toString());
			MatchDtaHor otherMatchDtaHor = (MatchDtaHor)qry.getFirstObject();
			if (otherMatchDtaHor == null)
			{
				// all records with same group key are also processed with this record
				filteredClosedRecords.add(matchDtaHor);
				continue;
			}
		}
		return filteredClosedRecords;
	}

	/**
	 * Sets the book year and period on this record's events with processCode 1. For journal1, only
	 * the record's own event is matched: type 0 with an empty legacyKeyB for primary, or type 1
	 * with an empty legacyKeyA for secondary. Otherwise the match is on type above 0 for primary,
	 * with any legacyKeyB, or type above 1 for secondary.
	 */
	private void updateEvents(MatchDtaHor matchDtaHor, int bookYear, int bookPeriod, boolean doCreateEvent)
		throws Exception
	{
		boolean primary = matchDtaHor.isPrimary();
		StringBuilder set = new StringBuilder();
		set.append("bookYear").append("=").append(bookYear).append(", ");
		set.append("bookPeriod").append("=").append(bookPeriod);

		StringBuilder where = new StringBuilder();
		where.append("matchSourceId").append("=").append(matchDtaHor.getMatchSourceId()).append(" AND ");
		where.append("processCode").append("=").append(1).append(" AND ");
		if (doCreateEvent)
		{
			if (primary)
			{
				where.append("legacyKeyA").append("='").append(quoteLiteral(matchDtaHor.getLegacyKey())).append("' AND ");
				where.append("legacyKeyB").append("='' AND ");
				where.append("type").append("=").append(0);
			}
			else
			{
				where.append("legacyKeyA").append("='' AND ");
				where.append("legacyKeyB").append("='").append(quoteLiteral(matchDtaHor.getLegacyKey())).append("' AND ");
				where.append("type").append("=").append(1);
			}
		}
		else 
		{
			if (primary)
			{
				where.append("legacyKeyA").append("='").append(quoteLiteral(matchDtaHor.getLegacyKey())).append("' AND ");
				where.append("type").append(">").append(0);
			}
			else
			{
				where.append("legacyKeyA").append("='' AND ");
				where.append("legacyKeyB").append("='").append(quoteLiteral(matchDtaHor.getLegacyKey())).append("' AND ");
				where.append("type").append(">").append(1);
			}
		}
		eventMgr.generalUpdate(set.toString(), where.toString());
	}

	/**
	 * Doubles every single quote so the value can sit between quotes in a filter; for example, a'b
	 * becomes a''b. Null returns null, which StringBuilder.append writes as the text null.
	 */
	private static String quoteLiteral(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}
}
