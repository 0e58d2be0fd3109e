package nl.quarara.matching.bp;

import java.util.Collection;
import java.util.Iterator;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.uiobjects.UserErrorMessage;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.jeelog.Log;
import nl.quarara.matching.boadapters.EventBO;
import nl.quarara.matching.boadapters.MMInBO;
import nl.quarara.matching.boadapters.MatchDtaHorBO;
import nl.quarara.matching.boadapters.MatchDtaTotalBO;
import nl.quarara.matching.boadapters.MatchKeyBO;
import nl.quarara.matching.boadapters.StatisticsBO;
import nl.quarara.matching.db.MMInManagerFactory;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.Statistics;
import nl.quarara.matching.enums.MatchSourceStateEnum;
import nl.quarara.matching.script.ScriptHelper;

/**
 * Selects records for matching and runs the matching engine for a
 * MatchSource, keeping statistics of the run.
 */
public class MatchBP {

	private MatchSource matchSource;

	private boolean scheduled;

	public MatchBP(MatchSource matchSource, boolean scheduled) throws Exception {
		this.matchSource = matchSource;
		this.matchSource.refreshData();
		this.scheduled = scheduled;
	}

	/**
	 * The main part of the matching process for the MatchSource. Fails if
	 * matching is already active for it. <br>
	 * <br>
	 * The steps taken are:<br>
	 * 1. Import the records of source A by script<br>
	 * 2. Import the records of source B by script<br>
	 * 3. Match every record to be matched that is still in a matchable state<br>
	 * 4. Recalculate changed totals of the sources that use detail matching
	 */
	public void match() throws Exception {
		// A rejection by the state check happens before the try, so StatisticsBO.stop is not
		// called on that path.
		Statistics statistics = StatisticsBO.start(matchSource, 1);
		// Only state 0 allows a run. State 1 is set for the duration of the run.
		if (matchSource.getState() != 0) {
			StringBuffer sb = new StringBuffer();
			sb.append(LanguageHelper.getString("matching_already_active"));
			sb.append(" (Id=");
			sb.append(matchSource.getMatchSourceId());
			sb.append(", Status=");
			sb.append(MatchSourceStateEnum.getValue(matchSource.getState() + ""));
			sb.append(", Omgeving=");
			sb.append(matchSource.getDBData().getSchema());
			sb.append(")"); 
			throw new UserErrorMessage(sb.toString());
		}
		try {
			matchSource.setState(1);
			// MMIn rows of this match source are cleared before each side's script, so the script
			// for B does not start with rows left by the script for A.
			MMInManagerFactory.getInstance(matchSource.getDBData()).generalDelete("matchSourceId=" + matchSource.getMatchSourceId());
			ScriptHelper.execute(matchSource, true, this.scheduled, "F");
			statistics.setNewRecA(MMInBO.getCount());
			MMInManagerFactory.getInstance(matchSource.getDBData()).generalDelete("matchSourceId=" + matchSource.getMatchSourceId());
			ScriptHelper.execute(matchSource, false, this.scheduled, "F");
			statistics.setNewRecB(MMInBO.getCount());

			String matching = new StringBuilder(LanguageHelper.getString("Label.matching").trim()).append(": ").toString();
			matchSource.setStateInfo(matching);
			MatchDtaHor record = null;
			Collection<?> col = MatchDtaHorBO.getRecordsToBeMatched(matchSource, "", "", true);
			statistics.setMatchLevel2(col.size());
			Iterator<?> iter = col.iterator();
			while (iter.hasNext()) {
				record = (MatchDtaHor) iter.next();
				// Re-checked per record because match(record) throws for state 50 and above.
				if (record.getState() < 50)
					match(record);
			}
			if (matchSource.useDetailMatching(true))
				MatchDtaTotalBO.recalculateChangedRecords(matchSource, true);
			if (matchSource.useDetailMatching(false))
				MatchDtaTotalBO.recalculateChangedRecords(matchSource, false);
		} catch (Exception e) {
			Log.error(e);
			// Any failure reaches the caller as a UserErrorMessage carrying the original message.
			// Statistics are still stopped in the finally block.
			throw new UserErrorMessage(e.getMessage());
		} finally {
			StatisticsBO.stop(matchSource, statistics);
		}
	}

	/**
	 * Matches the record against its matching records. For every combination
	 * between this record and a matching record, a MatchKey is created if it
	 * does not exist yet. Afterwards the record is auto-accepted and, if the
	 * MatchSource auto-approves and nothing is left to match, approved.
	 * 
	 * @param matchDtaHorA
	 *            The new record to match
	 */
	public void match(MatchDtaHor matchDtaHorA) throws Exception {
		if (matchDtaHorA.getState() >= 50)
			throw new UserMessageException("cannot_be_executed_wrong_state");
		Collection<?> col = MatchDtaHorBO.getMatchingRecords(matchSource, matchDtaHorA);
		boolean changed = false;
		Iterator<?> iter = col.iterator();
		MatchDtaHor matchDtaHorB = null;
		while (iter.hasNext()) {
			matchDtaHorB = (MatchDtaHor) iter.next();
			MatchKeyBO.findOrCreate(matchSource, matchDtaHorA, matchDtaHorB, false);
			changed = true;
		}
		if (changed) {
			// findOrCreate changed the record in the database, so it is reloaded before its amount
			// is read. It is flagged as changed only while an amount is still left to match.
			matchDtaHorA.refreshData();
			if (matchDtaHorA.getAmtToMatch().doubleValue() != 0)
				matchDtaHorA.setChanged(true);
		}
		MatchDtaHorBO.autoAccept(matchSource, matchDtaHorA);
		// Approval requires all three: auto-approve on the match source, no matchable amount left,
		// and only automatic events.
		if (matchSource.getAutoApprove() && matchDtaHorA.getAmtMatchableF().doubleValue() == 0
				&& EventBO.hasOnlyAutomaticEvents(matchDtaHorA)) {
			MatchDtaHorBO.approve(matchSource, matchDtaHorA, true);
		}
	}
}
