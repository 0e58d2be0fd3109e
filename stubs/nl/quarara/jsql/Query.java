// Stand-in for the maker's persistence framework (nl.quarara.jsql): selection criteria in Java
// field names (filter, ordering, row limit).
package nl.quarara.jsql;

import java.util.Map;

public interface Query
{
	/** WHERE condition in Java field names; "==" means "=". Null or blank: all rows. */
	void setFilter(String filter);

	/** ORDER BY list in Java field names; "descending"/"ascending" may follow a name. */
	void setOrdering(String ordering);

	/** Maximum number of rows returned; 0 or less means no limit. */
	void setMaxObjects(int maxObjects);

	/**
	 * Values for the placeholders ":name" in the filter (or free SQL); each is bound as a JDBC
	 * parameter. A ":name" without a value stays as written.
	 */
	void setParameters(Map parameters);
}
