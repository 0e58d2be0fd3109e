/*
 * Reads, creates, deletes and changes the state of settlement keys, each of which pairs two legacy
 * keys within one match source and records the settled amounts, quantity and a state. Lookups go
 * through the factory-supplied manager by primary key (match source id plus the A1 and A2 keys); a
 * failed find becomes null or triggers creation. Creation computes settled amounts from the two
 * records, persists a data bean stamped with the current time and, for detail records, logs events
 * through the source's event object. Other methods build SQL or filter text with quoted values
 * passed through escape, and move key state between 0, 1 and 2 with bulk updates.
 */
package nl.quarara.matching.boadapters;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Iterator;

import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchDtaTotal;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.SettlementKey;
import nl.quarara.matching.db.SettlementKeyDataBean;
import nl.quarara.matching.db.SettlementKeyManagerFactory;
import nl.quarara.matching.db.SettlementKeyPK;
import nl.quarara.matching.db.impl.SettlementKeyManager_Impl;
import nl.quarara.matching.oap.OapHelper;

/**
 * Holds only static methods, and uses the ZERO constant it inherits, so it is never instantiated.
 */
public abstract class SettlementKeyBO extends BOAdapter {
	/**
	 * Returned as the filter when a record has no settled partners, so callers always receive a
	 * non-empty condition to append.
	 */
	private static String NOMATCH = "legacyKey='###'";


	/**
	 * 		Get settlementkey from transposed MatchDtaHor
	 */	
	public static SettlementKey get(
		MatchDtaHor matchDtaHorA,
		MatchDtaHor matchDtaHorB,		
		DBData dbData)
		throws Exception	{
			
			// Uses A's match source id for both records, so the two are assumed to belong to the
			// same source.
			return get(matchDtaHorA.getMatchSourceId(),
						  matchDtaHorA.getLegacyKey(),
						  matchDtaHorB.getLegacyKey(),
						  dbData);
	}	
	
	public static SettlementKey getSettlementKey(
		MatchDtaHor matchDtaHorA1,
		MatchDtaHor matchDtaHorA2)
		throws Exception	{
			SettlementKey key = null;
			
			// A pair may have been stored in either order, so the lookup is tried as A1/A2 first
			// and then swapped; null only if neither order exists.
			key = get(matchDtaHorA1.getMatchSourceId(),
					  matchDtaHorA1.getLegacyKey(),
					  matchDtaHorA2.getLegacyKey(),
					  matchDtaHorA1.getDBData());
			if ( key == null )
			{
				key = get(matchDtaHorA1.getMatchSourceId(),
						  matchDtaHorA2.getLegacyKey(),
						  matchDtaHorA1.getLegacyKey(),
						  matchDtaHorA1.getDBData());
			}
			return key;
	}
		
	/**
	 * 		Find by primary key, null if not found
	 * 		
	 */	
	public static SettlementKey get(
		int matchSourceId,
		String legacyKeyA,
		String legacyKeyB,
		DBData dbData)
		throws Exception	{
			
			try
			{
				// A fresh key instance is used for each lookup, with all three fields set before
				// the find.
				SettlementKeyPK key = new SettlementKeyPK();
				key.setMatchSourceId(matchSourceId);
				key.setLegacyKeyA1(legacyKeyA);
				key.setLegacyKeyA2(legacyKeyB);
				// A FinderException from the manager is the "not found" case and is turned into
				// null; any other exception propagates.
				return SettlementKeyManagerFactory.getInstance(dbData).findByPrimaryKey(key);
			}
			catch (FinderException fe)
			{
				return null;
			}		
	}
	
	
	/**
	 *    find or create settlement
	 */
	public static SettlementKey findOrCreate(MatchSource matchSource
									, MatchDtaHor matchDtaHorA1
									, MatchDtaHor matchDtaHorA2
									, boolean manual) throws Exception {		
		try
		{
			SettlementKeyPK key = new SettlementKeyPK();
			key.setMatchSourceId(matchDtaHorA1.getMatchSourceId());
			key.setLegacyKeyA1(matchDtaHorA1.getLegacyKey());
			key.setLegacyKeyA2(matchDtaHorA2.getLegacyKey());
			// The record's own DBData selects the manager, so the key is read through the same
			// connection context as the record.
			return SettlementKeyManagerFactory.getInstance(matchDtaHorA1.getDBData()).findByPrimaryKey(key);
		}
		catch (FinderException e)
		{
			// Only a missing key leads to creation; other lookup failures are rethrown unchanged.
			return SettlementKeyBO.create(matchSource, matchDtaHorA1, matchDtaHorA2, manual);
		}		
	}

