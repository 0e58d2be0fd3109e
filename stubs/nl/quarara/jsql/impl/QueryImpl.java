// Stand-in for the maker's persistence framework (nl.quarara.jsql): a query on the manager of one
// business object (or, made from a filter alone, criteria for any manager's getCollection).
package nl.quarara.jsql.impl;

import java.util.Collection;
import java.util.Map;

import nl.quarara.jsql.ExecutableQuery;

public class QueryImpl implements ExecutableQuery
{
	private final AbstractManager manager;
	private String filter;
	private String ordering;
	private int maxObjects;
	private Map parameters;

	public QueryImpl(AbstractManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void setFilter(String filter)
	{
		this.filter = filter;
	}

	@Override
	public void setOrdering(String ordering)
	{
		this.ordering = ordering;
	}

	@Override
	public void setMaxObjects(int maxObjects)
	{
		this.maxObjects = maxObjects;
	}

	@Override
	public void setParameters(Map parameters)
	{
		this.parameters = parameters;
	}

	public Map getParameters()
	{
		return parameters;
	}

	@Override
	public void setCacheable(boolean cacheable)
	{
		// the stand-in keeps no query cache: every run reads the table
	}

	public String getFilter()
	{
		return filter;
	}

	public String getOrdering()
	{
		return ordering;
	}

	public int getMaxObjects()
	{
		return maxObjects;
	}

	@Override
	public Collection getCollection() throws Exception
	{
		return bound().getCollection(this);
	}

	@Override
	public Object getFirstObject() throws Exception
	{
		return bound().getFirstObject(this);
	}

	protected AbstractManager bound()
	{
		if (manager == null)
			throw new IllegalStateException("Query without a business object; pass it to a manager's getCollection");
		return manager;
	}
}
