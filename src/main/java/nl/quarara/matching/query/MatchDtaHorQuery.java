/*
 * Serves the MatchDtaHor rows of one side of a match source to a paged screen, counts them, and
 * totals chosen columns. The constructor fixes a base condition on the source id and on the
 * application and source of side A (primary) or side B. Unless history is included, it also
 * requires state below 99. fetchData, count and calculate each join that condition to the caller's
 * filter with AND. Rows are ordered by legacyKey unless the caller gives an order.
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
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchDtaHorManager;
import nl.quarara.matching.db.MatchDtaHorManagerFactory;
import nl.quarara.matching.db.MatchSource;

public class MatchDtaHorQuery implements ODBQuery, ODBCounter, ODBCalculator {

	private static final long serialVersionUID = 4989965440397002272L;
	private MatchDtaHorManager manager;
	private ODBCounter counter;
	private ODBCalculator calculator;
	private ExecutableQuery qry;
	private String sql = null;

	public MatchDtaHorQuery(MatchSource matchSource, boolean primary, boolean includeHistory) throws Exception {
		manager = MatchDtaHorManagerFactory.getInstance(matchSource.getDBData());
		qry = QueryFactory.create(MatchDtaHor.class, null, "legacyKey");
		qry.setCacheable(true);
		counter = new ODBCounterImpl(manager);

		StringBuffer sb = new StringBuffer();
		// E.g. source 7, primary, applicationA "APP", sourceA "SRC", no history gives
		// "matchSourceId=7 AND applicationId='APP' AND sourceId='SRC' AND state < 99".
		sb.append("matchSourceId=" + matchSource.getMatchSourceId() + " AND ");
		if (primary) {
			sb.append("applicationId='" + matchSource.getApplicationA() + "' AND ");
			sb.append("sourceId='" + matchSource.getSourceA() + "'");
		} else {
			sb.append("applicationId='" + matchSource.getApplicationB() + "' AND ");
			sb.append("sourceId='" + matchSource.getSourceB() + "'");
		}
		if (!includeHistory) {
			// Rows with state 99 or above are left out of fetching, counting and totals alike.
			sb.append(" AND state < 99");
		}
		sql = sb.toString();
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
			// legacyKey is also the ordering the query was created with, so both paths sort the
			// same way.
			qry.setOrdering("legacyKey");
		}

		qry.setMaxObjects(maxObjects);
		// the values of the filter's :name terms (a search, a group key)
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
		// returned.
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
		// Must be called before calculate returns totals; each call replaces the previous
		// calculator.
		calculator = new ODBCalculatorImpl(manager, columnsToCalculate);
	}
}