	/**
	 *    find or create settlement
	 */
	public static SettlementKey findOrCreate(MatchSource matchSource
									, MatchDtaTotal matchDtaTotA1
									, MatchDtaTotal matchDtaTotA2
									, boolean manual) throws Exception {
		
		try
		{
			SettlementKeyPK key = new SettlementKeyPK();
			key.setMatchSourceId(matchDtaTotA1.getMatchSourceId());
			// Totals are keyed by their group keys, stored in the same legacy key columns as
			// detail records.
			key.setLegacyKeyA1(matchDtaTotA1.getGroupKey());
			key.setLegacyKeyA2(matchDtaTotA2.getGroupKey());
			return SettlementKeyManagerFactory.getInstance(matchDtaTotA1.getDBData()).findByPrimaryKey(key);
		}
		catch (FinderException e)
		{
			return SettlementKeyBO.create(matchSource, matchDtaTotA1, matchDtaTotA2, manual);
		}		
	}


    /**
     *         Settle A1 with A2
     */
    public static SettlementKey create(
        MatchSource matchSource,			
        MatchDtaHor matchDtaHorA1,
        MatchDtaHor matchDtaHorA2,
        boolean manual)
        throws Exception {
    	
		// The settled foreign amount is the whole matchable foreign amount of A2, not a comparison
		// of the two sides.
		BigDecimal amtMatchableA2F = matchDtaHorA2.getAmtMatchableF();
        BigDecimal qtyMatchableA1 = matchDtaHorA1.getQtyMatchable();
        BigDecimal qtyMatchableA2 = matchDtaHorA2.getQtyMatchable();
         
        // A record in state 90 or above cannot take part in a settlement, so nothing is written
        // for it.
        if ((matchDtaHorA1.getState() >= 90) || (matchDtaHorA2.getState() >= 90)) {
			throw new UserMessageException("cannot_be_settled");
		}		
		
		EventBO eventBO = matchSource.getEventBO();
		
		BigDecimal amtSettledF    = amtMatchableA2F;		 
        // Rounding mode 4 is half-up; for example 100.00 at rate 1.23456 with 2 decimals gives
        // 123.456, rounded to 123.46.
        BigDecimal amtSettled     = amtSettledF.multiply(
                                        matchDtaHorA2.getRate()
                                        ).setScale(matchSource.getStdDecimals(), 4);
		BigDecimal amtAcceptedRate = 
			MatchDtaHorBO.calculateAmtAcceptRate( matchSource,
                                                  amtSettledF,
										    	  matchDtaHorA2.getRate(),
										          matchDtaHorA2.getCurrency(),
										    	  matchDtaHorA1.getRate(),
										          matchDtaHorA1.getCurrency()
			                                      );	
        // Settles the smaller absolute quantity: A1=5, A2=-8 gives -5 (A1 negated); A1=10, A2=-8
        // gives -8 (A2 as is).
        BigDecimal qtySettled = qtyMatchableA1.abs().compareTo( qtyMatchableA2.abs() ) < 0 ?
                                qtyMatchableA1.negate() : qtyMatchableA2;
		 
		 amtMatchableA2F.subtract( amtSettledF );
		 matchDtaHorA2.getAmtMatchable().subtract( amtSettled );
		 
		//now persist the instance
		SettlementKeyDataBean bean = new SettlementKeyDataBean();
		bean.setMatchSourceId(matchDtaHorA1.getMatchSourceId());
		bean.setLegacyKeyA1(matchDtaHorA1.getLegacyKey());
		bean.setLegacyKeyA2(matchDtaHorA2.getLegacyKey());
		bean.setAmtSettled(amtSettled);
		bean.setAmtSettledF(amtSettledF);
        // The accepted price is always zero for detail settlements; only the accepted rate is
        // computed.
        bean.setAmtAcceptedPrice(ZERO);
        bean.setAmtAcceptedRate(amtAcceptedRate);
		bean.setQtySettled( qtySettled );
		bean.setTimestamp( new Timestamp(System.currentTimeMillis()) );
		// New keys start in state 0, the state approve moves to 1.
		bean.setState(0);
		
		SettlementKey settlementKey = null;
		try {
			// The key must be created before the events, which refer to it.
			settlementKey = SettlementKeyManagerFactory.getInstance(matchDtaHorA1.getDBData()).create(bean);
			eventBO.create(settlementKey, 24, amtSettled, amtSettledF);
		    // The second event is only written when the rate difference is non-zero.
		    if (amtAcceptedRate.doubleValue()!=0) eventBO.create(settlementKey, 27, amtAcceptedRate, amtAcceptedRate);
		}
		catch (Exception e) {
			// A failure whose message contains "SQL0803" is reported as the user message
			// "duplicate_key"; every other exception, including those from event creation, is
			// rethrown as is.
			if ( e.getMessage() != null && e.getMessage().indexOf("SQL0803") >= 0 ) {		
			throw new UserMessageException("duplicate_key");
	        }
	        else {
	            throw e;
	        }
		}

        return settlementKey;
    }

