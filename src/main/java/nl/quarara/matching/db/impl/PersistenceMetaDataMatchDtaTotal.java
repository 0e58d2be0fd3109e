/*
 * Describes one persisted record type for the persistence layer: its 39 Java fields, their column
 * names, SQL types, defaults and descriptions, and its three-column primary key. A static
 * initializer fills the name sets and maps once, at class load, and the single private instance
 * answers every query from them. Names are not final here: table and column lookups pass this
 * class's names, together with the business name, to the connection provider's OR mapping, and SQL
 * types come from the provider's DB mapping. So the CREATE TABLE text, the column rows and the key
 * constraint all depend on the provider. All three are built from the same getFieldName lookups,
 * so they agree on column names. No relation entries are registered, so every relation query
 * answers null, false or empty.
 */
package nl.quarara.matching.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

/**
 * Every field is static and the constructor is empty, so all references to this class read the
 * same shared collections.
 */
public class PersistenceMetaDataMatchDtaTotal implements ExtendedPersistenceMetaData {

	/**
	 * Lower-camel Java field names of the record, 39 in all. containsJavaVariable checks against
	 * this set, and getJavaVariableNames returns it directly.
	 */
	private static Set javaVariableNames = new HashSet();

	/**
	 * The three Java names that form the primary key. Each of them must also be in
	 * javaVariableNames and javaToBONameMapping. A HashSet keeps no order, so the column order of
	 * the key comes from getConstraintDefinitions, not from here.
	 */
	private static Set javaPKVariableNames = new HashSet();

	/**
	 * Exact runtime class names that isPersistable accepts.
	 */
	private static Set persistables = new HashSet();

	/**
	 * The static block adds nothing to this set, so isBackwardReference answers false for every
	 * name.
	 */
	private static Set backwardReferenceVariableNames = new HashSet();

	/**
	 * This map, relationMultiplicity, relationPMDs and associatedTables get no entries in the
	 * static block. Their getters therefore return null for any key.
	 */
	private static HashMap relationType = new HashMap();

	private static HashMap relationMultiplicity = new HashMap();

	/**
	 * Keyed by business name (upper camel), not by Java name. The value is the column name that
	 * getFieldName(String, ConnectionProvider) hands to the OR mapping, for example "AmtSettled"
	 * to "AMTSETTLE".
	 */
	private static HashMap fieldNames = new HashMap();

	/**
	 * Keyed by business name. The same texts appear again as the fifth entry of each row in
	 * getColumnDefinitions, so a changed description has to be edited in both places.
	 */
	private static HashMap fieldDescriptions = new HashMap();

	/**
	 * Links Java names to business names. Getting from a Java field to its column therefore takes
	 * two lookups: this map, then fieldNames.
	 */
	private static HashMap javaToBONameMapping = new HashMap();

	private static HashMap relationPMDs = new HashMap();

	private static HashMap associatedTables = new HashMap();

	private static HashMap associatedTableDefinitions = new HashMap();

	/**
	 * The instance is created during class initialization, before the static block below fills the
	 * collections. That order does no harm, because the constructor reads nothing and every method
	 * reads the statics only when it is called.
	 */
	private static PersistenceMetaData inst = new PersistenceMetaDataMatchDtaTotal();

