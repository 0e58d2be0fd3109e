/*
 * Looks up SourceField records for one application and source. It can fetch a single field by id,
 * the pair of fields named by a MatchField, the fifteen numbered fields of one MatchSource side,
 * or every field of a side. Single lookups all go through get(applicationId, sourceId, id,
 * dbData), which checks MMCache first and then the SourceField manager, so the MatchSource and
 * MatchField variants share that cache. Whole-side lists come from a free SQL query, whose results
 * getSourceFields copies into an array. getFinancialField does its own uncached key lookup, and
 * getFieldNames turns an array of fields into trimmed ids.
 */
package nl.quarara.matching.boadapters;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.matching.MMCache;
import nl.quarara.matching.db.MatchField;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.SourceField;
import nl.quarara.matching.db.SourceFieldManagerFactory;
import nl.quarara.matching.db.SourceFieldPK;
import nl.quarara.matching.db.impl.SourceFieldManager_Impl;

public abstract class SourceFieldBO extends BOAdapter {

	private static HashMap<String, SourceField> sourceFieldsA;

	/**
	 * Returns the SourceField referred by the PK information
	 */
	public static Object[] get(String applicationId, String sourceId, String id, DBData dbData) throws Exception {
		// Slot 0 holds the found SourceField and slot 1 a marker text. Both stay null when id is
		// null or blank, and only slot 1 is set when the key does not exist, so callers that read
		// only [0] get null in both cases.
		Object[] result = new Object[2];
		if (id == null || id.trim().length() <= 0) {
			return result;
		}
		try {
			// The cache key joins the three key parts and the database id with underscores. For
			// example, application APP, source S1 and field F01 give APP_S1_F01_ followed by the
			// id of dbData, so the same field in different databases is cached separately.
			String keyString = applicationId + "_" + sourceId + "_" + id + "_" + dbData.getDBId();
			SourceField sourceField = MMCache.getSourceField(keyString);
			if (sourceField == null) {
				SourceFieldPK key = new SourceFieldPK();
				key.setApplicationId(applicationId);
				key.setSourceId(sourceId);
				key.setId(id);
				// On a cache miss the record is read by primary key. A FinderException skips the
				// put below, so a missing key is never cached and is looked up again on the next
				// call.
				sourceField = SourceFieldManagerFactory.getInstance(dbData).findByPrimaryKey(key);
				MMCache.putSourceField(keyString, sourceField);
			}
			result[0] = sourceField;
		} catch (FinderException e) {
			result[1] = "key_not_found";
		}
		return result;
	}

	/**
	 * Returns all SourceField and has SourceField keys as parameter
	 */
	public static Collection<?> get(String applicationId, String sourceId, DBData dbData) throws Exception {
		// Selects every SourceField of the application and source. Each single quote in the values
		// is doubled so it stays inside the SQL literal, and a null argument becomes the text null
		// through String.valueOf. The cast requires the factory to return the SourceField manager
		// implementation.
		FreeQuery qry = QueryFactory.createFreeQuery((SourceFieldManager_Impl)SourceFieldManagerFactory.getInstance(dbData), 
				"SELECT * FROM SourceField WHERE applicationId ='" + String.valueOf(applicationId).replace("'", "''") + "' AND " +
							"sourceId" + " ='" + String.valueOf(sourceId).replace("'", "''") + "' ");
		return qry.getCollection();
	}

	/**
	 * Returns the SourceFields referred to in the Comparison
	 */
	public static SourceField[] get(MatchSource matchSource, MatchField matchField) throws Exception {
		SourceField[] sourceField = new SourceField[2];
		// The side A field comes from the A application and source of the MatchSource and the A
		// field id of the MatchField. A blank or unknown id leaves this slot null, since only slot
		// 0 of the lookup result is read.
		sourceField[0] = (SourceField)get(matchSource.getApplicationA(), matchSource.getSourceA(), matchField.getSourceFieldA(),
			matchSource.getDBData())[0];
		sourceField[1] = (SourceField)get(matchSource.getApplicationB(), matchSource.getSourceB(), matchField.getSourceFieldB(),
			matchSource.getDBData())[0];
		return sourceField;
	}