	/**
	 *         Settle total A1 with total A2
	 */
	public static SettlementKey create(MatchSource matchSource
									, MatchDtaTotal matchDtaTotA1
									, MatchDtaTotal matchDtaTotA2
									, boolean manual) throws Exception {
									
		BigDecimal amtMatchableA1F = matchDtaTotA1.getAmtMatchableF();				
		BigDecimal amtMatchableA2F = matchDtaTotA2.getAmtMatchableF();
        BigDecimal amtMatchableA1 = matchDtaTotA1.getAmtMatchable();				
        BigDecimal amtMatchableA2 = matchDtaTotA2.getAmtMatchable();
		BigDecimal qtyMatchableA1 = matchDtaTotA1.getQtyMatchable();
		BigDecimal qtyMatchableA2 = matchDtaTotA2.getQtyMatchable();
        
		if (matchDtaTotA1.getState() >= 90 || matchDtaTotA2.getState() >=90) {
			throw new UserMessageException("cannot_be_settled");
		}				

		// Settles the smaller absolute foreign amount with a negative sign: A1F=100, A2F=-150
		// gives -100; A1F=200, A2F=-150 gives -150.
		BigDecimal amtSettledF    = amtMatchableA1F.abs().compareTo( amtMatchableA2F.abs() ) < 0 ? 
                                        amtMatchableA1F.negate() : amtMatchableA2F.abs().negate();		 
        // Unlike the foreign amount, the local amount always comes from A1 alone, negated and
        // rounded half-up to the source's standard decimals.
        BigDecimal amtSettled  = amtMatchableA1.negate().setScale(matchSource.getStdDecimals(), 4);
		BigDecimal amtAcceptedRate   = new BigDecimal("0");
        BigDecimal qtySettled = qtyMatchableA1.abs().compareTo( qtyMatchableA2.abs() ) < 0 ? qtyMatchableA1.negate() : qtyMatchableA2;
		
		//now persist the instance
		SettlementKeyDataBean bean = new SettlementKeyDataBean();
		bean.setMatchSourceId(matchDtaTotA1.getMatchSourceId());
		bean.setLegacyKeyA1(matchDtaTotA1.getGroupKey());
		bean.setLegacyKeyA2(matchDtaTotA2.getGroupKey());
		bean.setAmtSettled(amtSettled);
        bean.setAmtSettledF(amtSettledF);
        bean.setAmtAcceptedRate(amtAcceptedRate);
        bean.setAmtAcceptedPrice(ZERO);
		bean.setQtySettled(qtySettled);
		bean.setTimestamp( new Timestamp(System.currentTimeMillis()) );
		bean.setState(0);
		
		// No events are written and no duplicate-key translation happens here, unlike the detail
		// version.
		SettlementKey settlementKey = SettlementKeyManagerFactory.getInstance(matchDtaTotA1.getDBData()).create(bean);
		
		return settlementKey;		
	}

	
	/**
	 *         Delete a complete settlement set
	 */	
	public static void delete(
		MatchSource matchSource,
		MatchDtaHor matchDtaHorA1,
		MatchDtaHor matchDtaHorA2,		
		boolean manual)
		throws Exception {
			
		// Gets the existing key, or creates one if none is found, before validation.
		SettlementKey key = findOrCreate(matchSource, matchDtaHorA1, matchDtaHorA2, manual);		
		// Validation runs before key.delete, so a rejected request leaves the key and both records
		// untouched.
		validateForDelete(matchSource, matchDtaHorA1, matchDtaHorA2, key);
		
		key.delete();

		// Records are reloaded after the delete so the resets below are applied to current data
		// rather than stale values.
		matchDtaHorA1.refreshData();
		matchDtaHorA2.refreshData();
        
        matchDtaHorA1.setAmtAcceptedF(ZERO);
        matchDtaHorA1.setAmtAccepted(ZERO);
        matchDtaHorA1.setAmtWrittenOffF(ZERO);
        matchDtaHorA1.setAmtWrittenOff(ZERO);

        matchDtaHorA2.setAmtAcceptedF(ZERO);
        matchDtaHorA2.setAmtAccepted(ZERO);
        matchDtaHorA2.setAmtWrittenOffF(ZERO);
        matchDtaHorA2.setAmtWrittenOff(ZERO);
        
        
        // The delete event refers to the removed key object and carries zero amounts.
        matchSource.getEventBO().create(key, 31, ZERO, ZERO);
        // A record still allocated to a match key goes back to state 10; otherwise it returns to
        // 0.
        if (!MatchKeyBO.isAllocated(matchDtaHorA1)) {
			matchDtaHorA1.setState(0);
		}
		else {
			matchDtaHorA1.setState(10);
		}
        
        // Recalculate runs after the amounts and state are reset, and its result replaces the
        // local reference.
        matchDtaHorA1 = MatchDtaHorBO.recalculate(matchDtaHorA1, matchSource);
		
		// Only A2's settled amounts are cleared here.
		matchDtaHorA2.setAmtSettled(ZERO);
		matchDtaHorA2.setAmtSettledF(ZERO);
		if (!MatchKeyBO.isAllocated(matchDtaHorA2)) {
			matchDtaHorA2.setState(0);
		}
		else {
			matchDtaHorA2.setState(10);
		}
        
        matchDtaHorA2 = MatchDtaHorBO.recalculate(matchDtaHorA2, matchSource);
		
		// if detail matching, mark both totals as changed
		if (matchSource.useDetailMatching(true)) {
			matchDtaHorA1.getMatchDtaTotal(matchSource).setChanged(true);
			matchDtaHorA2.getMatchDtaTotal(matchSource).setChanged(true);
		}
	}

