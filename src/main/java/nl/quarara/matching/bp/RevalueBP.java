/*
 * Revalues matching records of one match source at new exchange rates and records the differences.
 * reValue starts statistics, loads the rates for the date and period into koersen keyed by
 * currency, takes the next journal id for the source, and revalues the records chosen by the
 * application code one at a time. For each record, revalue recomputes its amounts as the
 * F-suffixed amounts times the new rate, writes them through the record's data bean, gives it its
 * own journal id and creates events for the differences. Statistics are stopped in a finally
 * block, and any failure is logged and rethrown as a UserErrorMessage.
 */
package nl.quarara.matching.bp;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import nl.quarara.esp.uiobjects.UserErrorMessage;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.Constants;
import nl.quarara.matching.boadapters.CurrencyBO;
import nl.quarara.matching.boadapters.EventBO;
import nl.quarara.matching.boadapters.MatchDtaHorBO;
import nl.quarara.matching.boadapters.MatchDtaTotalBO;
import nl.quarara.matching.boadapters.StatisticsBO;
import nl.quarara.matching.db.JournalManager;
import nl.quarara.matching.db.JournalManagerFactory;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchDtaHorDataBean;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.Statistics;
import nl.quarara.matching.db.impl.JournalManager_Impl;

public class RevalueBP
{
	private MatchSource matchSource;
	private String application;
	private String date;
	private String period;
	/**
	 * Incremented once per revalued record, and shared by both passes when application is "3".
	 */
	private long journalId;
	private BigDecimal newRate;
	/**
	 * Maps a currency code to its new rate; records whose currency has no entry are left
	 * unchanged.
	 */
	private HashMap<String, BigDecimal> koersen;
	Collection<?> col = null;
	private JournalManager mgrJrn;

	public static final BigDecimal ZERO = Constants.ZERO;

	public RevalueBP(MatchSource matchSource, String application, String date, String period) 
	throws Exception 
	{
		this.matchSource = matchSource;
		this.application = application;
		this.date = date;
		this.period = period;
		this.matchSource.refreshData();
	}
	
	public void reValue() 
	throws Exception
	{
		Statistics statistics = StatisticsBO.start(matchSource,3);
		koersen = CurrencyBO.getAllRates(matchSource,date,period);
		mgrJrn = JournalManagerFactory.getInstance(matchSource.getDBData());
		try
		{
			matchSource.setState(1);
			// Get new JournalId
			StringBuffer sb = new StringBuffer();
			// The next id is MAX(id)+1, or 1 when the source has no journal yet; if the result
			// array is empty, journalId keeps its previous value.
			sb.append("SELECT MAX(id) FROM Journal");
			sb.append(" WHERE matchSourceId="+matchSource.getMatchSourceId());
			FreeQuery max = QueryFactory.createFreeQuery((JournalManager_Impl)JournalManagerFactory.getInstance(matchSource.getDBData()),sb.toString());
			Object[][] maxRslt = max.getResultArray();
			if (maxRslt.length > 0 && maxRslt[0].length > 0)
			{
				journalId = (maxRslt[0][0] == null) ? 1 : ((Number) maxRslt[0][0]).longValue() + 1;
			}
			// "1" passes true, "2" passes false, and "3" runs both passes in that order; any other
			// value revalues nothing, but the totals below are still recalculated.
			if (application.equals("1"))
			{
				col = MatchDtaHorBO.getRecordsToBeRevalued(matchSource,"","",true,true);
				processCollection(col,true);
			}
			if (application.equals("2"))
			{
				col = MatchDtaHorBO.getRecordsToBeRevalued(matchSource,"","",false,true);
				processCollection(col,false);
			}
			if (application.equals("3"))
			{
				col = MatchDtaHorBO.getRecordsToBeRevalued(matchSource,"","",true,true);
				processCollection(col,true);
				col.clear();
				col = MatchDtaHorBO.getRecordsToBeRevalued(matchSource,"","",false,true);
				processCollection(col,false);
			}
			// Totals are recalculated only for the sides using detail matching, which revalue
			// marks as changed.
			if (matchSource.useDetailMatching(true))
			{
				MatchDtaTotalBO.recalculateChangedRecords(matchSource,true);
			}
			if (matchSource.useDetailMatching(false))
			{
				MatchDtaTotalBO.recalculateChangedRecords(matchSource,false);
			}
		}
		catch (Exception e)
		{
			Log.error(e);
			throw new UserErrorMessage(e.getMessage());
		}
		finally
		{
			StatisticsBO.stop(matchSource,statistics);
		}
	}

	public void processCollection(Collection<?> coll, boolean primary) throws Exception
	{
		MatchDtaHor record = null;
		Iterator<?> iter = col.iterator();
		while (iter.hasNext())
		{
			record = (MatchDtaHor) iter.next();
			revalue(record);
		}
	}

	/**
	 * Example: amtToMatchF 100, old rate 1.10 and new rate 1.20 give amtToMatch 120 and diff
	 * (1.20-1.10)*100 = 10. With amtMatchedF 50 and amtMatched 55, the new accepted-rate amount is
	 * 50*1.20-55 = 5; if the stored value was 0, rateDiff is 5 and a second event is created.
	 */
	public void revalue(MatchDtaHor matchDtaHor) throws Exception
	{
		newRate = koersen.get(matchDtaHor.getCurrency());

		if (newRate != null)
		{
			MatchDtaHorDataBean bean = matchDtaHor.getMatchDtaHorDataBean();
			BigDecimal oldRate = matchDtaHor.getRate();
			bean.setAmtSettled(matchDtaHor.getAmtSettledF().multiply(newRate));
			bean.setAmtAcceptedRate(ZERO);
			if (matchDtaHor.getAmtMatchedF().doubleValue() != 0.00)
			{
				bean.setAmtAcceptedRate(matchDtaHor.getAmtMatchedF().multiply(newRate)
						.subtract(matchDtaHor.getAmtMatched()));
			}
			// rateDiff is taken before update, so it compares the new accepted-rate amount with
			// the one still stored on the record.
			BigDecimal rateDiff = bean.getAmtAcceptedRate().subtract(matchDtaHor.getAmtAcceptedRate());
			bean.setRate(newRate);
			bean.setAmtMatchable(matchDtaHor.getAmtMatchableF().multiply(newRate));
			bean.setAmtToMatch(matchDtaHor.getAmtToMatchF().multiply(newRate));
			bean.setAmtWrittenOff(matchDtaHor.getAmtWrittenOffF().multiply(newRate));
			bean.setAmtSettled(matchDtaHor.getAmtSettledF().multiply(newRate));
			BigDecimal diff = (newRate.subtract(oldRate)).multiply(matchDtaHor.getAmtToMatchF());
			bean.setAmountReValue(diff);
			bean.setJournal3State(1);
			// A journal row is created with the current id, and the post-increment gives the next
			// record the next id.
			mgrJrn.create(matchSource.getMatchSourceId(),journalId);
			bean.setJournal3(journalId++);
			matchDtaHor.update(bean);
			if (matchSource.useDetailMatching(matchDtaHor.isPrimary()))
				matchDtaHor.getMatchDtaTotal(matchSource).setChanged(true);
			EventBO eventBO = matchSource.getEventBO();
			eventBO.create(matchDtaHor,null,32,diff,ZERO);
			// The second event is created only when the accepted-rate amount changed.
			if (rateDiff.doubleValue() != 0.00)
			{
				eventBO.create(matchDtaHor, null, 15, rateDiff, ZERO);
			}
		}
	}
}