	/**
	 * Returns an array of SourceFields referred to by the MatchSource object.
	 * If there are gaps in the range of fields defined, these positions in the
	 * array will contain null elements
	 * @param matchSource
	 * @return the SourceField fields of the source
	 */
	public static SourceField[] get(MatchSource matchSource, boolean primary) throws Exception {
		DBData dbData = matchSource.getDBData();
		String applicationId = (primary ? matchSource.getApplicationA() : matchSource.getApplicationB());
		String sourceId = (primary ? matchSource.getSourceA() : matchSource.getSourceB());
		// The array is fixed at fifteen slots, slot n-1 holding field n of the chosen side. A
		// blank or unknown field id leaves its slot null.
		SourceField[] sourceField = new SourceField[15];
		if (primary) {
			sourceField[0] = (SourceField)get(applicationId, sourceId, matchSource.getField01A(), dbData)[0];
			sourceField[1] = (SourceField)get(applicationId, sourceId, matchSource.getField02A(), dbData)[0];
			sourceField[2] = (SourceField)get(applicationId, sourceId, matchSource.getField03A(), dbData)[0];
			sourceField[3] = (SourceField)get(applicationId, sourceId, matchSource.getField04A(), dbData)[0];
			sourceField[4] = (SourceField)get(applicationId, sourceId, matchSource.getField05A(), dbData)[0];
			sourceField[5] = (SourceField)get(applicationId, sourceId, matchSource.getField06A(), dbData)[0];
			sourceField[6] = (SourceField)get(applicationId, sourceId, matchSource.getField07A(), dbData)[0];
			sourceField[7] = (SourceField)get(applicationId, sourceId, matchSource.getField08A(), dbData)[0];
			sourceField[8] = (SourceField)get(applicationId, sourceId, matchSource.getField09A(), dbData)[0];
			sourceField[9] = (SourceField)get(applicationId, sourceId, matchSource.getField10A(), dbData)[0];
			sourceField[10] = (SourceField)get(applicationId, sourceId, matchSource.getField11A(), dbData)[0];
			sourceField[11] = (SourceField)get(applicationId, sourceId, matchSource.getField12A(), dbData)[0];
			sourceField[12] = (SourceField)get(applicationId, sourceId, matchSource.getField13A(), dbData)[0];
			sourceField[13] = (SourceField)get(applicationId, sourceId, matchSource.getField14A(), dbData)[0];
			sourceField[14] = (SourceField)get(applicationId, sourceId, matchSource.getField15A(), dbData)[0];
		} else {
			sourceField[0] = (SourceField)get(applicationId, sourceId, matchSource.getField01B(), dbData)[0];
			sourceField[1] = (SourceField)get(applicationId, sourceId, matchSource.getField02B(), dbData)[0];
			sourceField[2] = (SourceField)get(applicationId, sourceId, matchSource.getField03B(), dbData)[0];
			sourceField[3] = (SourceField)get(applicationId, sourceId, matchSource.getField04B(), dbData)[0];
			sourceField[4] = (SourceField)get(applicationId, sourceId, matchSource.getField05B(), dbData)[0];
			sourceField[5] = (SourceField)get(applicationId, sourceId, matchSource.getField06B(), dbData)[0];
			sourceField[6] = (SourceField)get(applicationId, sourceId, matchSource.getField07B(), dbData)[0];
			sourceField[7] = (SourceField)get(applicationId, sourceId, matchSource.getField08B(), dbData)[0];
			sourceField[8] = (SourceField)get(applicationId, sourceId, matchSource.getField09B(), dbData)[0];
			sourceField[9] = (SourceField)get(applicationId, sourceId, matchSource.getField10B(), dbData)[0];
			sourceField[10] = (SourceField)get(applicationId, sourceId, matchSource.getField11B(), dbData)[0];
			sourceField[11] = (SourceField)get(applicationId, sourceId, matchSource.getField12B(), dbData)[0];
			sourceField[12] = (SourceField)get(applicationId, sourceId, matchSource.getField13B(), dbData)[0];
			sourceField[13] = (SourceField)get(applicationId, sourceId, matchSource.getField14B(), dbData)[0];
			sourceField[14] = (SourceField)get(applicationId, sourceId, matchSource.getField15B(), dbData)[0];
		}
		return sourceField;
	}

	/**
	 * Returns the return field of the SourceField, or an empty string if it is not found
	 */
	public static String getFinancialField(String applicationId, String sourceId, String id, DBData dbData)
			throws Exception {
		// Unlike get, this reads the database directly without MMCache, so every call costs a key
		// lookup.
		try {
			SourceFieldPK key = new SourceFieldPK();
			key.setApplicationId(applicationId);
			key.setSourceId(sourceId);
			key.setId(id);
			SourceField sourceField = SourceFieldManagerFactory.getInstance(dbData).findByPrimaryKey(key);
			return sourceField.getReturnField();
		} catch (FinderException e) {
			return "";
		}
	}

	/**
	 * Returns the trimmed ids of the given SourceFields
	 */
	public static String[] getFieldNames(SourceField[] sourceFields) throws Exception {
		String[] fieldNames = new String[sourceFields.length];
		SourceField sourceField = null;
		for (int i = 0; i < sourceFields.length; i++) {
			sourceField = (SourceField)sourceFields[i];
			// Each element must be non-null, since getId is called on it.
			fieldNames[i] = sourceField.getId().trim();
		}
		return fieldNames;
	}

	/**
	 * Returns all SourceFields of the primary or secondary source of the MatchSource
	 */
	public static SourceField[] getSourceFields(MatchSource matchSource, boolean primary) throws Exception {
		int x = 0;
		Collection<?> col = SourceFieldBO.get(primary ? matchSource.getApplicationA() : matchSource.getApplicationB(),
				primary ? matchSource.getSourceA() : matchSource.getSourceB(), matchSource.getDBData());
		// The array is sized from the collection, and its elements keep the collection's iteration
		// order.
		SourceField[] sourceFields = new SourceField[col.size()];
		SourceField sourceField = null;
		Iterator<?> iter = col.iterator();
		while (iter.hasNext()) {
			sourceField = (SourceField) iter.next();
			sourceFields[x++] = sourceField;
		}
		return sourceFields;
	}

}
