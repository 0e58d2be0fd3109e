/*
 * Records and lists change rows for one MatchDtaHor record. save copies the record's key, amounts,
 * currency and rate into a new MatchChg row stamped with the current time and the session user;
 * get returns the rows sharing that key, newest first.
 */
package nl.quarara.matching.boadapters;

import java.sql.Timestamp;
import java.util.Collection;

import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.MatchChg;
import nl.quarara.matching.db.MatchChgDataBean;
import nl.quarara.matching.db.MatchChgManagerFactory;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.impl.MatchChgManager_Impl;
import nl.quarara.matching.ui.MatchDtaHorHelper;

/**
 * Contains business logic to change a matched outstanding verhouding.
 *  
 */
public abstract class MatchChgBO extends BOAdapter
{

	public static void save(MatchDtaHor record) throws Exception
	{
		MatchChgDataBean bean = new MatchChgDataBean();

		bean.setMatchSourceId(record.getMatchSourceId());
		bean.setApplicationID(record.getApplicationId());
		bean.setSourceId(record.getSourceId());
		bean.setLegacyKey(record.getLegacyKey());
		// The creditor comes from the record's "CREDNR" field read through MatchDtaHorHelper.
		bean.setCreditor(MatchDtaHorHelper.getValue(record.getMatchDtaHorDataBean(),
													"CREDNR", 
													record.getDBData(), 
													false));
		bean.setAmtToMatch(record.getAmtToMatch());
		bean.setAmtToMatchF(record.getAmtToMatchF());
		bean.setCurrency(record.getCurrency());
		bean.setRate(record.getRate());
		bean.setTimestamp(new Timestamp(System.currentTimeMillis()));
		// Needs an "MMUser" session attribute; without one, user is null and getId throws
		// NullPointerException before anything is created.
		MMUser user = (nl.quarara.matching.db.MMUser)ESPSessionContext.getSessionAttribute("MMUser");
		bean.setUser(user.getId());

		MatchChgManagerFactory.getInstance(record.getDBData()).create(bean);
	}
	
	
	public static Collection<MatchChg> get(MatchDtaHor record) throws Exception
	{
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * FROM MatchChg");
		
		// The four fields matchSourceId, applicationID, sourceId and legacyKey identify the record
		// whose changes are listed.
		sb.append(" WHERE matchSourceId = " + record.getMatchSourceId());
		sb.append(" AND applicationID = '" + escapeLiteral(record.getApplicationId()) + "'");
		sb.append(" AND sourceId = '" + escapeLiteral(record.getSourceId()) + "'");
		sb.append(" AND legacyKey = '" + escapeLiteral(record.getLegacyKey()) + "'");
		sb.append(" ORDER BY timestamp descending");
		
		FreeQuery query = QueryFactory.createFreeQuery((MatchChgManager_Impl)MatchChgManagerFactory.getInstance(record.getDBData()), sb.toString());
		return query.getCollection();
	}


	private static String escapeLiteral(Object value)
	{
		// Doubles each single quote so the value stays one SQL literal, e.g. O'Neil becomes
		// O''Neil; a null value becomes the text "null".
		return String.valueOf(value).replace("'", "''");
	}


}