	static {
		// This must match getClass().getName() of the stored object exactly. A subclass of
		// MatchDtaTotal_Impl has a different name and is not accepted.
		persistables.add("nl.quarara.matching.db.impl.MatchDtaTotal_Impl");
		javaVariableNames.add("matchSourceId");
		javaVariableNames.add("aB");
		javaVariableNames.add("groupKey");
		javaVariableNames.add("value01");
		javaVariableNames.add("value02");
		javaVariableNames.add("value03");
		javaVariableNames.add("value04");
		javaVariableNames.add("value05");
		javaVariableNames.add("value06");
		javaVariableNames.add("value07");
		javaVariableNames.add("value08");
		javaVariableNames.add("value09");
		javaVariableNames.add("value10");
		javaVariableNames.add("value11");
		javaVariableNames.add("value12");
		javaVariableNames.add("value13");
		javaVariableNames.add("value14");
		javaVariableNames.add("value15");
		javaVariableNames.add("documentId");
		javaVariableNames.add("amtToMatch");
		javaVariableNames.add("amtToMatchF");
		javaVariableNames.add("amtMatched");
		javaVariableNames.add("amtMatchedF");
		javaVariableNames.add("amtSettled");
		javaVariableNames.add("amtSettledF");
		javaVariableNames.add("amtMatchable");
		javaVariableNames.add("amtMatchableF");
		javaVariableNames.add("amtAccepted");
		javaVariableNames.add("amtAcceptedF");
		javaVariableNames.add("amtAcceptedPrice");
		javaVariableNames.add("amtAcceptedRate");
		javaVariableNames.add("amtWrittenOff");
		javaVariableNames.add("amtWrittenOffF");
		javaVariableNames.add("qtyToMatch");
		javaVariableNames.add("qtyMatched");
		javaVariableNames.add("qtyMatchable");
		javaVariableNames.add("currency");
		javaVariableNames.add("changed");
		javaVariableNames.add("state");
		// These three mirror the PRIMARY KEY clause in getConstraintDefinitions (MSID, AB,
		// GROUPKEY). Adding or removing a key field means changing both places.
		javaPKVariableNames.add("matchSourceId");
		javaPKVariableNames.add("aB");
		javaPKVariableNames.add("groupKey");
		// Every column name here is at most ten characters long, so the longer ones are
		// abbreviated, for example AmtMatchedF to AMTMATCHDF and AmtMatchable to AMTMTCHBLE. They
		// are not simply the upper-cased business names.
		fieldNames.put("MatchSourceId", "MSID");
		fieldNames.put("AB", "AB");
		fieldNames.put("GroupKey", "GROUPKEY");
		fieldNames.put("Value01", "VAL01");
		fieldNames.put("Value02", "VAL02");
		fieldNames.put("Value03", "VAL03");
		fieldNames.put("Value04", "VAL04");
		fieldNames.put("Value05", "VAL05");
		fieldNames.put("Value06", "VAL06");
		fieldNames.put("Value07", "VAL07");
		fieldNames.put("Value08", "VAL08");
		fieldNames.put("Value09", "VAL09");
		fieldNames.put("Value10", "VAL10");
		fieldNames.put("Value11", "VAL11");
		fieldNames.put("Value12", "VAL12");
		fieldNames.put("Value13", "VAL13");
		fieldNames.put("Value14", "VAL14");
		fieldNames.put("Value15", "VAL15");
		fieldNames.put("DocumentId", "DOCID");
		fieldNames.put("AmtToMatch", "AMTTOMATCH");
		fieldNames.put("AmtToMatchF", "AMTTOMTCHF");
		fieldNames.put("AmtMatched", "AMTMATCHED");
		fieldNames.put("AmtMatchedF", "AMTMATCHDF");
		fieldNames.put("AmtSettled", "AMTSETTLE");
		fieldNames.put("AmtSettledF", "AMTSETTLEF");
		fieldNames.put("AmtMatchable", "AMTMTCHBLE");
		fieldNames.put("AmtMatchableF", "AMTMTCHBLF");
		fieldNames.put("AmtAccepted", "AMTACCEPT");
		fieldNames.put("AmtAcceptedF", "AMTACCEPTF");
		fieldNames.put("AmtAcceptedPrice", "AMTACCEPTP");
		fieldNames.put("AmtAcceptedRate", "AMTACCEPTR");
		fieldNames.put("AmtWrittenOff", "AMTWROFF");
		fieldNames.put("AmtWrittenOffF", "AMTWROFFF");
		fieldNames.put("QtyToMatch", "QTYTOMATCH");
		fieldNames.put("QtyMatched", "QTYMATCHED");
		fieldNames.put("QtyMatchable", "QTYMTCHBLE");
		fieldNames.put("Currency", "CURRENCY");
		fieldNames.put("Changed", "CHANGED");
		fieldNames.put("State", "STATE");
		// Free-text labels, returned unchanged by getFieldDescription.
		fieldDescriptions.put("MatchSourceId", "MatchSource Id");
		fieldDescriptions.put("AB", "A or B record");
		fieldDescriptions.put("GroupKey", "Group key");
		fieldDescriptions.put("Value01", "Value 01");
		fieldDescriptions.put("Value02", "Value 02");
		fieldDescriptions.put("Value03", "Value 03");
		fieldDescriptions.put("Value04", "Value 04");
		fieldDescriptions.put("Value05", "Value 05");
		fieldDescriptions.put("Value06", "Value 06");
		fieldDescriptions.put("Value07", "Value 07");
		fieldDescriptions.put("Value08", "Value 08");
		fieldDescriptions.put("Value09", "Value 09");
		fieldDescriptions.put("Value10", "Value 10");
		fieldDescriptions.put("Value11", "Value 11");
		fieldDescriptions.put("Value12", "Value 12");
		fieldDescriptions.put("Value13", "Value 13");
		fieldDescriptions.put("Value14", "Value 14");
		fieldDescriptions.put("Value15", "Value 15");
		fieldDescriptions.put("DocumentId", "DocumentId");
		fieldDescriptions.put("AmtToMatch", "Amount to be matched");
		fieldDescriptions.put("AmtToMatchF", "Amount to be matched foreign currency");
		fieldDescriptions.put("AmtMatched", "Amount matched");
		fieldDescriptions.put("AmtMatchedF", "Amount matched foreign currency");
		fieldDescriptions.put("AmtSettled", "Amount settled");
		fieldDescriptions.put("AmtSettledF", "Amount settled foreign currency");
		fieldDescriptions.put("AmtMatchable", "Amount still matchable");
		fieldDescriptions.put("AmtMatchableF", "Amount still matchable foreign currency");
		fieldDescriptions.put("AmtAccepted", "Amount accepted");
		fieldDescriptions.put("AmtAcceptedF", "Amount accepted foreign currency");
		fieldDescriptions.put("AmtAcceptedPrice", "Total amount accepted price");
		fieldDescriptions.put("AmtAcceptedRate", "Total amount accepted rate");
		fieldDescriptions.put("AmtWrittenOff", "Total amount written off");
		fieldDescriptions.put("AmtWrittenOffF", "Total amount written off foreign currency");
		fieldDescriptions.put("QtyToMatch", "Quantity to be matched");
		fieldDescriptions.put("QtyMatched", "Quantity matched");
		fieldDescriptions.put("QtyMatchable", "Quantity still matchable");
		fieldDescriptions.put("Currency", "Currency");
		fieldDescriptions.put("Changed", "Changed by automatic matching");
		fieldDescriptions.put("State", "Status");
		// Each value must also be a key in fieldNames. Otherwise getFieldNameForJavaField passes a
		// null column name on to the OR mapping. Trace: "aB" gives "AB", which gives column "AB".
		javaToBONameMapping.put("matchSourceId", "MatchSourceId");
		javaToBONameMapping.put("aB", "AB");
		javaToBONameMapping.put("groupKey", "GroupKey");
		javaToBONameMapping.put("value01", "Value01");
		javaToBONameMapping.put("value02", "Value02");
		javaToBONameMapping.put("value03", "Value03");
		javaToBONameMapping.put("value04", "Value04");
		javaToBONameMapping.put("value05", "Value05");
		javaToBONameMapping.put("value06", "Value06");
		javaToBONameMapping.put("value07", "Value07");
		javaToBONameMapping.put("value08", "Value08");
		javaToBONameMapping.put("value09", "Value09");
		javaToBONameMapping.put("value10", "Value10");
		javaToBONameMapping.put("value11", "Value11");
		javaToBONameMapping.put("value12", "Value12");
		javaToBONameMapping.put("value13", "Value13");
		javaToBONameMapping.put("value14", "Value14");
		javaToBONameMapping.put("value15", "Value15");
		javaToBONameMapping.put("documentId", "DocumentId");
		javaToBONameMapping.put("amtToMatch", "AmtToMatch");
		javaToBONameMapping.put("amtToMatchF", "AmtToMatchF");
		javaToBONameMapping.put("amtMatched", "AmtMatched");
		javaToBONameMapping.put("amtMatchedF", "AmtMatchedF");
		javaToBONameMapping.put("amtSettled", "AmtSettled");
		javaToBONameMapping.put("amtSettledF", "AmtSettledF");
		javaToBONameMapping.put("amtMatchable", "AmtMatchable");
		javaToBONameMapping.put("amtMatchableF", "AmtMatchableF");
		javaToBONameMapping.put("amtAccepted", "AmtAccepted");
		javaToBONameMapping.put("amtAcceptedF", "AmtAcceptedF");
		javaToBONameMapping.put("amtAcceptedPrice", "AmtAcceptedPrice");
		javaToBONameMapping.put("amtAcceptedRate", "AmtAcceptedRate");
		javaToBONameMapping.put("amtWrittenOff", "AmtWrittenOff");
		javaToBONameMapping.put("amtWrittenOffF", "AmtWrittenOffF");
		javaToBONameMapping.put("qtyToMatch", "QtyToMatch");
		javaToBONameMapping.put("qtyMatched", "QtyMatched");
		javaToBONameMapping.put("qtyMatchable", "QtyMatchable");
		javaToBONameMapping.put("currency", "Currency");
		javaToBONameMapping.put("changed", "Changed");
		javaToBONameMapping.put("state", "State");
	}

