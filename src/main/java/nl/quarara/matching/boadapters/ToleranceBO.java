/*
 * Reads and creates Tolerance records, keyed by match source, side A source field, value and
 * currency, and picks the tolerance that applies to a MatchDtaHor record. get looks up a key and
 * can fall back to create, which stores a new record with all four comparators set to "=".
 * getToleranceFor walks the primary match fields and runs one query per field, using the record's
 * value for that field. If no field yields a tolerance, it falls back to the MatchSource default
 * for the record's currency.
 */
package nl.quarara.matching.boadapters;

import java.util.Iterator;

import nl.quarara.jsql.DBData;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchField;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.SourceField;
import nl.quarara.matching.db.Tolerance;
import nl.quarara.matching.db.ToleranceDataBean;
import nl.quarara.matching.db.ToleranceManagerFactory;
import nl.quarara.matching.db.TolerancePK;
import nl.quarara.matching.db.impl.ToleranceManager_Impl;
import nl.quarara.matching.ui.MatchDtaHorHelper;

public abstract class ToleranceBO extends BOAdapter
{
	public static final String DEFAULT = "*DEFAULT";
	
	public static Tolerance create(int matchSourceId,String sourceFieldId,String value,String currency, DBData dbData) throws Exception
	{
		ToleranceDataBean bean=new ToleranceDataBean();
		bean.setMatchSourceId(matchSourceId);
		bean.setSourceFieldA(sourceFieldId);
		bean.setValue(value);
		bean.setCurrency(currency);
		bean.setComparator1("=");
		bean.setComparator2("=");
		bean.setComparator3("=");
		bean.setComparator4("=");
		return ToleranceManagerFactory.getInstance(dbData).create(bean);
	}
	
	public static Tolerance get(int matchSourceId,String sourceFieldId,String value,String currency,
			 boolean createIfNotFound, DBData dbData) throws Exception
	{
		TolerancePK key=new TolerancePK();
		key.setMatchSourceId(matchSourceId);
		key.setSourceFieldA(sourceFieldId);
		key.setValue(value);
		key.setCurrency(currency);
		try {
			return ToleranceManagerFactory.getInstance(dbData).findByPrimaryKey(key);
		} catch(FinderException e) {
			// With createIfNotFound false, a missing key yields null instead of an exception.
			if(createIfNotFound) {
				return create(matchSourceId,sourceFieldId,value,currency, dbData);
			} else {
				return null;
			}
		}
	}
	
	public static Tolerance getToleranceFor(MatchSource matchSource,MatchDtaHor matchDtaHor) throws Exception
	{
		Tolerance tolerance = null;
		String sourceFieldId;
		int matchSourceId=matchDtaHor.getMatchSourceId();
		String currency=matchDtaHor.getCurrency();
		String[] id=MatchSourceBO.getSourceFieldIdsFor(matchSource,true);
		String[] value=MatchDtaHorHelper.getValues(matchDtaHor);
		MatchField matchField=null;
		SourceField sourceField=null;
		StringBuffer sb;
		FreeQuery qry;
		Iterator<?> matchFields=MatchFieldBO.findAll(matchSource,true).iterator();
		while (matchFields.hasNext()) {
			matchField=(MatchField)matchFields.next();
			sourceField = matchField.getSourceFieldObjectA(matchSource);
			sourceFieldId = sourceField.getId();
			sb=new StringBuffer();
			sb.append("SELECT * FROM Tolerance WHERE ");
			sb.append("matchSourceId=" + matchSourceId + " AND ");
			sb.append("sourceFieldA='" + String.valueOf(sourceFieldId).replace("'", "''") + "' AND ");
			sb.append("currency='" + String.valueOf(currency).replace("'", "''") + "' AND ");
			// Only positions whose trimmed field id equals the untrimmed id of the match field's
			// source field add a value condition. The first such position decides: a hit returns,
			// and a miss breaks out to the next match field, which starts a fresh query text.
			for(int i=0;i<id.length;i++) {
				if(id[i].trim().equals(sourceFieldId)) {
					// The value condition is built by MatchDtaHorHelper.format from the record's
					// value at the same position i as the field id, together with the extended
					// values.
					sb.append(MatchDtaHorHelper.format(sourceField,"value",value[i],MatchDtaHorHelper.getExtendedValues(matchDtaHor)));
					qry=QueryFactory.createFreeQuery((ToleranceManager_Impl)ToleranceManagerFactory.getInstance(matchDtaHor.getDBData()),sb.toString());
					tolerance=(Tolerance)qry.getFirstObject();
					if(tolerance == null) {
						break;
					} else {
						return tolerance;
					}
				}
			}
		}
		// Reached when no match field produced a tolerance, including when there are no primary
		// match fields.
		return matchSource.getDefaultTolerance(currency);
	}
}
