package nl.quarara.matching.ui;

import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

import nl.quarara.esp.util.MethodInvoker;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.boadapters.MatchSourceBO;
import nl.quarara.matching.boadapters.SourceFieldBO;
import nl.quarara.matching.db.MatchDtaExtManagerFactory;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchDtaHorDataBean;
import nl.quarara.matching.db.MatchField;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.SourceField;
import nl.quarara.matching.db.impl.MatchDtaExtManager_Impl;

public abstract class MatchDtaHorHelper {
	public static String[] getValues(MatchDtaHor matchDtaHor) throws Exception {
		// Index i holds ValueNN with NN = i + 1. Every value is trimmed.
		String[] value = new String[15];

		value[0] = matchDtaHor.getValue01().trim();
		value[1] = matchDtaHor.getValue02().trim();
		value[2] = matchDtaHor.getValue03().trim();
		value[3] = matchDtaHor.getValue04().trim();
		value[4] = matchDtaHor.getValue05().trim();

		value[5] = matchDtaHor.getValue06().trim();
		value[6] = matchDtaHor.getValue07().trim();
		value[7] = matchDtaHor.getValue08().trim();
		value[8] = matchDtaHor.getValue09().trim();
		value[9] = matchDtaHor.getValue10().trim();

		value[10] = matchDtaHor.getValue11().trim();
		value[11] = matchDtaHor.getValue12().trim();
		value[12] = matchDtaHor.getValue13().trim();
		value[13] = matchDtaHor.getValue14().trim();
		value[14] = matchDtaHor.getValue15().trim();

		return value;
	}

	public static void setValues(MatchDtaHor matchDtaHor, String[] value)
			throws Exception {

		// value must hold at least 15 non-null entries. Any further entries are ignored.
		matchDtaHor.setValue01(value[0].trim());
		matchDtaHor.setValue02(value[1].trim());
		matchDtaHor.setValue03(value[2].trim());
		matchDtaHor.setValue04(value[3].trim());
		matchDtaHor.setValue05(value[4].trim());

		matchDtaHor.setValue06(value[5].trim());
		matchDtaHor.setValue07(value[6].trim());
		matchDtaHor.setValue08(value[7].trim());
		matchDtaHor.setValue09(value[8].trim());
		matchDtaHor.setValue10(value[9].trim());

		matchDtaHor.setValue11(value[10].trim());
		matchDtaHor.setValue12(value[11].trim());
		matchDtaHor.setValue13(value[12].trim());
		matchDtaHor.setValue14(value[13].trim());
		matchDtaHor.setValue15(value[14].trim());
	}

	public static MatchDtaHorDataBean getUpdatedDataBean(MatchDtaHor record,
			String[] value) throws Exception {
		// The values are set on the data bean returned by the record, not through the record's own
		// setters.
		MatchDtaHorDataBean matchDtaHor = record.getMatchDtaHorDataBean();

		matchDtaHor.setValue01(value[0].trim());
		matchDtaHor.setValue02(value[1].trim());
		matchDtaHor.setValue03(value[2].trim());
		matchDtaHor.setValue04(value[3].trim());
		matchDtaHor.setValue05(value[4].trim());

		matchDtaHor.setValue06(value[5].trim());
		matchDtaHor.setValue07(value[6].trim());
		matchDtaHor.setValue08(value[7].trim());
		matchDtaHor.setValue09(value[8].trim());
		matchDtaHor.setValue10(value[9].trim());

		matchDtaHor.setValue11(value[10].trim());
		matchDtaHor.setValue12(value[11].trim());
		matchDtaHor.setValue13(value[12].trim());
		matchDtaHor.setValue14(value[13].trim());
		matchDtaHor.setValue15(value[14].trim());

		return matchDtaHor;
	}
	