	/**
	 * Private, so getInstance is the only way to reach an object of this class.
	 */
	private PersistenceMetaDataMatchDtaTotal() {
	}

	/**
	 * Returns the single shared instance. It is typed as PersistenceMetaData, so a caller that
	 * needs the extended methods must cast it.
	 */
	public static PersistenceMetaData getInstance() {
		return inst;
	}

	/**
	 * This class stores its own rows, so the persisting metadata is this same instance.
	 */
	public PersistenceMetaData getPersistingPMD() {
		return inst;
	}

	public String getBusinessObjectName() {
		return "MatchDtaTotal";
	}

	/**
	 * Passes the upper-cased name alongside the given name. For "MatchDtaTotal" that offers
	 * "MATCHDTATOTAL", whereas the one-argument overload below offers "MATCHDTAT" for the same
	 * business name.
	 */
	public String getTableName(String name, ConnectionProvider connprovider) {
		return connprovider.getORMapping().getTableName(name, name.toUpperCase());
	}

	/**
	 * The physical name of this record's table, as resolved by the provider's OR mapping. The
	 * CREATE TABLE text uses it with the provider prefix in front.
	 */
	public String getTableName(ConnectionProvider connprovider) {
		return connprovider.getORMapping().getTableName("MatchDtaTotal", "MATCHDTAT");
	}

