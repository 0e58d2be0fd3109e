package nl.quarara.matching.boadapters;

import java.sql.Timestamp;

import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.Statistics;
import nl.quarara.matching.db.StatisticsDataBean;
import nl.quarara.matching.db.StatisticsManagerFactory;

/**
 * Keeps the Statistics row of one run of a process (ProcessEnum code) on a match source.
 */
public abstract class StatisticsBO extends BOAdapter
{
	/**
	 * Creates the Statistics row of a run that begins now.
	 */
	public static Statistics start(MatchSource matchSource, int process) throws Exception
	{
		StatisticsDataBean bean = new StatisticsDataBean();
		bean.setMatchSourceId(matchSource.getMatchSourceId());
		bean.setApplicationA(matchSource.getApplicationA());
		bean.setSourceA(matchSource.getSourceA());
		bean.setApplicationB(matchSource.getApplicationB());
		bean.setSourceB(matchSource.getSourceB());
		bean.setBeginMatch(new Timestamp(System.currentTimeMillis()));
		bean.setProcess(String.valueOf(process));
		return StatisticsManagerFactory.getInstance(matchSource.getDBData()).create(bean);
	}

	/**
	 * Ends the run: the end time is stamped on the statistics and on the match source, which goes
	 * back to state 0 (idle) with an empty state text, so the next run can start.
	 */
	public static void stop(MatchSource matchSource, Statistics statistics) throws Exception
	{
		Timestamp endTime = new Timestamp(System.currentTimeMillis());
		statistics.setEndMatch(endTime);
		matchSource.refreshData();
		matchSource.setLastRunMatch(endTime);
		matchSource.setState(0);
		matchSource.setStateInfo("");
	}
}
