/*
 * Gathers qualifying horizontal match records into one financial batch. execute selects them
 * ordered by journal, rebuilds the detail rows of each record's journal, updates its events and
 * collects the journal. writeJournalsToFile then gives those journals a batch, closes it and saves
 * the XML export through RecoveryHelper. The shared step field records the stage reached, so both
 * catch blocks can log where a failure happened, and the shared error flag decides which text
 * getCompletionMessage returns. getFieldGroup must run before execute, because only it creates
 * fieldGroup1, from which execute reads the match source.
 */
package nl.quarara.matching.usertool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.boadapters.FinancialBatchBO;
import nl.quarara.matching.boadapters.JournalBO;
import nl.quarara.matching.db.EventManager;
import nl.quarara.matching.db.EventManagerFactory;
import nl.quarara.matching.db.FinancialBatch;
import nl.quarara.matching.db.Journal;
import nl.quarara.matching.db.JournalDetailManager;
import nl.quarara.matching.db.JournalDetailManagerFactory;
import nl.quarara.matching.db.JournalManager;
import nl.quarara.matching.db.JournalManagerFactory;
import nl.quarara.matching.db.JournalPK;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchDtaHorManagerFactory;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.impl.MatchDtaHorManager_Impl;
import nl.quarara.matching.ui.RecoveryHelper;
import nl.quarara.matching.xml.XmlWriter;

/**
 * EWS001 Met dit hulpprogramma kunnen alle horizontale records waarvan de JRN2STATE = 'Gereed voor verwerking' is in een batch geplaatst worden.
 */
public class EWS001 implements UserTool, UserToolMatchSourceChangeListener
{
	UserToolInvokeAdapter invokeAdapter;
	UserToolFieldGroup01 fieldGroup1;

	MatchSource matchSource;
	DBData dbData;

	/**
	 * Set by a failed record or a failed XML write, and read by getCompletionMessage; nothing in
	 * the shown code sets it back to false.
	 */
	boolean error = false;
	/**
	 * Records the last stage entered, so the log lines can name the stage where an exception
	 * occurred.
	 */
	int step = 0;
	int matchSourceId;
	/**
	 * The book year and period below replace a journal value of 0, and they are also passed to
	 * XmlWriter.writeJournals.
	 */
	int defaultBookYear = 2013;
	int defaultBookPeriod = 12;
	/**
	 * Set by writeJournalsToFile and shown in the completion message; when no journal was
	 * collected, it keeps the preliminary batch id.
	 */
	long batchId;

	public void execute(String[] parameterValues) throws Exception
	{
		matchSource = fieldGroup1.getMatchSource();
		matchSourceId = matchSource.getMatchSourceId();
		dbData = matchSource.getDBData();
		step = 0;

		StringBuffer sb;
		sb = new StringBuffer();
		// Results are ordered by journal2, so the records of one journal are handled one after
		// another.
		sb.append("SELECT * FROM MatchDtaHor WHERE ");
		sb.append("matchSourceId=" + matchSourceId + " AND ");
		sb.append("aB='A' AND ");
		sb.append("state=99 AND ");
		sb.append("journal2State=1");
		sb.append(" ORDER BY journal2");

		MatchDtaHor matchDtaHor = null;
		Journal journal;
		JournalPK jrnKey;
		FreeQuery qry;
		Iterator<?> records;

		Collection<Journal> journals = new ArrayList<Journal>();
		EventManager eventMgr = EventManagerFactory.getInstance(dbData);
		JournalManager jrnMgr = JournalManagerFactory.getInstance(dbData);
		JournalDetailManager jrnDetMgr = JournalDetailManagerFactory.getInstance(dbData);
		journal = null;
		// One key object serves every lookup; only its id changes per record.
		jrnKey = new JournalPK();
		jrnKey.setMatchSourceId(matchSourceId);
		// The factory result is cast to MatchDtaHorManager_Impl, so a different manager
		// implementation would throw ClassCastException here.
		qry = QueryFactory.createFreeQuery((MatchDtaHorManager_Impl) MatchDtaHorManagerFactory.getInstance(dbData),
				sb.toString());
		records = qry.getCollection().iterator();

		while (records.hasNext())
		{
			matchDtaHor = (MatchDtaHor) records.next();
			// This call is outside the try, so an exception here is not caught per record and
			// stops the whole run before any batch is written.
			String transientData = XmlWriter.getReturnValues(matchSourceId, matchDtaHor.getLegacyKey(), dbData);
			long journalId = matchDtaHor.getJournal2();
			try
			{
				step = 1;
				jrnKey.setId(journalId);
				journal = jrnMgr.findByPrimaryKey(jrnKey);
				// A book year or period of 0 counts as unset and is replaced by the default.
				if (journal.getBookYear() == 0)
				{
					journal.setBookYear(defaultBookYear);
				}
				if (journal.getBookPeriod() == 0)
				{
					journal.setBookPeriod(defaultBookPeriod);
				}

				step = 2;
				// All detail rows of this journal in this match source are deleted before step 3
				// builds the details again from the record.
				jrnDetMgr.generalDelete("matchSourceId=" + matchSourceId + " AND "
						+ "journalId" + "=" + journalId);

				step = 3;
				JournalBO.createJournalDetailDataBeansForClose(matchSource, matchDtaHor, true);
				journal.setTransientData(transientData);
				journal.setState(2);
				// The journal joins the batch list before step 4, so if updateEvents fails, the
				// journal is still written to the batch.
				journals.add(journal);
				matchDtaHor.setJournal2State(9);

				step = 4;
				// The year and period passed here are the journal's values after the defaults, so
				// the events match the journal.
				updateEvents(eventMgr, matchDtaHor, journal.getBookYear(), journal.getBookPeriod(), false);
			}
			catch (Exception e)
			{
				// The error is logged and the loop goes on with the next record; only the error
				// flag remembers the failure.
				System.out.println(">>> EWS001: Record='" + matchDtaHor + "' Journal=" + journalId + ", Step=" + step);
				error = true;
			}
		}

		step = 5;
		// The batch is written from the journals collected so far, even when some records failed.
		writeJournalsToFile(journals);
	}

