/*
 * Describes how the Event business object maps to a database table, through one shared instance
 * whose static sets and maps the static initializer fills once. Those maps hold field names,
 * default column names, descriptions and primary-key members. Java field names pass through
 * javaToBONameMapping to business-object names, which fieldNames turns into default column names
 * that the OR mapping may override; every DDL builder resolves its columns this way.
 * getTableDefinition and getColumnDefinitions describe the same thirteen columns with the same
 * types and defaults, so they must be edited together. getConstraintDefinitions and
 * getIndexDefinitions add a four-column primary key and three indexes.
 */
package nl.quarara.matching.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataEvent implements ExtendedPersistenceMetaData {

	/**
	 * Twelve Java field names, reported by getJavaVariableNames and containsJavaVariable.
	 */
	private static Set javaVariableNames = new HashSet();
	/**
	 * The four primary-key fields; their columns are the ones in the JSQL_PK_EVENT constraint.
	 */
	private static Set javaPKVariableNames = new HashSet();
	/**
	 * Holds exact runtime class names, compared in isPersistable.
	 */
	private static Set persistables = new HashSet();
	/**
	 * Stays empty, so isBackwardReference returns false for every name.
	 */
	private static Set backwardReferenceVariableNames = new HashSet();

	/**
	 * relationType, relationMultiplicity, relationPMDs and associatedTables stay empty here, so
	 * their lookups return null.
	 */
	private static HashMap relationType = new HashMap();
	private static HashMap relationMultiplicity = new HashMap();
	/**
	 * Keyed by business-object field name (e.g. "LegacyKey_A") and giving the default column name
	 * ("KEY1"); getFieldName depends on the exact spelling of these keys.
	 */
	private static HashMap fieldNames = new HashMap();
	private static HashMap fieldDescriptions = new HashMap();
	/**
	 * Maps Java field names (e.g. "legacyKeyA") to the business-object keys used by fieldNames and
	 * fieldDescriptions.
	 */
	private static HashMap javaToBONameMapping = new HashMap();
	private static HashMap relationPMDs = new HashMap();

	private static HashMap associatedTables = new HashMap();
	private static HashMap associatedTableDefinitions = new HashMap();
	/**
	 * Built during class initialisation; its constructor is empty, so it needs nothing from the
	 * static block.
	 */
	private static PersistenceMetaData inst = new PersistenceMetaDataEvent();

	static {
		// Must equal the implementing class's fully qualified name, because isPersistable compares
		// getClass().getName() against it.
		persistables.add("nl.quarara.matching.db.impl.Event_Impl");

		javaVariableNames.add("matchSourceId");
		javaVariableNames.add("legacyKeyA");
		javaVariableNames.add("legacyKeyB");
		javaVariableNames.add("timestamp");
		javaVariableNames.add("userId");
		javaVariableNames.add("type");
		javaVariableNames.add("amount");
		javaVariableNames.add("amountF");
		javaVariableNames.add("processCode");
		javaVariableNames.add("bookYear");
		javaVariableNames.add("bookPeriod");
		javaVariableNames.add("journal3");

		// Together these four form the composite key; the same columns appear, in the order
		// MatchSourceId, LegacyKey_A, LegacyKey_B, Timestamp, in getConstraintDefinitions.
		javaPKVariableNames.add("matchSourceId");
		javaPKVariableNames.add("legacyKeyA");
		javaPKVariableNames.add("legacyKeyB");
		javaPKVariableNames.add("timestamp");

		fieldNames.put("MatchSourceId", "MSID");
		// Column names cannot be read off the Java names. legacyKeyA maps to "LegacyKey_A", which
		// gives KEY1, and legacyKeyB likewise ends at KEY2.
		fieldNames.put("LegacyKey_A", "KEY1");
		fieldNames.put("LegacyKey_B", "KEY2");
		fieldNames.put("Timestamp", "TIMESTAMP");
		fieldNames.put("UserId", "USERID");
		fieldNames.put("Type", "TYPE");
		fieldNames.put("Amount", "AMOUNT");
		fieldNames.put("AmountF", "AMOUNTF");
		fieldNames.put("ProcessCode", "PROCCODE");
		fieldNames.put("ProcessNote", "PROCNOTE");
		fieldNames.put("BookYear", "BOOKYEAR");
		fieldNames.put("BookPeriod", "BOOKPERIOD");
		fieldNames.put("Journal3", "JOURNAL3");

		fieldDescriptions.put("MatchSourceId", "MatchSource Id");
		fieldDescriptions.put("LegacyKey_A", "LegacyKey FROM");
		fieldDescriptions.put("LegacyKey_B", "LegacyKey TO");
		fieldDescriptions.put("Timestamp", "Timestamp");
		fieldDescriptions.put("UserId", "User Id");
		fieldDescriptions.put("Type", "Event type");
		fieldDescriptions.put("Amount", "Amount");
		fieldDescriptions.put("AmountF", "Amount foreign currency");
		fieldDescriptions.put("ProcessCode", "Process code");
		fieldDescriptions.put("ProcessNote", "Process Note");
		fieldDescriptions.put("BookYear", "Bookyear");
		fieldDescriptions.put("BookPeriod", "Bookperiod");
		fieldDescriptions.put("Journal3", "Journal for revalue");

		// Example: getFieldNameForJavaField("legacyKeyB", cp) finds "LegacyKey_B" here, then
		// getFieldName passes "KEY2" as the default column name.
		javaToBONameMapping.put("matchSourceId", "MatchSourceId");
		javaToBONameMapping.put("legacyKeyA", "LegacyKey_A");
		javaToBONameMapping.put("legacyKeyB", "LegacyKey_B");
		javaToBONameMapping.put("timestamp", "Timestamp");
		javaToBONameMapping.put("userId", "UserId");
		javaToBONameMapping.put("type", "Type");
		javaToBONameMapping.put("amount", "Amount");
		javaToBONameMapping.put("amountF", "AmountF");
		javaToBONameMapping.put("processCode", "ProcessCode");
		javaToBONameMapping.put("processNote", "ProcessNote");
		javaToBONameMapping.put("bookYear", "BookYear");
		javaToBONameMapping.put("bookPeriod", "BookPeriod");
		javaToBONameMapping.put("journal3", "Journal3");

	}

	//-----------------------------------------------------------------------------------------------

	private PersistenceMetaDataEvent() {
	}

	//-----------------------------------------------------------------------------------------------

	public static PersistenceMetaData getInstance() {
		return inst;
	}

	//-----------------------------------------------------------------------------------------------

	public PersistenceMetaData getPersistingPMD() {
		// Same object as getInstance returns.
		return inst;
	}

	//-----------------------------------------------------------------------------------------------

	public String getBusinessObjectName() {
		return "Event";
	}

	//-----------------------------------------------------------------------------------------------

	public String getTableName(String objectName, ConnectionProvider cp) {
		// Passes the upper-cased object name as the default; unlike getTableName(cp), it does not
		// use "EVENT".
		return cp.getORMapping().getTableName(objectName, objectName.toUpperCase());
	}

	//-----------------------------------------------------------------------------------------------

	public String getTableName(ConnectionProvider cp) {
		// Passes "EVENT" as the default table name; the OR mapping decides the final name.
		return cp.getORMapping().getTableName("Event", "EVENT");
	}

	//-----------------------------------------------------------------------------------------------

	public String getFieldDescription(String fieldName) {
		// Keyed by business-object name such as "AmountF"; the Java name "amountF" returns null.
		return (String) fieldDescriptions.get(fieldName);
	}

	//-----------------------------------------------------------------------------------------------

	public String getFieldName(String fieldName, String objectName, ConnectionProvider cp) {
		// The default here is the upper-cased field name, so "LegacyKey_A" defaults to
		// "LEGACYKEY_A", not the "KEY1" that the two-argument form would use.
		return cp.getORMapping().getTableFieldName(fieldName, objectName, fieldName.toUpperCase());
	}

	//-----------------------------------------------------------------------------------------------

	public String getFieldName(String fieldName, ConnectionProvider cp) {
		// The fieldNames entry becomes the default column name; an unknown field passes null as
		// that default.
		return cp.getORMapping().getTableFieldName(fieldName, "Event", (String) fieldNames.get(fieldName));
	}

	//-----------------------------------------------------------------------------------------------

	public String getFieldNameForJavaField(String javaField, ConnectionProvider cp) {
		return getFieldName((String) javaToBONameMapping.get(javaField), cp);
	}

	//-----------------------------------------------------------------------------------------------

	public String getTableDescription() {
		return "Event";
	}

	//-----------------------------------------------------------------------------------------------

	public String getTableDefinition(ConnectionProvider cp) {
		StringBuilder sqlStatement = new StringBuilder("CREATE TABLE ");

		// The provider's prefix goes before the table name; with prefix "T_" and no OR-mapping
		// overrides, the table created is T_EVENT.
		sqlStatement.append(cp.getPrefix()).append(getTableName(cp)).append(" (");
		// Each column is its name, a space, and the SQL type the DB mapping gives for a Java type
		// name and two size numbers. DEFAULT and NOT NULL follow, and every column except the last
		// ends in a comma.
		sqlStatement.append(getFieldName("MatchSourceId", cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("int", 3, 0)).append(" DEFAULT 0").append(" NOT NULL\t,");
		sqlStatement.append(getFieldName("LegacyKey_A", cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("String", 70, 0)).append(" DEFAULT ''").append(" NOT NULL\t,");
		sqlStatement.append(getFieldName("LegacyKey_B", cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("String", 70, 0)).append(" DEFAULT ''").append(" NOT NULL\t,");
		// The timestamp column defaults to a fixed literal, not to the current time.
		sqlStatement.append(getFieldName("Timestamp", cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("Timestamp", 0, 0)).append(" DEFAULT '2010-01-01 00:00:00'").append(" NOT NULL\t,");
		sqlStatement.append(getFieldName("UserId", cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t,");
		sqlStatement.append(getFieldName("Type", cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("int", 2, 0)).append(" DEFAULT 0").append(" NOT NULL\t,");
		// Amount and AmountF share one definition, BigDecimal with sizes 15 and 5, defaulting to
		// 0.00.
		sqlStatement.append(getFieldName("Amount", cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL\t,");
		sqlStatement.append(getFieldName("AmountF", cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL\t,");
		sqlStatement.append(getFieldName("ProcessCode", cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("int", 2, 0)).append(" DEFAULT 0").append(" NOT NULL\t,");
		// ProcessNote, a byte[] column, gets neither DEFAULT nor NOT NULL, so it is the only
		// column that may hold null; its row in getColumnDefinitions matches this.
		sqlStatement.append(getFieldName("ProcessNote", cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("byte[]", 0, 0)).append("\t,");
		sqlStatement.append(getFieldName("BookYear", cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("int", 4, 0)).append(" DEFAULT 0").append(" NOT NULL\t,");
		sqlStatement.append(getFieldName("BookPeriod", cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("int", 2, 0)).append(" DEFAULT 0").append(" NOT NULL\t,");
		// The last column has no trailing comma, so ')' closes the list.
		sqlStatement.append(getFieldName("Journal3", cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("long", 15, 0)).append(" DEFAULT 0").append(" NOT NULL\t");
		sqlStatement.append(")");
		return new String(sqlStatement);
	}

	//-----------------------------------------------------------------------------------------------

	public String[][] getColumnDefinitions(ConnectionProvider cp) {
		int index = 0;
		// Each of the thirteen rows is replaced by a five-element array: column name, SQL type,
		// default literal, null clause and description, in the same column order as
		// getTableDefinition.
		String[][] columnDefs = new String[13][4];
		// Defaults are SQL literals, so string columns keep their quotes ('') and numeric ones do
		// not.
		columnDefs[index++] = new String[] { getFieldName("MatchSourceId", cp), cp.getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "MatchSource Id" };
		columnDefs[index++] = new String[] { getFieldName("LegacyKey_A", cp), cp.getDBMapping().getSQLDefinition("String", 70, 0), "''", " NOT NULL", "LegacyKey FROM" };
		columnDefs[index++] = new String[] { getFieldName("LegacyKey_B", cp), cp.getDBMapping().getSQLDefinition("String", 70, 0), "''", " NOT NULL", "LegacyKey TO" };
		columnDefs[index++] = new String[] { getFieldName("Timestamp", cp), cp.getDBMapping().getSQLDefinition("Timestamp", 0, 0), "'2010-01-01 00:00:00'", " NOT NULL", "Timestamp" };
		columnDefs[index++] = new String[] { getFieldName("UserId", cp), cp.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "User Id" };
		columnDefs[index++] = new String[] { getFieldName("Type", cp), cp.getDBMapping().getSQLDefinition("int", 2, 0), "0", " NOT NULL", "Event type" };
		columnDefs[index++] = new String[] { getFieldName("Amount", cp), cp.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00", " NOT NULL", "Amount" };
		columnDefs[index++] = new String[] { getFieldName("AmountF", cp), cp.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00", " NOT NULL", "Amount foreign currency" };
		columnDefs[index++] = new String[] { getFieldName("ProcessCode", cp), cp.getDBMapping().getSQLDefinition("int", 2, 0), "0", " NOT NULL", "Process code" };
		// Nullable column without a default value
		columnDefs[index++] = new String[] { getFieldName("ProcessNote", cp), cp.getDBMapping().getSQLDefinition("byte[]", 0, 0), null, "", "Process Note" };
		columnDefs[index++] = new String[] { getFieldName("BookYear", cp), cp.getDBMapping().getSQLDefinition("int", 4, 0), "0", " NOT NULL", "Bookyear" };
		columnDefs[index++] = new String[] { getFieldName("BookPeriod", cp), cp.getDBMapping().getSQLDefinition("int", 2, 0), "0", " NOT NULL", "Bookperiod" };
		columnDefs[index++] = new String[] { getFieldName("Journal3", cp), cp.getDBMapping().getSQLDefinition("long", 15, 0), "0", " NOT NULL", "Journal for revalue" };

		return (String[][]) columnDefs;
	}

	//-----------------------------------------------------------------------------------------------

	public Map getIndexDefinitions(ConnectionProvider cp) {
		Map indexMap = new HashMap();
		// L1 is unique on MatchSourceId, ProcessCode, both legacy keys, Type and Timestamp. With
		// default names the column list reads (MSID  , PROCCODE  , KEY1  , KEY2  , TYPE  ,
		// TIMESTAMP ), the double spaces coming from the separate " " and " , " pieces.
		indexMap.put("JSQL_INDX_EVENT_EVENT_L1", " UNIQUE INDEX  " + cp.getPrefix() + "JSQL_INDX_EVENT_EVENT_L1" + " ON " + cp.getPrefix() + getTableName(cp) + "(" + getFieldName("MatchSourceId", cp) + " " + " , " + getFieldName("ProcessCode", cp) + " " + " , " + getFieldName("LegacyKey_A", cp) + " " + " , " + getFieldName("LegacyKey_B", cp) + " " + " , " + getFieldName("Type", cp) + " " + " , " + getFieldName("Timestamp", cp) + " " + ")");
		// L2 is unique on MatchSourceId, LegacyKey_A, Type and Timestamp; it leaves out
		// LegacyKey_B and ProcessCode.
		indexMap.put("JSQL_INDX_EVENT_EVENT_L2", " UNIQUE INDEX  " + cp.getPrefix() + "JSQL_INDX_EVENT_EVENT_L2" + " ON " + cp.getPrefix() + getTableName(cp) + "(" + getFieldName("MatchSourceId", cp) + " " + " , " + getFieldName("LegacyKey_A", cp) + " " + " , " + getFieldName("Type", cp) + " " + " , " + getFieldName("Timestamp", cp) + " " + ")");
		// L3 is a plain INDEX, not UNIQUE, on MatchSourceId, LegacyKey_B, Type and Timestamp, so
		// repeated combinations are allowed.
		indexMap.put("JSQL_INDX_EVENT_EVENT_L3", " INDEX  " + cp.getPrefix() + "JSQL_INDX_EVENT_EVENT_L3" + " ON " + cp.getPrefix() + getTableName(cp) + "(" + getFieldName("MatchSourceId", cp) + " " + " , " + getFieldName("LegacyKey_B", cp) + " " + " , " + getFieldName("Type", cp) + " " + " , " + getFieldName("Timestamp", cp) + " " + ")");
		// addConstraintForeignKeyColumns runs on the DB mapping on every call, after the three
		// index entries are built.
		cp.getDBMapping().addConstraintForeignKeyColumns();
		return indexMap;
	}

	//-----------------------------------------------------------------------------------------------

	public String getClassNameConstraint(ConnectionProvider cp) {
		// Event has no class-name constraint; callers receive null.
		return null;
	}

	//-----------------------------------------------------------------------------------------------

	public Map getConstraintDefinitions(ConnectionProvider cp) {
		Map constraintMap = new HashMap();
		// The key spans MatchSourceId, LegacyKey_A, LegacyKey_B and Timestamp; the map key is the
		// unprefixed name, while the SQL uses the prefixed one.
		constraintMap.put("JSQL_PK_EVENT", " CONSTRAINT " + cp.getPrefix() + "JSQL_PK_EVENT PRIMARY KEY(" + getFieldName("MatchSourceId", cp) + " , " + getFieldName("LegacyKey_A", cp) + " , " + getFieldName("LegacyKey_B", cp) + " , " + getFieldName("Timestamp", cp) + ")");
		return constraintMap;
	}

	//-----------------------------------------------------------------------------------------------

	public String[][] getRelationColomnPairs(String javaVariableNameOfRelation, ConnectionProvider cp) {
		// Event declares no relations, so both column-pair lookups return null.
		return null;
	}

	//-----------------------------------------------------------------------------------------------

	public String[][] getManyToManyColomnPairs(String javaVariableNameOfRelation, ConnectionProvider cp, String id) {
		return null;
	}

	//-----------------------------------------------------------------------------------------------

	public PersistenceMetaData getRelationPersistenceMetaData(String javaVariableNameOfRelation) {
		return (PersistenceMetaData) relationPMDs.get(javaVariableNameOfRelation);
	}

	//-----------------------------------------------------------------------------------------------

	public String getRelationType(String javaVariableNameOfRelation) {
		return (String) relationType.get(javaVariableNameOfRelation);
	}

	//-----------------------------------------------------------------------------------------------

	public String getRelationMultiplicity(String javaVariableNameOfRelation) {
		return (String) relationMultiplicity.get(javaVariableNameOfRelation);
	}

	//-----------------------------------------------------------------------------------------------

	public String getAssociationTableName(String javaVariableNameOfRelation, ConnectionProvider cp) {
		return getTableName((String) associatedTables.get(javaVariableNameOfRelation), cp);
	}

	//-----------------------------------------------------------------------------------------------

	public Map getAssociativeTableDefinitions(ConnectionProvider cp) {
		// Builds a new empty map on each call; the static associatedTableDefinitions is not read.
		return new HashMap();
	}

	//-----------------------------------------------------------------------------------------------

	public boolean isBackwardReference(String javaVariableNameOfRelation) {
		return backwardReferenceVariableNames.contains(javaVariableNameOfRelation);
	}

	//-----------------------------------------------------------------------------------------------

	public Set getJavaVariableNames() {
		// Returns the static set itself, not a copy, so a caller's changes reach every later user
		// of this class.
		return javaVariableNames;
	}

	//-----------------------------------------------------------------------------------------------

	public Set getJavaPKFieldNames() {
		return javaPKVariableNames;
	}

	//-----------------------------------------------------------------------------------------------

	public boolean containsJavaVariable(String javaVariableName) {
		return javaVariableNames.contains(javaVariableName);
	}

	//-----------------------------------------------------------------------------------------------

	public boolean definesTable() {
		return true;
	}

	//-----------------------------------------------------------------------------------------------

	public boolean isPersistable(Object object) {
		// Compares exact class names, so a subclass of Event_Impl yields false; a null argument
		// throws NullPointerException.
		return persistables.contains(object.getClass().getName());
	}

}
