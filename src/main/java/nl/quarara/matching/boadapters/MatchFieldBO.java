/*
 * Builds SQL conditions from a match source's MatchField definitions, which pair an A-side source
 * field with a B-side field and optional C and D alternatives. findAll loads the definitions in
 * seqNr order. getMatchFieldString turns them into join conditions between two table aliases,
 * while getFilterForManualAddSecundaryRecord compares B-side columns against a primary record's
 * values, limited by comparator and user exclusions. Both map source fields to column indexes
 * through MatchSourceBO, and a definition is skipped when its A or B field has no index.
 */
package nl.quarara.matching.boadapters;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchField;
import nl.quarara.matching.db.MatchFieldManagerFactory;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.ui.MatchDtaHorHelper;

public abstract class MatchFieldBO extends BOAdapter
{
	/**
	 * Value of a field's manual-match comparator that includes the field unless the user is
	 * excluded for it.
	 */
	public static final String EQUAL = "=";
	
	/**
	 * Comparator value that includes the field only when the user is excluded for it.
	 */
	public static final String NOT_EQUAL = "!";

	public static Collection<?> findAll(MatchSource matchSource, boolean descending) throws Exception
	{
		ExecutableQuery query = QueryFactory.create(MatchField.class);
		query.setFilter("matchSourceId=" + matchSource.getMatchSourceId());
		// Ascending by default; descending appends the keyword to the same column.
		query.setOrdering("seqNr" + (descending ? " descending" : ""));
		query.setCacheable(true);
		return MatchFieldManagerFactory.getInstance(matchSource.getDBData()).getCollection(query);
	}
	

	public static String getMatchFieldString(MatchSource matchSource, String alias1, String alias2) throws Exception
	{
		// The A side (true) and the B side (false) each have their own field-to-index map; C and D
		// are looked up on the B side.
		HashMap<?, ?> indexesA = MatchSourceBO.getSourceFieldIndexesFor(matchSource, true);
		HashMap<?, ?> indexesB = MatchSourceBO.getSourceFieldIndexesFor(matchSource, false);
		String columnC = ""; 
		String columnD = "";
		String name = "VAL";
		StringBuilder matchFields = new StringBuilder();
		Iterator<?> iter = findAll(matchSource, false).iterator();
		while (iter.hasNext())
		{
			MatchField matchField = (MatchField)iter.next();
			String sourceIndexA = (String)indexesA.get(matchField.getSourceFieldA());
			String sourceIndexB = (String)indexesB.get(matchField.getSourceFieldB());
			String sourceIndexC = (String)indexesB.get(matchField.getSourceFieldC());
			String sourceIndexD = (String)indexesB.get(matchField.getSourceFieldD());
			if (sourceIndexA != null && sourceIndexB != null)
			{
				String columnA = MatchDtaHorHelper.getColumnName(sourceIndexA, name);
				String columnB = MatchDtaHorHelper.getColumnName(sourceIndexB, name);
				columnC = MatchDtaHorHelper.getColumnName(sourceIndexC, name);
				columnD = MatchDtaHorHelper.getColumnName(sourceIndexD, name);
				// Each usable field adds " AND (a.colA = b.colB [OR a.colA = b.colC] [OR a.colA =
				// b.colD])", so a non-empty result starts with " AND " and is meant to follow an
				// existing condition; with no usable field it is empty.
				matchFields.append(" AND (" + alias1 + "." + columnA);
				matchFields.append(" = " + alias2 + "." + columnB);
				// C and D alternatives are added only when their column name is not blank.
				if (!columnC.trim().equals(""))
				{
					matchFields.append(" OR " + alias1 + "." + columnA);
					matchFields.append(" = " + alias2 + "." + columnC);
				}
				if (!columnD.trim().equals(""))
				{
					matchFields.append(" OR " + alias1 + "." + columnA);
					matchFields.append(" = " + alias2 + "." + columnD);
				}
				matchFields.append(")");
			}
		}
		return matchFields.toString();
	}


	public static String getFilterForManualAddSecundaryRecord(MatchSource matchSource, MatchDtaHor primaryRecord, String userId) throws Exception
	{
		HashMap<?, ?> indexesA = MatchSourceBO.getSourceFieldIndexesFor(matchSource, true);
		HashMap<?, ?> indexesB = MatchSourceBO.getSourceFieldIndexesFor(matchSource, false);
		String name = "value";
		String columnC = ""; 
		String columnD = "";
		String[] value = MatchDtaHorHelper.getValues(primaryRecord);
		StringBuilder matchFields = new StringBuilder();
		Iterator<?> iter = findAll(matchSource, false).iterator();
		while (iter.hasNext())
		{
			MatchField matchField = (MatchField)iter.next();
			boolean exclude = MMUserExclusionBO.isUserExcludedForMatchField(matchField, userId);
			// && binds tighter than ||, so a field is used when its comparator is "=" and the user
			// is not excluded, or "!" and the user is excluded.
			if (matchField.getManualMatchComparator().equals(MatchFieldBO.EQUAL) && !exclude || 
			    matchField.getManualMatchComparator().equals(MatchFieldBO.NOT_EQUAL) && exclude)
			{
				String sourceIndexA = (String)indexesA.get(matchField.getSourceFieldA());
				String sourceIndexB = (String)indexesB.get(matchField.getSourceFieldB());
				String sourceIndexC = (String)indexesB.get(matchField.getSourceFieldC());
				String sourceIndexD = (String)indexesB.get(matchField.getSourceFieldD());
				if (sourceIndexA != null && sourceIndexB != null)
				{
					// The A index must be numeric text, since Integer.parseInt throws otherwise;
					// it selects the primary record's value.
					int indexA = Integer.parseInt(sourceIndexA);
					String columnB = MatchDtaHorHelper.getColumnName(sourceIndexB, name);
					columnC = MatchDtaHorHelper.getColumnName(sourceIndexC, name);
					columnD = MatchDtaHorHelper.getColumnName(sourceIndexD, name);
					// Unlike getMatchFieldString, clauses are joined without a leading AND.
					if (matchFields.length() > 0)
					{
						matchFields.append(" AND ");
					}
					// With primary value X this gives e.g. "(colB = 'X' OR colC = 'X')", the
					// quote-escaped literal tried against each available column.
					matchFields.append("(" + columnB + " = '" + escapeLiteral(value[indexA]) + "'");
					if (!columnC.trim().equals(""))
					{
						matchFields.append(" OR " + columnC + " = '" + escapeLiteral(value[indexA]) + "'");
					}
					if (!columnD.trim().equals(""))
					{
						matchFields.append(" OR " + columnD + " = '" + escapeLiteral(value[indexA]) + "'");
					}
					matchFields.append(")");
				}
			}
		}
		if (matchFields.length() > 0)
		{
			matchFields.append(" AND ");
		}
		// The amount condition is always last, so with no usable field the filter is just
		// "amtMatchableF<> 0".
		matchFields.append("amtMatchableF<> 0");
		return matchFields.toString();
	}


	private static String escapeLiteral(Object value)
	{
		// Doubles single quotes, e.g. a'b becomes a''b; null becomes the text "null".
		return String.valueOf(value).replace("'", "''");
	}
}
