// Stand-in for the maker's persistence framework (nl.quarara.jsql): the object-relational name
// mapping the metadata classes ask for table and column names. It keeps the names the metadata
// proposes (raw SQL in the program relies on them) and only quotes the column names that
// PostgreSQL reserves or that are keywords of SQL itself, in lower case so that they match the
// unquoted (folded to lower case) spelling of every other name.
package nl.quarara.jsql.sql;

import java.util.Locale;
import java.util.Set;

public class ORMapping
{
	private static final Set<String> RESERVED = Set.of("USER", "TABLE", "VALUES", "KEY", "VALUE");

	public String getTableName(String businessObjectName, String defaultName)
	{
		return defaultName;
	}

	public String getTableFieldName(String fieldName, String businessObjectName, String defaultColumn)
	{
		if (defaultColumn != null && RESERVED.contains(defaultColumn.toUpperCase(Locale.ROOT)))
			return "\"" + defaultColumn.toLowerCase(Locale.ROOT) + "\"";
		return defaultColumn;
	}
}
