/*
 * Supplies the fixed table metadata for MatchChg_Impl objects: which Java fields it persists,
 * which form the key, and how each field maps to a column. Names pass through two layers.
 * javaToBONameMapping turns a Java field name into a business-object name, and fieldNames turns
 * that into a default column that the provider's OR mapping may replace. The CREATE TABLE text,
 * the primary-key constraint and the column rows are built from these names on every call, so they
 * follow the prefix and type mapping of the given ConnectionProvider. All lookup tables are static
 * and filled once in the static block, and callers reach the one shared instance through
 * getInstance.
 */
package nl.quarara.matching.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataMatchChg implements ExtendedPersistenceMetaData {
	/**
	 * getJavaVariableNames returns this set itself, so a caller that changes it changes it for
	 * every user of this class.
	 */
	private static Set javaVariableNames = new HashSet();
	/**
	 * The PRIMARY KEY built in getConstraintDefinitions lists these same five fields, so a change
	 * to one must be made in the other.
	 */
	private static Set javaPKVariableNames = new HashSet();
	/**
	 * isPersistable matches the exact runtime class name held here, so a subclass of MatchChg_Impl
	 * has a different name and is not matched.
	 */
	private static Set persistables = new HashSet();
	/**
	 * Nothing in this class adds to this set or to the relation, association and table-definition
	 * maps below, so the relation lookups give null or false for every name.
	 */
	private static Set backwardReferenceVariableNames = new HashSet();
	private static HashMap relationType = new HashMap();
	private static HashMap relationMultiplicity = new HashMap();
	/**
	 * Keys are business-object names written exactly as here, including the space in "MatchSource
	 * Id", and values are default column names. A missing key passes a null default to the OR
	 * mapping.
	 */
	private static HashMap fieldNames = new HashMap();
	private static HashMap fieldDescriptions = new HashMap();
	/**
	 * First step of getFieldNameForJavaField; each value must be a key of fieldNames.
	 */
	private static HashMap javaToBONameMapping = new HashMap();
	private static HashMap relationPMDs = new HashMap();
	private static HashMap associatedTables = new HashMap();
	private static HashMap associatedTableDefinitions = new HashMap();

	/**
	 * The constructor is private and does nothing, so the instance can be created before the
	 * static block fills the sets and maps.
	 */
	private static PersistenceMetaData inst = new PersistenceMetaDataMatchChg();

	static {
		// JAVA Names:
		persistables.add("nl.quarara.matching.db.impl.MatchChg_Impl");
		javaVariableNames.add("matchSourceId");
		javaVariableNames.add("applicationID");
		javaVariableNames.add("sourceId");
		javaVariableNames.add("legacyKey");
		javaVariableNames.add("creditor");
		javaVariableNames.add("amtToMatch");
		javaVariableNames.add("amtToMatchF");
		javaVariableNames.add("currency");
		javaVariableNames.add("rate");
		javaVariableNames.add("timestamp");
		javaVariableNames.add("user");
		javaPKVariableNames.add("matchSourceId");
		javaPKVariableNames.add("applicationID");
		javaPKVariableNames.add("sourceId");
		javaPKVariableNames.add("legacyKey");
		javaPKVariableNames.add("timestamp");

		// FieldNames:
		fieldNames.put("MatchSource Id", "MSID");
		fieldNames.put("ApplicationID", "APPID");
		fieldNames.put("SourceId", "SOURCEID");
		fieldNames.put("LegacyKey", "LEGACYKEY");
		fieldNames.put("Creditor", "CREDITOR");
		fieldNames.put("AmtToMatch", "AMTTOMATCH");
		fieldNames.put("AmtToMatchF", "AMTTOMTCHF");
		fieldNames.put("Currency", "CURRENCY");
		fieldNames.put("Rate", "RATE");
		fieldNames.put("Timestamp", "TIMESTAMP");
		fieldNames.put("User", "USER");

		// FieldDescriptions:
		fieldDescriptions.put("MatchSource Id", "MatchSource Id");
		fieldDescriptions.put("ApplicationID", "Application ID");
		fieldDescriptions.put("SourceId", "SourceId");
		fieldDescriptions.put("LegacyKey", "Unique key for legacy record");
		fieldDescriptions.put("Creditor", "Creditor");
		fieldDescriptions.put("AmtToMatch", "Amount to be matched");
		fieldDescriptions.put("AmtToMatchF", "Amount to be matched foreign");
		fieldDescriptions.put("Currency", "Currency");
		fieldDescriptions.put("Rate", "Exchange rate");
		fieldDescriptions.put("Timestamp", "Time record is added");
		fieldDescriptions.put("User", "User who added the record");

		// Javatobo names:
		javaToBONameMapping.put("matchSourceId", "MatchSource Id");
		javaToBONameMapping.put("applicationID", "ApplicationID");
		javaToBONameMapping.put("sourceId", "SourceId");
		javaToBONameMapping.put("legacyKey", "LegacyKey");
		javaToBONameMapping.put("creditor", "Creditor");
		javaToBONameMapping.put("amtToMatch", "AmtToMatch");
		javaToBONameMapping.put("amtToMatchF", "AmtToMatchF");
		javaToBONameMapping.put("currency", "Currency");
		javaToBONameMapping.put("rate", "Rate");
		javaToBONameMapping.put("timestamp", "Timestamp");
		javaToBONameMapping.put("user", "User");

	}

	private PersistenceMetaDataMatchChg() {
	}

	public static PersistenceMetaData getInstance() {
		return inst;
	}

	public PersistenceMetaData getPersistingPMD() {
		return inst;
	}

	@Override
	public String getBusinessObjectName() {
		return "MatchChg";
	}


	/**
	 * The default table name is objectName in upper case, so objectName must not be null.
	 */
	public String getTableName(String objectName, ConnectionProvider provider) {
		return provider.getORMapping().getTableName(objectName, objectName.toUpperCase());
	}

	@Override
	public String getTableName(ConnectionProvider provider) {
		// The result is "MATCHCHG" unless the OR mapping maps "MatchChg" to another table.
		return provider.getORMapping().getTableName("MatchChg", "MATCHCHG");
	}

	public String getFieldDescription(String name) {
		return (String) fieldDescriptions.get(name);
	}

	/**
	 * The default here is the field name upper-cased, not looked up in fieldNames. "AmtToMatchF"
	 * would default to "AMTTOMATCHF", not the "AMTTOMTCHF" used by the two-argument form.
	 */
	public String getFieldName(String fieldName, String objectName, ConnectionProvider provider) {
		return provider.getORMapping().getTableFieldName(fieldName, objectName, fieldName.toUpperCase());
	}

	@Override
	public String getFieldName(String name, ConnectionProvider provider) {
		return provider.getORMapping().getTableFieldName(name, "MatchChg", (String) fieldNames.get(name));
	}

	public String getFieldNameForJavaField(String javaFieldName, ConnectionProvider provider) {
		// For example, "amtToMatchF" becomes "AmtToMatchF", which leads to
		// getTableFieldName("AmtToMatchF", "MatchChg", "AMTTOMTCHF").
		return getFieldName((String) javaToBONameMapping.get(javaFieldName), provider);
	}

	@Override
	public String getTableDescription() {
		return "MatchChg";
	}

	@Override
	public String getTableDefinition(ConnectionProvider provider) {
		// Columns appear in the same order and with the same types, lengths and scales as in
		// getColumnDefinitions, so the two must change together. The Timestamp column has no
		// DEFAULT, and the last column has no trailing comma. The primary key comes from
		// getConstraintDefinitions and is not part of this text.
		return (new String(
		"CREATE TABLE " + provider.getPrefix() + getTableName(provider) + " (" +
		getFieldName("MatchSource Id", provider) + " " + provider.getDBMapping().getSQLDefinition("int", 3, 0) + " DEFAULT 0"	+ " NOT NULL\t," +
		getFieldName("ApplicationID", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 3, 0) + " DEFAULT ''"	+ " NOT NULL\t," +
		getFieldName("SourceId", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 10, 0) + " DEFAULT ''"	+ " NOT NULL\t," +
		getFieldName("LegacyKey", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 70, 0) + " DEFAULT ''"	+ " NOT NULL\t," +
		getFieldName("Creditor", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 30, 0) + " DEFAULT ''"	+ " NOT NULL\t," +
		getFieldName("AmtToMatch", provider) + " " + provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5) + " DEFAULT 0.00"	+ " NOT NULL\t," +
		getFieldName("AmtToMatchF", provider) + " " + provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5) + " DEFAULT 0.00"	+ " NOT NULL\t," +
		getFieldName("Currency", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 5, 0) + " DEFAULT ''"	+ " NOT NULL\t," +
		getFieldName("Rate", provider) + " " + provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 9) + " DEFAULT 0.00"	+ " NOT NULL\t," +
		getFieldName("Timestamp", provider) + " " + provider.getDBMapping().getSQLDefinition("Timestamp", 0, 0) + " NOT NULL\t," +
		getFieldName("User", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 10, 0) + " DEFAULT ''"	+ " NOT NULL\t" +
		")"));
	}

	@Override
	public Map getIndexDefinitions(ConnectionProvider provider) {
		// No index is defined for this table, so the map comes back empty. The DB mapping's
		// addConstraintForeignKeyColumns is still called before returning.
		Map m = new HashMap();
		provider.getDBMapping().addConstraintForeignKeyColumns();
		return m;
	}

	@Override
	public Map getConstraintDefinitions(ConnectionProvider provider) {
		// The map key is the bare constraint name, but the SQL text carries the provider prefix.
		// With prefix "X_" the text starts " CONSTRAINT X_JSQL_PK_MATCHCHG PRIMARY KEY(".
		Map m = new HashMap();
		// PRIMARY KEY:

		m.put("JSQL_PK_MATCHCHG",
				new StringBuilder(" CONSTRAINT ").append(provider.getPrefix()).append("JSQL_PK_MATCHCHG PRIMARY KEY(").append(getFieldName("MatchSource Id", provider)).append(" , ").append(getFieldName("ApplicationID", provider)).append(" , ").append(getFieldName("SourceId", provider)).append(" , ").append(getFieldName("LegacyKey", provider)).append(" , ").append(getFieldName("Timestamp", provider)).append(")").toString());
		return m;
	}

	/**
	 * Both column-pair methods return null because this object declares no relations.
	 */
	public String[][] getRelationColomnPairs(String javaFieldName, ConnectionProvider provider) {
		return null;
	}
	public String[][] getManyToManyColomnPairs(String javaFieldName, ConnectionProvider provider, String type) {
		return null;
	}

	public PersistenceMetaData getRelationPersistenceMetaData(String javaFieldName) {
		return (PersistenceMetaData) relationPMDs.get(javaFieldName);
	}

	public String getRelationType(String javaVariableNameOfRelation) {
		return (String) relationType.get(javaVariableNameOfRelation);
	}

	public String getRelationMultiplicity(String javaVariableNameOfRelation) {
		return (String) relationMultiplicity.get(javaVariableNameOfRelation);
	}

	public String getAssociationTableName(String javaVariableNameOfRelation, ConnectionProvider provider) {
		return getTableName((String) associatedTables.get(javaVariableNameOfRelation), provider);
	}

	public boolean isBackwardReference(String javaVariableNameOfRelation) {
		return backwardReferenceVariableNames.contains(javaVariableNameOfRelation);
	}

	@Override
	public Set getJavaVariableNames() {
		return javaVariableNames;
	}

	public Set getJavaPKFieldNames() {
		return javaPKVariableNames;
	}

	@Override
	public boolean containsJavaVariable(String javaFieldName) {
		return javaVariableNames.contains(javaFieldName);
	}

	@Override
	public boolean definesTable() {
		return true;
	}

	/**
	 * A null object throws a NullPointerException.
	 */
	public boolean isPersistable(Object object) {
		return persistables.contains(object.getClass().getName());
	}

	public String getClassNameConstraint(ConnectionProvider provider) {
		return null;
	}

	public String[][] getColumnDefinitions(ConnectionProvider provider) {
		// Each row holds five entries: column name, SQL type, default literal, the " NOT NULL"
		// clause and the description. The Timestamp row has a null default, to match
		// getTableDefinition. The descriptions repeat fieldDescriptions, so edits must be made in
		// both places.
		String[][] columnDefinitions = new String[11][4];
		columnDefinitions[0] = (new String[] { getFieldName("MatchSource Id", provider), provider.getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "MatchSource Id" });
		columnDefinitions[1] = (new String[] { getFieldName("ApplicationID", provider), provider.getDBMapping().getSQLDefinition("String", 3, 0), "''", " NOT NULL", "Application ID" });
		columnDefinitions[2] = (new String[] { getFieldName("SourceId", provider), provider.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "SourceId" });
		columnDefinitions[3] = (new String[] { getFieldName("LegacyKey", provider), provider.getDBMapping().getSQLDefinition("String", 70, 0), "''", " NOT NULL", "Unique key for legacy record" });
		columnDefinitions[4] = (new String[] { getFieldName("Creditor", provider), provider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL", "Creditor" });
		columnDefinitions[5] = (new String[] { getFieldName("AmtToMatch", provider), provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00", " NOT NULL", "Amount to be matched" });
		columnDefinitions[6] = (new String[] { getFieldName("AmtToMatchF", provider), provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00", " NOT NULL", "Amount to be matched foreign" });
		columnDefinitions[7] = (new String[] { getFieldName("Currency", provider), provider.getDBMapping().getSQLDefinition("String", 5, 0), "''", " NOT NULL", "Currency" });
		columnDefinitions[8] = (new String[] { getFieldName("Rate", provider), provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 9), "0.00", " NOT NULL", "Exchange rate" });
		columnDefinitions[9] = (new String[] { getFieldName("Timestamp", provider), provider.getDBMapping().getSQLDefinition("Timestamp", 0, 0), null, " NOT NULL", "Time record is added" });
		columnDefinitions[10] = (new String[] { getFieldName("User", provider), provider.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "User who added the record" });
		return columnDefinitions;
	}

	@Override
	public Map getAssociativeTableDefinitions(ConnectionProvider provider) {
		// Returns a new empty map on each call, since this table has no associative tables.
		return new HashMap();
	}

}
