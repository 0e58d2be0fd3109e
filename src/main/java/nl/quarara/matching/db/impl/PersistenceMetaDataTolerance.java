/*
 * Describes how tolerance records of Tolerance_Impl map onto one database table: which Java fields
 * exist, which four form the primary key, and how each column is named, typed and defaulted. It
 * also builds the CREATE TABLE text, the per-column definitions and the primary-key constraint.
 * Names pass through three layers: a Java field such as toleranceAmountPos1 maps through
 * javaToBONameMapping to the business-object name ToleranceAmountPos1, then through fieldNames to
 * the default column TOLAMTP1, which the provider's OR mapping may replace. All metadata sits in
 * static collections filled once at class load and shared by the single instance from getInstance.
 * No relations are declared, so relation lookups give null or false.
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
 * Keeps the metadata for the "Tolerance" business object, reached through the single shared
 * instance.
 */
public class PersistenceMetaDataTolerance implements ExtendedPersistenceMetaData {

	/**
	 * Java field names of Tolerance_Impl, filled with 24 names in the static block;
	 * containsJavaVariable tests against this set.
	 */
	private static Set javaVariableNames = new HashSet();
	/**
	 * Java names of the four primary-key fields, matching the columns of the JSQL_PK_TOLERANCE
	 * constraint.
	 */
	private static Set javaPKVariableNames = new HashSet();
	/**
	 * Exact runtime class names accepted by isPersistable.
	 */
	private static Set persistables = new HashSet();
	/**
	 * Like relationType, relationMultiplicity, relationPMDs, associatedTables and
	 * associatedTableDefinitions, this collection is never filled here, so the relation lookups
	 * that read them find nothing.
	 */
	private static Set backwardReferenceVariableNames = new HashSet();
	private static HashMap relationType = new HashMap(); 
	private static HashMap relationMultiplicity = new HashMap();
	/**
	 * Maps business-object names such as "SourceField_A" to default column names such as "FLD1",
	 * which the OR mapping may override.
	 */
	private static HashMap fieldNames = new HashMap();
	/**
	 * Maps business-object names to human-readable column descriptions; the same texts appear
	 * again as the fifth entry of each getColumnDefinitions row.
	 */
	private static HashMap fieldDescriptions = new HashMap();
	/**
	 * Maps camelCase Java field names to business-object names, the first step of
	 * getFieldNameForJavaField.
	 */
	private static HashMap javaToBONameMapping = new HashMap();
	private static HashMap relationPMDs = new HashMap();
	private static HashMap associatedTables = new HashMap(); // for Many-To-Many relations the association-table is needed
	private static HashMap associatedTableDefinitions = new HashMap(); // for Many-To-Many relations the association-table is needed
	
	static {
		// Filled before inst is created, though the order does not matter here because the
		// constructor reads nothing.
		persistables.add("nl.quarara.matching.db.impl.Tolerance_Impl");
	}
	
	/**
	 * Created during class initialization before the second static block runs; this is harmless
	 * because the constructor is empty and the maps are read only when a method is called.
	 */
	private static PersistenceMetaData inst = new PersistenceMetaDataTolerance();

