/*
 * Reads or deletes the MatchDtaExt rows linked to a MatchDtaHor record through its four key
 * fields: matchSourceId, applicationId, sourceId and legacyKey. Both methods build the same where
 * clause, with text values quote-escaped, and run it through the MatchDtaExt manager for the
 * record's database.
 */
package nl.quarara.matching.boadapters;

import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.db.MatchDtaExt;
import nl.quarara.matching.db.MatchDtaExtManagerFactory;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.impl.MatchDtaExtManager_Impl;

public abstract class MatchDtaExtBO extends BOAdapter
{

	public static MatchDtaExt get(MatchDtaHor matchDtaHor) throws Exception
	{
		StringBuffer whereClause = new StringBuffer();
		whereClause.append( "matchSourceId=" + matchDtaHor.getMatchSourceId() + " AND " );
		whereClause.append( "applicationId='" + escapeLiteral(matchDtaHor.getApplicationId()) + "' AND " );
		whereClause.append( "sourceId='" + escapeLiteral(matchDtaHor.getSourceId()) + "' AND " );
		whereClause.append( "legacyKey='" + escapeLiteral(matchDtaHor.getLegacyKey()) + "'" );
		
		FreeQuery freeQuery = QueryFactory.createFreeQuery((MatchDtaExtManager_Impl)MatchDtaExtManagerFactory.getInstance(matchDtaHor.getDBData()));
		freeQuery.setQuery("SELECT * FROM MatchDtaExt WHERE " + whereClause);
		// Only the first matching row is returned, cast to MatchDtaExt.
		return (MatchDtaExt)freeQuery.getFirstObject();
	}

	
	public static void delete(MatchDtaHor matchDtaHor) throws Exception
	{
		StringBuffer whereClause = new StringBuffer();
		whereClause.append( "matchSourceId=" + matchDtaHor.getMatchSourceId() + " AND " );
		whereClause.append( "applicationId='" + escapeLiteral(matchDtaHor.getApplicationId()) + "' AND " );
		whereClause.append( "sourceId='" + escapeLiteral(matchDtaHor.getSourceId()) + "' AND " );
		whereClause.append( "legacyKey='" + escapeLiteral(matchDtaHor.getLegacyKey()) + "'" );
		
		// Removes every row matching the four-part key, not just the first.
		MatchDtaExtManagerFactory.getInstance(matchDtaHor.getDBData()).generalDelete(whereClause.toString());
	}


	private static String escapeLiteral(Object value)
	{
		// Doubles single quotes, e.g. a'b becomes a''b; null becomes the text "null".
		return String.valueOf(value).replace("'", "''");
	}
}
