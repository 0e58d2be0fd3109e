/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): an ODBQuery over a jsql ExecutableQuery (it
 * sets filter, parameters, ordering and the maximum, then fetches the collection).
 */
package nl.quarara.esp.uiobjects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import nl.quarara.jsql.ExecutableQuery;

public class ODBQueryImpl implements ODBQuery
{
	private static final long serialVersionUID = 1L;

	private final ExecutableQuery query;

	public ODBQueryImpl(ExecutableQuery query)
	{
		this.query = query;
	}

	@Override
	public Collection fetchData(String filter, String order, Map parameters, int maxObjects) throws Exception
	{
		query.setFilter(filter == null || filter.trim().length() == 0 ? null : filter);
		query.setOrdering(order == null || order.trim().length() == 0 ? null : order);
		query.setMaxObjects(maxObjects);
		query.setParameters(parameters == null ? new HashMap() : parameters);
		Collection c = query.getCollection();
		return c == null ? new ArrayList() : new ArrayList(c);
	}
}
