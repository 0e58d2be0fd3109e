/*
 * Reads MMOut rows, split on legacyKey1 into definition rows keyed "#DEFINE_" plus a definition
 * name and data rows without that prefix, with no match-source filter. Both queries are cacheable
 * and return the raw row collection.
 */
package nl.quarara.matching.boadapters;

import java.util.Collection;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.db.MMOutManagerFactory;
import nl.quarara.matching.db.impl.MMOutManager_Impl;

public abstract class MMOutBO extends BOAdapter
{
	public static final String PREFIX = "#DEFINE_";

	public static final String DEF_FIELDNAMES = "FIELDNAMES";

	
	public static Collection<?> getDefinitionRecordsFor(String definition, DBData dbData) throws Exception
	{
		FreeQuery query;
		query = QueryFactory.createFreeQuery((MMOutManager_Impl)MMOutManagerFactory.getInstance(dbData),
											 "SELECT * FROM MMOut"
											 + " WHERE legacyKey1='" + MMOutBO.PREFIX + definition + "'"
											 + " ORDER BY " + "legacyKey1");
		query.setCacheable(true);
		return query.getCollection();
	}


	public static Collection<?> getDataRecords(DBData dbData) throws Exception
	{
		FreeQuery query;
		query = QueryFactory.createFreeQuery((MMOutManager_Impl)MMOutManagerFactory.getInstance(dbData),
											 "SELECT * FROM MMOut"
											 + " WHERE SUBSTRING(" + "legacyKey1" + ", 0, " + 
											   (MMOutBO.PREFIX.length() + 1) + ") <>'" + MMOutBO.PREFIX + "'"
											 + " ORDER BY " + "legacyKey1" + "," + "legacyKey2");
		query.setCacheable(true);
		return query.getCollection();
	}
}