	static {
			
		// All 24 Java fields; each must also have an entry in javaToBONameMapping, or
		// getFieldNameForJavaField finds no business-object name for it.
		javaVariableNames.add("matchSourceId");
		javaVariableNames.add("sourceFieldA");
		javaVariableNames.add("value");
		javaVariableNames.add("currency");
		javaVariableNames.add("comparator1");
		javaVariableNames.add("comparator2");
		javaVariableNames.add("comparator3");
		javaVariableNames.add("comparator4");
		javaVariableNames.add("toleranceAmountPos1");
		javaVariableNames.add("toleranceAmountPos2");
		javaVariableNames.add("toleranceAmountPos3");
		javaVariableNames.add("toleranceAmountPos4");
		javaVariableNames.add("toleranceAmountNeg1");
		javaVariableNames.add("toleranceAmountNeg2");
		javaVariableNames.add("toleranceAmountNeg3");
		javaVariableNames.add("toleranceAmountNeg4");
		javaVariableNames.add("tolerancePercPos1");
		javaVariableNames.add("tolerancePercPos2");
		javaVariableNames.add("tolerancePercPos3");
		javaVariableNames.add("tolerancePercPos4");
		javaVariableNames.add("tolerancePercNeg1");
		javaVariableNames.add("tolerancePercNeg2");
		javaVariableNames.add("tolerancePercNeg3");
		javaVariableNames.add("tolerancePercNeg4");
		
	// These four together identify a row: match source, source field, value and currency.
	javaPKVariableNames.add("matchSourceId");
	javaPKVariableNames.add("sourceFieldA");
	javaPKVariableNames.add("value");
	javaPKVariableNames.add("currency");
		
		// Keys here must match the business-object names used by getTableDefinition,
		// getColumnDefinitions and the primary-key constraint, because getFieldName looks them up
		// by that exact text.
		fieldNames.put("MatchSourceId",		"MSID");
		fieldNames.put("SourceField_A",		"FLD1");
		fieldNames.put("Value",		"VALUE");
		fieldNames.put("Currency",		"CURRENCY");
		fieldNames.put("Comparator1",		"COMP1");
		fieldNames.put("Comparator2",		"COMP2");
		fieldNames.put("Comparator3",		"COMP3");
		fieldNames.put("Comparator4",		"COMP4");
		fieldNames.put("ToleranceAmountPos1",		"TOLAMTP1");
		fieldNames.put("ToleranceAmountPos2",		"TOLAMTP2");
		fieldNames.put("ToleranceAmountPos3",		"TOLAMTP3");
		fieldNames.put("ToleranceAmountPos4",		"TOLAMTP4");
		fieldNames.put("ToleranceAmountNeg1",		"TOLAMTN1");
		fieldNames.put("ToleranceAmountNeg2",		"TOLAMTN2");
		fieldNames.put("ToleranceAmountNeg3",		"TOLAMTN3");
		fieldNames.put("ToleranceAmountNeg4",		"TOLAMTN4");
		fieldNames.put("TolerancePercPos1",		"TOLPERCP1");
		fieldNames.put("TolerancePercPos2",		"TOLPERCP2");
		fieldNames.put("TolerancePercPos3",		"TOLPERCP3");
		fieldNames.put("TolerancePercPos4",		"TOLPERCP4");
		fieldNames.put("TolerancePercNeg1",		"TOLPERCN1");
		fieldNames.put("TolerancePercNeg2",		"TOLPERCN2");
		fieldNames.put("TolerancePercNeg3",		"TOLPERCN3");
		fieldNames.put("TolerancePercNeg4",		"TOLPERCN4");
	
		// Keyed by the same business-object names as fieldNames; getFieldDescription returns null
		// for any other key.
		fieldDescriptions.put("MatchSourceId",		"MatchSource Id");
		fieldDescriptions.put("SourceField_A",		"Field FROM");
		fieldDescriptions.put("Value",		"Value");
		fieldDescriptions.put("Currency",		"Iso-code currency");
		fieldDescriptions.put("Comparator1",		"Comparator operand for Amount");
		fieldDescriptions.put("Comparator2",		"Comparator operand for Price");
		fieldDescriptions.put("Comparator3",		"Comparator operand for Quantity");
		fieldDescriptions.put("Comparator4",		"Comparator operand for Total amount");
		fieldDescriptions.put("ToleranceAmountPos1",		"ToleranceAmount positive value for Amount");
		fieldDescriptions.put("ToleranceAmountPos2",		"ToleranceAmount positive value for Price");
		fieldDescriptions.put("ToleranceAmountPos3",		"ToleranceAmount positive value for Quantity");
		fieldDescriptions.put("ToleranceAmountPos4",		"ToleranceAmount positive value for Total amount");
		fieldDescriptions.put("ToleranceAmountNeg1",		"ToleranceAmount negative value for Amount");
		fieldDescriptions.put("ToleranceAmountNeg2",		"ToleranceAmount negative value for Price");
		fieldDescriptions.put("ToleranceAmountNeg3",		"ToleranceAmount negative value for Quantity");
		fieldDescriptions.put("ToleranceAmountNeg4",		"ToleranceAmount negative value for Total amount");
		fieldDescriptions.put("TolerancePercPos1",		"Tolerance percentage positive value for Amount");
		fieldDescriptions.put("TolerancePercPos2",		"Tolerance percentage positive value for Price");
		fieldDescriptions.put("TolerancePercPos3",		"Tolerance percentage positive value for Quantity");
		fieldDescriptions.put("TolerancePercPos4",		"Tolerance percentage positive value for Total amount");
		fieldDescriptions.put("TolerancePercNeg1",		"Tolerance percentage negative value for Amount");
		fieldDescriptions.put("TolerancePercNeg2",		"Tolerance percentage negative value for Price");
		fieldDescriptions.put("TolerancePercNeg3",		"Tolerance percentage negative value for Quantity");
		fieldDescriptions.put("TolerancePercNeg4",		"Tolerance percentage negative value for Total amount");
	
		// Keys are the Java field names from javaVariableNames and values are the keys of
		// fieldNames, linking the two tables.
		javaToBONameMapping.put("matchSourceId",		"MatchSourceId");
		javaToBONameMapping.put("sourceFieldA",		"SourceField_A");
		javaToBONameMapping.put("value",		"Value");
		javaToBONameMapping.put("currency",		"Currency");
		javaToBONameMapping.put("comparator1",		"Comparator1");
		javaToBONameMapping.put("comparator2",		"Comparator2");
		javaToBONameMapping.put("comparator3",		"Comparator3");
		javaToBONameMapping.put("comparator4",		"Comparator4");
		javaToBONameMapping.put("toleranceAmountPos1",		"ToleranceAmountPos1");
		javaToBONameMapping.put("toleranceAmountPos2",		"ToleranceAmountPos2");
		javaToBONameMapping.put("toleranceAmountPos3",		"ToleranceAmountPos3");
		javaToBONameMapping.put("toleranceAmountPos4",		"ToleranceAmountPos4");
		javaToBONameMapping.put("toleranceAmountNeg1",		"ToleranceAmountNeg1");
		javaToBONameMapping.put("toleranceAmountNeg2",		"ToleranceAmountNeg2");
		javaToBONameMapping.put("toleranceAmountNeg3",		"ToleranceAmountNeg3");
		javaToBONameMapping.put("toleranceAmountNeg4",		"ToleranceAmountNeg4");
		javaToBONameMapping.put("tolerancePercPos1",		"TolerancePercPos1");
		javaToBONameMapping.put("tolerancePercPos2",		"TolerancePercPos2");
		javaToBONameMapping.put("tolerancePercPos3",		"TolerancePercPos3");
		javaToBONameMapping.put("tolerancePercPos4",		"TolerancePercPos4");
		javaToBONameMapping.put("tolerancePercNeg1",		"TolerancePercNeg1");
		javaToBONameMapping.put("tolerancePercNeg2",		"TolerancePercNeg2");
		javaToBONameMapping.put("tolerancePercNeg3",		"TolerancePercNeg3");
		javaToBONameMapping.put("tolerancePercNeg4",		"TolerancePercNeg4");
	}

