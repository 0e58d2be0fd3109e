/*
 * Reads MMIn rows for one match source, split by legacyKey into definition rows, whose key is
 * "#DEFINE_" plus a definition name, and data rows, whose key does not start with that prefix.
 * Both queries are cacheable, and getDataRecords stores its result size in a static counter read
 * through getCount.
 */
package nl.quarara.matching.boadapters;

import java.util.Collection;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.db.MMInManagerFactory;
import nl.quarara.matching.db.impl.MMInManager_Impl;

public abstract class MMInBO extends BOAdapter
{
	/**
	 * Leading text of legacyKey that marks a definition row, e.g. "#DEFINE_FIELDNAMES" together
	 * with DEF_FIELDNAMES.
	 */
	public static final String PREFIX = "#DEFINE_";

	public static final String DEF_FIELDNAMES = "FIELDNAMES";

	
	public static Collection<?> getDefinitionRecordsFor(int matchSourceId, String definition, DBData dbData) throws Exception
	{
		FreeQuery query;
		query = QueryFactory.createFreeQuery((MMInManager_Impl)MMInManagerFactory.getInstance(dbData),
											 "SELECT * FROM MMIn"
											 + " WHERE matchSourceId=" + matchSourceId
											 + " AND " + "legacyKey" + "='" + MMInBO.PREFIX + definition + "'"
											 + " ORDER BY " + "seqNr");
		query.setCacheable(true);
		return query.getCollection();
	}


	public static Collection<?> getDataRecords(int matchSourceId, DBData dbData) throws Exception
	{
		FreeQuery query;
		query = QueryFactory.createFreeQuery((MMInManager_Impl)MMInManagerFactory.getInstance(dbData),
											 "SELECT * FROM MMIn"
											 + " WHERE matchSourceId=" + matchSourceId
											 + " AND SUBSTRING(" + "legacyKey" + ", 0, " + 
											   (MMInBO.PREFIX.length() + 1) + ") <>'" + MMInBO.PREFIX + "'"
											 + " ORDER BY " + "legacyKey" + "," + "seqNr");
		query.setCacheable(true);
		Collection<?> coll = query.getCollection();
		setCount(coll.size());
		return coll;
	}
	
	
	/**
	 * Static, so it is shared by every caller and database; it holds the size of the last
	 * getDataRecords result, or 0 before any call.
	 */
	private static int count = 0;
	
	
	public static int getCount()
	{
		return count;
	}


	private static void setCount(int count)
	{
		MMInBO.count = count;
	}
}
