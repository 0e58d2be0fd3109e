/*
 * Converts matching data in the default "mm" database and then in the data library of each
 * environment, one database at a time. For each database, every match source gets its blank A/B
 * side tags filled in, blank group keys built from its grouping fields and state 90 rows moved to
 * 99. After that, the financial batches' journals and details get their match source id, and
 * journals in state 1 move to state 2. The fields dbData and schema are shared by all steps, so
 * dbData must be set before processEnvironment runs, and processEnvironment refreshes schema from
 * it.
 */
package nl.quarara.matching.usertool;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.boadapters.BOAdapter;
import nl.quarara.matching.boadapters.JournalBO;
import nl.quarara.matching.db.Environment;
import nl.quarara.matching.db.EnvironmentManagerFactory;
import nl.quarara.matching.db.FinancialBatch;
import nl.quarara.matching.db.FinancialBatchManagerFactory;
import nl.quarara.matching.db.Journal;
import nl.quarara.matching.db.JournalDetail;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchDtaHorManager;
import nl.quarara.matching.db.MatchDtaHorManagerFactory;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.MatchSourceManagerFactory;
import nl.quarara.matching.db.impl.JournalDetail_Impl;
import nl.quarara.matching.db.impl.Journal_Impl;
import nl.quarara.matching.db.impl.MatchDtaHorManager_Impl;
import nl.quarara.matching.ui.GeneralHelper;
import nl.quarara.matching.ui.MatchDtaHorHelper;

public class MM0005 implements UserTool
{
	
	UserToolInvokeAdapter invokeAdapter;
	
	DBData dbData;
	String schema;


	@Override
	public void execute(String[] parameterValues) throws Exception
	{
		// The default database is converted first and then each environment's library in turn,
		// each with the same steps.
		dbData = DBData.getDefaultDBData("mm");
		processEnvironment();
		Iterator<?> enviter = EnvironmentManagerFactory.getInstance().getCollection(null).iterator();
		while (enviter.hasNext())
		{
			dbData = BOAdapter.getDBData(((Environment)enviter.next()).getMMDtaLib());
			processEnvironment();
		}
	}
	
	private void processEnvironment() throws Exception
	{
		// Every SQL statement below prefixes its table with this schema, so it must match the
		// dbData currently being processed.
		schema = dbData.getSchema();
		
		MatchSource matchSource = null;
		Iterator<?> iter = MatchSourceManagerFactory.getInstance(dbData).getCollection(null).iterator();
		while (iter.hasNext())
		{
			matchSource = (MatchSource)iter.next();
			processMatchSource(matchSource);
		}
		// Journals are converted once per database, after all its match sources are done.
		processJournals();
		
	}
	
	private void processMatchSource(MatchSource matchSource) throws Exception
	{
		// Tagging AB must come first, because updateGroupKey only selects rows whose aB is already
		// 'A' or 'B', so rows still blank would get no group key.
		updateAB(matchSource);
		updateGroupKey(matchSource);
		updateState(matchSource);
	}
	
	private void updateAB(MatchSource matchSource) throws Exception
	{
		int    msid = matchSource.getMatchSourceId();
		String appA = matchSource.getApplicationA();
		String appB = matchSource.getApplicationB();
		String srcA = matchSource.getSourceA();
		String srcB = matchSource.getSourceB();

		// MATCHDTAT rows are tagged only by match source, so every blank row there becomes 'A'.
		// The other three tables are tagged per side by application and source id.
		GeneralHelper.executeUpdate("UPDATE " + schema + ".MATCHDTAT SET AB='A' WHERE MSID=" + msid + " AND AB=''", dbData);
		GeneralHelper.executeUpdate("UPDATE " + schema + ".MATCHDTAH SET AB='A' WHERE MSID=" + msid + " AND AB='' AND APPID='" + appA + "' AND SOURCEID='" + srcA + "'", dbData);
		GeneralHelper.executeUpdate("UPDATE " + schema + ".MATCHDTAV SET AB='A' WHERE MSID=" + msid + " AND AB='' AND APPID='" + appA + "' AND SOURCEID='" + srcA + "'", dbData);
		GeneralHelper.executeUpdate("UPDATE " + schema + ".MATCHDTAX SET AB='A' WHERE MSID=" + msid + " AND AB='' AND APPID='" + appA + "' AND SOURCEID='" + srcA + "'", dbData);

		// The B statements run after the A ones and also need AB='', so if both sides use the same
		// application and source, every such row is already 'A' and stays that way. Rows that
		// match neither side keep a blank AB.
		GeneralHelper.executeUpdate("UPDATE " + schema + ".MATCHDTAH SET AB='B' WHERE MSID=" + msid + " AND AB='' AND APPID='" + appB + "' AND SOURCEID='" + srcB + "'", dbData);
		GeneralHelper.executeUpdate("UPDATE " + schema + ".MATCHDTAV SET AB='B' WHERE MSID=" + msid + " AND AB='' AND APPID='" + appB + "' AND SOURCEID='" + srcB + "'", dbData);
		GeneralHelper.executeUpdate("UPDATE " + schema + ".MATCHDTAX SET AB='B' WHERE MSID=" + msid + " AND AB='' AND APPID='" + appB + "' AND SOURCEID='" + srcB + "'", dbData);
	}

