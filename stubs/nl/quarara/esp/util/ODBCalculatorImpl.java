/*
 * Stand-in for the maker's UI framework (nl.quarara.esp): computes column totals through the manager.
 * columnsToCalculate maps a column (Java field name) to its aggregate (SUM, AVG, MIN, MAX or COUNT;
 * anything else means SUM); the result maps each column to its total.
 */
package nl.quarara.esp.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nl.quarara.jsql.FreeQuery;
import nl.quarara.vegas.persistence.Manager;

public class ODBCalculatorImpl implements ODBCalculator
{
	private static final long serialVersionUID = 1L;

	private final Manager manager;
	private final HashMap<String, String> columnsToCalculate;

	public ODBCalculatorImpl(Manager manager, HashMap<String, String> columnsToCalculate)
	{
		this.manager = manager;
		this.columnsToCalculate = columnsToCalculate == null ? new HashMap<String, String>() : columnsToCalculate;
	}

	@Override
	public Map<?, ?> calculate(String filter, Map parameters) throws Exception
	{
		Map<String, Object> totals = new LinkedHashMap<String, Object>();
		if (columnsToCalculate.isEmpty())
			return totals;
		List<String> columns = new ArrayList<String>(columnsToCalculate.keySet());
		StringBuilder sql = new StringBuilder("SELECT ");
		for (int i = 0; i < columns.size(); i++)
		{
			String f = columnsToCalculate.get(columns.get(i));
			f = f == null ? "SUM" : f.trim().toUpperCase();
			if (!f.equals("SUM") && !f.equals("AVG") && !f.equals("MIN") && !f.equals("MAX") && !f.equals("COUNT"))
				f = "SUM";
			sql.append(i == 0 ? "" : ", ").append(f).append("(").append(columns.get(i)).append(")");
		}
		sql.append(" FROM ").append(manager.getBusinessObjectName()).append(ODBCounterImpl.where(filter));
		FreeQuery query = manager.getFreeQuery(sql.toString());
		if (parameters != null && !parameters.isEmpty())
			query.setParameters(parameters);
		Object[][] result = query.getResultArray();
		for (int i = 0; i < columns.size(); i++)
			totals.put(columns.get(i), result != null && result.length > 0 ? result[0][i] : null);
		return totals;
	}
}
