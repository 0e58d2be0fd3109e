package nl.quarara.matching;

import java.util.HashMap;
import java.util.Map;

import nl.quarara.matching.db.SourceField;

/**
 * Cache of SourceField definitions for the whole program, keyed by
 * "application_source_field_dbId" (see SourceFieldBO). Entries are never removed.
 */
public abstract class MMCache
{
	private static final Map<String, SourceField> sourceFields = new HashMap<String, SourceField>();

	public static synchronized SourceField getSourceField(String key)
	{
		return sourceFields.get(key);
	}

	public static synchronized void putSourceField(String key, SourceField sourceField)
	{
		sourceFields.put(key, sourceField);
	}
}
