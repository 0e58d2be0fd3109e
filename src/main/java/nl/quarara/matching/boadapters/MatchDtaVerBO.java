/*
 * Manages MatchDtaVer rows, which hold one value per source field for a MatchDtaHor record
 * identified by matchSourceId, applicationId, sourceId and legacyKey. get loads all of a record's
 * rows, getValue picks one field's value out of such a collection in memory, setValue finds or
 * creates the row for a single field, and delete removes all of a record's rows.
 */
package nl.quarara.matching.boadapters;

import java.util.Collection;
import java.util.Iterator;

import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchDtaVer;
import nl.quarara.matching.db.MatchDtaVerManagerFactory;
import nl.quarara.matching.db.MatchDtaVerPK;
import nl.quarara.matching.db.impl.MatchDtaVerManager_Impl;

public abstract class MatchDtaVerBO extends BOAdapter
{

	public static Collection<?> get(MatchDtaHor matchDtaHor) throws Exception
	{
		StringBuffer whereClause = new StringBuffer();
		whereClause.append( "matchSourceId=" + matchDtaHor.getMatchSourceId() + " AND " );
		whereClause.append( "applicationId='" + escapeLiteral(matchDtaHor.getApplicationId()) + "' AND " );
		whereClause.append( "sourceId='" + escapeLiteral(matchDtaHor.getSourceId()) + "' AND " );
		whereClause.append( "legacyKey='" + escapeLiteral(matchDtaHor.getLegacyKey()) + "'" );
		
		FreeQuery freeQuery = QueryFactory.createFreeQuery((MatchDtaVerManager_Impl)MatchDtaVerManagerFactory.getInstance(matchDtaHor.getDBData()));
		freeQuery.setQuery("SELECT * FROM MatchDtaVer WHERE " + whereClause);
		// Returns every field row for the record, which getValue can then search without another
		// query.
		return freeQuery.getCollection();
	}

	
	public static void delete(MatchDtaHor matchDtaHor) throws Exception
	{
		StringBuffer whereClause = new StringBuffer();
		whereClause.append( "matchSourceId=" + matchDtaHor.getMatchSourceId() + " AND " );
		whereClause.append( "applicationId='" + escapeLiteral(matchDtaHor.getApplicationId()) + "' AND " );
		whereClause.append( "sourceId='" + escapeLiteral(matchDtaHor.getSourceId()) + "' AND " );
		whereClause.append( "legacyKey='" + escapeLiteral(matchDtaHor.getLegacyKey()) + "'" );
		
		MatchDtaVerManagerFactory.getInstance(matchDtaHor.getDBData()).generalDelete(whereClause.toString());
	}


	private static String escapeLiteral(Object value)
	{
		// Doubles single quotes so the value stays one SQL literal; null becomes the text "null".
		return String.valueOf(value).replace("'", "''");
	}
	
	
	public static String getValue(Collection<?> col, String fieldname) throws Exception
	{
		// Stays empty when no row has the requested field id.
		String value = "";
		Iterator<?> iter = col.iterator();
		while (iter.hasNext())
		{
			MatchDtaVer ver = (MatchDtaVer)iter.next();
			if (fieldname.equals(ver.getSourceFieldId()))
			{
				// The loop does not stop at a match, so with duplicate field ids the last row
				// wins.
				value = ver.getValue();
			}
		}
		return value;
	}
	
	public static void setValue(MatchDtaHor matchDtaHor, String sourceFieldId, String value) throws Exception
	{
		// Null becomes empty, and the value is trimmed and cut to 30 characters, e.g. a
		// 35-character text keeps its first 30.
		value = value == null ? "" : value.trim();
		if (value.length() > 30)
		{
			value = value.substring(0, 30);
		}
		
		MatchDtaVerPK key = new MatchDtaVerPK();
		key.setMatchSourceId(matchDtaHor.getMatchSourceId());
		key.setApplicationId(matchDtaHor.getApplicationId());
		key.setSourceId(matchDtaHor.getSourceId());
		key.setLegacyKey(matchDtaHor.getLegacyKey());
		key.setSourceFieldId(sourceFieldId);

		// The five-part key adds sourceFieldId to the record's key, so each field has at most one
		// row, which is reused when it exists and created otherwise.
		MatchDtaVer matchDtaVer = MatchDtaVerManagerFactory.getInstance(matchDtaHor.getDBData()).findOrCreate(key);
		
		matchDtaVer.setValue(value);
	}
	
}
