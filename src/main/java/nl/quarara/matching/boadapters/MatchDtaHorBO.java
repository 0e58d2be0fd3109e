/*
 * Static operations on MatchDtaHor records of a match source. They cover lookups and SQL filter
 * builders that find records by key, through MatchKey or SettlementKey links, or by match-field
 * values, and the state changes for accept, approve, disapprove, write-off and settlement. A
 * record's side comes from isPrimary; create decides it by comparing the record's application and
 * source with the match source's A side, and most methods pick columns, queries and event types by
 * that side. Write-off, settlement, MatchKey updates and MatchKey deletions end in recalculate,
 * which rebuilds the matched, settled and matchable amounts from MatchKey and SettlementKey sums
 * and clears any acceptance. Creation, accept, approve, disapprove, write-off and MatchKey updates
 * log events through the match source's EventBO; SQL text is built by hand with quoted values
 * passed through sqlLiteral.
 */
package nl.quarara.matching.boadapters;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.uiobjects.UserErrorMessage;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.Constants;
import nl.quarara.matching.IBSDecimal;
import nl.quarara.matching.db.GroupingField;
import nl.quarara.matching.db.GroupingFieldManagerFactory;
import nl.quarara.matching.db.JournalDetailOverride;
import nl.quarara.matching.db.JournalDetailOverrideManager;
import nl.quarara.matching.db.JournalDetailOverrideManagerFactory;
import nl.quarara.matching.db.JournalDetailOverridePK;
import nl.quarara.matching.db.JrnTemplate;
import nl.quarara.matching.db.JrnTemplateManagerFactory;
import nl.quarara.matching.db.JrnTemplatePK;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchDtaHorDataBean;
import nl.quarara.matching.db.MatchDtaHorManager;
import nl.quarara.matching.db.MatchDtaHorManagerFactory;
import nl.quarara.matching.db.MatchDtaVer;
import nl.quarara.matching.db.MatchDtaVerManagerFactory;
import nl.quarara.matching.db.MatchField;
import nl.quarara.matching.db.MatchKey;
import nl.quarara.matching.db.MatchKeyManagerFactory;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.MatchSourceManagerFactory;
import nl.quarara.matching.db.SettlementKey;
import nl.quarara.matching.db.SettlementKeyManagerFactory;
import nl.quarara.matching.db.Source;
import nl.quarara.matching.db.SourceField;
import nl.quarara.matching.db.Tolerance;
import nl.quarara.matching.db.impl.MatchDtaHorManager_Impl;
import nl.quarara.matching.db.impl.MatchDtaVerManager_Impl;
import nl.quarara.matching.db.impl.MatchKeyManager_Impl;
import nl.quarara.matching.db.impl.SettlementKeyManager_Impl;
import nl.quarara.matching.oap.OapHelper;
import nl.quarara.matching.ui.MatchDtaHorHelper;

public abstract class MatchDtaHorBO extends BOAdapter
{
	/**
	 * Returned by getMatchedRecordsFilterFor and getSettledRecordsFilterFor when there is no
	 * linked record, so the caller still receives a legacyKey condition rather than an empty
	 * string.
	 */
	private static String NOMATCH = "legacyKey='###'";
	public static final String EQUAL = "=";
	public static final String NOT_EQUAL = "!";
	/**
	 * Side-A source-field indexes, keyed by source field id with the column position stored as a
	 * String; getMatchingRecords alone writes and reads it, and keeps it between calls for the
	 * match source held in matchSrc.
	 */
	private static HashMap<?, ?> indexesA = null;
	/**
	 * Same cache for side B; the B, C and D source fields of each match field are looked up here.
	 */
	private static HashMap<?, ?> indexesB = null;
	/**
	 * Match source the two index caches belong to; getMatchingRecords rebuilds both caches
	 * whenever the match source passed in is not equal to this one, so alternating between two
	 * match sources rebuilds them on every call.
	 */
	private static MatchSource matchSrc = null;

	/**
	 * Doubles every single quote so a value can sit between quotes in the SQL built here, e.g. a'b
	 * becomes a''b; null stays null, which string concatenation then writes as the text null
	 * between the quotes.
	 */
	private static String sqlLiteral(String p_value)
	{
		return p_value == null ? null : p_value.replace("'", "''");
	}
	
	/**
	 * Gets a <code>MatchDatHor</code> object
	 * 
	 * @param p_matchSourceId 	The matchsourceId
	 * @param p_applicationId 	The application id
	 * @param p_sourceId 		The source id
	 * @param p_legacyKey 		The legacy key
	 * @return MatchDtaHor 		The requested <code>MatchDtaHor</code> or <i><b>null</b></i> if not existing
	 * @throws Exception
	 */
	public static MatchDtaHor get(int p_matchSourceId, String p_applicationId, String p_sourceId, String p_legacyKey, DBData p_dbData) throws Exception
	{
		// Delegates with p_legacyKeyisPartial false, so the key must match exactly.
		return MatchDtaHorBO.get(p_matchSourceId, p_applicationId, p_sourceId, p_legacyKey, false, p_dbData);
	}

	/**
	 * Gets a <code>MatchDatHor</code> object
	 * 
	 * @param p_matchSourceId 	The matchsourceId
	 * @param p_applicationId 	The application id
	 * @param p_sourceId 		The source id
	 * @param p_legacyKey 		The legacy key, or its start when p_legacyKeyisPartial is true
	 * @return MatchDtaHor 		The requested <code>MatchDtaHor</code> or <i><b>null</b></i> if not existing
	 * @throws Exception
	 */
	public static MatchDtaHor get(int p_matchSourceId, String p_applicationId, String p_sourceId, String p_legacyKey, boolean p_legacyKeyisPartial, DBData p_dbData) throws Exception
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append("SELECT * FROM MatchDtaHor");
		sb.append(" WHERE MSID = " + p_matchSourceId + " AND ");
		sb.append("  APPID = '" + sqlLiteral(p_applicationId) + "' AND ");
		sb.append("  SOURCEID = '" + sqlLiteral(p_sourceId) + "' AND ");
		// With a partial key the value becomes a LIKE prefix, e.g. key AB gives LEGACYKEY LIKE
		// 'AB%'; a % or _ inside the key still acts as a LIKE wildcard because sqlLiteral handles
		// only quotes.
		if (p_legacyKeyisPartial)
		{
			sb.append("  LEGACYKEY LIKE '" + sqlLiteral(p_legacyKey) + "%'");
		}
		else
		{
			sb.append("  LEGACYKEY = '" + sqlLiteral(p_legacyKey) + "'");
		}
		FreeQuery q = QueryFactory.createFreeQuery((MatchDtaHorManager_Impl) MatchDtaHorManagerFactory.getInstance(p_dbData), sb.toString());

		// Only the first row is read; with a partial key several rows can match and, with no ORDER
		// BY, the one returned is whatever the database yields first.
		q.setMaxObjects(1);