	private void updateGroupKey(MatchSource matchSource) throws Exception
	{
		// A side with detail matching switched off keeps its blank group keys.
		if (matchSource.useDetailMatching(true))
			updateGroupKey(matchSource, true);
		if (matchSource.useDetailMatching(false))
			updateGroupKey(matchSource, false);
	}


	private void updateGroupKey(MatchSource matchSource, boolean primary) throws Exception
	{
		String fldNameVal01, fldNameVal02, fldNameVal03, fldNameVal04, fldNameVal05;
		String fldNameVal06, fldNameVal07, fldNameVal08, fldNameVal09, fldNameVal10;
		String fldNameVal11, fldNameVal12, fldNameVal13, fldNameVal14, fldNameVal15;
		// The fifteen field names for the chosen side are trimmed so that they can be compared
		// with the grouping field ids.
		if (primary)
		{
			fldNameVal01 = matchSource.getField01A().trim();
			fldNameVal02 = matchSource.getField02A().trim();
			fldNameVal03 = matchSource.getField03A().trim();
			fldNameVal04 = matchSource.getField04A().trim();
			fldNameVal05 = matchSource.getField05A().trim();
			fldNameVal06 = matchSource.getField06A().trim();
			fldNameVal07 = matchSource.getField07A().trim();
			fldNameVal08 = matchSource.getField08A().trim();
			fldNameVal09 = matchSource.getField09A().trim();
			fldNameVal10 = matchSource.getField10A().trim();
			fldNameVal11 = matchSource.getField11A().trim();
			fldNameVal12 = matchSource.getField12A().trim();
			fldNameVal13 = matchSource.getField13A().trim();
			fldNameVal14 = matchSource.getField14A().trim();
			fldNameVal15 = matchSource.getField15A().trim();
		}
		else
		{
			fldNameVal01 = matchSource.getField01B().trim();
			fldNameVal02 = matchSource.getField02B().trim();
			fldNameVal03 = matchSource.getField03B().trim();
			fldNameVal04 = matchSource.getField04B().trim();
			fldNameVal05 = matchSource.getField05B().trim();
			fldNameVal06 = matchSource.getField06B().trim();
			fldNameVal07 = matchSource.getField07B().trim();
			fldNameVal08 = matchSource.getField08B().trim();
			fldNameVal09 = matchSource.getField09B().trim();
			fldNameVal10 = matchSource.getField10B().trim();
			fldNameVal11 = matchSource.getField11B().trim();
			fldNameVal12 = matchSource.getField12B().trim();
			fldNameVal13 = matchSource.getField13B().trim();
			fldNameVal14 = matchSource.getField14B().trim();
			fldNameVal15 = matchSource.getField15B().trim();
		}
		List<String> groupingFieldId = Arrays.asList(matchSource.getGroupingFieldIds(primary, "M"));
		// isGroupFld[i] is true when field i+1 of this side is one of the grouping fields, and it
		// marks which row values go into the key.
		boolean[] isGroupFld = new boolean[15];
		isGroupFld[ 0] = groupingFieldId.contains(fldNameVal01);
		isGroupFld[ 1] = groupingFieldId.contains(fldNameVal02);
		isGroupFld[ 2] = groupingFieldId.contains(fldNameVal03);
		isGroupFld[ 3] = groupingFieldId.contains(fldNameVal04);
		isGroupFld[ 4] = groupingFieldId.contains(fldNameVal05);
		isGroupFld[ 5] = groupingFieldId.contains(fldNameVal06);
		isGroupFld[ 6] = groupingFieldId.contains(fldNameVal07);
		isGroupFld[ 7] = groupingFieldId.contains(fldNameVal08);
		isGroupFld[ 8] = groupingFieldId.contains(fldNameVal09);
		isGroupFld[ 9] = groupingFieldId.contains(fldNameVal10);
		isGroupFld[10] = groupingFieldId.contains(fldNameVal11);
		isGroupFld[11] = groupingFieldId.contains(fldNameVal12);
		isGroupFld[12] = groupingFieldId.contains(fldNameVal13);
		isGroupFld[13] = groupingFieldId.contains(fldNameVal14);
		isGroupFld[14] = groupingFieldId.contains(fldNameVal15);
		// zoeken naar regels zonder groupKey
		StringBuffer sb = new StringBuffer();
		// Only rows of this source and side whose groupKey is still blank are read, so existing
		// keys are kept.
		sb.append("SELECT * FROM " + schema + ".MATCHDTAH");
		sb.append(" WHERE matchSourceId=" + matchSource.getMatchSourceId());
		sb.append("   AND aB='" + (primary ? "A" : "B") + "'");
		sb.append("   AND groupKey=''");
		MatchDtaHorManager mgr = MatchDtaHorManagerFactory.getInstance(dbData);
		FreeQuery qry = QueryFactory.createFreeQuery((MatchDtaHorManager_Impl) mgr, sb.toString());
		MatchDtaHor matchDtaHor = null;
		String[] value;
		StringBuffer sbGroupKey;
		String groupKey;
		Iterator<?> iter = qry.getCollection().iterator();
		while (iter.hasNext())
		{
			matchDtaHor = (MatchDtaHor)iter.next();
			// The loop pairs value[i] with field i+1, so this array must follow the field order 01
			// to 15 and hold at least fifteen entries.
			value = MatchDtaHorHelper.getValues(matchDtaHor);
			sbGroupKey = new StringBuffer();
			// The grouping values are joined in field order, each followed by a dot. For example,
			// with grouping fields 02 and 05 holding "X" and "7", the result is "X.7." and the
			// trailing dot is cut to give "X.7". With no grouping field the key stays empty.
			for (int i=0; i<15; i++)
				if (isGroupFld[i]) sbGroupKey.append(value[i]+".");
			groupKey = sbGroupKey.toString();
			if (groupKey.endsWith("."))
				groupKey = groupKey.substring(0, groupKey.length()-1);
			matchDtaHor.setGroupKey(groupKey);
		}
	}