	/**
	 * Fetch all source fields that are defined for the extended values
	 * of the candidate.
	 * @param matchDtaHor the candidate whose extended values are read
	 * @return the distinct source fields referenced by the extended values
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public static Collection<SourceField> getExtendedSourceFields(MatchDtaHor matchDtaHor)
	  throws Exception {
		HashMap<String, SourceField> sourceFields = new HashMap<String, SourceField>();
		String[] extendedValues = MatchDtaHorHelper.getExtendedValues(matchDtaHor);
		if (extendedValues != null) {
		  for (int i=0; i<extendedValues.length; i++) {
		  	// The key is the text before the first "=", trimmed. Each key is looked up only once,
		  	// and keys with no source field are left out.
		  	String key = extendedValues[i].split("=")[0].trim();
			if (!sourceFields.containsKey(key)){
			  SourceField sourceFld = (SourceField) SourceFieldBO.get(matchDtaHor.getApplicationId(), matchDtaHor.getSourceId(), key, matchDtaHor.getDBData())[0];
			  if (sourceFld != null) {
				  sourceFields.put(key, sourceFld);
			  }
			}
		  }
		}
		return sourceFields.values();
	}
	
	public static String[] getExtendedValues(MatchDtaHor matchDtaHor)
	  throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT extendedValues FROM MatchDtaExt WHERE ");
		sb.append("matchSourceId=" + matchDtaHor.getMatchSourceId() + " AND ");
		sb.append("applicationId='" + escape(matchDtaHor.getApplicationId()) + "' AND ");
		sb.append("sourceId='" + escape(matchDtaHor.getSourceId()) + "' AND ");
		sb.append("legacyKey='" + escape(matchDtaHor.getLegacyKey()) + "' ");
		FreeQuery max = QueryFactory.createFreeQuery((MatchDtaExtManager_Impl) MatchDtaExtManagerFactory.getInstance(matchDtaHor.getDBData()), sb.toString());

		Object[][] maxRslt = max.getResultArray();
		if (maxRslt.length == 0 || 
			maxRslt[0].length == 0 ||
			maxRslt[0][0] == null) {
			return null;
		} else {
			// The column holds one "~"-separated string of "sourceFieldId=value" entries. Only the
			// first result row is read. Null means no row was found or the column is null.
			return ((String)maxRslt[0][0]).split("~");
		}
	}
	
	public static String[] getExtendedValuesFor(String sourceFieldId, String[] extendedValues)
	  throws Exception {
		Vector<String> v = new Vector<String>();
		for (int i=0; i<extendedValues.length; i++) {
			if (extendedValues[i].indexOf(sourceFieldId) == 0) {
				int p = extendedValues[i].indexOf("=");
				// The exact match on the text before "=" keeps an id of "AB" from picking up
				// entries like "ABC=x", which pass the prefix test above. Entries starting with
				// "=" or without "=" are skipped.
				if (p > 0 && extendedValues[i].substring(0, p).equals(sourceFieldId)) {
				  v.add(extendedValues[i].substring(p+1));
				}
			}		
		}
		v.trimToSize();
		String[] result = new String[v.size()];
		System.arraycopy(v.toArray(), 0, result, 0, v.size());
		
		return result;
	}

	/**
	 * @param matchSource identifies the source that is used.
	 * @param matchField identifies the column of the MatchDtaHor table.
	 * @param columnName is the name of the column.
	 * @param value the value for the sourceField that is used for the search
	 * @param extendedValues array of arguments that are used for the search.
	 * The argument contains one or more entries of the form A=B where
	 * A is the sourceField and B is the value of the sourceField.
	 * @return a query like
	 * " AND ((firstName='Rollo') OR (FirstName='Frozbat'))"
	 * @throws Exception
	 */
	public static String toString(MatchSource matchSource, MatchField matchField, String columnName, String value, String[] extendedValues)
			throws Exception {
    	// Wrapping the column in TRIM lets padded stored values compare equal to trimmed search
    	// values. The wrapped name is used inside every cast and comparison built by format.
    	columnName = "TRIM(" + columnName + ")";
		StringBuffer sb = new StringBuffer(" AND (");

		SourceField[] sourceFields = SourceFieldBO.get(matchSource, matchField);
		// Only the first source field defined for this match field is used in the filter.
		SourceField sourceFieldA = sourceFields[0]; 
	
		sb.append(format(sourceFieldA, columnName, value, extendedValues));
		sb.append(")");

		return sb.toString();
	}