		return (MatchDtaHor) q.getFirstObject();
	}
	
	/**
	 * Gets a <code>MatchDatHor</code> object <i>ONLY</i> depending on
	 * matchsourceId and legacyKey
	 * 
	 * @param p_matchSourceId 	The matchsourceId
	 * @param p_legacyKey 		The legacy key
	 * @return MatchDtaHor 		The requested <code>MatchDtaHor</code> or <i><b>null</b></i> if not existing
	 * @throws Exception
	 */
	public static MatchDtaHor get(int p_matchSourceId, String p_legacyKey, DBData p_dbData) throws Exception
	{
		// No application or source condition, so if both sides of the match source hold the same
		// legacy key this returns whichever row the database yields first.
		StringBuffer sb = new StringBuffer();
		
		sb.append("SELECT * FROM MatchDtaHor");
		sb.append(" WHERE MSID = " + p_matchSourceId + " AND ");
		sb.append("  LEGACYKEY = '" + sqlLiteral(p_legacyKey) + "'");

		FreeQuery q = QueryFactory.createFreeQuery((MatchDtaHorManager_Impl) MatchDtaHorManagerFactory.getInstance(p_dbData), sb.toString());

		q.setMaxObjects(1);

		return (MatchDtaHor) q.getFirstObject();
	}
	
	/**
	 * Get all records that can be matched
	 * 
	 * @param p_matchSource
	 * @param p_filter
	 * @param p_order
	 * @param p_onlyToBeEdited
	 * @return
	 * @throws Exception
	 */
	public static Collection<?> getRecordsToBeMatched(MatchSource p_matchSource, String p_filter, String p_order, boolean p_onlyToBeEdited) throws Exception
	{
		StringBuffer sb = new StringBuffer();

		// M1 is the side-A record; the EXISTS subquery below refers to it through the conditions
		// from MatchFieldBO.getMatchFieldString.
		sb.append("SELECT * FROM MatchDtaHor as M1");
		sb.append(" WHERE MSID = " + p_matchSource.getMatchSourceId() + " AND ");
		sb.append("       APPID = '" + sqlLiteral(p_matchSource.getApplicationA()) + "' AND ");
		sb.append("       SOURCEID = '" + sqlLiteral(p_matchSource.getSourceA()) + "' ");
		
		// p_onlyToBeEdited keeps only records whose state is below 90.
		if (p_onlyToBeEdited) 
		{
			sb.append(" AND STATE < " + 90);			
		}
		
		// A side-A record qualifies only if at least one side-B record of the same match source
		// has a nonzero AMTMTCHBLF and passes the match-field conditions comparing M1 with M2; the
		// subquery names MATCHDTAH qualified with the schema of the match source's DBData.
		sb.append(" AND EXISTS (SELECT * FROM ");
		sb.append(p_matchSource.getDBData().getSchema() + ".MATCHDTAH as M2 ");
		sb.append(" WHERE MSID = " + p_matchSource.getMatchSourceId() + " AND ");
		sb.append("APPID = '" + sqlLiteral(p_matchSource.getApplicationB()) + "' AND ");
		sb.append("SOURCEID = '" + sqlLiteral(p_matchSource.getSourceB()) + "' ");
		sb.append(" AND  AMTMTCHBLF <>0");
		sb.append(MatchFieldBO.getMatchFieldString(p_matchSource, "M1", "M2"));
		sb.append(")");
		
		// p_filter and p_order are appended as SQL text without escaping, so their syntax and
		// column names are the caller's responsibility.
		if (p_filter != null && p_filter.length() > 0)
		{
			sb.append(" AND " + p_filter);
		}
		
		if (p_order != null && p_order.length() > 0)
		{
			sb.append(" ORDER BY " + p_order);
		}

		FreeQuery query = QueryFactory.createFreeQuery((MatchDtaHorManager_Impl) MatchDtaHorManagerFactory.getInstance(p_matchSource.getDBData()), sb.toString());

		return query.getCollection();
	}
	
	/**
	 * Gets collection of MatchDtaHor objects that can be revalued
	 * 
	 * @param p_matchSource
	 * @param p_filter
	 * @param p_order
	 * @param p_primary
	 * @param p_onlyToBeEdited
	 * @return
	 * @throws Exception
	 */
	public static Collection<?> getRecordsToBeRevalued(MatchSource p_matchSource, String p_filter, String p_order, boolean p_primary, boolean p_onlyToBeEdited) throws Exception 
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append("SELECT * FROM MatchDtaHor ");
		sb.append(" WHERE MSID = " + p_matchSource.getMatchSourceId() + " AND ");
		
		// p_primary picks which side's application and source to read: A when true, B otherwise.
		if (p_primary)
		{
			sb.append("       APPID = '" + sqlLiteral(p_matchSource.getApplicationA()) + "' AND ");
			sb.append("       SOURCEID = '" + sqlLiteral(p_matchSource.getSourceA()) + "' AND ");
		}
		else
		{
			sb.append("       APPID = '" + sqlLiteral(p_matchSource.getApplicationB()) + "' AND ");
			sb.append("       SOURCEID = '" + sqlLiteral(p_matchSource.getSourceB()) + "' AND ");
		}
		
		// Keeps records whose RATE is not 1 and whose state is 10 or lower.
		sb.append(" RATE <> 1 ");
		sb.append(" AND STATE <= " + 10);
		
		FreeQuery query = QueryFactory.createFreeQuery((MatchDtaHorManager_Impl) MatchDtaHorManagerFactory.getInstance(p_matchSource.getDBData()), sb.toString());
		
		return query.getCollection();
	}
	
	/**
	 * Gets collection of MatchDtaHor objects that all MatchKeys exists for 
	 * the given p_matchDtaHor
	 * 
	 * @param p_matchSource
	 * @param p_matchDtaHor
	 * @return
	 * @throws Exception
	 */
	public static Collection<?> getMatchedRecordsFor(MatchSource p_matchSource, MatchDtaHor p_matchDtaHor) throws Exception
	{
		int matchSourceId = p_matchSource.getMatchSourceId();
		boolean primary = p_matchDtaHor.isPrimary();
		
		// Linked records live on the opposite side, so a primary record looks up side B and a
		// secondary record side A.
		String applicationId = primary ? p_matchSource.getApplicationB() : p_matchSource.getApplicationA();
		String sourceId = primary ? p_matchSource.getSourceB() : p_matchSource.getSourceA();
		String legacyKey = null;
		MatchKey matchkey = null;
		ArrayList<MatchDtaHor> result = new ArrayList<MatchDtaHor>();

		for (Iterator<?> iter = MatchKeyBO.getMatchedRecordsFor(p_matchDtaHor).iterator(); iter.hasNext();)
		{
			matchkey = (MatchKey)iter.next();
			
			// Each MatchKey holds both keys; the one on the other side is taken, legacyKeyB for a
			// primary record and legacyKeyA for a secondary one.
			legacyKey = primary ? matchkey.getLegacyKeyB() : matchkey.getLegacyKeyA();
			// get returns null when no record has that key, and that null is added as is, so the
			// list has one entry per MatchKey.
			result.add( MatchDtaHorBO.get(matchSourceId, applicationId, sourceId, legacyKey, p_matchDtaHor.getDBData()) );
		}

		return result;
	}

	/**
	 * Gets the filter to get all records for which a MatchKey records exists
	 * where given MatchDtaHor is used.
	 * 
	 * @param p_matchDtaHor
	 * @return
	 * @throws Exception
	 */
	public static String getMatchedRecordsFilterFor(MatchSource p_matchSource, MatchDtaHor p_matchDtaHor) throws Exception
	{
		StringBuffer sb = new StringBuffer();
		MatchDtaHor record;
		// Builds an OR list of exact key conditions from getMatchedRecordsFor, e.g. linked records
		// K1 and K2 give legacyKey='K1' OR legacyKey='K2'; no parentheses are added, so a caller
		// combining it with AND has to wrap it.
		Collection<?> col = getMatchedRecordsFor(p_matchSource, p_matchDtaHor);

		if (col.size() == 0)
		{
			return NOMATCH;
		}
		
		for (Iterator<?> iter = col.iterator(); iter.hasNext();)
		{
			record = (MatchDtaHor) iter.next();
			
			if (sb.length() > 0)
			{
				sb.append(" OR ");
			}
			sb.append("legacyKey='" + sqlLiteral(record.getLegacyKey()) + "'");
		}
		
		return sb.toString();
	}

	/**
	 * Gets collection of MatchDtaHor objects that all SettlementKeys exists for 
	 * the given p_matchDtaHor
	 * 
	 * @param p_matchDtaHor
	 * @return
	 * @throws Exception
	 */
	public static Collection<?> getSettledRecordsFor(MatchDtaHor p_matchDtaHor) throws Exception
	{
		// Settlement partners are looked up with this record's own match source, application and
		// source, so they are searched on the same side as the record.
		int matchSourceId = p_matchDtaHor.getMatchSourceId();
		
		String applicationId = p_matchDtaHor.getApplicationId();
		String sourceId = p_matchDtaHor.getSourceId();
		String legacyKey = null;
		SettlementKey settlementkey = null;
		ArrayList<MatchDtaHor> result = new ArrayList<MatchDtaHor>();
		
		for (Iterator<?> iter = SettlementKeyBO.getSettledRecordsFor(p_matchDtaHor.getMatchSourceId(), p_matchDtaHor.getLegacyKey(), p_matchDtaHor.getDBData()).iterator(); iter.hasNext();)
		{
			settlementkey = (SettlementKey)iter.next();
			
			// A SettlementKey joins two keys A1 and A2: if this record's key equals A1 the partner
			// is A2, otherwise A1 is taken.
			legacyKey = p_matchDtaHor.getLegacyKey().equals(settlementkey.getLegacyKeyA1()) ? settlementkey.getLegacyKeyA2() : settlementkey.getLegacyKeyA1();
			result.add( MatchDtaHorBO.get(matchSourceId, applicationId, sourceId, legacyKey, p_matchDtaHor.getDBData()) );
		}

		return result;
	}

	/**
	 * Gets the filter to get all records for which a SettlementKey records exists
	 * where given MatchDtaHor is used.
	 * 
	 * @param p_matchDtaHor
	 * @return
	 * @throws Exception
	 */
	public static String getSettledRecordsFilterFor(MatchDtaHor p_matchDtaHor) throws Exception
	{
		StringBuffer sb = new StringBuffer();
		MatchDtaHor record;
		// Same construction as getMatchedRecordsFilterFor but over settlement partners; an empty
		// result gives NOMATCH.
		Collection<?> col = getSettledRecordsFor(p_matchDtaHor);

		if (col.size() == 0)
		{
			return NOMATCH;
		}
		
		for (Iterator<?> iter = col.iterator(); iter.hasNext();)
		{
			record = (MatchDtaHor) iter.next();
			
			if (sb.length() > 0)
			{
				sb.append(" OR ");
			}
			sb.append("legacyKey='" + sqlLiteral(record.getLegacyKey()) + "'");
		}
		
		return sb.toString();
	}

	/**
	 * Gets MatchDtaHor records that can be matched with the given MatchDtaHor<p>
	 * Note: these records are not always usable as secundairy in a MatchKey !
	 * 
	 * @param p_matchSource
	 * @param p_matchDtaHor
	 * @return
	 * @throws Exception
	 */
	public static Collection<?> getMatchingRecords(MatchSource p_matchSource, MatchDtaHor p_matchDtaHor) throws Exception
	{
		MatchField matchField = null;
		String indexA$, indexB$; 			// as String
		String name = "VAL";
		
		// The index caches are reused while an equal match source is passed; otherwise both are
		// rebuilt for it before any condition is built.
		if (!p_matchSource.equals(matchSrc))
		{
			indexesA =  MatchSourceBO.getSourceFieldIndexesFor(p_matchSource, true);
			indexesB =  MatchSourceBO.getSourceFieldIndexesFor(p_matchSource, false);
			matchSrc = p_matchSource;
		}
		String indexC$ = "";
		String indexD$ = "";
		String columnB = ""; 
		String columnC = "";
		String columnD = "";
		// value holds the record's field values by column position; a null extendedValues selects
		// the simple form of condition below, a non-null one the extended form.
		String[] value = MatchDtaHorHelper.getValues(p_matchDtaHor);
		String[] extendedValues = MatchDtaHorHelper.getExtendedValues(p_matchDtaHor);
		int indexA;
		StringBuffer sb = new StringBuffer();

		// Candidates are side-B records of this match source with the same currency as
		// p_matchDtaHor and a nonzero amtMatchableF.
		sb.append("SELECT * FROM MatchDtaHor WHERE ");
		sb.append("matchSourceId=" + p_matchSource.getMatchSourceId() + " AND ");
		sb.append("applicationId='" + sqlLiteral(p_matchSource.getApplicationB()) + "' AND ");
		sb.append("sourceId='" + sqlLiteral(p_matchSource.getSourceB()) + "' AND ");
		sb.append("currency='" + sqlLiteral(p_matchDtaHor.getCurrency()) + "' AND ");
		sb.append("amtMatchableF <> 0 ");

		// For each match field the A field's value from p_matchDtaHor is compared with side-B
		// columns; a field whose A or B index is missing from the caches adds no condition.
		for (Iterator<?> iter = MatchFieldBO.findAll(p_matchSource, false).iterator(); iter.hasNext(); )
		{
			matchField = (MatchField)iter.next();
			
			indexA$ = (String)indexesA.get(matchField.getSourceFieldA());
			indexB$ = (String)indexesB.get(matchField.getSourceFieldB());
			indexC$ = (String)indexesB.get(matchField.getSourceFieldC());
			indexD$ = (String)indexesB.get(matchField.getSourceFieldD());
			
			if (indexA$ != null && indexB$ != null)
			{
				indexA = Integer.parseInt(indexA$);
				columnB = MatchDtaHorHelper.getColumnName(indexB$, name);
				columnC = MatchDtaHorHelper.getColumnName(indexC$, name);
				columnD = MatchDtaHorHelper.getColumnName(indexD$, name);

				if (extendedValues == null)
				{
					// Without extended values, e.g. value X with columns B and C gives AND (colB =
					// 'X' OR colC = 'X').
					sb.append(" AND (" + columnB	+ " = '" + sqlLiteral(value[indexA]) + "'");
					
					// C and D are alternative columns, added only when their column name is not
					// blank.
					if (!columnC.trim().equals(""))
					{
						sb.append(" OR " + columnC + " = '" + sqlLiteral(value[indexA]) + "'");
					}
					if (!columnD.trim().equals(""))
					{
						sb.append(" OR " + columnD + " = '" + sqlLiteral(value[indexA]) + "'");
					}
					sb.append(")");
				}
				else
				{
					// With extended values the C and D columns are not used; the B column must
					// equal the record's own value or one of the extended values listed for the A
					// field, and with none listed only the own value is tested.
					String[] values = MatchDtaHorHelper.getExtendedValuesFor(matchField.getSourceFieldA(), extendedValues);
					
					if (values.length == 0)
					{
						sb.append(" AND " + columnB	+ " = '" + sqlLiteral(value[indexA]) + "'");
					}
					else
					{
						// e.g. value X with extended values Y and Z gives AND (colB = 'X' OR colB
						// = 'Y' OR colB = 'Z'); the last iteration closes the parenthesis.
						sb.append(" AND  (" + columnB  + " = '" + sqlLiteral(value[indexA]) + "' OR ");
						
						for (int i = 0; i < values.length; i++)
						{
							sb.append(columnB
									+ " = '"
									+ sqlLiteral(values[i])
									+ "'");
							
							sb.append(i < (values.length - 1) ? " OR " : ")");
						}
					}
				}
			}
		}
		
		FreeQuery query = QueryFactory.createFreeQuery((MatchDtaHorManager_Impl) MatchDtaHorManagerFactory.getInstance(p_matchSource.getDBData()), sb.toString());
		
		return query.getCollection();
	}
	
	/**
	 * Get the group values belonging to the given primary record(p_primaryRecord)
	 * which can be moved to another group. Records already in a MatchKey
	 * together with the primary record are left out.
	 * 
	 * @param p_matchSource
	 * @param p_primaryRecord
	 * @return
	 * @throws Exception
	 */
	public static Collection<?> getMovingRecords(MatchSource p_matchSource, MatchDtaHor p_primaryRecord) throws Exception
	{
		MatchField matchField = null;
		
		// These locals shadow the static caches, so getMovingRecords recomputes the indexes on
		// every call and leaves the cache untouched.
		HashMap<?, ?> indexesA =  MatchSourceBO.getSourceFieldIndexesFor(p_matchSource, true);
		HashMap<?, ?> indexesB =  MatchSourceBO.getSourceFieldIndexesFor(p_matchSource, false);
		
		String indexA$, indexB$; 			// as String
		String columnB = ""; 
		String[] value = MatchDtaHorHelper.getValues(p_primaryRecord);
		String[] extendedValues = MatchDtaHorHelper.getExtendedValues(p_primaryRecord);

		int indexA;
		int indexB;

		StringBuffer sb = new StringBuffer();

		sb.append("SELECT * FROM MatchDtaHor WHERE ");
		sb.append("matchSourceId=" + p_matchSource.getMatchSourceId() + " AND ");
		sb.append("applicationId='" + sqlLiteral(p_matchSource.getApplicationB()) + "' AND ");
		sb.append("sourceId='" + sqlLiteral(p_matchSource.getSourceB()) + "' AND ");
		// Only side-B records in state 10 are candidates for moving; unlike getMatchingRecords
		// there is no currency or amount condition.
		sb.append("state=10");

		Iterator<?> iter;

		for (iter = MatchFieldBO.findAll(p_matchSource, false).iterator(); iter.hasNext(); )
		{
			matchField = (MatchField)iter.next();			
			indexA$ = (String)indexesA.get(matchField.getSourceFieldA());
			indexB$ = (String)indexesB.get(matchField.getSourceFieldB());
			
			if (indexA$ != null && indexB$ != null)
			{
				indexA = Integer.parseInt(indexA$);
				indexB = Integer.parseInt(indexB$);
				// Column name from the zero-based index, padded to two digits: index 0 gives
				// VAL01, 8 gives VAL09, 9 gives VAL10.
				columnB = (indexB < 9 ? "VAL0" : "VAL") + (indexB + 1);
				
				// The per-field condition text, including any extended values, comes from
				// MatchDtaHorHelper.toString and is appended as is.
				sb.append(MatchDtaHorHelper.toString(p_matchSource, matchField, columnB, value[indexA], extendedValues));
			}
		}
		
		FreeQuery query = QueryFactory.createFreeQuery((MatchDtaHorManager_Impl) MatchDtaHorManagerFactory.getInstance(p_matchSource.getDBData()), sb.toString());
		Collection<?> collection = query.getCollection();
		ArrayList<MatchDtaHor> collectionToRemove = new ArrayList<MatchDtaHor>();

		MatchDtaHor secundaryRecord = null;
		
		for (iter = collection.iterator(); iter.hasNext();)
		{
			secundaryRecord = (MatchDtaHor) iter.next();
			// Candidates already joined to the primary by a MatchKey are collected first and
			// removed after the loop, so the collection is not changed while it is being iterated.
			if (MatchKeyBO.get(p_primaryRecord, secundaryRecord) != null)
			{
				collectionToRemove.add(secundaryRecord);
			}
		}
		
		// removeAll matches by the equals of MatchDtaHor, and the collection returned by the query
		// must accept removal.
		collection.removeAll(collectionToRemove);

		return collection;
	}

	/**
	 * Gets a filter containing the possible secundary records of the given 
	 * primary record.<p>
	 * 
	 * Only records from <code>getMatchingRecords</code> with a matchable
	 * amount left are included.
	 * 
	 * @param p_matchSource
	 * @param p_primaryRecord
	 * @return
	 * @throws Exception
	 */
	public static String getFilterForProposeSecundaryRecord(MatchSource p_matchSource, MatchDtaHor p_primaryRecord) throws Exception
	{
		MatchDtaHor rec = null;
		Collection<?> col = getMatchingRecords(p_matchSource, p_primaryRecord);

		if (col.size() == 0)	// no records found
		{
			// With no candidates a filter on matchSourceId -1 is returned instead of an empty OR
			// list.
			return "matchSourceId=-1";
		}

		boolean first = true;
		StringBuffer sb = new StringBuffer();

		sb.append("matchSourceId=" + p_matchSource.getMatchSourceId() + " AND ");
		sb.append("applicationId='" + sqlLiteral(p_matchSource.getApplicationB()) + "' AND ");
		sb.append("sourceId='" + sqlLiteral(p_matchSource.getSourceB()) + "' AND (");
		
		for (Iterator<?> iter = col.iterator(); iter.hasNext(); )
		{
			rec = (MatchDtaHor) iter.next();
			
			// Candidates whose amtMatchableF is zero are skipped; comparing doubleValue treats
			// 0.00 and 0 alike.
			if (rec.getAmtMatchableF().doubleValue() == 0)
			{
				continue;
			}
			
			// Result example: matchSourceId=5 AND applicationId='APPB' AND sourceId='SRCB' AND
			// (legacyKey='K1' OR legacyKey='K2').
			sb.append(first ? "" : " OR ");
			sb.append("legacyKey='" + sqlLiteral(rec.getLegacyKey()) + "'");
			first = false;
		}
		
		// If every candidate was skipped the parentheses would be empty, so the -1 condition fills
		// them.
		if (first)
		{
			sb.append("matchSourceId=-1");
		}
		sb.append(")");
		
		return sb.toString();
		
	}

	/**
	 * Gets a filter containing the possible moving secundary records of the given 
	 * primary record.<p>
	 * 
	 * Every record which has no <code>MatchKey</code> record can be moved to
	 * another group.
	 * 
	 * The check is done in <code>MatchDtaHorBO.getMovingRecords</code> method
	 * 
	 * @param p_matchSource
	 * @param p_primaryRecord
	 * @return
	 * @throws Exception
	 */
	public static String getFilterForMoveSecundaryRecord(MatchSource p_matchSource, MatchDtaHor p_primaryRecord) throws Exception
	{
		MatchDtaHor rec = null;
		// Candidates come from getMovingRecords, which has already removed records joined to the
		// primary by a MatchKey; no amount check is done here.
		Collection<?> col = getMovingRecords(p_matchSource, p_primaryRecord);

		if (col.size() == 0)	// no records found
		{
			return "matchSourceId=-1";
		}

		boolean first = true;
		StringBuffer sb = new StringBuffer();

		sb.append("matchSourceId=" + p_matchSource.getMatchSourceId() + " AND ");
		sb.append("applicationId='" + sqlLiteral(p_matchSource.getApplicationB()) + "' AND ");
		sb.append("sourceId='" + sqlLiteral(p_matchSource.getSourceB()) + "' AND (");
		
		for (Iterator<?> iter = col.iterator(); iter.hasNext(); )
		{
			rec = (MatchDtaHor) iter.next();
			
			sb.append(first ? "" : " OR ");
			sb.append("legacyKey='" + sqlLiteral(rec.getLegacyKey()) + "'");
			first = false;
		}
		
		if (first)
		{
			sb.append("matchSourceId=-1");
		}
		sb.append(")");
		
		return sb.toString();
		
	}

	/**
	 * Gets <b>true</b> if p_matchSourceId, p_applicationId and p_sourceId combination
	 * has records in the table
	 * 
	 * @param p_matchSourceId
	 * @param p_applicationId
	 * @param p_sourceId
	 * @return
	 * @throws Exception
	 */
	public static boolean hasRecords(int p_matchSourceId, String p_applicationId, String p_sourceId, DBData p_dbData) throws Exception
	{
		boolean retValue = false;
		// Existence check: selects at most one row for the match source, application and source
		// and reports whether one came back.
		FreeQuery freeQuery =
			QueryFactory.createFreeQuery((MatchDtaHorManager_Impl) MatchDtaHorManagerFactory.getInstance(p_dbData));
		freeQuery.setQuery(
			"SELECT * FROM MatchDtaHor" + " WHERE matchSourceId="
				+ p_matchSourceId
				+ " AND "
				+ "applicationId"
				+ " ='"
				+ sqlLiteral(p_applicationId)
				+ "'"
				+ " AND "
				+ "sourceId"
				+ " ='"
				+ sqlLiteral(p_sourceId)
				+ "'"
		);
		freeQuery.setMaxObjects(1);

		if (freeQuery.getFirstObject() != null)
		{
			retValue = true;
		}

		return retValue;
	}
	
	/**
	 * Check if there are matched records for the given <code>MatchDtaHor</code>
	 * with a matchable amount left.
	 *
	 * @param p_matchDtaHor
	 * @param p_primary 
	 * @return
	 * @throws Exception
	 */
	public static boolean hasMatchedRecordsToBeAllocated(MatchSource p_matchSource, MatchDtaHor p_matchDtaHor, boolean p_primary) throws Exception
	{
		// Walks the records linked through MatchKey and returns true at the first one with a
		// nonzero amtMatchableF, false when none has one.
		for (Iterator<?> iter = MatchDtaHorBO.getMatchedRecordsFor(p_matchSource, p_matchDtaHor).iterator(); iter.hasNext();)
		{
			if (((MatchDtaHor) iter.next()).getAmtMatchableF().doubleValue() != 0d)
			{
				return true;
			}
		}
		return false;
	}
	/**
	 * Does an automatically accept
	 * <p>
	 * Note: It does NOT throw a UserErrorMessage
	 * Accepts only if accept is possible.
	 *
	 * @param p_matchSource
	 * @param p_primaryRecord
	 * @throws Exception
	 */
	public static void autoAccept(MatchSource p_matchSource, MatchDtaHor p_primaryRecord) throws Exception
	{		
		// Every exception inside, from validation, the tolerance lookup or accept itself, is
		// caught and dropped, so the caller is never told whether an auto-accept happened.
		try
		{
			// Proceeds only in state 10 and when something is left to accept: a nonzero
			// amtMatchableF or a nonzero amtAcceptedPrice.
			if (((p_primaryRecord.getAmtMatchableF().doubleValue() != 0d) && p_primaryRecord.getState() == 10) || 
			    ((p_primaryRecord.getAmtAcceptedPrice().doubleValue() != 0d) && p_primaryRecord.getState() == 10 ))
			{
				// throws exception if not possible
				MatchDtaHorBO.validateForAccept(p_primaryRecord, false);
				
				// get tolerance and check
				Tolerance tolerance = ToleranceBO.getToleranceFor(p_matchSource, p_primaryRecord);
				
				// Accepts only when the remaining differences are within the tolerance found for
				// the record; otherwise nothing is changed.
				if (allowDifference(p_matchSource, p_primaryRecord, tolerance))
				{
					// Passes true so accept logs the auto-accept event types 4 or 5 instead of 29
					// or 30.
					MatchDtaHorBO.accept(p_matchSource, p_primaryRecord, true);
				}
			}
		}
		catch(Exception e) {} // ready: nothing happens
	}

	/**
	 * Does an accept, or an unaccept when nothing is matchable anymore.
	 * <p>
	 *
	 * @param p_matchSource
	 * @param p_matchDtaHor
	 * @param p_autoAccept 
	 * @throws Exception		// on failure in db interaction, for example
	 */
	public static void accept(MatchSource p_matchSource, MatchDtaHor p_matchDtaHor, boolean p_autoAccept) throws Exception
	{
		BigDecimal amt, amtF;
		
		// Both matchable amounts zero means everything is already accepted, so the call toggles to
		// unaccept.
		if (p_matchDtaHor.getAmtMatchableF().doubleValue() == 0d && p_matchDtaHor.getAmtMatchable().doubleValue() == 0d) // UnAccept
		{									
			// throws UserErrorMessage ...
			MatchDtaHorBO.validateForAccept(p_matchDtaHor, true);
			
			// Unaccept moves the accepted amounts back into the matchable ones, e.g. accepted
			// 150.00 and 135.00 become matchable 150.00 and 135.00 with accepted 0.
			amt = p_matchDtaHor.getAmtAccepted();
			amtF = p_matchDtaHor.getAmtAcceptedF();
						
			p_matchDtaHor.setAmtAccepted(ZERO);
			p_matchDtaHor.setAmtAcceptedF(ZERO);
			p_matchDtaHor.setAmtMatchable(amt);
			p_matchDtaHor.setAmtMatchableF(amtF);
			// Matchable quantity is rebuilt as quantity to match minus quantity matched, e.g. 10 -
			// 4 = 6.
			p_matchDtaHor.setQtyMatchable(p_matchDtaHor.getQtyToMatch().subtract(p_matchDtaHor.getQtyMatched()));
			// The unaccept event is logged with zero amounts.
			amt = ZERO;
			amtF = ZERO;
			
		}
		else // accept
		{
			// throws UserErrorMessage ...
			MatchDtaHorBO.validateForAccept(p_matchDtaHor, false);

			// Accept moves the matchable amounts into the accepted ones and zeroes matchable
			// amount and quantity; the moved amounts go on the event.
			amt = p_matchDtaHor.getAmtMatchable();
			amtF = p_matchDtaHor.getAmtMatchableF();

			p_matchDtaHor.setAmtAccepted(amt);
			p_matchDtaHor.setAmtAcceptedF(amtF);
			p_matchDtaHor.setAmtMatchable(ZERO);
			p_matchDtaHor.setAmtMatchableF(ZERO);
			p_matchDtaHor.setQtyMatchable(ZERO);
		}
		boolean primary = p_matchDtaHor.isPrimary();
		
		// With detail matching on the record's side, the record's total is flagged changed.
		if (p_matchSource.useDetailMatching(primary))
		{
			p_matchDtaHor.getMatchDtaTotal(p_matchSource).setChanged(true);
		}

		if (primary)
		{
			// Primary records log event 4 (auto) or 29 with the record in the first position;
			// secondary records log 5 (auto) or 30 with the record in the second position.
			p_matchSource.getEventBO().create(p_matchDtaHor, null, (p_autoAccept ? 4 : 29), amt, amtF);
		}
		else
		{
			p_matchSource.getEventBO().create(null, p_matchDtaHor, (p_autoAccept ? 5 : 30), amt, amtF);
		}
	}
	
	/**
	 * Validates if given <code>MatchDtaHor</code> property <code>state</code>
	 * is one of 10, 50 or 70
	 *
	 * @param p_matchDtaHor
	 * @throws UserMessageException
	 */
	private static void validateForAccept(MatchDtaHor p_matchDtaHor, boolean p_unAccept) throws Exception
	{
		// OapHelper.throwMessageIfOapPending runs before the state check, so its message takes
		// precedence.
		OapHelper.throwMessageIfOapPending(p_matchDtaHor);

		if (!(p_matchDtaHor.getState() == 10 ||
				p_matchDtaHor.getState() == 50 ||
				p_matchDtaHor.getState() == 70))
			{
				throw new UserMessageException("cannot_be_executed_wrong_state");
			}

		// Unaccept also needs a nonzero amtAcceptedF; this case throws UserErrorMessage, while the
		// state check throws UserMessageException.
		if (p_unAccept && p_matchDtaHor.getAmtAcceptedF().doubleValue() == 0d)
		{
			// nothing accepted that can be unaccepted
			throw new UserErrorMessage("cannot_be_accepted");
		}
	}

	/**
	 * Approves of parameter <code>p_primaryRecord</code> and also
	 * of all secundary records settled to the record.
	 * 
	 * @param p_primaryRecord
	 * @throws Exception
	 */
	public static void approveForSettle(MatchSource p_matchSource, MatchDtaHor p_primaryRecord ) throws Exception
	{
		MatchDtaHor record;
		
		// Settlement keys of the primary are approved first; then the primary and each settled
		// partner are approved without validateForApprove, and MatchKeyBO.approve runs only for
		// those with a nonzero amtMatchedF.
		SettlementKeyBO.approve(p_matchSource.getMatchSourceId(), p_primaryRecord.getLegacyKey(), p_primaryRecord.getDBData());
				
		if ( p_primaryRecord.getAmtMatchedF().doubleValue() != 0d )
		{
			MatchKeyBO.approve(p_matchSource, p_primaryRecord);
		}
		
		approve(p_matchSource, p_primaryRecord);

		for (Iterator<?> iter = MatchDtaHorBO.getSettledRecordsFor(p_primaryRecord).iterator(); iter.hasNext(); )
		{
			record = (MatchDtaHor) iter.next();
		
			if ( record.getAmtMatchedF().doubleValue() != 0d )
			{
				MatchKeyBO.approve(p_matchSource, record);
			}
			
			approve(p_matchSource, record);
		}
	}
	
	/**
	 * Checked approve: validateForApprove throws for a wrong state, an OAP message or a settled
	 * record, and returns false when an auto-approve exceeds tolerance, in which case nothing is
	 * changed and no error is raised.
	 */
	public static void approve(MatchSource p_matchSource, MatchDtaHor p_matchDtaHor, boolean p_isAutoApprove) throws Exception
	{
		if (validateForApprove(p_matchSource, p_matchDtaHor, p_isAutoApprove))
	    {
			// MatchKeys are approved before the record itself is set to state 50.
			MatchKeyBO.approve(p_matchSource, p_matchDtaHor);
			approve(p_matchSource, p_matchDtaHor);
			
			if (p_matchSource.useDetailMatching(true))
			{
				p_matchDtaHor.getMatchDtaTotal(p_matchSource).setChanged(true);
			}
	    }
	}
		
	/**
	 * Unchecked approve: sets state 50, flags the detail total when detail matching is on for side
	 * A, and logs event 6 with the record in the primary position, whichever side the record is
	 * on.
	 */
	public static void approve(MatchSource p_matchSource, MatchDtaHor p_matchDtaHor ) throws Exception
	{
		p_matchDtaHor.setState(50);

		if (p_matchSource.useDetailMatching(true))
		{
			p_matchDtaHor.getMatchDtaTotal(p_matchSource).setChanged(true);
		}
		p_matchSource.getEventBO().create(p_matchDtaHor, null, 6, ZERO, ZERO);
	}

	private static boolean validateForApprove( MatchSource p_matchSource, MatchDtaHor p_matchDtaHor, boolean p_isAutoApprove ) throws Exception
	{
		OapHelper.throwMessageIfOapPending(p_matchDtaHor);

		int state = p_matchDtaHor.getState();
		
		// Allowed states are 10 and 70, plus state 0 when amtMatchableF is zero.
		if (state != 10 &&
				state != 70 &&
				!(state == 0 && p_matchDtaHor.getAmtMatchableF().doubleValue() == 0d) )
		{
			throw new UserMessageException(LanguageHelper.getString("cannot_be_executed_wrong_state"));
		}

		// A record that takes part in a settlement cannot be approved here; approveForSettle
		// covers those.
		if (SettlementKeyBO.isSettled(p_matchDtaHor.getMatchSourceId(), p_matchDtaHor.getLegacyKey(), p_matchDtaHor.getDBData()))
		{
			throw new UserMessageException("cannot_be_approved");
		}
		
		boolean errAmt = false;
		boolean errPrc = false;
		boolean errQty = false;
		
		// check tolerance when autoapprove
		if (p_isAutoApprove)
		{
			Tolerance tolerance = ToleranceBO.getToleranceFor(p_matchSource, p_matchDtaHor);

			// The checks run in the order amount, price, quantity, and each later one runs only if
			// the earlier ones passed.
			if (p_matchSource.getMatchOnAmount() && !errAmt && !errPrc && !errQty)
			{
				// The amount check tests the unmatched rest amtToMatchF - amtMatchedF against the
				// amount tolerance, e.g. 1000 - 990 = 10.
				errAmt = !allowDifferenceForAmount(p_matchDtaHor.getAmtToMatchF(), p_matchDtaHor.getAmtToMatchF().subtract(p_matchDtaHor.getAmtMatchedF()), tolerance);
			}
			if (p_matchSource.getMatchOnPrice() && !errAmt && !errPrc && !errQty)
			{
				errPrc = !allowDifferenceForPrice(p_matchDtaHor, p_matchSource, tolerance);
			}
			if (p_matchSource.getMatchOnQuantity() && !errAmt && !errPrc && !errQty)
			{
				// The quantity check uses qtyMatchable as the difference.
				errQty = !allowDifferenceForQuantity(p_matchDtaHor.getQtyToMatch(), p_matchDtaHor.getQtyMatchable(), tolerance);
			}
		}
		
		return !(errAmt || errPrc || errQty);
	}

	
	/**
	 * Cancels approval for match rights <code>p_primaryRecord</code>
	 *
	 * @param p_primaryRecord
	 * @throws Exception	// on failure in db interaction, for example
	 */
	public static void disApprove(MatchSource p_matchSource, MatchDtaHor p_primaryRecord) throws Exception
	{
		// throws UserMessageException...
		MatchDtaHorBO.validateForDisApprove(p_primaryRecord);
		
		// undo approve 
		MatchKeyBO.disApprove(p_matchSource, p_primaryRecord); 

		// Returns to state 0 when nothing is matched or settled, otherwise to 10.
		if (p_primaryRecord.getAmtMatchedF().doubleValue() == 0d && p_primaryRecord.getAmtSettledF().doubleValue() == 0d)
		{
			p_primaryRecord.setState(0);
		}
		else
		{
			p_primaryRecord.setState(10);	
		}

		// Event 22 is logged with zero amounts.
		p_matchSource.getEventBO().create(p_primaryRecord, null, 22, ZERO, ZERO);

		if (p_matchSource.useDetailMatching(true))
		{
			p_primaryRecord.getMatchDtaTotal(p_matchSource).setChanged(true);
		}

	}

	/**
	 * Disapproves of parameter <code>p_primaryRecord</code> and also
	 * of all secundary records settled to the record.
	 * 
	 * @param p_primaryRecord
	 * @throws Exception
	 */
	public static void disApproveForSettle(MatchSource p_matchSource, MatchDtaHor p_primaryRecord) throws Exception
	{
		// disapprove settlement
		Collection<?> settledrecords = MatchDtaHorBO.getSettledRecordsFor(p_primaryRecord);
		
		// Partners are disapproved first, then the settlement keys, then the primary; a partner
		// failing validateForDisApprove throws and stops the loop after the earlier partners were
		// processed.
		for (Iterator<?> iter = settledrecords.iterator(); iter.hasNext(); )
		{
			MatchDtaHor record = (MatchDtaHor) iter.next();
			
			disApprove(p_matchSource, record);
		}
		
		SettlementKeyBO.disApprove(p_matchSource.getMatchSourceId(), p_primaryRecord.getLegacyKey(), p_primaryRecord.getDBData());	
		
		disApprove(p_matchSource, p_primaryRecord);
	}

	/**
	 * Validates if given <code>MatchDtaHor</code> property <code>state</code>
	 * is 50 or 10
	 *
	 * @param p_matchDtaHor
	 * @throws UserMessageException
	 */
	public static void validateForDisApprove(MatchDtaHor p_matchDtaHor) throws Exception
	{
		OapHelper.throwMessageIfOapPending(p_matchDtaHor);

		if (!(p_matchDtaHor.getState() == 50 || p_matchDtaHor.getState() == 10))
		{
		    throw new UserMessageException("cannot_be_executed_wrong_state");
		}
	}
	
	/**
	 * Creates a new <code>MatchDtaHor</code> object
	 * 
	 * @param p_dbData
	 * @param p_matchSourceId
	 * @param p_applicationId
	 * @param p_sourceId
	 * @param p_localKey
	 * @throws Exception
	 */
	public static void create(DBData p_dbData,
		int p_matchSourceId, String p_applicationId, final String p_sourceId, final String p_localKey, 
		BigDecimal p_amtToMatch, BigDecimal p_amtToMatchVV, BigDecimal p_price, BigDecimal p_quantity, String p_docId)
	throws Exception {
		
		// The first Source returned for the application and source id is used; the record is
		// primary when both equal the A side of the match source.
		Source source = (Source)SourceBO.get(p_applicationId, p_sourceId, p_dbData)[0];
		
		MatchSource matchSource = MatchSourceManagerFactory.getInstance(p_dbData).findByPrimaryKey(p_matchSourceId);
		
		boolean primary = source.getApplicationId().equals(matchSource.getApplicationA()) && source.getId().equals(matchSource.getSourceA());
		
		String[] sourceFieldIds = MatchSourceBO.getSourceFieldIdsFor(matchSource, primary);
		
		HashMap<String, String> columnNbrs  = new HashMap<String, String>();
		
		// Maps each source field id to its column position as text, e.g. the third id maps to "2";
		// the MatchDtaVer values below are placed by this map.
		for (int i = 0; i< sourceFieldIds.length; i++)
		{
			columnNbrs.put(sourceFieldIds[i], ""+i);
		}

		MatchDtaHor matchDtaHor = null;
		MatchDtaHorManager mgr = MatchDtaHorManagerFactory.getInstance(p_dbData);
		
		// A failing mgr.create is taken to mean the record already exists, so the method returns
		// without touching it and without logging an event; any other cause of failure is dropped
		// the same way.
		try
		{
			// create new matchDtaHor 
			matchDtaHor = mgr.create(matchSource.getMatchSourceId(), p_applicationId, p_sourceId, p_localKey);
		}
		catch (Exception r)
		{
			// record exist
			// return silently
			return;
		}

		String[] val = MatchDtaHorHelper.getValues(matchDtaHor);

		MatchDtaVer matchDtaVer = null;
		
		FreeQuery freeQuery = QueryFactory.createFreeQuery((MatchDtaVerManager_Impl) MatchDtaVerManagerFactory.getInstance(p_dbData));
		
		// Loads the MatchDtaVer rows of the same application, source and key; each row carries a
		// source field id and its value.
		freeQuery.setQuery( 
			"SELECT * FROM MatchDtaVer" + 
			" WHERE " + "applicationId" + " ='" + sqlLiteral(p_applicationId) + "'" +
			" AND " + "sourceId" + " ='" + sqlLiteral(p_sourceId) +"'" +
			" AND " + "legacyKey" + " ='" + sqlLiteral(p_localKey) + "' ");

		for (Iterator<?> iter = freeQuery.getCollection().iterator(); iter.hasNext();)
		{
			matchDtaVer = (MatchDtaVer) iter.next();
			
		
			String sourceFieldId = matchDtaVer.getSourceFieldId();
			
			String columnForSourceField = columnNbrs.get(sourceFieldId);
			
			// Fields that have no column on this side of the match source are skipped.
			if (columnForSourceField == null)
			{
				continue;
			}
			
			// e.g. a MatchDtaVer row for the field mapped to "2" writes its value into val[2].
			val[Integer.parseInt(columnForSourceField)] = matchDtaVer.getValue();
		}
		
		Timestamp timestamp = new Timestamp(System.currentTimeMillis());

		MatchDtaHorHelper.setValues(matchDtaHor, val);
		
		matchDtaHor.setAmtToMatch(p_amtToMatch);
		matchDtaHor.setAmtToMatchF(p_amtToMatchVV);
		// A new record starts with its whole amount matchable, in both amount columns, and its
		// whole quantity matchable.
		matchDtaHor.setAmtMatchable(p_amtToMatch);
		matchDtaHor.setAmtMatchableF(p_amtToMatchVV);
				
		matchDtaHor.setQtyToMatch(p_quantity);
		matchDtaHor.setQtyMatchable(p_quantity);
		matchDtaHor.setPrice(p_price);
		
		matchDtaHor.setDocumentId(p_docId);
		matchDtaHor.setCreationTime(timestamp);
		
		// Creation is logged as event 0 for a primary and 1 for a secondary record, carrying the
		// full amounts.
		if (primary)
		{
			matchSource.getEventBO().create(matchDtaHor, null, 0, p_amtToMatch, p_amtToMatchVV);
		}
		else
		{
			matchSource.getEventBO().create(null, matchDtaHor, 1, p_amtToMatch, p_amtToMatchVV);
		}
	}
	
	/**
	 * Updates amounts for <code>p_primaryRecord</code> and <code>p_secundaryRecord</code>
	 * 
	 * @param p_primaryRecord 
	 * @param p_secundaryRecord 
	 * @param p_amtMatched 
	 * @param p_amtMatchedF 
	 * @param p_quantity 
	 * @param p_price 
	 * @throws Exception 
	 */
	public static void updateProcessData(MatchSource p_matchSource, MatchDtaHor p_primaryRecord, MatchDtaHor p_secundaryRecord, BigDecimal p_amtMatched, BigDecimal p_amtMatchedF, BigDecimal p_quantity, BigDecimal p_price) throws Exception 
	{
		// The MatchKey joining the two records must exist; its current values are compared with
		// the new ones below.
		MatchKey matchKey = MatchKeyBO.get(p_primaryRecord, p_secundaryRecord);

		// Accepted price difference in the secondary's currency: quantity times (primary price -
		// new price), e.g. 10 × (5.25 - 5.00) = 2.50, or zero when the match source does not
		// calculate it.
		BigDecimal amtAcceptedPriceF = calculateAmtAcceptPrice(p_quantity, p_primaryRecord.getPrice(), p_price, p_matchSource, p_secundaryRecord.getCurrency());
		// Converted with the primary's rate and rounded half-up to the decimals of the standard
		// currency; this converted value goes only on event 14, while the MatchKey stores the
		// unconverted one.
		BigDecimal amtAcceptedPrice = amtAcceptedPriceF.multiply(p_primaryRecord.getRate()).setScale(p_matchSource.getDecimals(p_matchSource.getStdCurrency()), BigDecimal.ROUND_HALF_UP);
		// Exchange difference from the primary's and secondary's rates, zero unless both
		// currencies are equal; see calculateAmtAcceptRate.
		BigDecimal amtAcceptedRate = calculateAmtAcceptRate(p_matchSource, p_amtMatchedF, p_primaryRecord.getRate(), p_primaryRecord.getCurrency(), p_secundaryRecord.getRate(), p_secundaryRecord.getCurrency());
		EventBO eventBO = p_matchSource.getEventBO();
		
		// check for change and put event overriden object
		
		boolean changed = false;
		
		// Quantity and price are compared only when the match source uses quantity and price;
		// events 12 and 13 carry the new value in both amount positions.
		if (p_matchSource.getUseQtyPrice())
		{
			if (p_quantity.compareTo(matchKey.getQuantity()) != 0)
			{
				eventBO.create(matchKey, 12, p_quantity, p_quantity);
				changed = true;
			}
			if (p_price.compareTo(matchKey.getPrice()) != 0)
			{
				eventBO.create(matchKey, 13, p_price, p_price);
				changed = true;
			}
		}
		
		// compareTo ignores scale, so 10.0 against 10.00 does not count as a change.
		if (p_amtMatched.compareTo(matchKey.getAmtMatched()) != 0 || p_amtMatchedF.compareTo(matchKey.getAmtMatchedF()) != 0)
		{
			eventBO.create(matchKey, 10, p_amtMatched, p_amtMatchedF);
			changed = true;
		}
		
		if (amtAcceptedPriceF.compareTo(matchKey.getAmtAcceptedPrice()) != 0 )
		{
			eventBO.create(matchKey, 14, amtAcceptedPrice, amtAcceptedPriceF);
			changed = true;
		}
		
		if (amtAcceptedRate.compareTo(matchKey.getAmtAcceptedRate()) != 0)
		{
			eventBO.create(matchKey, 15, amtAcceptedRate, amtAcceptedRate);
			changed = true;
		}

		// The key is written only when at least one event was logged above, so those events are
		// created while the MatchKey still holds its old values.
		if (changed)
		{			
			matchKey.setAmtMatched(p_amtMatched);
			matchKey.setAmtMatchedF(p_amtMatchedF);
			matchKey.setAmtAcceptedPrice(amtAcceptedPriceF);
			matchKey.setAmtAcceptedRate(amtAcceptedRate);
			
			matchKey.setQuantity(p_quantity);
			matchKey.setPrice(p_price);
			
			// Both records are then rebuilt from the MatchKey sums, and the primary is offered to
			// autoAccept, which stays silent if it cannot accept.
			p_primaryRecord = MatchDtaHorBO.recalculate(p_primaryRecord, p_matchSource);
			p_secundaryRecord = MatchDtaHorBO.recalculate(p_secundaryRecord, p_matchSource);
			
			MatchDtaHorBO.autoAccept(p_matchSource, p_primaryRecord);
	    }
	}
	
	/**
	 * Writes off p_amtWriteOffVV, stores the account override, recalculates, logs the event and
	 * optionally approves. Any failure, including validation messages and an approval refusal, is
	 * rethrown as a UserMessageException whose text is the localized message with {0} replaced by
	 * the legacy key, followed by the original message.
	 */
	public static void writeOff(MatchSource p_matchSource, MatchDtaHor p_matchDtaHor, BigDecimal p_amtWriteOffVV, String[] p_account, String[] p_defaultAccount, boolean p_doApprove) throws Exception
	{
		try 
		{
			BigDecimal amtWriteOff;
			
			// The second amount is zero for zero, the record's exact amtMatchable when the whole
			// amtMatchableF is written off, which avoids a rounding difference, and otherwise the
			// amount times the record's rate rounded half-up to the standard decimals, e.g. 200.00
			// × 1.1 = 220.00.
			if (p_amtWriteOffVV.doubleValue() == 0)
			{
				amtWriteOff = ZERO;
			}
			else if (p_amtWriteOffVV.doubleValue() == p_matchDtaHor.getAmtMatchableF().doubleValue())
			{
				amtWriteOff = p_matchDtaHor.getAmtMatchable();
			}
			else
			{
				amtWriteOff = p_amtWriteOffVV.multiply(p_matchDtaHor.getRate()).setScale(p_matchSource.getStdDecimals(), BigDecimal.ROUND_HALF_UP);
			}

			// Validation runs before any field is set, so a refused write-off changes nothing on
			// the record.
			MatchDtaHorBO.validateForWriteOff(p_matchSource, p_matchDtaHor);
			p_matchDtaHor.setAmtWrittenOff(amtWriteOff);
			p_matchDtaHor.setAmtWrittenOffF(p_amtWriteOffVV);

			// recalculate
			p_matchDtaHor = MatchDtaHorBO.recalculate(p_matchDtaHor, p_matchSource);
			
			// With nothing matched, settled or written off the record goes back to state 0,
			// otherwise to 10; writing off zero can thus return an unlinked record to 0.
			if ( p_matchDtaHor.getAmtMatchedF().doubleValue() == 0 && p_matchDtaHor.getAmtSettledF().doubleValue() == 0 && p_matchDtaHor.getAmtWrittenOffF().doubleValue() == 0)
			{
				p_matchDtaHor.setState(0);
			}
			else 
			{
				p_matchDtaHor.setState(10);
			}
			
			// A zero write-off removes any account override; a nonzero one stores the chosen
			// account, or removes the override when the choice equals the default.
			if (p_amtWriteOffVV.doubleValue() == 0)
			{
				deleteAccountOverride(p_matchSource, p_matchDtaHor, 0);
			}
			else
			{
				writeAccountOverride(p_matchSource, p_matchDtaHor, 0, p_account, p_defaultAccount);
			}

			boolean primary = p_matchDtaHor.isPrimary();
			
			if (p_matchSource.useDetailMatching(primary))
			{
				p_matchDtaHor.getMatchDtaTotal(p_matchSource).setChanged(true);
			}

			// Primary write-offs log event 18 and go through the checked approve with tolerance
			// checks off; secondary ones log 19 and are approved directly without validation.
			if (primary)
			{
				p_matchSource.getEventBO().create(p_matchDtaHor, null, 18, amtWriteOff, p_amtWriteOffVV);
				if ( p_doApprove )	{
					MatchDtaHorBO.approve(p_matchSource, p_matchDtaHor, false);
				}

			}
			else
			{
				p_matchSource.getEventBO().create(null, p_matchDtaHor, 19, amtWriteOff, p_amtWriteOffVV);
				if ( p_doApprove )	{
					MatchDtaHorBO.approve(p_matchSource, p_matchDtaHor);
				}
			}
		}
		catch (Exception e)
		{
			// print $1
			String message = LanguageHelper.getString("record_x_cannot_be_writtenOff");
			
			message = message.replaceFirst("\\{0}", p_matchDtaHor.getLegacyKey());
			
			message += e.getMessage();
			
			throw new UserMessageException(message);
		}		
	}
	
	/**
	 * p_acc and p_dfltAcc hold the account id and five dimensions at positions 0 to 5; both arrays
	 * need at least six entries and the p_acc entries must be non-null.
	 */
	private static void writeAccountOverride(MatchSource p_matchSource, MatchDtaHor p_matchDtaHor, int p_journalDetailType, String[] p_acc, String[] p_dfltAcc) throws Exception
	{
		// An override equal to the default in all six positions is removed instead of stored.
		if( p_acc[0].equals(p_dfltAcc[0]) && p_acc[1].equals(p_dfltAcc[1]) && p_acc[2].equals(p_dfltAcc[2]) && p_acc[3].equals(p_dfltAcc[3]) && p_acc[4].equals(p_dfltAcc[4]) && p_acc[5].equals(p_dfltAcc[5])){
			deleteAccountOverride(p_matchSource, p_matchDtaHor, p_journalDetailType);
		}
		else {
			JournalDetailOverrideManager mgr = JournalDetailOverrideManagerFactory.getInstance(p_matchSource.getDBData());

			JournalDetailOverridePK key = new JournalDetailOverridePK();
			
			key.setMatchSourceId(p_matchSource.getMatchSourceId());
			key.setJournalId(p_matchDtaHor.getJournal2());
			key.setJournalDetailType(p_journalDetailType);
			
			// The override is keyed by match source, the record's journal2 value and the journal
			// detail type, which writeOff passes as 0; an existing one is updated in place.
			JournalDetailOverride ovr = mgr.findOrCreate(key);
			
			ovr.setAccountId(p_acc[0]);
			ovr.setDim1(p_acc[1]);
			ovr.setDim2(p_acc[2]);
			ovr.setDim3(p_acc[3]);
			ovr.setDim4(p_acc[4]);
			ovr.setDim5(p_acc[5]);
		}		
	}
	
	/**
	 * Removes the override with the same key fields that writeAccountOverride uses.
	 */
	private static void deleteAccountOverride(MatchSource p_matchSource, MatchDtaHor p_matchDtaHor, int p_journalDetailType) throws Exception
	{ 
		StringBuffer sb = new StringBuffer();

		sb.append("matchSourceId=" + p_matchSource.getMatchSourceId() + " AND ");
		sb.append("journalId=" + p_matchDtaHor.getJournal2() + " AND ");
		sb.append("journalDetailType=" + p_journalDetailType);
		
		JournalDetailOverrideManager mgr = JournalDetailOverrideManagerFactory.getInstance(p_matchSource.getDBData());
		mgr.generalDelete(sb.toString());
	}
	
	public static void validateForWriteOff(MatchSource p_matchSource, MatchDtaHor p_matchDtaHor) throws Exception
	{
		OapHelper.throwMessageIfOapPending(p_matchDtaHor);

		boolean primary = p_matchDtaHor.isPrimary();
		JrnTemplatePK key = new JrnTemplatePK();
		
		key.setMatchSourceId(p_matchDtaHor.getMatchSourceId());
		// The journal template for event type 18 (primary) or 19 (secondary), the same types
		// writeOff logs, must exist with both a debit and a credit account.
		key.setEventType(primary ? 18 : 19);
		
		JrnTemplate jrnTemplate = JrnTemplateManagerFactory.getInstance(p_matchDtaHor.getDBData()).findByPrimaryKey(key);
		
		if (jrnTemplate == null || jrnTemplate.getAccountDebit().trim().length() == 0 || jrnTemplate.getAccountCredit().trim().length() == 0 )
		{
			throw new UserMessageException("cannot_be_writtenOff_no_accounts_on_matchdefinition");
		}
		
		// States above 70 cannot be written off.
		if (p_matchDtaHor.getState() > 70)
		{
			// record $x can not be writtenOff (wrong state)
			throw new UserErrorMessage(LanguageHelper.getString("cannot_be_writtenOff_wrong_state"));
		}
		
		// Something must be matchable or already written off; the second case lets a write-off be
		// changed or set back to zero.
		if (p_matchDtaHor.getAmtMatchableF().doubleValue() == 0d && p_matchDtaHor.getAmtWrittenOffF().doubleValue() == 0d)
		{
			// $1 cannot be writtenOff because it has no writeable amount left
			throw new UserErrorMessage(LanguageHelper.getString("cannot_be_writtenOff"));
		}
		
		// A secondary record can be written off only when every record linked to it through
		// MatchKey is in state 99.
		if (!primary)
		{
			for (Iterator<?> iter = MatchDtaHorBO.getMatchedRecordsFor(p_matchSource, p_matchDtaHor).iterator(); iter.hasNext();)
			{
				if (((MatchDtaHor) iter.next()).getState() != 99)
				{
					// all matched records must be closed
					throw new UserErrorMessage(LanguageHelper.getString("cannot_be_writtenOff_nonclosed_records"));
				}
			}
		}		
	}
	
	/**
	 * Rebuilds the matched, settled, accepted-price, accepted-rate and matchable values of the
	 * record from MatchKey and SettlementKey sums, stores them, then clears any acceptance.
	 */
	public static MatchDtaHor recalculate(MatchDtaHor p_matchDtaHor, MatchSource p_matchSource) throws Exception
	{
		boolean primary = p_matchDtaHor.isPrimary();
		
		// refreshData runs before any value of the record is read.
		p_matchDtaHor.refreshData();
		
		BigDecimal[] matchedData = getMatchedData(p_matchDtaHor);

		BigDecimal[] settledData = getSettledData(p_matchDtaHor);

 		BigDecimal amtMatched = matchedData[0];
 		BigDecimal amtMatchedF = matchedData[1];
		
	 	// Accepted price and rate are the MatchKey sums minus the SettlementKey sums.
	 	BigDecimal amtAcceptPrice =  matchedData[2].subtract(settledData[2]);
		BigDecimal amtAcceptRate = matchedData[3].subtract(settledData[3]);
		
 		BigDecimal amtSettled = settledData[0];
 		BigDecimal amtSettledF = settledData[1];
 		
		BigDecimal qtySettled = settledData[4];
		BigDecimal qtyMatched = matchedData[4];
		
		BigDecimal amtWrittenOffF = p_matchDtaHor.getAmtWrittenOffF();

		// calculate 'matchable'
		BigDecimal amtMatchableF;
		
		// Matchable = to match - matched - written off, with the accepted price subtracted for a
		// debit and added for a credit, and only for a primary. Example: to match 1000, matched
		// 600, written off 50, accepted price 10 gives 340 for a debit primary, 360 for a credit
		// primary and 350 for a secondary.
		if (p_matchDtaHor.isDebit())
		{
			amtMatchableF = 
				p_matchDtaHor.getAmtToMatchF().subtract(amtMatchedF)
							  .subtract(amtWrittenOffF)
							  .subtract(primary ? amtAcceptPrice : ZERO);
		}
		else
		{
			amtMatchableF = 
				p_matchDtaHor.getAmtToMatchF().subtract(amtMatchedF)
							  .subtract(amtWrittenOffF)
				              .add(primary ? amtAcceptPrice : ZERO);
		}

		// use the settled amounts of the record itself if detail matching is used
		if (p_matchSource.useDetailMatching(primary) )
		{
			// With detail matching on this side the record's own settled amounts replace the
			// SettlementKey sums.
			amtSettledF = p_matchDtaHor.getAmtSettledF();
			amtSettled = p_matchDtaHor.getAmtSettled();		
		}

		// Settled is taken off last, e.g. 340 - 40 = 300.
		amtMatchableF = amtMatchableF.subtract(amtSettledF);

		BigDecimal amtMatchable;
		BigDecimal qtyMatchable;
		
		// Zero matchable forces both amount and quantity matchable to zero; otherwise the second
		// amount is amtMatchableF times the rate rounded half-up to the standard decimals, e.g.
		// 300 × 1.1 = 330.00, and quantity is quantity to match minus matched minus settled.
		if (amtMatchableF.doubleValue() == 0d)
		{
			amtMatchable = ZERO;
			qtyMatchable = ZERO;
		}
		else
		{
			amtMatchable = amtMatchableF.multiply(p_matchDtaHor.getRate()).setScale(p_matchSource.getStdDecimals(), BigDecimal.ROUND_HALF_UP);
			qtyMatchable = p_matchDtaHor.getQtyToMatch().subtract(qtyMatched).subtract(qtySettled);
		}
		 
		// update
		MatchDtaHorDataBean beanHor = p_matchDtaHor.getMatchDtaHorDataBean();

		beanHor.setAmtAcceptedPrice(amtAcceptPrice);
		beanHor.setAmtAcceptedRate(amtAcceptRate);
		beanHor.setAmtMatched(amtMatched);
		beanHor.setAmtMatchedF(amtMatchedF);
		beanHor.setAmtMatchable(amtMatchable);
		beanHor.setAmtMatchableF(amtMatchableF);
		beanHor.setAmtSettled(amtSettled);
		beanHor.setAmtSettledF(amtSettledF);
		beanHor.setQtyMatched(qtyMatched);
		beanHor.setQtySettled(qtySettled);
		beanHor.setQtyMatchable(qtyMatchable);

		// if accepted than unaccept
		if (beanHor.getAmtAcceptedF().doubleValue() != 0d)
		{
			// Clearing acceptance here means any accept has to be repeated after a recalculation;
			// the accept events 4 and 29 (primary) or 5 and 30 (secondary) are passed to
			// EventBO.resetToInfo, with the key in the primary or secondary slot.
			beanHor.setAmtAccepted(ZERO);
			beanHor.setAmtAcceptedF(ZERO);
			
			if (primary)
			{
				EventBO.resetToInfo(beanHor.getMatchSourceId(), beanHor.getLegacyKey(), "", new int[]{4, 29}, p_matchDtaHor.getDBData());
			}
			else
			{
				EventBO.resetToInfo(beanHor.getMatchSourceId(), "", beanHor.getLegacyKey(), new int[]{5, 30}, p_matchDtaHor.getDBData());
			}
		}

		// update
		p_matchDtaHor.update(beanHor);
		
		// for detail matching
		if (p_matchSource.useDetailMatching(primary))
		{
			p_matchDtaHor.getMatchDtaTotal(p_matchSource).setChanged(true);
		}
		
		return p_matchDtaHor;
	}
	
	/**
	 * Get: 	total amount, 
	 * 			total amount functional, 
	 * 			total acceptedPrice,
	 * 			total acceptedRate,
	 * 			total quantity
	 * and 		min( state )
	 * of records in MatchKey, using given MatchDtaHor.
	 * <p>
	 * And returns them in an array of BigDecimal
	 * 
	 * @param p_matchDtaHor
	 * @return array of BigDecimal
	 * @throws Exception
	 */
	private static BigDecimal[] getMatchedData(MatchDtaHor p_matchDtaHor) throws Exception
	{
		// Six slots filled from one aggregate row: sums of amtMatched, amtMatchedF,
		// amtAcceptedPrice, amtAcceptedRate and quantity, then MIN(state); they stay ZERO when the
		// query returns nothing.
		BigDecimal[] matchedData = {ZERO, ZERO, ZERO, ZERO, ZERO, ZERO};

		StringBuffer sb = new StringBuffer();
		
		// Three of the sums round each MatchKey value to 5 decimals before adding; amtMatchedF and
		// quantity are summed unrounded.
		sb.append("SELECT SUM(ROUND(amtMatched, 5)), SUM(amtMatchedF), SUM(ROUND(amtAcceptedPrice, 5)), SUM(ROUND(amtAcceptedRate, 5)), SUM(quantity), MIN(state) FROM MatchKey WHERE ");
		sb.append("matchSourceId=" + p_matchDtaHor.getMatchSourceId() + " AND ");

		// A primary record is found through legacyKeyA and a secondary through legacyKeyB.
		if (p_matchDtaHor.isPrimary()) 
		{
			sb.append("legacyKeyA='" + sqlLiteral(p_matchDtaHor.getLegacyKey()) + "'");
		}
		else
		{
			sb.append("legacyKeyB='" + sqlLiteral(p_matchDtaHor.getLegacyKey()) + "'");
		}
		
		
		FreeQuery qry = QueryFactory.createFreeQuery((MatchKeyManager_Impl) MatchKeyManagerFactory.getInstance(p_matchDtaHor.getDBData()), sb.toString());
		
		Object[][] maxRslt = qry.getResultArray();
		
		if (maxRslt.length > 0 && maxRslt[0].length > 0) 
		{
			// All six slots test the first column for null, so when no MatchKey rows match (SUM
			// yields null) every slot becomes ZERO.
			matchedData[0]= maxRslt[0][0] == null ? ZERO : (BigDecimal) maxRslt[0][0];
			matchedData[1]= maxRslt[0][0] == null ? ZERO : (BigDecimal) maxRslt[0][1];
			matchedData[2]= maxRslt[0][0] == null ? ZERO : (BigDecimal) maxRslt[0][2];
			matchedData[3]= maxRslt[0][0] == null ? ZERO : (BigDecimal) maxRslt[0][3];			
			matchedData[4]= maxRslt[0][0] == null ? ZERO : (BigDecimal) maxRslt[0][4];
			matchedData[5]= maxRslt[0][0] == null ? ZERO : (BigDecimal) maxRslt[0][5];
		}

		return matchedData;
	}
	
	/**
	 * Get: 	total amount, 
	 * 			total amount functional, 
	 * 			total acceptedPrice,
	 * 			total acceptedRate,
	 * 			total quantity
	 * and 		min( state )
	 * of records in SettlementKey, using given MatchDtaHor.
	 * <p>
	 * And returns them in an array of BigDecimal
	 * 
	 * @param p_matchDtaHor
	 * @return array of BigDecimal
	 * @throws Exception
	 */
	private static BigDecimal[] getSettledData(MatchDtaHor p_matchDtaHor) throws Exception
	{
		p_matchDtaHor.isDebit();
		
		BigDecimal[] settledData = {ZERO, ZERO, ZERO, ZERO, ZERO, ZERO};

		StringBuffer sb = new StringBuffer();
		
		// Here only amtSettled is rounded, to 2 decimals, and the record may appear as either key
		// of the SettlementKey.
		sb.append("SELECT SUM(ROUND(amtSettled, 2)), SUM(amtSettledF), SUM(amtAcceptedPrice), SUM(amtAcceptedRate), SUM(qtySettled), MIN(state) FROM SettlementKey WHERE ");
		sb.append("matchSourceId=" + p_matchDtaHor.getMatchSourceId() + " AND ");
		sb.append("(legacyKeyA1='" + sqlLiteral(p_matchDtaHor.getLegacyKey()) + "' OR ");
		sb.append("legacyKeyA2='" + sqlLiteral(p_matchDtaHor.getLegacyKey()) + "')");
		
		FreeQuery qry = QueryFactory.createFreeQuery((SettlementKeyManager_Impl) SettlementKeyManagerFactory.getInstance(p_matchDtaHor.getDBData()), sb.toString());
		Object[][] maxRslt = qry.getResultArray();

		
		if (maxRslt.length > 0 && maxRslt[0].length > 0)
		{
			settledData[0]= maxRslt[0][0] == null ? ZERO : (BigDecimal) maxRslt[0][0];
			settledData[1]= maxRslt[0][1] == null ? ZERO : (BigDecimal) maxRslt[0][1];
			settledData[2]= maxRslt[0][2] == null ? ZERO : (BigDecimal) maxRslt[0][2];
			settledData[3]= maxRslt[0][3] == null ? ZERO : (BigDecimal) maxRslt[0][3];
			settledData[4]= maxRslt[0][4] == null ? ZERO : (BigDecimal) maxRslt[0][4];
			settledData[5]= maxRslt[0][5] == null ? ZERO : (BigDecimal) maxRslt[0][5];
			
			// e.g. sums 300 and 270 become -300 and -270 when the record is the primary invoice of
			// its settlement; the MIN(state) in slot 5 keeps its sign.
			if (SettlementKeyBO.isPrimaryInvoice(p_matchDtaHor.getMatchSourceId(), p_matchDtaHor.getLegacyKey(), p_matchDtaHor.getDBData()))
			{
				// for the primary invoice of a settlement the signs are reversed
				settledData[0] = settledData[0].negate();
				settledData[1] = settledData[1].negate();
				settledData[2] = settledData[2].negate(); 
				settledData[3] = settledData[3].negate();
				settledData[4] = settledData[4].negate();
				settledData[5] = settledData[5];
				
			}
		}
		
		return settledData;
	}
	
	/**
	 * Calculates the amount accept price
	 * 
	 * @param p_qtyMatched the quantity matched
	 * @param p_priceA the price of primary record
	 * @param p_priceB the price of secundary records
	 * @param p_matchSource the matchSource
	 * @param currency the currency which determines the number of decimals
	 * @return the amount accept price
	 */
	public static BigDecimal calculateAmtAcceptPrice(
		BigDecimal p_qtyMatched, 
		BigDecimal p_priceA, 
		BigDecimal p_priceB, 
		MatchSource p_matchSource,
		String currency) throws Exception
	{
		// Quantity times price difference, rounded half-up to the decimals of the given currency.
		if (p_matchSource.doCalculateAcceptedPrice())
		{
			return p_qtyMatched.multiply(p_priceA.subtract(p_priceB)).setScale(p_matchSource.getDecimals(currency), BigDecimal.ROUND_HALF_UP);
		}
		else
		{
			return ZERO;
		}
	}
	
	/**
	 * Gets acceptRate for a matched amount.
	 * 
	 * @param p_matchSource
	 * @param p_amtMatchedVV
	 * @param p_rate
	 * @param p_currency
	 * @param p_originalRate
	 * @param p_originalCurrency
	 * @return
	 * @throws Exception
	 */
	public static BigDecimal calculateAmtAcceptRate(
			MatchSource p_matchSource, 
			BigDecimal  p_amtMatchedVV, 
			BigDecimal p_rate,
			String p_currency,
			BigDecimal p_originalRate,
			String p_originalCurrency
		) throws Exception
	{
		// When the currencies differ (for example when the original currency
		// is not filled) no accept rate is generated.
		if (p_matchSource.doCalculateAcceptedRate() && p_currency.equals(p_originalCurrency) && p_rate.doubleValue() != p_originalRate.doubleValue())
		{
			// Computed only when the option is on, both currencies are equal and the rates differ:
			// amount × (original rate - rate), rounded and negated, e.g. 100 × (1.05 - 1.10) =
			// -5.00, negated to 5.00. In updateProcessData the primary's rate is p_rate and the
			// secondary's is p_originalRate.
			return p_amtMatchedVV.multiply(p_originalRate.subtract(p_rate)).setScale(p_matchSource.getDecimals(p_currency), BigDecimal.ROUND_HALF_UP).negate();
		}
		else
		{
			return ZERO;
		}
	}	
	
	/**
	 * Tolerance check used by autoAccept in the order amount, quantity, price (validateForApprove
	 * uses amount, price, quantity), each only if the match source matches on it and the earlier
	 * checks passed.
	 */
	private static boolean allowDifference( MatchSource p_matchSource, MatchDtaHor p_matchDtaHor, Tolerance p_tolerance) throws Exception
	{
		boolean allow = true;

		if (allow && p_matchSource.getMatchOnAmount())
		{
			// The amount difference is amtMatchableF plus amtAcceptedPrice, so an accepted price
			// difference counts as unmatched here.
			allow = allowDifferenceForAmount(p_matchDtaHor.getAmtToMatchF(), p_matchDtaHor.getAmtMatchableF().add(p_matchDtaHor.getAmtAcceptedPrice()), p_tolerance);
		}

		if (allow && p_matchSource.getMatchOnQuantity())
		{
			allow = allowDifferenceForQuantity(p_matchDtaHor.getQtyToMatch(), p_matchDtaHor.getQtyMatchable(), p_tolerance);
		}

		if (allow && p_matchSource.getMatchOnPrice())
		{
			allow = allowDifferenceForPrice(p_matchDtaHor, p_matchSource, p_tolerance);
		}

		return allow;
	}

	
	/**
	 * Checks if the difference between given amount to match and given 
	 * amount matchable is within given tolerance.
	 * 
	 * @param p_amtToMatchVV
	 * @param p_amtMatchableVV
	 * @param p_tolerance
	 */
	private static boolean allowDifferenceForAmount(BigDecimal p_amtToMatchVV, BigDecimal p_amtMatchableVV, Tolerance p_tolerance) throws Exception
	{
		// The sign of the difference picks the positive or negative tolerance of set 1; zero uses
		// the negative one.
		if (p_amtMatchableVV.signum() > 0)
		{
			return allowDifference(p_amtToMatchVV, p_amtMatchableVV, p_tolerance.getToleranceAmountPos1(), p_tolerance.getTolerancePercPos1());
		}
		else
		{
			return allowDifference(p_amtToMatchVV, p_amtMatchableVV, p_tolerance.getToleranceAmountNeg1(), p_tolerance.getTolerancePercNeg1());
		}
}
	
	/**
	 * Checks the record's price against the price of every MatchKey it is in, stopping at the
	 * first one outside tolerance; a record without MatchKeys passes.
	 */
	private static boolean allowDifferenceForPrice(MatchDtaHor p_matchDtaHor, MatchSource p_matchSource, Tolerance p_tolerance) throws Exception
	{
		boolean allow = true;
		BigDecimal price1 = p_matchDtaHor.getPrice();
		BigDecimal price2 = null;
		MatchKey matchKey = null;
		
		for (Iterator<?> matchKeys = MatchKeyBO.getMatchedRecordsFor(p_matchDtaHor).iterator(); allow && matchKeys.hasNext(); )
		{
			matchKey = (MatchKey) matchKeys.next();
			
			// Difference = own price - key price; a positive one uses the positive tolerance of
			// set 2, zero or negative the negative one, and the own price is the base for any
			// percentage.
			price2 = price1.subtract(matchKey.getPrice());

			if (price2.signum()>0)
			{
				allow = allowDifference(price1, price2, p_tolerance.getToleranceAmountPos2(), p_tolerance.getTolerancePercPos2());
			}
			else
			{
				allow = allowDifference(price1, price2, p_tolerance.getToleranceAmountNeg2(), p_tolerance.getTolerancePercNeg2());
			}
		}
		
		return allow;
	}

	private static boolean allowDifferenceForQuantity(BigDecimal p_qtyToMatch, BigDecimal p_qtyMatchable, Tolerance p_tolerance) throws Exception
	{
		// Same scheme as the amount check, using tolerance set 3.
		if (p_qtyMatchable.signum() > 0)
		{
			return allowDifference(p_qtyToMatch, p_qtyMatchable, p_tolerance.getToleranceAmountPos3(), p_tolerance.getTolerancePercPos3());
		}
		else
		{
			return allowDifference(p_qtyToMatch, p_qtyMatchable, p_tolerance.getToleranceAmountNeg3(), p_tolerance.getTolerancePercNeg3());
		}
	}

	
	/**
	 * Validates if p_amt2 is smaller or equal to given tolerance<p>
	 * 
	 * Without a percentage the tolerance is p_toleranceAmount, otherwise
	 * it is p_tolerancePercentage of p_amt1, limited to p_toleranceAmount.
	 * 
	 * @param p_amt1
	 * @param p_amt2
	 * @param p_toleranceAmount
	 * @param p_tolerancePercentage
	 * @return
	 */
	private static boolean allowDifference(BigDecimal p_amt1, BigDecimal p_amt2, BigDecimal p_toleranceAmount, int p_tolerancePercentage) throws Exception
	{
		// Signs are dropped, so a difference of -15 is tested like 15.
		p_amt1 = p_amt1.abs();
		p_amt2 = p_amt2.abs();

		// Without a percentage the fixed amount is the limit: with 20 as the amount, a difference
		// of 15 passes and 25 fails.
		if (p_tolerancePercentage == 0)
		{
			if (p_amt2.compareTo(p_toleranceAmount) <= 0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		// With a percentage the limit is that share of p_amt1, divided by Constants.HUNDRED and
		// capped at the tolerance amount; e.g. taking HUNDRED as 100, 5 percent of 1000 gives 50,
		// capped at 20, so 15 passes and 25 fails.
		BigDecimal tmpAmount = p_amt1.multiply(new BigDecimal("" + p_tolerancePercentage)).divide(Constants.HUNDRED, 2).abs();

		if (tmpAmount.compareTo(p_toleranceAmount) > 0)
		{
			tmpAmount = p_toleranceAmount;
		}
		
		if (p_amt2.compareTo(tmpAmount) <= 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Settles two records against each other
	 * 
	 * @param p_matchDtaHorA1
	 * @param p_matchDtaHorA2
	 * @throws Exception
	 */
	public static void SettleRecords(MatchSource p_matchSource, MatchDtaHor p_matchDtaHorA1, MatchDtaHor p_matchDtaHorA2) throws Exception
	{
		// Settle
		p_matchDtaHorA2.getAmtMatchableF().multiply(p_matchDtaHorA2.getRate().subtract(p_matchDtaHorA1.getRate())).setScale(2, RoundingMode.HALF_UP);
		// A1 adds A2's whole amtMatchableF to its settled amount and A2 records the opposite, e.g.
		// A2 matchable -300 gives A1 settled -300 (from 0) and A2 settled 300.
		p_matchDtaHorA1.setAmtSettledF(p_matchDtaHorA1.getAmtSettledF().add(p_matchDtaHorA2.getAmtMatchableF()));
		p_matchDtaHorA2.setAmtSettledF(p_matchDtaHorA2.getAmtMatchableF().negate());
		
		// recalculate
		recalculate(p_matchDtaHorA1, p_matchSource);
		// recalculate uses the settled amounts set here only when detail matching is on for the
		// record's side; otherwise it takes the SettlementKey sums.
		recalculate(p_matchDtaHorA2, p_matchSource);
		
		// set state 
		p_matchDtaHorA1.setState(10);
		p_matchDtaHorA2.setState(10);
	}

	/**
	 * Recalculate entire settlement with new current rate
	 * 
	 * @param p_matchDtaHor
	 * @param p_first
	 * @param p_delta
	 */
	public static void SettleRecordT(MatchDtaHor p_matchDtaHor, boolean p_first, BigDecimal p_delta) throws Exception
	{
		// Rewrites the bean directly instead of going through recalculate: the accepted amounts
		// become the matchable ones, the gap between old matchable and accepted moves into
		// settled, and p_delta is applied to the first record only.
		MatchDtaHorDataBean beanHor = p_matchDtaHor.getMatchDtaHorDataBean();
		
		// store acceptedRate
		beanHor.setAmtAcceptedRate(p_matchDtaHor.getAmtAcceptedRate().add(p_delta));
		
		// concerning a debet record
		beanHor.setAmtMatchable(p_matchDtaHor.getAmtAccepted());
		// e.g. settled 0, matchable 500, accepted 200 gives matchable 200 and settled 0 + (500 -
		// 200) = 300.
		beanHor.setAmtMatchableF(p_matchDtaHor.getAmtAcceptedF());
		beanHor.setAmtSettledF(p_matchDtaHor.getAmtSettledF().add(
			p_matchDtaHor.getAmtMatchableF().subtract(p_matchDtaHor.getAmtAcceptedF())));
		
		// if item is primairy - new exchangerate

		if (p_first)
		{
			beanHor.setAmtAcceptedRate(p_matchDtaHor.getAmtAcceptedRate().add(p_delta));
			// For the first record the delta is added to the accepted rate and taken off the
			// settled amount: settled 100 at rate 1.2 with delta 3 gives 120 - 3 = 117.
			beanHor.setAmtSettled(beanHor.getAmtSettledF().multiply(p_matchDtaHor.getRate()).subtract(p_delta));
		}
		else
		{
			beanHor.setAmtAcceptedRate(p_matchDtaHor.getAmtAcceptedRate());
			// Other records keep their accepted rate and get settled times rate, e.g. 100 × 1.2 =
			// 120.
			beanHor.setAmtSettled(beanHor.getAmtSettledF().multiply(p_matchDtaHor.getRate())); 
		}

		// reset qty
		beanHor.setQtyMatchable(p_matchDtaHor.getQtyMatchable().subtract(beanHor.getQtySettled()));
		
		// settled gone thru
		beanHor.setAmtAccepted(ZERO);
		// Accepted amounts are cleared and state set to 10 before the single update call.
		beanHor.setAmtAcceptedF(ZERO);
		beanHor.setState(10);
		
		p_matchDtaHor.update(beanHor);
	}

	/**
	 * Reverses a settlement on one record: settled amounts and quantity are added back to the
	 * matchable ones and set to zero; the state returns to 0 only when amtMatched is zero and is
	 * otherwise left as it was.
	 */
	public static void unSettleRecord(MatchDtaHor p_matchDtaHor) throws Exception
	{
		MatchDtaHorDataBean beanHor = p_matchDtaHor.getMatchDtaHorDataBean();
		
		// e.g. matchable 200 and settled 300 give matchable 500 and settled 0.
		beanHor.setAmtMatchable(p_matchDtaHor.getAmtMatchable().add(p_matchDtaHor.getAmtSettled()));
		beanHor.setAmtMatchableF(p_matchDtaHor.getAmtMatchableF().add(p_matchDtaHor.getAmtSettledF()));
		beanHor.setAmtSettled(ZERO);
		beanHor.setAmtSettledF(ZERO);
		
		beanHor.setQtySettled(ZERO);
		beanHor.setQtyMatchable(p_matchDtaHor.getQtyMatchable().add(p_matchDtaHor.getQtySettled()));
				
		if (p_matchDtaHor.getAmtMatched().doubleValue() == 0d)
		{
			beanHor.setState(0);
		}
		
		p_matchDtaHor.update(beanHor);
	}
	
	/*
	 * Gets the value of the field FACTNR of the primairy invoice.
	 * Returns 0 when invoice can not be found
	 * 
	 * @param p_matchSource
	 * @param p_secundaryRecord
	 * @return the FACTNR
	 * @throws Exception
	 */
	public static String getPrimarySettledInvoice(MatchSource p_matchSource, MatchDtaHor p_secundaryRecord) throws Exception
	{
		// The primary invoice is read from the A1 key of the SettlementKey that
		// SettlementKeyBO.getPrimaryInvoice returns, and is looked up with the secondary's own
		// application and source.
		SettlementKey key = SettlementKeyBO.getPrimaryInvoice(p_secundaryRecord.getMatchSourceId(), p_secundaryRecord.getLegacyKey(), p_secundaryRecord.getDBData()); 
		
		if(key == null)
		{
			// Without such a key the text "0" is returned, not null.
			return "0";
		}
		
		MatchDtaHor primaryRecord = MatchDtaHorBO.get(p_secundaryRecord.getMatchSourceId(), p_secundaryRecord.getApplicationId(), p_secundaryRecord.getSourceId(), key.getLegacyKeyA1(), p_secundaryRecord.getDBData());

		return MatchDtaHorHelper.getValue(primaryRecord.getMatchDtaHorDataBean(), "FACTNR", primaryRecord.getDBData(), true);
	}
	
	/**
	 * Builds an AND list of equality conditions on the record's values for the settlement grouping
	 * fields (type S) of its match source, e.g. value04='X' AND value13='Y'; fields without a
	 * side-A column are skipped, and an empty string means no such field applies.
	 */
	public static String getSettlementGroupFields(MatchDtaHor p_matchDtaHor) throws Exception
	{
		int matchSourceId = p_matchDtaHor.getMatchSourceId(); 
		
		StringBuffer fieldsToCheck = new StringBuffer();
		
		String[] value = MatchDtaHorHelper.getValues(p_matchDtaHor);
		
		MatchSource matchSource = MatchSourceManagerFactory.getInstance(p_matchDtaHor.getDBData()).findByPrimaryKey(matchSourceId);
		
		// Side-A indexes are used whichever side the record is on.
		HashMap<?, ?> indexes =  MatchSourceBO.getSourceFieldIndexesFor(matchSource, true);
		
		GroupingField groupingField = null;

		ExecutableQuery query = QueryFactory.create(GroupingField.class);
		query.setFilter( "matchSourceId" + "=" + matchSourceId + " AND " +
					 "type" + "=" + "'" + "S" + "'"
		);
		// The grouping-field query is marked cacheable.
		query.setCacheable(true);
				
		for (Iterator<?> groupingFields = GroupingFieldManagerFactory.getInstance(p_matchDtaHor.getDBData()).getCollection(query).iterator(); groupingFields.hasNext(); )
		{
			groupingField = (GroupingField) groupingFields.next();
			
			Object obj = indexes.get(groupingField.getSourceFieldId());
			
			if (obj == null)
			{
				continue;
			}
			
			int ix = Integer.parseInt((String)obj);
			
			if (fieldsToCheck.length() > 0)
			{
				fieldsToCheck.append(" AND ");
			}
			
			// Zero-based index to column name: index 3 gives value04, 12 gives value13.
			fieldsToCheck.append((ix >= 9 ? "value" : "value0") + (ix + 1)+ "='" + sqlLiteral(value[ix]) + "'");
		}

		return fieldsToCheck.toString();
	}

	/**
	 * Deletes the MatchKey records of the primary record with the given
	 * secundary records and recalculates all of them.
	 * 
	 * @param p_primaryRecord
	 * @param p_list
	 * @throws Exception
	 */
	public static void deleteMatchKey(MatchDtaHor p_primaryRecord, ArrayList<?> p_list, MatchSource p_matchSource) throws Exception
	{
		MatchDtaHor secundaryRecord = null;
		// Each secondary is recalculated right after its own MatchKey is deleted; the primary is
		// recalculated once after the loop, so it sees all deletions.
		for (Iterator<?> iter = p_list.iterator(); iter.hasNext();)
		{
			secundaryRecord = (MatchDtaHor) iter.next();

			// delete record and merge in database
			MatchKeyBO.delete(p_primaryRecord, secundaryRecord, p_matchSource, true);
			
			MatchDtaHorBO.recalculateAfterDelete(secundaryRecord, p_matchSource);
		}
		
		MatchDtaHorBO.recalculateAfterDelete(p_primaryRecord, p_matchSource);
	}

	/**
	 * Clears acceptance and write-off, recalculates from the remaining keys, then sets state 0
	 * when MatchKeyBO.isAllocated reports no allocation and 10 otherwise.
	 */
	public static void recalculateAfterDelete(MatchDtaHor p_matchDtaHor, MatchSource p_matchSource) throws Exception
	{
		p_matchDtaHor.setAmtAcceptedF(ZERO);
		p_matchDtaHor.setAmtAccepted(ZERO);

		// Write-off amounts are zeroed before recalculate, so they no longer reduce amtMatchableF.
		p_matchDtaHor.setAmtWrittenOffF(ZERO);
		p_matchDtaHor.setAmtWrittenOff(ZERO);
		
		p_matchDtaHor = recalculate(p_matchDtaHor, p_matchSource);

		if (!MatchKeyBO.isAllocated(p_matchDtaHor))
		{
			p_matchDtaHor.setState(0); 
		}
		else
		{
			p_matchDtaHor.setState(10);
		}
		
	}
	
	/**
	 * Sums amtToMatch over one side's records whose state is below 99; a side without rows gives
	 * ZERO.
	 */
	public static BigDecimal getTotalstoMatch(MatchSource p_matchSource, boolean p_primary) throws Exception
	{
		StringBuffer sb = new StringBuffer();

		sb.append("SELECT SUM(amtToMatch) FROM MatchDtaHor");
		sb.append(" WHERE matchSourceId = " + p_matchSource.getMatchSourceId());
		sb.append(" AND applicationId = '");
		 
		if (p_primary)
		{
			sb.append(sqlLiteral(p_matchSource.getApplicationA()));
		}
		else
		{
			sb.append(sqlLiteral(p_matchSource.getApplicationB()));
		}
		
		// sourceId is bound as the named parameter :sourceId, set below from the same side, while
		// the application id is inlined as a literal.
		sb.append("' AND sourceId = :sourceId AND state < 99");
		
		FreeQuery freeQuery = QueryFactory.createFreeQuery((MatchDtaHorManager_Impl) MatchDtaHorManagerFactory.getInstance(p_matchSource.getDBData()), sb.toString());
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("sourceId", p_primary ? p_matchSource.getSourceA() : p_matchSource.getSourceB());
		freeQuery.setParameters(parameters);
		Object[][] maxRslt = freeQuery.getResultArray();
		
		BigDecimal sum = new BigDecimal(0);
		if (maxRslt.length > 0  && maxRslt[0].length > 0 )
		{
			sum = maxRslt[0][0] == null ? ZERO : (BigDecimal) maxRslt[0][0]; 
		}
		
		return sum;
	}
	
	public static String[] getExtraInfo(MatchDtaHor p_matchDtaHor) throws Exception
	{
		List<String> list = new ArrayList<String>();
		MatchSource matchSource = MatchSourceBO.get(p_matchDtaHor.getMatchSourceId(), p_matchDtaHor.getDBData());
		// Values of the side's source fields, skipping null slots, followed by twelve amounts
		// formatted with two decimals; getExtraHeaderInfo builds the labels from the same
		// SourceFieldBO.get call and in the same order.
		SourceField[] sourceField = SourceFieldBO.get(matchSource, p_matchDtaHor.isPrimary());

		for (int i=0; i < sourceField.length; i++)
		{
			if (sourceField[i] == null)
			{
				continue;
			}
			
			list.add(MatchDtaHorHelper.getValue(p_matchDtaHor.getMatchDtaHorDataBean(), sourceField[i].getId(), p_matchDtaHor.getDBData(), p_matchDtaHor.isPrimary()));
		}
		
		list.add(IBSDecimal.format(p_matchDtaHor.getAmtToMatchF(), 2, true));
		list.add(IBSDecimal.format(p_matchDtaHor.getAmtMatched(), 2, true));
		list.add(IBSDecimal.format(p_matchDtaHor.getAmtMatchedF(), 2, true));
		list.add(IBSDecimal.format(p_matchDtaHor.getAmtMatchableF(), 2, true));
		list.add(IBSDecimal.format(p_matchDtaHor.getAmtAccepted(), 2, true));
		list.add(IBSDecimal.format(p_matchDtaHor.getAmtAcceptedF(), 2, true));
		list.add(IBSDecimal.format(p_matchDtaHor.getAmtAcceptedPrice(), 2, true));
		list.add(IBSDecimal.format(p_matchDtaHor.getAmtAcceptedRate(), 2, true));
		list.add(IBSDecimal.format(p_matchDtaHor.getAmtSettled(), 2, true));
		list.add(IBSDecimal.format(p_matchDtaHor.getAmtSettledF(), 2, true));
		list.add(IBSDecimal.format(p_matchDtaHor.getAmtWrittenOff(), 2, true));
		list.add(IBSDecimal.format(p_matchDtaHor.getAmtWrittenOffF(), 2, true));
		
		String[] values = list.toArray(new String[list.size()]);

		return values;
	}
	
	public static String[] getExtraHeaderInfo(MatchSource p_matchSource, boolean p_primary) throws Exception
	{
		List<String> list = new ArrayList<String>();
		int y = 0;
		// Labels for getExtraInfo: descriptions of the non-null source fields, then twelve amount
		// labels, so both arrays have the same length for the same match source and side.
		SourceField[] sourceField = SourceFieldBO.get(p_matchSource, p_primary);

		for (int i=0; i < sourceField.length; i++)
		{
			if (sourceField[i] == null)
			{
				continue;
			}
			
			list.add(sourceField[i].getDescription());
		}
		
		list.add(LanguageHelper.getString("Label.amount"));
		list.add(LanguageHelper.getString("Label.amt-matchedB"));
		list.add(LanguageHelper.getString("Label.amt-matchedF"));
		list.add(LanguageHelper.getString("Label.amt-matchableB"));
		list.add(LanguageHelper.getString("Label.amt-acceptedB"));
		list.add(LanguageHelper.getString("Label.amt-acceptedF"));
		list.add(LanguageHelper.getString("Label.amt-acceptedPrice"));
		list.add(LanguageHelper.getString("Label.amt-acceptedRate"));
		list.add(LanguageHelper.getString("Label.amt-settledB"));
		list.add(LanguageHelper.getString("Label.amt-settledF"));
		list.add(LanguageHelper.getString("Label.amt-written-off-b"));
		list.add(LanguageHelper.getString("Label.amt-written-off-f"));
		
		String[] values = list.toArray(new String[list.size()]);

		return values;
	}	
}