	/**
	 * Builds the SET and WHERE texts for generalUpdate. For example, it sets bookYear=Y,
	 * bookPeriod=P on events of this match source with processCode 1, legacyKeyA equal to the
	 * record's legacy key and type > 0.
	 */
	private void updateEvents(EventManager eventMgr, MatchDtaHor matchDtaHor, int bookYear, int bookPeriod,
			boolean doCreateEvent) throws Exception
	{
		StringBuilder set;
		StringBuilder where;

		set = new StringBuilder();
		set.append("bookYear").append("=").append(bookYear).append(", ");
		set.append("bookPeriod").append("=").append(bookPeriod);
		where = new StringBuilder();
		where.append("matchSourceId").append("=").append(matchDtaHor.getMatchSourceId()).append(" AND ");
		where.append("processCode").append("=").append(1).append(" AND ");
		where.append("legacyKeyA").append("='").append(quoteLiteral(matchDtaHor.getLegacyKey())).append("' AND ");
		where.append("type").append(">").append(0);
		eventMgr.generalUpdate(set.toString(), where.toString());

	}

	/**
	 * Doubles each single quote so the value stays inside the SQL string literal, e.g. a'b becomes
	 * a''b; a null value becomes the text null.
	 */
	private static String quoteLiteral(Object value)
	{
		return String.valueOf(value).replace("'", "''");
	}

	private void writeJournalsToFile(Collection<Journal> journals) throws Exception
	{
		FinancialBatch batch;
		Iterator<Journal> iter;
		long nrOfJournals;
		String xmlData;

		// Get the existing (preliminary) batch id
		batchId = FinancialBatchBO.getPreliminaryBatchId(dbData);
		// With no journals, no batch is created or closed and nothing is saved; batchId keeps the
		// preliminary id.
		nrOfJournals = journals.size();

		if (nrOfJournals > 0)
		{
			// getEmptyBatch receives the preliminary id, and the id of the batch it returns is the
			// one used from here on.
			batch = FinancialBatchBO.getEmptyBatch(matchSourceId, batchId, dbData);
			batchId = batch.getId();
			iter = journals.iterator();
			while (iter.hasNext())
			{
				// Every journal receives the batch id before the batch is closed and the XML is
				// written.
				iter.next().setBatchId(batchId);
			}

			batch.setMatchSourceId(matchSourceId);
			batch.setNrOfJournals(nrOfJournals);
			FinancialBatchBO.close(batch);

			// It starts as an empty string before the try, so the catch can report a length, which
			// is 0 when writeJournals itself failed.
			xmlData = "";
			try
			{
				step = 6;
				xmlData = XmlWriter.writeJournals(matchSource, journals, batchId, defaultBookYear, defaultBookPeriod);

				step = 7;
				// The description is the trimmed Label.FinBatch text, a space and the batch id.
				RecoveryHelper.saveFinBatch(matchSource, batch.getId(), LanguageHelper.getString("Label.FinBatch").trim()
						+ " " + batch.getId(), nrOfJournals, xmlData);
			}
			catch (Exception e)
			{
				System.out.println(">>> EWS001: Step=" + step);
				System.out.println("Error writing xml-data (length = " + xmlData.length() + " bytes): ");
				System.out.println(xmlData);
				// The batch has already been closed at this point, so a failure here leaves it
				// closed without saved XML data.
				error = true;
			}
		}
	}

	public void setInvoker(UserToolInvokeAdapter invokeAdapter) throws Exception
	{
		this.invokeAdapter = invokeAdapter;
	}

	public void listenToMatchSourceChange(MatchSource matchSource, boolean primary) throws Exception
	{
		this.matchSource = matchSource;
		// With no match source selected, the default DBData for key "mm" is used.
		this.dbData = matchSource == null ? DBData.getDefaultDBData("mm") :matchSource.getDBData();
	}

	@Override
	public FieldGroup getFieldGroup() throws Exception
	{
		fieldGroup1 = new UserToolFieldGroup01(false);
		fieldGroup1.forceBorder(false);
		// Registers this tool, so a match source change in the field group calls
		// listenToMatchSourceChange.
		fieldGroup1.addOnChangeListener(this);
		FieldGroup fg = new FieldGroup();
		fg.add(fieldGroup1);
		return fg;
	}

	public String[] validate() throws Exception
	{
		// Null means there are no validation messages, the same meaning MM0001.validate gives it
		// when its list is empty.
		return null;
	}

	public String[] getParameterDescriptions() throws Exception
	{
		return null;
	}

	public String getProgramDescription() throws Exception
	{
		return "Dit programma maakt journaalposten plus bijbehorend XML-bestand \nvoor alle horizontale records waarvan de JRN2STATE = 'Gereed voor verwerking";
	}

	public String getCompletionMessage() throws Exception
	{
		// The error flag is only read here; the batch number is given only on success.
		if (error)
		{
			return "Fout(en) opgetreden bij uitvoeren hulpprogramma EWS001. Raadpleeg de logfile.";
		}

		return "Journaalposten en XML-bestand zijn gecreëerd! (batchnummer=" + batchId + ")";
	}

}
