/*
 * Describes how the Environment business object maps to a database table, through one shared
 * instance whose static sets and maps the static initializer fills once. Column names are resolved
 * in two steps. A Java field name goes through javaToBONameMapping to a business-object field
 * name. fieldNames then turns that into a default column name, which the connection provider's OR
 * mapping may override. Every DDL builder resolves its columns through getFieldName, so a changed
 * entry reaches the table, column and constraint definitions together. The relation maps are never
 * filled here, so relation lookups answer null or false.
 */
package nl.quarara.matching.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataEnvironment implements ExtendedPersistenceMetaData {

	/**
	 * Java-side field names, read by getJavaVariableNames and containsJavaVariable.
	 */
	private static Set javaVariableNames = new HashSet();
	/**
	 * The primary-key subset of javaVariableNames; its one member is the column used in the
	 * JSQL_PK_ENVIRONMENT constraint.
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
	 * relationType, relationMultiplicity and relationPMDs stay empty here, so their getters return
	 * null for every key.
	 */
	private static HashMap relationType = new HashMap();
	private static HashMap relationMultiplicity = new HashMap();
	/**
	 * Keyed by business-object field name (capitalised, e.g. "MMDtaLib"), not by Java field name;
	 * the values are the default column names handed to the OR mapping.
	 */
	private static HashMap fieldNames = new HashMap();
	private static HashMap fieldDescriptions = new HashMap();
	/**
	 * Bridges Java field names to the keys used by fieldNames and fieldDescriptions.
	 */
	private static HashMap javaToBONameMapping = new HashMap();
	private static HashMap relationPMDs = new HashMap();

	private static HashMap associatedTables = new HashMap();
	private static HashMap associatedTableDefinitions = new HashMap();
	/**
	 * Created during class initialisation; the constructor is empty, so it needs nothing from the
	 * static block.
	 */
	private static PersistenceMetaData inst = new PersistenceMetaDataEnvironment();

	static {
		// isPersistable compares getClass().getName() against this string, so it must stay the
		// implementing class's fully qualified name.
		persistables.add("nl.quarara.matching.db.impl.Environment_Impl");

		javaVariableNames.add("mMDtaLib");
		javaVariableNames.add("description");

		javaPKVariableNames.add("mMDtaLib");

		// Example: getFieldNameForJavaField("mMDtaLib", cp) finds "MMDtaLib" in
		// javaToBONameMapping, and getFieldName then passes "MMDTALIB" from here as the default
		// column name.
		fieldNames.put("MMDtaLib", "MMDTALIB");
		fieldNames.put("Description", "DESCR");

		fieldDescriptions.put("MMDtaLib", "MultiMatching data library");
		fieldDescriptions.put("Description", "Description");

		javaToBONameMapping.put("mMDtaLib", "MMDtaLib");
		javaToBONameMapping.put("description", "Description");

	}

	//-----------------------------------------------------------------------------------------------

	private PersistenceMetaDataEnvironment() {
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
		return "Environment";
	}

	//-----------------------------------------------------------------------------------------------

	public String getTableName(String objectName, ConnectionProvider cp) {
		// Passes the upper-cased object name as the default, e.g. "Environment" gives
		// "ENVIRONMENT", unlike the one-argument form below.
		return cp.getORMapping().getTableName(objectName, objectName.toUpperCase());
	}

	//-----------------------------------------------------------------------------------------------

	public String getTableName(ConnectionProvider cp) {
		// Passes "ENV" as the default table name; the OR mapping decides the final name.
		return cp.getORMapping().getTableName("Environment", "ENV");
	}

	//-----------------------------------------------------------------------------------------------

	public String getFieldDescription(String fieldName) {
		// Keyed by business-object name, so a Java name such as "mMDtaLib" finds nothing and
		// returns null.
		return (String) fieldDescriptions.get(fieldName);
	}

	//-----------------------------------------------------------------------------------------------

	public String getFieldName(String fieldName, String objectName, ConnectionProvider cp) {
		// Unlike the two-argument form, this passes the upper-cased field name as the default
		// column name instead of the fieldNames entry.
		return cp.getORMapping().getTableFieldName(fieldName, objectName, fieldName.toUpperCase());
	}

	//-----------------------------------------------------------------------------------------------

	public String getFieldName(String fieldName, ConnectionProvider cp) {
		// An unknown field name makes the fieldNames lookup null, and that null is passed on as
		// the default column name.
		return cp.getORMapping().getTableFieldName(fieldName, "Environment", (String) fieldNames.get(fieldName));
	}

	//-----------------------------------------------------------------------------------------------

	public String getFieldNameForJavaField(String javaField, ConnectionProvider cp) {
		// Example: "description" becomes "Description", then getFieldName passes "DESCR" as the
		// default.
		return getFieldName((String) javaToBONameMapping.get(javaField), cp);
	}

	//-----------------------------------------------------------------------------------------------

	public String getTableDescription() {
		return "Environment";
	}

	//-----------------------------------------------------------------------------------------------

	public String getTableDefinition(ConnectionProvider cp) {
		StringBuilder sqlStatement = new StringBuilder("CREATE TABLE ");

		// The provider's prefix goes before the table name; with prefix "T_" and no OR-mapping
		// overrides, this creates T_ENV with columns MMDTALIB and DESCR.
		sqlStatement.append(cp.getPrefix()).append(getTableName(cp)).append(" (");
		// Both columns default to the empty string and are NOT NULL; the first ends in a comma and
		// the second does not, so the list closes cleanly at ')'.
		sqlStatement.append(getFieldName("MMDtaLib", cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t,");
		sqlStatement.append(getFieldName("Description", cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("String", 50, 0)).append(" DEFAULT ''").append(" NOT NULL\t");
		sqlStatement.append(")");
		return new String(sqlStatement);
	}

	//-----------------------------------------------------------------------------------------------

	public String[][] getColumnDefinitions(ConnectionProvider cp) {
		int index = 0;
		String[][] columnDefs = new String[2][4];
		// Each row is replaced by a five-element array: column name, SQL type, default literal,
		// null clause and description; types and defaults mirror getTableDefinition and must
		// change with it.
		columnDefs[index++] = new String[] { getFieldName("MMDtaLib", cp), cp.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "MultiMatching data library" };
		columnDefs[index++] = new String[] { getFieldName("Description", cp), cp.getDBMapping().getSQLDefinition("String", 50, 0), "''", " NOT NULL", "Description" };

		return (String[][]) columnDefs;
	}

	//-----------------------------------------------------------------------------------------------

	public Map getIndexDefinitions(ConnectionProvider cp) {
		Map indexMap = new HashMap();
		// No index is defined, but addConstraintForeignKeyColumns is still called on the DB
		// mapping on every call before the empty map is returned.
		cp.getDBMapping().addConstraintForeignKeyColumns();
		return indexMap;
	}

	//-----------------------------------------------------------------------------------------------

	public String getClassNameConstraint(ConnectionProvider cp) {
		return null;
	}

	//-----------------------------------------------------------------------------------------------

	public Map getConstraintDefinitions(ConnectionProvider cp) {
		Map constraintMap = new HashMap();
		// The map key is the bare constraint name, while the SQL carries the prefixed one; the key
		// is the single MMDtaLib column.
		constraintMap.put("JSQL_PK_ENVIRONMENT", " CONSTRAINT " + cp.getPrefix() + "JSQL_PK_ENVIRONMENT PRIMARY KEY(" + getFieldName("MMDtaLib", cp) + ")");
		return constraintMap;
	}

	//-----------------------------------------------------------------------------------------------

	public String[][] getRelationColomnPairs(String javaVariableNameOfRelation, ConnectionProvider cp) {
		// Environment declares no relations, so both column-pair lookups return null.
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
		// Compares exact class names, so a subclass of Environment_Impl yields false; a null
		// argument throws NullPointerException.
		return persistables.contains(object.getClass().getName());
	}

}
