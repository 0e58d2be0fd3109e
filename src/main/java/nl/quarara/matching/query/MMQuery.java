/*
 * Wraps a manager's executable query so a user who is not an admin sees and counts only rows whose
 * key is among the match sources granted to them. The granted keys are read once in the
 * constructor. If that lookup throws, the list is empty and such a user sees no rows. Admins get
 * the superclass's paging and a database count directly.
 */
package nl.quarara.matching.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import nl.quarara.esp.uiobjects.ODBQueryImpl;
import nl.quarara.esp.util.ODBCounter;
import nl.quarara.esp.util.ODBCounterImpl;
import nl.quarara.jsql.DBData;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.ui.UserAutHelper;
import nl.quarara.vegas.persistence.Manager;

public class MMQuery extends ODBQueryImpl implements ODBCounter {

	private static final long serialVersionUID = 8899838135097630985L;
	private Collection<?> authorisedKeys;
	private boolean isAdmin;
	private ODBCounter counter;
	private String sql;

	public MMQuery(MMUser user, Manager manager, DBData dbData) throws Exception {
		super(manager.getExecutableQuery());
		try {
			authorisedKeys = UserAutHelper.getAuthorisedMatchSources(user, dbData);
		} catch (Exception e) {
			authorisedKeys = new ArrayList<>();
		}
		isAdmin = user.isAdmin();
		counter = new ODBCounterImpl(manager);
		// Because sql stays empty, an admin count uses the caller's filter alone, or an empty
		// condition when none is given.
		sql = "";
	}

	@Override
	public Collection fetchData(String filter, String order, Map parameters, int maxObjects) throws Exception {
		// A user who is no admin gets all rows, so the ones left after the check fill the pages
		Collection col = super.fetchData(filter, order, parameters, isAdmin ? maxObjects : Integer.MAX_VALUE);
		if (!isAdmin) {
			Iterator<?> iter = col.iterator();
			while (iter.hasNext()) {
				// UserAutHelper.getKey turns each row into the same kind of key that the granted
				// list holds; rows without a match are removed from the fetched collection in
				// place.
				if (!authorisedKeys.contains(UserAutHelper.getKey(iter.next()))) {
					iter.remove();
				}
			}
		}
		return col;
	}

	@Override
	public long count(String filter, Map parameters) throws Exception {
		// A user who is no admin counts the rows that fetchData leaves
		if (!isAdmin) {
			// Order is passed as null because it does not change how many rows remain.
			return fetchData(filter, null, parameters, Integer.MAX_VALUE).size();
		}
		if (filter != null && filter.trim().length() > 0) {
			return counter.count(sql.length() > 0 ? sql + " AND " + filter : filter, parameters);
		} else {
			return counter.count(sql, parameters);
		}
	}
}
