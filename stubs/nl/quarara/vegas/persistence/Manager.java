// Stand-in for the maker's UI/persistence framework (nl.quarara.vegas): the manager of one
// business object, as the UI framework's tables, editors and counters use it.
package nl.quarara.vegas.persistence;

import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.FreeQuery;

public interface Manager
{
	ExecutableQuery getExecutableQuery() throws Exception;

	/** A free query on this manager; sql may use business-object and Java field names. */
	FreeQuery getFreeQuery(String sql) throws Exception;

	String getBusinessObjectName();

	Class<?> getDataBeanClass();

	/** Inserts a new row from the data bean at once and returns its business object. */
	Object createObject(Object dataBean) throws Exception;
}