	/**
	 * Expects a business name. "AmtToMatch" returns "Amount to be matched", while the Java name
	 * "amtToMatch" or any unknown name returns null.
	 */
	public String getFieldDescription(String fieldname) {
		return (String) fieldDescriptions.get(fieldname);
	}

	/**
	 * Generic form for any table. It offers the upper-cased field name, so "AmtMatchedF" becomes
	 * "AMTMATCHEDF" here, not the abbreviated "AMTMATCHDF" that the overload below uses.
	 */
	public String getFieldName(String fieldname, String tablename, ConnectionProvider connprovider) {
		return connprovider.getORMapping().getTableFieldName(fieldname, tablename, fieldname.toUpperCase());
	}

	/**
	 * The table argument is the business name "MatchDtaTotal", not the physical table name. The
	 * column name comes from fieldNames, so an unknown field passes null as the third argument.
	 */
	public String getFieldName(String fieldname, ConnectionProvider connprovider) {
		return connprovider.getORMapping().getTableFieldName(fieldname, "MatchDtaTotal", (String) fieldNames.get(fieldname));
	}

	/**
	 * Two-step lookup. "amtWrittenOffF" becomes business name "AmtWrittenOffF", which becomes
	 * column "AMTWROFFF", and that column goes to the OR mapping together with the business name.
	 */
	public String getFieldNameForJavaField(String javaFieldName, ConnectionProvider connprovider) {
		return getFieldName((String) javaToBONameMapping.get(javaFieldName), connprovider);
	}

	public String getTableDescription() {
		return "Match data Totals";
	}