	/**
	 *         Delete settlementkey 
	 */	
	public static void delete(
		int matchSourceId,
		String key1,
		String key2,
		DBData dbData)
		throws Exception {
			
		// get returns null when the pair is not stored in this A1/A2 order; the reversed order is
		// not tried.
		SettlementKey settlementKey = get(matchSourceId, key1, key2, dbData);
		settlementKey.delete();
	}
	
	public static boolean isValidForSettlement(MatchDtaHor  primaryRecord) throws Exception {
		
		// Any exception from validation, user message or otherwise, simply means "not valid".
		try {
			validateForSettlement(primaryRecord);
		}
		catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/** 
	 * 		Validate settle
	 */	
 	public static void validateForSettlement(MatchDtaHor primaryRecord)
		throws Exception {
		// A pending OAP condition is reported first, before the state and amount checks.
		OapHelper.throwMessageIfOapPending(primaryRecord);
		if (primaryRecord.getState() >= 90) {
			throw new UserMessageException("cannot_be_executed_wrong_state");
		}
		
		// Rejects a record with nothing settled yet when either matchable amount is zero; for
		// example settled 0, matchable 50, foreign matchable 0 is rejected, while settled 20
		// always passes this check.
		if (primaryRecord.getAmtSettled().doubleValue() == 0d
			&& (primaryRecord.getAmtMatchable().doubleValue() == 0d
			||  primaryRecord.getAmtMatchableF().doubleValue() == 0d)) {
			throw new UserMessageException("record_not_suitable_for_settling");
		}
	}

	
	/** 
	 * 		Validate delete
	 */	
 	public static void validateForDelete(MatchSource matchSource, MatchDtaHor primaryRecord, MatchDtaHor lastMatched,
 							SettlementKey settlementKey)
		throws Exception {
			
		// Deletion is refused once the record reaches state 50 or the key has left state 0, for
		// example after approval.
		if (primaryRecord.getState() >= 50
			|| settlementKey.getState() >= 1) {
				throw new UserMessageException("cannot_be_executed_wrong_state");
		}
		
		
        if ( (primaryRecord.getState()==50) && (primaryRecord.getAmtMatchable().doubleValue()==0d) ) {
			throw new UserMessageException("line_cannot_be_deleted_events_journalized");
		}
						
	}
	
	public static void validateForDelete(MatchSource matchSource, MatchDtaTotal primaryRecord, MatchDtaTotal lastMatched,
 							SettlementKey settlementKey)
		throws Exception {
			
		if (primaryRecord.getState() >= 50
			|| settlementKey.getState() >= 1) {
				throw new UserMessageException("cannot_be_executed_wrong_state");
		}
		
		
        if ( (primaryRecord.getState()==50) && (primaryRecord.getAmtMatchable().doubleValue()==0d) ) {
			throw new UserMessageException("line_cannot_be_deleted_events_journalized");
		}
						
	}


	/** 
	 * 		GetsettledRecordsFor(int matchSourceId, String key)
	 */	
	public static Collection<?> getSettledRecordsFor(int msid, String legacyKey, DBData dbData)
		throws Exception {
			
		// Finds every key that has the given legacy key on either side, newest first.
		StringBuffer sb = new StringBuffer();
		sb.append ( "SELECT * FROM SettlementKey" );
		 
		sb.append( " WHERE matchSourceId = " + msid ); 

	 	// The legacy key is escaped so quotes in it cannot end the string literal.
	 	sb.append( " AND (legacyKeyA1 = '" + escape(legacyKey) + "'" );

	 	sb.append( " OR legacyKeyA2 = '" + escape(legacyKey) + "')" );
	 	
	 	sb.append( " ORDER BY timestamp descending" );
	 	
	 	// The manager is cast to its implementation class because the free query needs it.
	 	FreeQuery query = QueryFactory.createFreeQuery((SettlementKeyManager_Impl)SettlementKeyManagerFactory.getInstance(dbData), sb.toString());
	 	
	 	return query.getCollection();
	
	}


	
	/**
	 * 		Get filter for possible settlement
	 */
	public static String getFilterForSettlement(MatchDtaHor primaryRecord)
		throws Exception {

		// The group fields are a ready-made condition fragment; an empty result adds nothing.
		String fieldsToCheck =
			MatchDtaHorBO.getSettlementGroupFields(primaryRecord);
		StringBuffer sb = new StringBuffer();
		// Produces a condition without WHERE: same source, application and source id and same
		// currency, excluding the record itself, and only records with foreign amount left; for
		// example "matchSourceId=3 AND applicationId='X' AND ... amtMatchableF<>0 ".
		sb.append("matchSourceId=" + primaryRecord.getMatchSourceId() + " AND ");
		sb.append("applicationId='"+ escape(primaryRecord.getApplicationId()) + "' AND ");
		sb.append("sourceId='" + escape(primaryRecord.getSourceId()) + "' AND ");
		sb.append("legacyKey<>'" + escape(primaryRecord.getLegacyKey())  + "' AND ");
		if (fieldsToCheck.length() > 0) {
			sb.append(fieldsToCheck + " AND ");
		}
		sb.append("currency='" + escape(primaryRecord.getCurrency()) + "' AND ");
		sb.append("amtMatchableF<>0 ");
		return sb.toString();
	}

	/**
	 * 		Get filter for possible settlement
	 */
	public static String getFilterForSettlement(MatchDtaTotal matchDtaTotal)
		throws Exception {

		// A total has no fields of its own for grouping, so its first member supplies the group
		// fields, group key and currency.
		MatchDtaHor primaryRecord = MatchDtaTotalBO.getFirstMemberFor(matchDtaTotal);
		
		String fieldsToCheck =
			MatchDtaHorBO.getSettlementGroupFields(primaryRecord );
		StringBuffer sb = new StringBuffer();
		sb.append("matchSourceId=" + matchDtaTotal.getMatchSourceId() + " AND ");
        sb.append("groupKey<>'" + escape(primaryRecord.getGroupKey())  + "' AND ");
		if (fieldsToCheck.length() > 0) {
			sb.append(fieldsToCheck + " AND ");
		}
		// The trailing OR is bracketed so it does not escape the AND conditions before it.
		sb.append("currency='" + escape(primaryRecord.getCurrency()) + "' AND (");
		sb.append("amtMatchableF<>0  OR ");
		sb.append("amtAcceptedPrice<>0 )");
		return sb.toString();
	}
	
	/* 			Get filter for settled records
 	 */
	public static String getFilterForSettledRecords(MatchDtaHor  matchDtaHor)
		throws Exception {
		StringBuffer sb = new StringBuffer();

		// The partners come from MatchDtaHorBO, not from this class's query of the same name.
		Collection<?> col = MatchDtaHorBO.getSettledRecordsFor(matchDtaHor);
		if (col.size() == 0) {
			return NOMATCH;
		}

		Iterator<?> iter = col.iterator();
		// Builds an OR list such as "legacyKey='K1' OR legacyKey='K2'"; the separator goes before
		// every item but the first.
		while (iter.hasNext()) {
			MatchDtaHor record = (MatchDtaHor) iter.next();
			
			if (sb.length() > 0) {
				sb.append(" OR ");
			}
			
			sb.append("legacyKey='" + escape(record.getLegacyKey()) + "'");
		}

		return sb.toString();
	}

	/** 
	 * 		Approve a settlement key
	 * 		
	 */	
	public static void approve(int msid, String key1, DBData dbData)
		throws Exception {
		
		StringBuffer sb = new StringBuffer();
		
		sb.append("matchSourceId=" + msid + " AND ");
		sb.append("legacyKeyA1='" + escape(key1) + "' AND ");
		sb.append("state=0");
		// Moves every state 0 key with this A1 key to state 1; keys already in another state are
		// untouched.
		SettlementKeyManagerFactory.getInstance(dbData).generalUpdate("state=1", sb.toString());
	} 

	/** 
	 * 		Disapprove a settlement key
	 * 		
	 */	
	public static void disApprove(int msid, String key1, DBData dbData)
		throws Exception {
		
		StringBuffer sb = new StringBuffer();
		
		sb.append("matchSourceId=" + msid + " AND ");
		sb.append("legacyKeyA1='" + escape(key1) + "' AND ");
		sb.append("state=1");

		// The reverse of approve: only keys in state 1 go back to 0.
		SettlementKeyManagerFactory.getInstance(dbData).generalUpdate("state=0", sb.toString());
	} 
	
	
	/** 
	 * 		isSettled(int matchSourceId, String key)
	 */	
	public static boolean isSettled(int msid, String key, DBData dbData)
		throws Exception {
			
		// True as soon as at least one key on either side is found.
		Collection<?> col = getSettledRecordsFor(msid, key, dbData);
		if (col.size() != 0) {
			return true;
		}
		return false;
	
	}

	/**
	 * 		isReadyForPrepare
	 */
	public static boolean isReadyForPrepare(MatchDtaHor matchDtaHor)
		throws Exception {

		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * FROM SettlementKey");
		
		sb.append(" WHERE matchSourceId = " + matchDtaHor.getMatchSourceId());

		sb.append( " AND  (legacyKeyA1 = '" + escape(matchDtaHor.getLegacyKey()) + "'" );

		sb.append( " OR  legacyKeyA2 = '" + escape(matchDtaHor.getLegacyKey()) + "')" );

		// Only approved keys, in state 1, count as ready.
		sb.append(" AND state = 1");
	 	
		FreeQuery query = QueryFactory.createFreeQuery((SettlementKeyManager_Impl)SettlementKeyManagerFactory.getInstance(matchDtaHor.getDBData()), sb.toString());
		// One row is enough to answer the question, so the query stops after the first.
		query.setMaxObjects(1);
		
		if (query.getFirstObject() != null) {
			return true;
		}
		return false;
	}

	
	/** 
	 * 		Close a matchDtaHor
	 * 		
	 */	
	public static void close(MatchDtaHor matchDtaHor)
		throws Exception {
		StringBuffer sb = new StringBuffer();
		
		sb.append("matchSourceId=" + matchDtaHor.getMatchSourceId() + " AND ");
		// A debit record is looked up on the A1 side, any other on the A2 side; matching approved
		// keys move from state 1 to 2.
		sb.append(
			(matchDtaHor.isDebit() ? "legacyKeyA1" : "legacyKeyA2") 
				+  "='" + escape(matchDtaHor.getLegacyKey()) + "' AND ");
		sb.append("state=1");
		SettlementKeyManagerFactory.getInstance(matchDtaHor.getDBData()).generalUpdate("state=2", sb.toString());

	}  

	/**
	 *           getPrimaryInvoice() retrieves a settlement key that has the given key on the A2 side.
	 *           Returns null if there is none.
	 */
	public static SettlementKey getPrimaryInvoice(int msid, String key, DBData dbData)
		throws Exception {
		StringBuffer sb = new StringBuffer();
		
		sb.append("SELECT  * FROM SettlementKey");
		sb.append(" WHERE matchSourceId = " + msid);
		// Only the A2 side is searched; a key with the value on the A1 side is not returned.
		sb.append(" AND legacyKeyA2 = '" + escape(key) + "'");
		FreeQuery query = QueryFactory.createFreeQuery((SettlementKeyManager_Impl)SettlementKeyManagerFactory.getInstance(dbData), sb.toString());

		// When several keys match, only the first returned object is used.
		return query.getFirstObject() == null ? null : (SettlementKey) query.getFirstObject();
	}

	public static boolean isPrimaryInvoice(int msid, String key, DBData dbData)
		throws Exception {
		SettlementKey settlementKey = getPrimaryInvoice(msid, key, dbData);
		// Returns true exactly when getPrimaryInvoice finds no key with this value on the A2 side.
		return (settlementKey == null);
	}

	/**
	 * 		Doubles single quotes so the value stays inside its SQL string literal
	 */
	private static String escape(Object value) {
		// String.valueOf turns null into the text "null" rather than throwing.
		return String.valueOf(value).replace("'", "''");
	}

}
