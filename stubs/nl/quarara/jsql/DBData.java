// Stand-in for the maker's persistence framework (nl.quarara.jsql): the identity of one data set,
// i.e. an application and the schema (IBM i library) that holds its tables. One instance per
// schema.
package nl.quarara.jsql;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class DBData implements Serializable
{
	private static final long serialVersionUID = 1L;
	private static final Map<String, DBData> INSTANCES = new ConcurrentHashMap<>();
	private static final AtomicInteger IDS = new AtomicInteger();

	private final String application;
	private final String schema;
	private final int dbId;

	private DBData(String application, String schema)
	{
		this.application = application;
		this.schema = schema;
		this.dbId = IDS.incrementAndGet();
	}

	/** The data of the schema in jsql_config.properties. */
	public static DBData getDefaultDBData(String application)
	{
		return getDBData(application, DBConfigProperties.getSchema());
	}

	/** The one instance for this schema (names compare case-insensitively, as unquoted SQL does). */
	public static DBData getDBData(String application, String schema)
	{
		return INSTANCES.computeIfAbsent(schema.toUpperCase(Locale.ROOT), s -> new DBData(application, schema));
	}

	public int getDBId()
	{
		return dbId;
	}

	public String getSchema()
	{
		return schema;
	}

	public String getApplication()
	{
		return application;
	}

	/** Deserialized copies resolve to the one instance of their schema. */
	private Object readResolve()
	{
		return getDBData(application, schema);
	}
}