	/**
	 * Builds the text as prefix plus table name, then one "name type DEFAULT value NOT NULL" part
	 * per column. Parts are separated by a tab and a comma, and the last one is followed only by
	 * ")". Column order matches getColumnDefinitions. The text carries no key clause, since
	 * getConstraintDefinitions supplies that. Types pass (kind, length, scale) to the DB mapping:
	 * for example ("int", 3, 0) for MatchSourceId, ("String", 30, 0) for each ValueNN, and
	 * ("BigDecimal", 15, 5) for every amount and quantity.
	 */
	public String getTableDefinition(ConnectionProvider connprovider) {
		return new String(new StringBuilder("CREATE TABLE ").append(connprovider.getPrefix()).append(getTableName(connprovider)).append(" (")
				.append(getFieldName("MatchSourceId", connprovider)).append(" ").append(connprovider.getDBMapping().getSQLDefinition("int", 3, 0))
				.append(" DEFAULT 0").append(" NOT NULL	,").append(getFieldName("AB", connprovider)).append(" ")
				.append(connprovider.getDBMapping().getSQLDefinition("String", 1, 0)).append(" DEFAULT ''").append(" NOT NULL	,")
				.append(getFieldName("GroupKey", connprovider)).append(" ").append(connprovider.getDBMapping().getSQLDefinition("String", 50, 0))
				.append(" DEFAULT ''").append(" NOT NULL	,").append(getFieldName("Value01", connprovider)).append(" ")
				.append(connprovider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL	,")
				.append(getFieldName("Value02", connprovider)).append(" ").append(connprovider.getDBMapping().getSQLDefinition("String", 30, 0))
				.append(" DEFAULT ''").append(" NOT NULL	,").append(getFieldName("Value03", connprovider)).append(" ")
				.append(connprovider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL	,")
				.append(getFieldName("Value04", connprovider)).append(" ").append(connprovider.getDBMapping().getSQLDefinition("String", 30, 0))
				.append(" DEFAULT ''").append(" NOT NULL	,").append(getFieldName("Value05", connprovider)).append(" ")
				.append(connprovider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL	,")
				.append(getFieldName("Value06", connprovider)).append(" ").append(connprovider.getDBMapping().getSQLDefinition("String", 30, 0))
				.append(" DEFAULT ''").append(" NOT NULL	,").append(getFieldName("Value07", connprovider)).append(" ")
				.append(connprovider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL	,")
				.append(getFieldName("Value08", connprovider)).append(" ").append(connprovider.getDBMapping().getSQLDefinition("String", 30, 0))
				.append(" DEFAULT ''").append(" NOT NULL	,").append(getFieldName("Value09", connprovider)).append(" ")
				.append(connprovider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL	,")
				.append(getFieldName("Value10", connprovider)).append(" ").append(connprovider.getDBMapping().getSQLDefinition("String", 30, 0))
				.append(" DEFAULT ''").append(" NOT NULL	,").append(getFieldName("Value11", connprovider)).append(" ")
				.append(connprovider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL	,")
				.append(getFieldName("Value12", connprovider)).append(" ").append(connprovider.getDBMapping().getSQLDefinition("String", 30, 0))
				.append(" DEFAULT ''").append(" NOT NULL	,").append(getFieldName("Value13", connprovider)).append(" ")
				.append(connprovider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL	,")
				.append(getFieldName("Value14", connprovider)).append(" ").append(connprovider.getDBMapping().getSQLDefinition("String", 30, 0))
				.append(" DEFAULT ''").append(" NOT NULL	,").append(getFieldName("Value15", connprovider)).append(" ")
				.append(connprovider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL	,")
				.append(getFieldName("DocumentId", connprovider)).append(" ").append(connprovider.getDBMapping().getSQLDefinition("String", 32, 0))
				.append(" DEFAULT ''").append(" NOT NULL	,").append(getFieldName("AmtToMatch", connprovider)).append(" ")
				.append(connprovider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL	,")
				.append(getFieldName("AmtToMatchF", connprovider)).append(" ").append(connprovider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5))
				.append(" DEFAULT 0.00").append(" NOT NULL	,").append(getFieldName("AmtMatched", connprovider)).append(" ")
				.append(connprovider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL	,")
				.append(getFieldName("AmtMatchedF", connprovider)).append(" ").append(connprovider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5))
				.append(" DEFAULT 0.00").append(" NOT NULL	,").append(getFieldName("AmtSettled", connprovider)).append(" ")
				.append(connprovider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL	,")
				.append(getFieldName("AmtSettledF", connprovider)).append(" ").append(connprovider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5))
				.append(" DEFAULT 0.00").append(" NOT NULL	,").append(getFieldName("AmtMatchable", connprovider)).append(" ")
				.append(connprovider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL	,")
				.append(getFieldName("AmtMatchableF", connprovider)).append(" ").append(connprovider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5))
				.append(" DEFAULT 0.00").append(" NOT NULL	,").append(getFieldName("AmtAccepted", connprovider)).append(" ")
				.append(connprovider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL	,")
				.append(getFieldName("AmtAcceptedF", connprovider)).append(" ").append(connprovider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5))
				.append(" DEFAULT 0.00").append(" NOT NULL	,").append(getFieldName("AmtAcceptedPrice", connprovider)).append(" ")
				.append(connprovider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL	,")
				.append(getFieldName("AmtAcceptedRate", connprovider)).append(" ").append(connprovider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5))
				.append(" DEFAULT 0.00").append(" NOT NULL	,").append(getFieldName("AmtWrittenOff", connprovider)).append(" ")
				.append(connprovider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL	,")
				.append(getFieldName("AmtWrittenOffF", connprovider)).append(" ").append(connprovider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5))
				.append(" DEFAULT 0.00").append(" NOT NULL	,").append(getFieldName("QtyToMatch", connprovider)).append(" ")
				.append(connprovider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL	,")
				.append(getFieldName("QtyMatched", connprovider)).append(" ").append(connprovider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5))
				.append(" DEFAULT 0.00").append(" NOT NULL	,").append(getFieldName("QtyMatchable", connprovider)).append(" ")
				.append(connprovider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL	,")
				.append(getFieldName("Currency", connprovider)).append(" ").append(connprovider.getDBMapping().getSQLDefinition("String", 5, 0))
				.append(" DEFAULT ''").append(" NOT NULL	,").append(getFieldName("Changed", connprovider)).append(" ")
				.append(connprovider.getDBMapping().getSQLDefinition("boolean", 0, 0)).append(" DEFAULT 'false'").append(" NOT NULL	,")
				.append(getFieldName("State", connprovider)).append(" ").append(connprovider.getDBMapping().getSQLDefinition("int", 2, 0))
				.append(" DEFAULT 0").append(" NOT NULL	").append(")").toString());
	}

	/**
	 * Same columns, in the same order, as getTableDefinition, but returned one row per column so
	 * that callers can work column by column.
	 */
	public String[][] getColumnDefinitions(ConnectionProvider connprovider) {
		// One row for each of the 39 columns. Every row is then replaced by a five-element array,
		// so the rows are five entries long.
		String columns[][] = new String[39][4];
		// Row layout: column name, SQL type from the DB mapping, default as SQL literal text,
		// nullability clause with a leading space, description. String columns default to "''" and
		// numbers to "0" or "0.00".
		columns[0] = new String[] { getFieldName("MatchSourceId", connprovider), connprovider.getDBMapping().getSQLDefinition("int", 3, 0), "0",
				" NOT NULL", "MatchSource Id" };
		columns[1] = new String[] { getFieldName("AB", connprovider), connprovider.getDBMapping().getSQLDefinition("String", 1, 0), "''", " NOT NULL",
				"A or B record" };
		columns[2] = new String[] { getFieldName("GroupKey", connprovider), connprovider.getDBMapping().getSQLDefinition("String", 50, 0), "''", " NOT NULL",
				"Group key" };
		columns[3] = new String[] { getFieldName("Value01", connprovider), connprovider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL",
				"Value 01" };
		columns[4] = new String[] { getFieldName("Value02", connprovider), connprovider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL",
				"Value 02" };
		columns[5] = new String[] { getFieldName("Value03", connprovider), connprovider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL",
				"Value 03" };
		columns[6] = new String[] { getFieldName("Value04", connprovider), connprovider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL",
				"Value 04" };
		columns[7] = new String[] { getFieldName("Value05", connprovider), connprovider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL",
				"Value 05" };
		columns[8] = new String[] { getFieldName("Value06", connprovider), connprovider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL",
				"Value 06" };
		columns[9] = new String[] { getFieldName("Value07", connprovider), connprovider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL",
				"Value 07" };
		columns[10] = new String[] { getFieldName("Value08", connprovider), connprovider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL",
				"Value 08" };
		columns[11] = new String[] { getFieldName("Value09", connprovider), connprovider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL",
				"Value 09" };
		columns[12] = new String[] { getFieldName("Value10", connprovider), connprovider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL",
				"Value 10" };
		columns[13] = new String[] { getFieldName("Value11", connprovider), connprovider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL",
				"Value 11" };
		columns[14] = new String[] { getFieldName("Value12", connprovider), connprovider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL",
				"Value 12" };
		columns[15] = new String[] { getFieldName("Value13", connprovider), connprovider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL",
				"Value 13" };
		columns[16] = new String[] { getFieldName("Value14", connprovider), connprovider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL",
				"Value 14" };
		columns[17] = new String[] { getFieldName("Value15", connprovider), connprovider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL",
				"Value 15" };
		columns[18] = new String[] { getFieldName("DocumentId", connprovider), connprovider.getDBMapping().getSQLDefinition("String", 32, 0), "''", " NOT NULL",
				"DocumentId" };
		columns[19] = new String[] { getFieldName("AmtToMatch", connprovider), connprovider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00",
				" NOT NULL", "Amount to be matched" };
		columns[20] = new String[] { getFieldName("AmtToMatchF", connprovider), connprovider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00",
				" NOT NULL", "Amount to be matched foreign currency" };
		columns[21] = new String[] { getFieldName("AmtMatched", connprovider), connprovider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00",
				" NOT NULL", "Amount matched" };
		columns[22] = new String[] { getFieldName("AmtMatchedF", connprovider), connprovider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00",
				" NOT NULL", "Amount matched foreign currency" };
		columns[23] = new String[] { getFieldName("AmtSettled", connprovider), connprovider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00",
				" NOT NULL", "Amount settled" };
		columns[24] = new String[] { getFieldName("AmtSettledF", connprovider), connprovider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00",
				" NOT NULL", "Amount settled foreign currency" };
		columns[25] = new String[] { getFieldName("AmtMatchable", connprovider), connprovider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00",
				" NOT NULL", "Amount still matchable" };
		columns[26] = new String[] { getFieldName("AmtMatchableF", connprovider), connprovider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00",
				" NOT NULL", "Amount still matchable foreign currency" };
		columns[27] = new String[] { getFieldName("AmtAccepted", connprovider), connprovider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00",
				" NOT NULL", "Amount accepted" };
		columns[28] = new String[] { getFieldName("AmtAcceptedF", connprovider), connprovider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00",
				" NOT NULL", "Amount accepted foreign currency" };
		columns[29] = new String[] { getFieldName("AmtAcceptedPrice", connprovider), connprovider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5),
				"0.00", " NOT NULL", "Total amount accepted price" };
		columns[30] = new String[] { getFieldName("AmtAcceptedRate", connprovider), connprovider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00",
				" NOT NULL", "Total amount accepted rate" };
		columns[31] = new String[] { getFieldName("AmtWrittenOff", connprovider), connprovider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00",
				" NOT NULL", "Total amount written off" };
		columns[32] = new String[] { getFieldName("AmtWrittenOffF", connprovider), connprovider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5),
				"0.00", " NOT NULL", "Total amount written off foreign currency" };
		columns[33] = new String[] { getFieldName("QtyToMatch", connprovider), connprovider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00",
				" NOT NULL", "Quantity to be matched" };
		columns[34] = new String[] { getFieldName("QtyMatched", connprovider), connprovider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00",
				" NOT NULL", "Quantity matched" };
		columns[35] = new String[] { getFieldName("QtyMatchable", connprovider), connprovider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00",
				" NOT NULL", "Quantity still matchable" };
		columns[36] = new String[] { getFieldName("Currency", connprovider), connprovider.getDBMapping().getSQLDefinition("String", 5, 0), "''", " NOT NULL",
				"Currency" };
		// The boolean type is passed with length and scale 0, so the DB mapping alone decides its
		// SQL form. Its default is the quoted text 'false', matching the DDL.
		columns[37] = new String[] { getFieldName("Changed", connprovider), connprovider.getDBMapping().getSQLDefinition("boolean", 0, 0), "'false'",
				" NOT NULL", "Changed by automatic matching" };
		columns[38] = new String[] { getFieldName("State", connprovider), connprovider.getDBMapping().getSQLDefinition("int", 2, 0), "0", " NOT NULL",
				"Status" };
		return columns;
	}

	/**
	 * The returned map is always empty, so no indexes are defined. The call on the DB mapping
	 * still runs on every invocation before the map is returned.
	 */
	public Map getIndexDefinitions(ConnectionProvider connprovider) {
		HashMap indexes = new HashMap();
		// Its result, if any, is not used here.
		connprovider.getDBMapping().addConstraintForeignKeyColumns();
		return indexes;
	}

	/**
	 * Returns a single entry. The key "JSQL_PK_MATCHDTATOTAL" carries no prefix, while the SQL
	 * text puts the provider prefix before the constraint name.
	 */
	public Map getConstraintDefinitions(ConnectionProvider connprovider) {
		HashMap constraints = new HashMap();
		// The key columns appear in the order MatchSourceId, AB, GroupKey, and each goes through
		// getFieldName, so they match the column names in the DDL. The text begins with a space.
		constraints.put("JSQL_PK_MATCHDTATOTAL",
				new StringBuilder(" CONSTRAINT ").append(connprovider.getPrefix()).append("JSQL_PK_MATCHDTATOTAL PRIMARY KEY(")
						.append(getFieldName("MatchSourceId", connprovider)).append(" , ").append(getFieldName("AB", connprovider)).append(" , ")
						.append(getFieldName("GroupKey", connprovider)).append(")").toString());
		return constraints;
	}

	/**
	 * This record has no relations, so there are no column pairs to give.
	 */
	public String[][] getRelationColomnPairs(String javaFieldName, ConnectionProvider connprovider) {
		return null;
	}

	/**
	 * Null for the same reason: this record has no many-to-many relation.
	 */
	public String[][] getManyToManyColomnPairs(String javaFieldName, ConnectionProvider connprovider, String tablename) {
		return null;
	}

	/**
	 * relationPMDs has no entries, so this returns null for any name.
	 */
	public PersistenceMetaData getRelationPersistenceMetaData(String javaVariableNameOfRelation) {
		return (PersistenceMetaData) relationPMDs.get(javaVariableNameOfRelation);
	}

	/**
	 * Null for any name, since relationType is never filled.
	 */
	public String getRelationType(String javaVariableNameOfRelation) {
		return (String) relationType.get(javaVariableNameOfRelation);
	}

	/**
	 * Null for any name, since relationMultiplicity is never filled.
	 */
	public String getRelationMultiplicity(String javaVariableNameOfRelation) {
		return (String) relationMultiplicity.get(javaVariableNameOfRelation);
	}

	/**
	 * associatedTables has no entries, so the lookup gives null, and that null is what gets handed
	 * to getTableName(String, ConnectionProvider).
	 */
	public String getAssociationTableName(String javaVariableNameOfRelation, ConnectionProvider connprovider) {
		return getTableName((String) associatedTables.get(javaVariableNameOfRelation), connprovider);
	}

	/**
	 * Always false in this class, because the set stays empty.
	 */
	public boolean isBackwardReference(String javaVariableNameOfRelation) {
		return backwardReferenceVariableNames.contains(javaVariableNameOfRelation);
	}

	/**
	 * Returns the shared static set itself. A caller that changes it changes what
	 * containsJavaVariable and every other caller see.
	 */
	public Set getJavaVariableNames() {
		return javaVariableNames;
	}

	/**
	 * Also the shared static set, with the same caveat as getJavaVariableNames.
	 */
	public Set getJavaPKFieldNames() {
		return javaPKVariableNames;
	}

	/**
	 * Takes the lower-camel Java name. "AmtToMatch" (the business name) returns false.
	 */
	public boolean containsJavaVariable(String javaVariableName) {
		return javaVariableNames.contains(javaVariableName);
	}

	/**
	 * This record owns a table, which getTableDefinition describes.
	 */
	public boolean definesTable() {
		return true;
	}

	/**
	 * Compares only the exact runtime class name with the one entry in persistables, so subclasses
	 * are rejected. A null argument throws NullPointerException at getClass().
	 */
	public boolean isPersistable(Object object) {
		return persistables.contains(object.getClass().getName());
	}

	/**
	 * A fresh empty map on every call, so a caller may fill it without touching this class's
	 * state.
	 */
	public Map getAssociativeTableDefinitions(ConnectionProvider connprovider) {
		return new HashMap();
	}

	/**
	 * Null: no class-name condition is defined for this table.
	 */
	public String getClassNameConstraint(ConnectionProvider connectionprovider) {
		return null;
	}
}
