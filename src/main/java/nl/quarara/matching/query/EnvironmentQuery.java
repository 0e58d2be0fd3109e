/*
 * Lists Environment records for a screen, narrowed to the environments a user may see. The
 * constructor builds a user filter once from the user's group. Each fetchData call joins that
 * filter to the caller's filter, then hands the reused query to the manager. An admin or a null
 * user gets no user filter, so only the caller's filter applies.
 */
package nl.quarara.matching.query;

import java.util.Collection;
import java.util.Map;

import nl.quarara.esp.uiobjects.ODBQuery;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.db.Environment;
import nl.quarara.matching.db.EnvironmentManager;
import nl.quarara.matching.db.EnvironmentManagerFactory;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.ui.UserAutHelper;

public class EnvironmentQuery implements ODBQuery {

	private static final long serialVersionUID = -6271117058326762664L;
	private ExecutableQuery qry;
	private EnvironmentManager manager;
	private String userFilter;

	public EnvironmentQuery(MMUser user) throws Exception {
		manager = EnvironmentManagerFactory.getInstance();
		userFilter = createFilterFor(user);
		qry = QueryFactory.create(Environment.class, userFilter, "mMDtaLib");
		qry.setCacheable(true);
	}

	@Override
	public Collection fetchData(String filter, String order, Map parameters, int maxObjects) throws Exception {
		if (filter != null) {
			if (userFilter != null) {
				// The brackets keep an OR in either part from spreading across the AND; e.g. user
				// filter "a OR b" and filter "c" give "(a OR b) AND (c)".
				qry.setFilter("(" + userFilter + ") AND (" + filter + ")");
			} else {
				qry.setFilter(filter);
			}
		} else {
			qry.setFilter(userFilter);
		}
		qry.setMaxObjects(maxObjects);
		qry.setOrdering(order);
		return manager.getCollection(qry);
	}

	private String createFilterFor(MMUser user) throws Exception {
		if (user != null && !user.isAdmin()) {
			StringBuffer sb = new StringBuffer();
			String autEnvironment = UserAutHelper.getUserGroupFor(user).getAutEnvironment();
			// Entries are separated by "##"; a string of only "##" splits to an empty array and
			// takes the else branch.
			String[] environments = autEnvironment == null ? null : autEnvironment.split("##");
			if (environments != null && environments.length != 0) {
				for (int i = 0; i < environments.length; i++) {
					if (i > 0) {
						sb.append(" OR ");
					}
					// Only the text before the first '=' of each entry is used; e.g.
					// "LIB1=x##LIB2" gives "mMDtaLib='LIB1' OR mMDtaLib='LIB2'".
					sb.append("mMDtaLib='" + environments[i].split("=")[0] + "'");
				}
			} else {
				// With no entries the filter still pins mMDtaLib to one fixed value instead of
				// returning null, so a user who is not an admin never reaches the unfiltered
				// query.
				sb.append("mMDtaLib='@#@DUMMY@#@'");
			}
			return sb.toString();
		} else {
			return null;
		}
	}
}