	/**
	 * Private so that inst stays the only instance.
	 */
	private PersistenceMetaDataTolerance() {
	}
	
	/**
	 * Returns the one instance made during class initialization; every call yields the same
	 * object.
	 */
	public static PersistenceMetaData getInstance() {
		return inst;
	}

	/**
	 * Returns the same singleton as getInstance, so this metadata persists itself rather than
	 * delegating to another descriptor.
	 */
	public PersistenceMetaData getPersistingPMD() {
		return PersistenceMetaDataTolerance.inst;
	}

	/**
	 * The same literal "Tolerance" is passed as the object name in getTableName and getFieldName,
	 * so a rename must change all three.
	 */
	public String getBusinessObjectName() {
		return "Tolerance";
	}

	/**
	 * Generic lookup whose default is the upper-cased object name, e.g. "Tolerance" gives
	 * "TOLERANCE", unless the provider's OR mapping supplies another name.
	 */
	public String getTableName(String objectName, ConnectionProvider provider) {
		return provider.getORMapping().getTableName(objectName, objectName.toUpperCase());
	}
	
	public String getTableName(ConnectionProvider provider) {
		// Passes "TOLERANCE" as the fallback name; the OR mapping decides the name actually used,
		// and getTableDefinition puts the provider prefix in front of it.
		return provider.getORMapping().getTableName("Tolerance", "TOLERANCE");
	}

	/**
	 * Expects a business-object name such as "Currency", not a Java field name.
	 */
	public String getFieldDescription(String name) {
		return ((String)fieldDescriptions.get(name));
	}
	
	/**
	 * Generic variant whose default column is the upper-cased field name, e.g. "Value" gives
	 * "VALUE", rather than the fieldNames entry.
	 */
	public String getFieldName(String fieldName, String objectName, ConnectionProvider provider) {
		return provider.getORMapping().getTableFieldName(fieldName, objectName, fieldName.toUpperCase());
	}
	
