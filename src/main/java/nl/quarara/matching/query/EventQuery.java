/*
 * Serves the Event rows of one match source to a paged screen, and counts and totals them. The
 * constructor fixes a matchSourceId condition. fetchData, count and calculate each prefix that
 * condition to the caller's filter with AND, so no call reaches another source's events. Counting
 * uses an ODBCounterImpl over the same manager. Totals exist only after setColumnsToCalculate has
 * built the calculator.
 */
package nl.quarara.matching.query;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import nl.quarara.esp.uiobjects.ODBQuery;
import nl.quarara.esp.util.ODBCalculator;
import nl.quarara.esp.util.ODBCalculatorImpl;
import nl.quarara.esp.util.ODBCounter;
import nl.quarara.esp.util.ODBCounterImpl;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.db.Event;
import nl.quarara.matching.db.EventManager;
import nl.quarara.matching.db.EventManagerFactory;

public class EventQuery implements ODBQuery, ODBCounter, ODBCalculator {

	private static final long serialVersionUID = -8916966976233204670L;
	private ExecutableQuery qry;
	private EventManager manager;
	private ODBCounter counter;
	private ODBCalculator calculator;
	private String sql = null;

	public EventQuery(int matchSourceId, DBData dbData) throws Exception {
		manager = EventManagerFactory.getInstance(dbData);
		counter = new ODBCounterImpl(manager);

		qry = QueryFactory.create(Event.class);
		qry.setCacheable(true);
		// E.g. match source 7 gives "matchSourceId=7", the base of every filter this class builds.
		sql = "matchSourceId=" + matchSourceId;
	}

	@Override
	public Collection fetchData(String filter, String order, Map parameters, int maxObjects) throws Exception {
		if (filter != null) {
			qry.setFilter(sql + " AND " + filter);
		} else {
			qry.setFilter(sql);
		}

		if (order != null && order.length() != 0) {
			qry.setOrdering(order);
		} else {
			// Without a caller order, rows come grouped by source and then in time order.
			qry.setOrdering("matchSourceId,timestamp");
		}

		qry.setMaxObjects(maxObjects);
		qry.setParameters(parameters);

		return manager.getCollection(qry);
	}

	@Override
	public long count(String filter, Map parameters) throws Exception {
		if (filter != null && filter.trim().length() > 0) {
			return counter.count(sql + " AND " + filter, parameters);
		} else {
			return counter.count(sql, parameters);
		}
	}

	@Override
	public Map<?, ?> calculate(String filter, Map parameters) throws Exception {
		// Until setColumnsToCalculate is called there are no columns to total, so an empty map is
		// returned instead of failing.
		if (calculator == null) {
			return new HashMap<>(0);
		}
		if (filter != null && filter.trim().length() > 0) {
			return calculator.calculate(sql + " AND " + filter, parameters);
		} else {
			return calculator.calculate(sql, parameters);
		}
	}

	public void setColumnsToCalculate(HashMap<String, String> columnsToCalculate) {
		// Each call replaces the previous calculator, and the new one shares the manager that
		// fetchData uses.
		calculator = new ODBCalculatorImpl(manager, columnsToCalculate);
	}
}