	/**
	 * Format a query that filters the rows that are read from the 
	 * MatchDtaHor table.
	 * @param sourceField identifies the sourceField that describes the column's value.
	 * @param columnName is the name of the column.
	 * @param value the value for the sourceField that is used for the search
	 * @param extendedValues array of arguments that are used for the search.
	 * The argument contains one or more entries of the form A=B where
	 * A is the sourceField and B is the value of the sourceField.
	 * @return a query like
	 * "((firstName='Rollo') OR (FirstName='Frozbat'))"
	 * @throws Exception
	 */
	public static String format(SourceField sourceField, String columnName,
			String value, String[] extendedValues) throws Exception {
		String sourceFieldId = sourceField.getId();
		
		Vector<String> v = new Vector<String>();
		// The search value always comes first, so the result always holds at least one clause. The
		// matching extended values follow as OR alternatives.
		v.add(value);
		if (extendedValues != null) {
			for (int i=0; i<extendedValues.length; i++) {
				int p = extendedValues[i].indexOf("=");
				if (p > 0 && extendedValues[i].substring(0, p).equals(sourceFieldId)) {
				  v.add(extendedValues[i].substring(p+1));
				}
			}		
		}
		
		StringBuffer sb = new StringBuffer();
		v.trimToSize();
		if (v.size() > 0) {
		  sb.append("(");
		}
		for (int i=0; i<v.size(); i++) {
		  value = (String) v.get(i);
		  sb.append((i==0 ? "(" : "OR ("));
		  if (sourceField.getType().equals("A")) {
			// Type A compares case-insensitively by upper-casing both the column and the value.
			// Type B compares the column text exactly.
			sb.append("UPPER(" + columnName + ")='" + escape(value.toUpperCase()) + "'");
		  } else 
		  if (sourceField.getType().equals("M")) {
			// Types M and N compare as bigint and type D as integer. The value goes through toNum,
			// so it is never quoted.
			sb.append(cast(columnName, "bigint") + "=" + toNum(value));
		  } else 
		  if (sourceField.getType().equals("N")) {
			sb.append(cast(columnName, "bigint") + "=" + toNum(value));
		  } else 
		  if (sourceField.getType().equals("D")) {
			sb.append(cast(columnName, "integer") + "=" + toNum(value));
		  } else 
		  if (sourceField.getType().equals("B")) {
			sb.append(columnName + "='" + escape(value) + "'");
		  }
		  sb.append(") ");
		}
		if (v.size() > 0) {
		  sb.append(")");
		}
		return sb.toString();	
	}
	
	private static String cast(String columnName, String castType)
		throws Exception {
		columnName = "CAST(" + columnName + " AS " + castType + ")";
		return columnName;
	}
	
	private static String toNum(String value)
	    throws Exception {
		try {
			// The value must parse as a long after trimming. Anything else, for example "12a" or a
			// number beyond the long range, becomes the literal 0, so the clause then matches
			// columns holding 0.
			return "" + Long.parseLong(value.trim());
		} catch (Exception e) {
			return "0";
		}		
	}