	/**
	 * Takes a business-object name; the fieldNames entry is only the fallback handed to the OR
	 * mapping, e.g. "Comparator1" gives "COMP1" unless mapped otherwise.
	 */
	public String getFieldName(String name, ConnectionProvider provider) {
		return provider.getORMapping().getTableFieldName(name, "Tolerance", (String)fieldNames.get(name));
	}
	
	/**
	 * Two-step translation: "tolerancePercNeg2" becomes "TolerancePercNeg2" and then, by default,
	 * column "TOLPERCN2".
	 */
	public String getFieldNameForJavaField(String javaFieldName, ConnectionProvider provider) {
		return getFieldName(((String) javaToBONameMapping.get(javaFieldName)), provider);
	}

	public String getTableDescription() {
		return "Deviating Tolerances";
	}
	
	/**
	 * Column order, types and defaults here must stay in step with getColumnDefinitions, since
	 * both describe the same table.
	 */
	public String getTableDefinition(ConnectionProvider provider) {
		
		// Each column is written as name, SQL type from the DB mapping, a DEFAULT literal and NOT
		// NULL, separated by a tab and a comma; the last column has no comma before the closing
		// parenthesis. Amount tolerances use BigDecimal with 15 digits and 5 decimals, percentages
		// and MatchSourceId use int with 3 digits, and comparators default to '='.
		return (new StringBuilder("CREATE TABLE ")
			.append(provider.getPrefix())
			.append(this.getTableName(provider)).append(" (")
			.append(this.getFieldName("MatchSourceId", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("int", 3, 0)).append(" DEFAULT 0").append(" NOT NULL	,")
		.append(this.getFieldName("SourceField_A", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL	,")
		.append(this.getFieldName("Value", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL	,")
		.append(this.getFieldName("Currency", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 3, 0)).append(" DEFAULT ''").append(" NOT NULL	,")
		.append(this.getFieldName("Comparator1", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 1, 0)).append(" DEFAULT '='").append(" NOT NULL	,")
		.append(this.getFieldName("Comparator2", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 1, 0)).append(" DEFAULT '='").append(" NOT NULL	,")
		.append(this.getFieldName("Comparator3", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 1, 0)).append(" DEFAULT '='").append(" NOT NULL	,")
		.append(this.getFieldName("Comparator4", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("String", 1, 0)).append(" DEFAULT '='").append(" NOT NULL	,")
		.append(this.getFieldName("ToleranceAmountPos1", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL	,")
		.append(this.getFieldName("ToleranceAmountPos2", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL	,")
		.append(this.getFieldName("ToleranceAmountPos3", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL	,")
		.append(this.getFieldName("ToleranceAmountPos4", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL	,")
		.append(this.getFieldName("ToleranceAmountNeg1", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL	,")
		.append(this.getFieldName("ToleranceAmountNeg2", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL	,")
		.append(this.getFieldName("ToleranceAmountNeg3", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL	,")
		.append(this.getFieldName("ToleranceAmountNeg4", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5)).append(" DEFAULT 0.00").append(" NOT NULL	,")
		.append(this.getFieldName("TolerancePercPos1", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("int", 3, 0)).append(" DEFAULT 0").append(" NOT NULL	,")
		.append(this.getFieldName("TolerancePercPos2", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("int", 3, 0)).append(" DEFAULT 0").append(" NOT NULL	,")
		.append(this.getFieldName("TolerancePercPos3", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("int", 3, 0)).append(" DEFAULT 0").append(" NOT NULL	,")
		.append(this.getFieldName("TolerancePercPos4", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("int", 3, 0)).append(" DEFAULT 0").append(" NOT NULL	,")
		.append(this.getFieldName("TolerancePercNeg1", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("int", 3, 0)).append(" DEFAULT 0").append(" NOT NULL	,")
		.append(this.getFieldName("TolerancePercNeg2", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("int", 3, 0)).append(" DEFAULT 0").append(" NOT NULL	,")
		.append(this.getFieldName("TolerancePercNeg3", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("int", 3, 0)).append(" DEFAULT 0").append(" NOT NULL	,")
		.append(this.getFieldName("TolerancePercNeg4", provider)).append(" ").append(provider.getDBMapping().getSQLDefinition("int", 3, 0)).append(" DEFAULT 0").append(" NOT NULL	")
		.append(")")).toString();
	}

	/**
	 * Returns one row per column in the same order as getTableDefinition, with column names and
	 * SQL types resolved through the given provider.
	 */
	public String[][] getColumnDefinitions(ConnectionProvider provider) {
		// The 24 rows match the 24 Java fields; each row is then replaced by a five-element array,
		// so the inner length given here is not what callers see.
		String[][] columnDefinitions = new String[24][4];
		// Row layout is column name, SQL type, default literal, null clause with a leading space,
		// and description; changing a default or description here does not change
		// getTableDefinition or fieldDescriptions.
		columnDefinitions[0] = new String[]{this.getFieldName("MatchSourceId", provider), provider.getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "MatchSource Id"};
		columnDefinitions[1] = new String[]{this.getFieldName("SourceField_A", provider), provider.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "Field FROM"};
		columnDefinitions[2] = new String[]{this.getFieldName("Value", provider), provider.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL", "Value"};
		columnDefinitions[3] = new String[]{this.getFieldName("Currency", provider), provider.getDBMapping().getSQLDefinition("String", 3, 0), "''", " NOT NULL", "Iso-code currency"};
		// Comparator columns are single characters defaulting to '=', quoted so the default can be
		// placed directly into SQL.
		columnDefinitions[4] = new String[]{this.getFieldName("Comparator1", provider), provider.getDBMapping().getSQLDefinition("String", 1, 0), "'='", " NOT NULL", "Comparator operand for Amount"};
		columnDefinitions[5] = new String[]{this.getFieldName("Comparator2", provider), provider.getDBMapping().getSQLDefinition("String", 1, 0), "'='", " NOT NULL", "Comparator operand for Price"};
		columnDefinitions[6] = new String[]{this.getFieldName("Comparator3", provider), provider.getDBMapping().getSQLDefinition("String", 1, 0), "'='", " NOT NULL", "Comparator operand for Quantity"};
		columnDefinitions[7] = new String[]{this.getFieldName("Comparator4", provider), provider.getDBMapping().getSQLDefinition("String", 1, 0), "'='", " NOT NULL", "Comparator operand for Total amount"};
		// Amount tolerances default to 0.00, written unquoted as a numeric literal.
		columnDefinitions[8] = new String[]{this.getFieldName("ToleranceAmountPos1", provider), provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00", " NOT NULL", "ToleranceAmount positive value for Amount"};
		columnDefinitions[9] = new String[]{this.getFieldName("ToleranceAmountPos2", provider), provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00", " NOT NULL", "ToleranceAmount positive value for Price"};
		columnDefinitions[10] = new String[]{this.getFieldName("ToleranceAmountPos3", provider), provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00", " NOT NULL", "ToleranceAmount positive value for Quantity"};
		columnDefinitions[11] = new String[]{this.getFieldName("ToleranceAmountPos4", provider), provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00", " NOT NULL", "ToleranceAmount positive value for Total amount"};
		columnDefinitions[12] = new String[]{this.getFieldName("ToleranceAmountNeg1", provider), provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00", " NOT NULL", "ToleranceAmount negative value for Amount"};
		columnDefinitions[13] = new String[]{this.getFieldName("ToleranceAmountNeg2", provider), provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00", " NOT NULL", "ToleranceAmount negative value for Price"};
		columnDefinitions[14] = new String[]{this.getFieldName("ToleranceAmountNeg3", provider), provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00", " NOT NULL", "ToleranceAmount negative value for Quantity"};
		columnDefinitions[15] = new String[]{this.getFieldName("ToleranceAmountNeg4", provider), provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00", " NOT NULL", "ToleranceAmount negative value for Total amount"};
		columnDefinitions[16] = new String[]{this.getFieldName("TolerancePercPos1", provider), provider.getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "Tolerance percentage positive value for Amount"};
		columnDefinitions[17] = new String[]{this.getFieldName("TolerancePercPos2", provider), provider.getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "Tolerance percentage positive value for Price"};
		columnDefinitions[18] = new String[]{this.getFieldName("TolerancePercPos3", provider), provider.getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "Tolerance percentage positive value for Quantity"};
		columnDefinitions[19] = new String[]{this.getFieldName("TolerancePercPos4", provider), provider.getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "Tolerance percentage positive value for Total amount"};
		columnDefinitions[20] = new String[]{this.getFieldName("TolerancePercNeg1", provider), provider.getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "Tolerance percentage negative value for Amount"};
		columnDefinitions[21] = new String[]{this.getFieldName("TolerancePercNeg2", provider), provider.getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "Tolerance percentage negative value for Price"};
		columnDefinitions[22] = new String[]{this.getFieldName("TolerancePercNeg3", provider), provider.getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "Tolerance percentage negative value for Quantity"};
		columnDefinitions[23] = new String[]{this.getFieldName("TolerancePercNeg4", provider), provider.getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "Tolerance percentage negative value for Total amount"};

		return columnDefinitions;
	}
	
	/**
	 * Declares no indexes: the returned map is always empty.
	 */
	public Map getIndexDefinitions(ConnectionProvider provider) {
		HashMap map = new HashMap();
		
		// Called only for its effect on the provider's DB mapping; its result, if any, is not
		// used.
		provider.getDBMapping().addConstraintForeignKeyColumns();
		return map;
	}

	/**
	 * Returns one entry, keyed by the unprefixed name JSQL_PK_TOLERANCE, whose value is a
	 * constraint clause starting with a space.
	 */
	public Map getConstraintDefinitions(ConnectionProvider provider) {
		HashMap map = new HashMap();

		// The constraint name carries the provider prefix, like the table name, while the map key
		// does not; the key columns are the four from javaPKVariableNames, in the same order.
		map.put("JSQL_PK_TOLERANCE", new StringBuilder(" CONSTRAINT ")
			.append(provider.getPrefix()).append("JSQL_PK_TOLERANCE PRIMARY KEY(")
			.append(this.getFieldName("MatchSourceId", provider)).append(" , ")
			.append(this.getFieldName("SourceField_A", provider)).append(" , ")
			.append(this.getFieldName("Value", provider)).append(" , ")
			.append(this.getFieldName("Currency", provider)).append(")").toString());


		return map;
	}
	
	/**
	 * The table has no relation columns, so this returns null for every field rather than an empty
	 * array.
	 */
	public String[][] getRelationColomnPairs(String javaFieldName, ConnectionProvider provider) {
		return null;
	}

	/**
	 * No many-to-many relations exist, so this is null for every field and type.
	 */
	public String[][] getManyToManyColomnPairs(String javaFieldName, ConnectionProvider provider, String type) {
	    return null; 
	}

	/**
	 * relationPMDs is empty, so this is null for every name.
	 */
	public PersistenceMetaData getRelationPersistenceMetaData(String javaFieldName) {
		return ((PersistenceMetaData) relationPMDs.get(javaFieldName));
	}

	public String getRelationType(String javaVariableNameOfRelation) {
		return (String) relationType.get(javaVariableNameOfRelation); 
	}
	
	public String getRelationMultiplicity(String javaVariableNameOfRelation) {
		return (String) relationMultiplicity.get(javaVariableNameOfRelation);
	}
	
	/**
	 * Resolves the association table through the generic getTableName, using the business-object
	 * name stored for the relation.
	 */
	public String getAssociationTableName(String javaVariableNameOfRelation, ConnectionProvider provider) {
		String booName = (String) associatedTables.get(javaVariableNameOfRelation);
		return getTableName(booName, provider);
	}

	/**
	 * Always false here, since no backward references are registered.
	 */
	public boolean isBackwardReference(String javaVariableNameOfRelation) {
		return backwardReferenceVariableNames.contains(javaVariableNameOfRelation);
	}

	/**
	 * Returns the shared static set itself, so changes made by a caller are seen by every later
	 * user of this metadata.
	 */
	public Set getJavaVariableNames() {
		return javaVariableNames;
	}
	
	public Set getJavaPKFieldNames() {
		return javaPKVariableNames;
	}
	
	/**
	 * Matches only the exact camelCase Java field names, not business-object or column names.
	 */
	public boolean containsJavaVariable(String javaFieldName) {
		return javaVariableNames.contains(javaFieldName);
	}
	
	/**
	 * True because this metadata owns its own TOLERANCE table.
	 */
	public boolean definesTable() {
		return true;
	}
	
	/**
	 * Compares the exact runtime class name, so only Tolerance_Impl itself matches, not a
	 * subclass; a null argument throws NullPointerException at getClass.
	 */
	public boolean isPersistable(Object object) {
		return persistables.contains(object.getClass().getName());
	}

	/**
	 * Returns null, so no class-name constraint text is supplied for this table.
	 */
	public String getClassNameConstraint(ConnectionProvider provider) {
		return null;
	}

	/**
	 * Builds a new empty map on each call, since no many-to-many association tables exist.
	 */
	public Map getAssociativeTableDefinitions(ConnectionProvider provider) {
		return new HashMap();
	}
}
