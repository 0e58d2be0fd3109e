// Stand-in for the maker's persistence framework (nl.quarara.jsql): a query bound to the manager
// of one business object, which runs it.
package nl.quarara.jsql;

import java.util.Collection;

public interface ExecutableQuery extends Query
{
	/** Accepted for the callers; the stand-in keeps no result cache and always reads the table. */
	void setCacheable(boolean cacheable);

	/** The business objects of all matching rows. */
	Collection getCollection() throws Exception;

	/** The business object of the first matching row, or null when there is none. */
	Object getFirstObject() throws Exception;
}
