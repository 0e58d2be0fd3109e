/*
 * Rebuilds the MatchDtaTotal data, first in the default "mm" database and then in the database of
 * each Environment record. For each database processEnvironment deletes all MatchDtaTotal rows and
 * then, for each match source, handles the primary side and then the secondary side. A side that
 * uses detail matching has each of its MatchDtaHor rows with state below 90 passed to
 * MatchDtaTotalBO.recalculate. The dbData field carries the current database from execute to the
 * helpers and must be set before processEnvironment runs.
 */
package nl.quarara.matching.usertool;

import java.util.Iterator;

import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.boadapters.BOAdapter;
import nl.quarara.matching.boadapters.MatchDtaTotalBO;
import nl.quarara.matching.db.Environment;
import nl.quarara.matching.db.EnvironmentManagerFactory;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchDtaHorManagerFactory;
import nl.quarara.matching.db.MatchDtaTotalManagerFactory;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.MatchSourceManagerFactory;

public class MM0003 implements UserTool {
	 UserToolInvokeAdapter invokeAdapter;
	 DBData dbData ;
	
	public void execute(String[] parameterValues) throws Exception {
		dbData = DBData.getDefaultDBData("mm");
		processEnvironment();
		// Environments are read through the factory's default instance; each one's MMDtaLib is
		// turned into the DBData used for its pass.
		Iterator<?> iterator = EnvironmentManagerFactory.getInstance().getCollection(null).iterator();
		while (iterator.hasNext()) {
			Environment environment = (Environment) iterator.next();
			dbData = BOAdapter.getDBData(environment.getMMDtaLib());
			processEnvironment();
		}
	}
	
	private void processEnvironment() throws Exception {
		MatchSource matchSource = null;
		// Alle records MatchDtaTotal verwijderen; ze worden hieronder opnieuw aangemaakt
		MatchDtaTotalManagerFactory.getInstance(dbData).generalDelete("matchSourceId=0 OR matchSourceId<>0");
		// Totals are rebuilt per match source after the bulk delete, so a match source that is
		// skipped keeps no totals.
		Iterator<?> iterator = MatchSourceManagerFactory.getInstance(dbData).getCollection(null).iterator();
		while (iterator.hasNext()) {
			matchSource = (MatchSource) iterator.next();
			processMatchSource(matchSource, true);
			processMatchSource(matchSource, false);
		}
	}
	
	private void processMatchSource(MatchSource matchSource, boolean primary) throws Exception {
		MatchDtaHor matchDtaHor = null;
		// Sides without detail matching produce no recalculation.
		if (matchSource.useDetailMatching(primary)) {
			StringBuffer filter = new StringBuffer();
			filter.append("matchSourceId=" + matchSource.getMatchSourceId() + " AND ");
			// The filter selects rows of side A's or side B's application and source, depending on
			// primary.
			filter.append("applicationId='" + (primary ? matchSource.getApplicationA() : matchSource.getApplicationB()) + "' AND ");
			filter.append("sourceId='" + (primary ? matchSource.getSourceA() : matchSource.getSourceB()) + "' AND ");
			filter.append("state<90");
			Iterator<?> iterator = MatchDtaHorManagerFactory.getInstance(dbData).getCollection(QueryFactory.create(MatchDtaHor.class, filter.toString())).iterator();
			while (iterator.hasNext()) {
				matchDtaHor = (MatchDtaHor) iterator.next();
				// Each row supplies its MatchDtaTotal for this match source, which is then
				// recalculated.
				MatchDtaTotalBO.recalculate(matchSource, matchDtaHor.getMatchDtaTotal(matchSource));
			}
		}
	}
	
	public void setInvoker(UserToolInvokeAdapter invokeAdapter) throws Exception {
		this.invokeAdapter = invokeAdapter;
	}

	public FieldGroup getFieldGroup() throws Exception {
		return null;
	}

	public String[] validate() throws Exception {
		return null;
	}

	public String[] getParameterDescriptions() throws Exception {
		return null;
	}

	public String getProgramDescription() throws Exception {
		return "Herberekenen totaalgegevens";
	}

	public String getCompletionMessage() throws Exception {
		return "Conversie succesvol uitgevoerd!";
	}

}
