/*
 * Supplies the fixed table metadata for MatchDtaExt_Impl objects, kept in static sets and maps
 * that the static block fills once and that callers read through one shared instance. A Java field
 * such as "aB" maps to the business-object name "AB", which gives the default column "AB", and the
 * provider's OR mapping may override that column. The table definition, the single index, the
 * primary key and the column rows are assembled on each call from the provider's prefix, OR
 * mapping and DB type mapping.
 */
package nl.quarara.matching.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataMatchDtaExt implements ExtendedPersistenceMetaData {
	private static Set javaVariableNames = new HashSet();
	/**
	 * Holds four key fields, leaving out aB and extendedValues. The PRIMARY KEY in
	 * getConstraintDefinitions lists the same four.
	 */
	private static Set javaPKVariableNames = new HashSet();
	private static Set persistables = new HashSet();
	/**
	 * Nothing in this class fills this set or the relation and association maps below, so relation
	 * lookups give null or false.
	 */
	private static Set backwardReferenceVariableNames = new HashSet();
	private static HashMap relationType = new HashMap();
	private static HashMap relationMultiplicity = new HashMap();
	/**
	 * Keys are spelled "MatchSourceId" with no space and "ApplicationId" with a lower-case d. They
	 * must be passed exactly so, or the default column is null. ExtendedValues defaults to the
	 * column "VALUES".
	 */
	private static HashMap fieldNames = new HashMap();
	private static HashMap fieldDescriptions = new HashMap();
	private static HashMap javaToBONameMapping = new HashMap();
	private static HashMap relationPMDs = new HashMap();
	private static HashMap associatedTables = new HashMap();
	private static HashMap associatedTableDefinitions = new HashMap();

	/**
	 * The constructor is empty, so creating the instance before the static block runs is harmless.
	 */
	private static PersistenceMetaData inst = new PersistenceMetaDataMatchDtaExt();

	static {
		// JAVA Names:
		persistables.add("nl.quarara.matching.db.impl.MatchDtaExt_Impl");
		javaVariableNames.add("matchSourceId");
		javaVariableNames.add("applicationId");
		javaVariableNames.add("sourceId");
		javaVariableNames.add("aB");
		javaVariableNames.add("legacyKey");
		javaVariableNames.add("extendedValues");
		javaPKVariableNames.add("matchSourceId");
		javaPKVariableNames.add("applicationId");
		javaPKVariableNames.add("sourceId");
		javaPKVariableNames.add("legacyKey");

		// FieldNames:
		fieldNames.put("MatchSourceId", "MSID");
		fieldNames.put("ApplicationId", "APPID");
		fieldNames.put("SourceId", "SOURCEID");
		fieldNames.put("AB", "AB");
		fieldNames.put("LegacyKey", "LEGACYKEY");
		fieldNames.put("ExtendedValues", "VALUES");

		// FieldDescriptions:
		fieldDescriptions.put("MatchSourceId", "MatchSource Id");
		fieldDescriptions.put("ApplicationId", "Application Id");
		fieldDescriptions.put("SourceId", "Source Id");
		fieldDescriptions.put("AB", "A or B record");
		fieldDescriptions.put("LegacyKey", "Unique key for legacy record");
		fieldDescriptions.put("ExtendedValues", "Extended values");

		// Javatobo names:
		javaToBONameMapping.put("matchSourceId", "MatchSourceId");
		javaToBONameMapping.put("applicationId", "ApplicationId");
		javaToBONameMapping.put("sourceId", "SourceId");
		javaToBONameMapping.put("aB", "AB");
		javaToBONameMapping.put("legacyKey", "LegacyKey");
		javaToBONameMapping.put("extendedValues", "ExtendedValues");

	}

	private PersistenceMetaDataMatchDtaExt() {
	}

	public static PersistenceMetaData getInstance() {
		return inst;
	}

	public PersistenceMetaData getPersistingPMD() {
		return inst;
	}

	@Override
	public String getBusinessObjectName() {
		return "MatchDtaExt";
	}


	/**
	 * The default is objectName upper-cased and must not be null. For this object's own name it
	 * would give "MATCHDTAEXT", while the one-argument form defaults to "MATCHDTAX".
	 */
	public String getTableName(String objectName, ConnectionProvider provider) {
		return provider.getORMapping().getTableName(objectName, objectName.toUpperCase());
	}

	@Override
	public String getTableName(ConnectionProvider provider) {
		return provider.getORMapping().getTableName("MatchDtaExt", "MATCHDTAX");
	}

	public String getFieldDescription(String name) {
		return (String) fieldDescriptions.get(name);
	}

	public String getFieldName(String fieldName, String objectName, ConnectionProvider provider) {
		return provider.getORMapping().getTableFieldName(fieldName, objectName, fieldName.toUpperCase());
	}

	@Override
	public String getFieldName(String name, ConnectionProvider provider) {
		return provider.getORMapping().getTableFieldName(name, "MatchDtaExt", (String) fieldNames.get(name));
	}

	/**
	 * For example, "aB" becomes "AB", which leads to getTableFieldName("AB", "MatchDtaExt", "AB").
	 * An unknown Java name passes null as the name.
	 */
	public String getFieldNameForJavaField(String javaFieldName, ConnectionProvider provider) {
		return getFieldName((String) javaToBONameMapping.get(javaFieldName), provider);
	}

	@Override
	public String getTableDescription() {
		return "Match data Extension";
	}

	@Override
	public String getTableDefinition(ConnectionProvider provider) {
		// AB is sized to one character and ExtendedValues to 1000. Every column has a DEFAULT and
		// NOT NULL, and the order and types match getColumnDefinitions.
		return (new String(
		"CREATE TABLE " + provider.getPrefix() + getTableName(provider) + " (" +
		getFieldName("MatchSourceId", provider) + " " + provider.getDBMapping().getSQLDefinition("int", 3, 0) + " DEFAULT 0"	+ " NOT NULL\t," +
		getFieldName("ApplicationId", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 3, 0) + " DEFAULT ''"	+ " NOT NULL\t," +
		getFieldName("SourceId", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 10, 0) + " DEFAULT ''"	+ " NOT NULL\t," +
		getFieldName("AB", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 1, 0) + " DEFAULT ''"	+ " NOT NULL\t," +
		getFieldName("LegacyKey", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 70, 0) + " DEFAULT ''"	+ " NOT NULL\t," +
		getFieldName("ExtendedValues", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 1000, 0) + " DEFAULT ''"	+ " NOT NULL\t" +
		")"));
	}

	@Override
	public Map getIndexDefinitions(ConnectionProvider provider) {
		// The one index covers ApplicationId, SourceId and LegacyKey but not MatchSourceId. The
		// prefix goes on both the index name and the table, while the map key stays unprefixed.
		// With default names the column part reads "(APPID  , SOURCEID  , LEGACYKEY )".
		Map m = new HashMap();
		m.put("JSQL_INDX_MT_APPLCT_1296553770",
				new StringBuilder(" INDEX  ").append(provider.getPrefix()).append("JSQL_INDX_MT_APPLCT_1296553770").append(" ON ").append(provider.getPrefix()).append(getTableName(provider)).append("(").append(getFieldName("ApplicationId", provider)).append(" ").append(" , ").append(getFieldName("SourceId", provider)).append(" ").append(" , ").append(getFieldName("LegacyKey", provider)).append(" ").append(")").toString());
		provider.getDBMapping().addConstraintForeignKeyColumns();
		return m;
	}

	@Override
	public Map getConstraintDefinitions(ConnectionProvider provider) {
		// The key columns follow this order: MatchSourceId, ApplicationId, SourceId, LegacyKey.
		Map m = new HashMap();
		// PRIMARY KEY:

		m.put("JSQL_PK_MATCHDTAEXT",
				new StringBuilder(" CONSTRAINT ").append(provider.getPrefix()).append("JSQL_PK_MATCHDTAEXT PRIMARY KEY(").append(getFieldName("MatchSourceId", provider)).append(" , ").append(getFieldName("ApplicationId", provider)).append(" , ").append(getFieldName("SourceId", provider)).append(" , ").append(getFieldName("LegacyKey", provider)).append(")").toString());
		return m;
	}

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
	 * A null object throws a NullPointerException, and only the exact class name matches.
	 */
	public boolean isPersistable(Object object) {
		return persistables.contains(object.getClass().getName());
	}

	public String getClassNameConstraint(ConnectionProvider provider) {
		return null;
	}

	public String[][] getColumnDefinitions(ConnectionProvider provider) {
		// Each row holds five entries: column name, SQL type, default literal, " NOT NULL" and the
		// description. The descriptions repeat fieldDescriptions and must be kept in step with it.
		String[][] columnDefinitions = new String[6][4];
		columnDefinitions[0] = (new String[] { getFieldName("MatchSourceId", provider), provider.getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "MatchSource Id" });
		columnDefinitions[1] = (new String[] { getFieldName("ApplicationId", provider), provider.getDBMapping().getSQLDefinition("String", 3, 0), "''", " NOT NULL", "Application Id" });
		columnDefinitions[2] = (new String[] { getFieldName("SourceId", provider), provider.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "Source Id" });
		columnDefinitions[3] = (new String[] { getFieldName("AB", provider), provider.getDBMapping().getSQLDefinition("String", 1, 0), "''", " NOT NULL", "A or B record" });
		columnDefinitions[4] = (new String[] { getFieldName("LegacyKey", provider), provider.getDBMapping().getSQLDefinition("String", 70, 0), "''", " NOT NULL", "Unique key for legacy record" });
		columnDefinitions[5] = (new String[] { getFieldName("ExtendedValues", provider), provider.getDBMapping().getSQLDefinition("String", 1000, 0), "''", " NOT NULL", "Extended values" });
		return columnDefinitions;
	}

	@Override
	public Map getAssociativeTableDefinitions(ConnectionProvider provider) {
		// Returns a fresh empty map each time, since no associative tables exist.
		return new HashMap();
	}

}