	/**
	 * Moves this source's rows from state 90 to 99, but only if no row of the source already has
	 * state 99. A second run, or a source that already uses 99, therefore leaves its state 90 rows
	 * alone.
	 */
	private void updateState(MatchSource matchSource) throws Exception
	{
		int msid = matchSource.getMatchSourceId();
		// zoeken naar state=99
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * FROM " + schema + ".MATCHDTAH");
		sb.append(" WHERE matchSourceId=" + msid);
		sb.append("   AND state=" + 99);
		MatchDtaHorManager mgr = MatchDtaHorManagerFactory.getInstance(dbData);
		FreeQuery qry = QueryFactory.createFreeQuery((MatchDtaHorManager_Impl)mgr, sb.toString());
		// alleen omzetten van 90 naar 99 als er nog geen state=99 bestaat
		if (qry.getFirstObject() == null)
			mgr.generalUpdate(
					"state=99",
					"matchSourceId=" + msid +
					" AND " + "state" + "=" + 90);
	}
	
	/**
	 * Each batch passes its match source id down to the journals and details that still have 0.
	 * Values that are already set are kept, and journal state 1 becomes 2.
	 */
	private void processJournals() throws Exception
	{
		// msid is taken from each batch in turn, so journals and details always get the id of the
		// batch they were found under.
		int msid = 0;
		Journal journal = null;
		JournalDetail journalDetail = null;
		FinancialBatch batch = null;
		Iterator<?> iter = FinancialBatchManagerFactory.getInstance(dbData).getCollection(null).iterator();
		while (iter.hasNext())
		{
			batch = (FinancialBatch)iter.next();
			msid = batch.getMatchSourceId();
			Iterator<?> iter0 = JournalBO.getJournalsFor(batch).iterator();
			while (iter0.hasNext())
			{
				journal = (Journal)iter0.next();
				// Details are only filled for journals whose own id is still 0, and the journal's
				// own id is set after its details.
				if (journal.getMatchSourceId() == 0)
				{
					Iterator<?> iter1 = JournalBO.getJournalDetailsFor(journal).iterator();
					while (iter1.hasNext())
					{
						journalDetail = (JournalDetail)iter1.next();
						if (journalDetail.getMatchSourceId() == 0)
							((JournalDetail_Impl)journalDetail).setMatchSourceId(msid);
					}
					((Journal_Impl)journal).setMatchSourceId(msid);
				}
				// state 1 wordt state 2
				if (journal.getState() == 1)
					journal.setState(2);
			}
			// ophalen van journal-details proberen, alleen bij batch
			Iterator<?> iter0b = JournalBO.getJournalDetailsFor(batch).iterator();
			// Details fetched straight from the batch get the same fill as those found through
			// journals, so that any detail not reached through a journal also gets the batch's id.
			while (iter0b.hasNext())
			{
				journalDetail = (JournalDetail)iter0b.next();
				if (journalDetail.getMatchSourceId() == 0)
					((JournalDetail_Impl)journalDetail).setMatchSourceId(msid);
			}
		}
	}
	

	// UserTool methods
	
	public void setInvoker(UserToolInvokeAdapter invokeAdapter) throws Exception
	{
		this.invokeAdapter = invokeAdapter;
	}

	public FieldGroup getFieldGroup() throws Exception
	{
		// The tool has no input fields, and execute does not read parameterValues.
		return null;
	}

	public String[] validate() throws Exception
	{
		return null;
	}
	
	public String[] getParameterDescriptions() throws Exception
	{
		return null;
	}

	public String getProgramDescription() throws Exception
	{
		return "Conversie MultiMatching-database van 2012.02 naar 2014.01";
	}

	public String getCompletionMessage() throws Exception
	{
		return "Conversie succesvol uitgevoerd!";
	}
	

}
