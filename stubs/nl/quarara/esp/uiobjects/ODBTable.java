/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): a table over the business objects of a manager
 * or an ODBQuery. The data is fetched through ODBQuery.fetchData (by default an ODBQueryImpl over
 * manager.getExecutableQuery()) with the table's filter, its parameters and the search filter; the row
 * count through an ODBCounter (by default ODBCounterImpl(manager)), totals through an ODBCalculator.
 */
package nl.quarara.esp.uiobjects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.quarara.esp.util.CommonObjectDataReader;
import nl.quarara.esp.util.ODBCalculator;
import nl.quarara.esp.util.ODBCounter;
import nl.quarara.esp.util.ODBCounterImpl;
import nl.quarara.vegas.persistence.Manager;

public class ODBTable extends CommonTable
{
	private static final long serialVersionUID = 1L;

	private final ODBQuery query;
	private ODBCounter counter;
	private ODBCalculator calculator;
	private String filter;
	private Map parameters;
	private String searchFilter;
	private Map<String, Object> searchParameters = new HashMap<String, Object>();

	public ODBTable(Manager manager, int pageSize) throws Exception
	{
		this(manager, new ODBQueryImpl(manager.getExecutableQuery()), pageSize);
	}

	public ODBTable(Manager manager, ODBQuery query, int pageSize) throws Exception
	{
		this(manager, new CommonObjectDataReader(manager.getDataBeanClass()), query, pageSize);
	}

	public ODBTable(Manager manager, CommonObjectDataReader reader, int pageSize) throws Exception
	{
		this(manager, reader, new ODBQueryImpl(manager.getExecutableQuery()), pageSize);
	}

	private ODBTable(Manager manager, CommonObjectDataReader reader, ODBQuery query, int pageSize)
	{
		super(pageSize);
		this.reader = reader;
		this.query = query;
		this.counter = new ODBCounterImpl(manager);
	}

	/** A table over a query; keys are the columns that identify an object. */
	public ODBTable(CommonObjectDataReader reader, ODBQuery query, String[] keys, int pageSize)
	{
		super(pageSize);
		this.reader = reader;
		this.query = query;
		this.keys = keys;
	}

	/** The filter (Java field names) and its parameters (may be null). */
	public void setFilter(String filter, Map parameters)
	{
		this.filter = filter;
		this.parameters = parameters;
	}

	public void setCounter(ODBCounter counter)
	{
		this.counter = counter;
	}

	public void setCalculator(ODBCalculator calculator)
	{
		this.calculator = calculator;
	}

	private String effectiveFilter()
	{
		boolean f = filter != null && filter.trim().length() > 0;
		boolean s = searchFilter != null && searchFilter.trim().length() > 0;
		if (f && s)
			return "(" + filter + ") AND (" + searchFilter + ")";
		return f ? "(" + filter + ")" : s ? "(" + searchFilter + ")" : null;
	}

	private Map effectiveParameters()
	{
		Map<Object, Object> all = new HashMap<Object, Object>();
		if (parameters != null)
			all.putAll(parameters);
		all.putAll(searchParameters);
		return all;
	}

	@Override
	protected List<?> fetch(int max) throws Exception
	{
		return new ArrayList<Object>(query.fetchData(effectiveFilter(), getOrdering(), effectiveParameters(), max));
	}

	@Override
	protected long count() throws Exception
	{
		return counter == null ? -1 : counter.count(effectiveFilter(), effectiveParameters());
	}

	@Override
	protected Map<?, ?> calculate() throws Exception
	{
		return calculator == null ? null : calculator.calculate(effectiveFilter(), effectiveParameters());
	}

	@Override
	protected void applySearch(String filter, Map<String, Object> parameters) throws Exception
	{
		this.searchFilter = filter;
		this.searchParameters = parameters == null ? new HashMap<String, Object>() : parameters;
	}
}
