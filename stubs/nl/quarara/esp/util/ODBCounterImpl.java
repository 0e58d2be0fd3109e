/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): counts through the manager:
 * SELECT COUNT(*) FROM <business object> [WHERE filter].
 */
package nl.quarara.esp.util;

import java.util.Map;

import nl.quarara.jsql.FreeQuery;
import nl.quarara.vegas.persistence.Manager;

public class ODBCounterImpl implements ODBCounter
{
	private static final long serialVersionUID = 1L;

	private final Manager manager;

	public ODBCounterImpl(Manager manager)
	{
		this.manager = manager;
	}

	@Override
	public long count(String filter, Map parameters) throws Exception
	{
		FreeQuery query = manager.getFreeQuery("SELECT COUNT(*) FROM " + manager.getBusinessObjectName() + where(filter));
		if (parameters != null && !parameters.isEmpty())
			query.setParameters(parameters);
		Object[][] result = query.getResultArray();
		if (result == null || result.length == 0 || result[0].length == 0 || result[0][0] == null)
			return 0;
		return ((Number) result[0][0]).longValue();
	}

	/** " WHERE filter", or "" for no filter. */
	static String where(String filter)
	{
		String f = filter == null ? "" : filter.trim();
		return f.length() == 0 ? "" : " WHERE " + f;
	}
}
