/*
 * Static helpers for financial batch records: one creates a new batch in state 0 through the batch
 * manager, close moves a state-0 batch to state 1 with a timestamped description,
 * deleteJournalsFor removes a batch's journals and their details, and two queries derive batch ids
 * from the database. All database work goes through the DBData passed in or carried by the batch.
 */
package nl.quarara.matching.boadapters;

import java.util.Date;
import java.util.Iterator;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.db.FinancialBatch;
import nl.quarara.matching.db.FinancialBatchDataBean;
import nl.quarara.matching.db.FinancialBatchManagerFactory;
import nl.quarara.matching.db.Journal;
import nl.quarara.matching.db.JournalDetailManagerFactory;
import nl.quarara.matching.db.JournalManagerFactory;
import nl.quarara.matching.db.impl.FinancialBatchManager_Impl;
import nl.quarara.matching.ui.transformer.DateTimeTransformer;

public abstract class FinancialBatchBO extends BOAdapter
{
	/**
	 * Record that represents the current batch (state=OPEN).
	 *  
	 */
	public static FinancialBatch getEmptyBatch(int matchSourceId, long id, DBData dbData) throws Exception
	{
		// The bean gets book year, period and journal count of zero and the localized
		// "batch_current" text; create on the manager turns it into the FinancialBatch that is
		// returned.
		FinancialBatchDataBean bean = new FinancialBatchDataBean();
		bean.setMatchSourceId(matchSourceId);
		bean.setId(id);
		bean.setDescription(LanguageHelper.getString("batch_current"));
		bean.setBookYear(0);
		bean.setBookPeriod(0);
		bean.setNrOfJournals(0L);
		bean.setState(0);
		return FinancialBatchManagerFactory.getInstance(dbData).create(bean);
	}
	
	
	/**
	 * Updates the financial batch record. Does not delete. 
	 *  
	 */
	public static void close(FinancialBatch financialBatch) throws Exception
	{
		// Only a batch in state 0 can be closed; null or any other state raises
		// "batch_cannot_be_closed", so a second close of the same batch fails here.
		if (financialBatch == null || financialBatch.getState() != 0)
			throw new UserMessageException("batch_cannot_be_closed");
		String description = LanguageHelper.getString("batch_processed");
		// The description is the trimmed localized text, a space and the current date-time from
		// DateTimeTransformer, then cut to its first 30 characters.
		description = description.trim() + " " + new DateTimeTransformer().transform(new Date()); 
		description = description.length() > 30 ? description.substring(0, 30) : description;
		financialBatch.setDescription(description);
		financialBatch.setState(1);
	}
	
	
	/**
	 * Deletes all Journals for given batch.
	 *  
	 */
	public static void deleteJournalsFor(FinancialBatch financialBatch) throws Exception
	{
		Iterator iter = JournalBO.getJournalsFor(financialBatch).iterator();
		while (iter.hasNext())
		{
			Journal journal = (Journal)iter.next();
			// Details go first, found through the journal list read before any delete; the
			// journals then go in one delete on batchId.
			JournalDetailManagerFactory.getInstance(financialBatch.getDBData()).generalDelete("journalId=" + journal.getId());
		}
		JournalManagerFactory.getInstance(financialBatch.getDBData()).generalDelete("batchId=" + financialBatch.getId());
	}

	
	/**
	 * This method returns the next batch id to use. This id is not to be stored, 
	 * but is used to show a preliminary id as the current batch.  
	 *  
	 */
	public static int getPreliminaryBatchId(DBData dbData) throws Exception
	{
		int id = 1;
		FreeQuery qry;
		qry = QueryFactory.createFreeQuery((FinancialBatchManager_Impl)FinancialBatchManagerFactory.getInstance(dbData),
										   "SELECT HIGHESTID FROM "
										   + dbData.getSchema()
										   + ".AUTOID WHERE BONAME = '"
										   + FinancialBatch.class.getName() + "'");

		Object[][] maxRslt  = qry.getResultArray();
		if (maxRslt.length > 0 && maxRslt[0].length > 0) 
		{
			// Returns HIGHESTID from the AUTOID row named by the FinancialBatch class as is, e.g.
			// 41 gives 41; no row or a null value leaves 1.
			id = maxRslt[0][0] == null ? 1 : ((Number)maxRslt[0][0]).intValue();
		}		
		return id ;
	}
	
	public static FinancialBatch geFinancialBatch(String batchId, DBData dbData) throws Exception
	{
		// Long.valueOf throws NumberFormatException when batchId is not a decimal number.
		FinancialBatch batch = FinancialBatchManagerFactory.getInstance(dbData).findByPrimaryKey(Long.valueOf(batchId));		
		return batch;
	}
	
	public static long getNewBatchId(DBData dbData) throws Exception
	{
		String qry = "SELECT MAX( id ) FROM "+ "FinancialBatch";
		FreeQuery max;
		max = QueryFactory.createFreeQuery((FinancialBatchManager_Impl)FinancialBatchManagerFactory.getInstance(dbData),qry);
		Object[][] maxRslt  = max.getResultArray();
		long id = 0;
		if ( maxRslt.length > 0 && maxRslt[0].length > 0) 
		{
			// MAX(id) plus one, e.g. 7 gives 8; a null maximum gives 1, and an empty result array
			// leaves 0.
			id = maxRslt[0][0] == null ? 1 : ((Number)maxRslt[0][0]).longValue() +1;
		}		
		return id ;		
	}
}
