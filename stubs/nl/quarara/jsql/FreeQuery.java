// Stand-in for the maker's persistence framework (nl.quarara.jsql): a query in free SQL, which may
// name business objects and Java fields instead of tables and columns.
package nl.quarara.jsql;

import nl.quarara.vegas.persistence.Manager;

public interface FreeQuery extends ExecutableQuery
{
	void setQuery(String sql);

	/** All rows, each as the column values read with ResultSet.getObject. */
	Object[][] getResultArray() throws Exception;

	/** Makes the business object and field names of another manager known to this query. */
	void addImport(Manager manager);
}