	/**
	 * Doubles single quotes so the value can be used inside an SQL string literal.
	 */
	private static String escape(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * @param bean contains the values that describe a matching candidate.
	 * @param fieldName identifies a column of the MatchDtaHor table.
	 * @param dbData is a database connection that is used to read information from the
	 * MatchSource table.
	 * @param primary indicates whether the identified column or its secondary column must be
	 * returned.
	 * @return the value that is contained in the identified column.
	 * Note that if the identified column cannot be read "0" will be returned. 
	 * @throws Exception
	 */
	public static String getValue(MatchDtaHorDataBean bean, String fieldName,
			DBData dbData, boolean primary) throws Exception {
		HashMap<String, String> valueFields = 
			MatchSourceBO.getValueFieldNameFor(MatchSourceBO.get(bean.getMatchSourceId(), dbData), primary);

		String value;
		String valueField = (String) valueFields.get(fieldName);
		try {
			value = (String) MethodInvoker.invokeGetter(bean, valueField);
		} catch (Exception e) {
			value = "0";
		}
		return value;
	}

	/**
	 * @param record represents a candidate.
	 * @param fieldName identifies a column of the MatchDtaHor table.
	 * @param value the value to store in the identified column.
	 * @param dbData is a database connection that is used to read information from the
	 * MatchSource table.
	 * @return a reference to the matching candidate that was passed as parameter.
	 * @throws Exception
	 */
	public static MatchDtaHor setValue(MatchDtaHor record, String fieldName,
			String value, DBData dbData) throws Exception {
		boolean primary = false;
		// Only AB equal to "A" selects the primary value field names. Any other value selects the
		// secondary ones.
		if (record.getAB().equals("A")) {
			primary = true;
		} 
		HashMap<String, String> valueFields = 
			MatchSourceBO.getValueFieldNameFor(MatchSourceBO.get(record.getMatchSourceId(), dbData), primary);

		String valueField = (String) valueFields.get(fieldName);
		MethodInvoker.invokeSetter(record, valueField, value);
		return record;
	}

	/**
	 * @param bean contains the values that describe a matching candidate.
	 * @param record represents a candidate.
	 * @param fieldName identifies a column of the MatchDtaHor table.
	 * @return true if the formatted secondary value of this candidate equals
	 * the formatted secondary value of bean
	 * @throws Exception
	 */
	public static boolean compareField(MatchDtaHorDataBean bean,
			MatchDtaHor record, String fieldName) throws Exception {
		
		boolean equal = false;

		// Both sides always read the secondary value field. Each side is then formatted with its
		// own source's field definition, so equal numbers compare equal only when both field
		// lengths agree.
		String value1 = getValue(record.getMatchDtaHorDataBean(), fieldName,
				record.getDBData(), false);
		String value2 = getValue(bean, fieldName, record.getDBData(),
				false);

		DBData dbData = record.getDBData();

		SourceField field = (SourceField) SourceFieldBO.get(record.getApplicationId(),
				record.getSourceId(), fieldName, dbData)[0];
		value1 = format(field, value1);

		field = (SourceField) SourceFieldBO.get(bean.getApplicationId(), bean
				.getSourceId(), fieldName, dbData)[0];
		value2 = format(field, value2);

		if (value1.equals(value2)) {
			equal = true;
		}
		return equal;
	}

	/**
	 * @param field identifies the (A)lphanumeric, (N)umeric, (M) numeric/money or
	 * (D)ate source field from the MatchSource that is used to introduce the MatchDtaHor
	 * value.
	 * @param value the value to format. For (M) and (N) fields the separators are
	 * removed and the value is zero padded to the field length, keeping a leading
	 * minus sign for negative values. Other values are returned unchanged.
	 * @throws Exception
	 */
	public static String format(SourceField field, String value)
			throws Exception {
		String formatted;
		if (field.getType().equals("M") || field.getType().equals("N")) {
			if (value.indexOf("-") <0){
				formatted = ("000000000000000000000000000000" + value).replaceAll("\\.",
			    "").replaceAll("\\,", "");
			    // Worked example with field length 8: "1.234,5" becomes the zero-padded "12345",
			    // cut to its last 8 characters, "00012345". When a value has more digits than the
			    // field length, its leftmost digits are dropped.
			    formatted = formatted.substring(formatted.length() - field.getLength());
			}else{
				formatted = ("000000000000000000000000000000" + value).replaceAll("\\.",
			    "").replaceAll("\\,", "").replaceAll("-","");			     
			    // Any "-" anywhere in the value marks it as negative. All minus signs are stripped
			    // before padding and one is put back in front, so "-12" with length 5 becomes
			    // "-00012".
			    formatted = "-" + formatted.substring(formatted.length() - field.getLength());
			}
		} else {
			formatted = value;
		}
		return formatted;
	}

	public static String getColumnName(String indexValue, String name) throws Exception {

		String columnName = "";

		if (indexValue != null) {
			int index = Integer.parseInt(indexValue);

			// indexValue is zero based and the suffix is one based, with two digits. "3" gives
			// name + "04" and "9" gives name + "10", matching Value01..Value15. A null index gives
			// "". A non-numeric index throws NumberFormatException.
			columnName = (index < 9 ? name + "0" : name) + (index + 1);
		}

		return columnName;

	}
	

}
