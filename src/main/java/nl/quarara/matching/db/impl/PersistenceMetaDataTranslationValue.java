/*
 * Maps TranslationValue_Impl objects onto one table of four columns, with a composite primary key
 * of TableId plus ValueFrom. All state is class-static, filled once by the static block and
 * exposed through a single shared instance. Java variable names resolve through
 * javaToBONameMapping to business object field names, and fieldNames supplies default column names
 * for the ConnectionProvider's ORMapping. getTableDefinition, getColumnDefinitions and
 * getConstraintDefinitions turn the resolved names and the DBMapping's SQL types into DDL text. No
 * relations are registered, so the relation lookups find nothing.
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
 * Meta data (table and field metadata) belonging to a TranslationValue object
 */
public class PersistenceMetaDataTranslationValue implements ExtendedPersistenceMetaData {

	/**
	 * Holds the four Java field names; getJavaVariableNames returns this set itself, not a copy.
	 */
	private static Set javaVariableNames = new HashSet();
	/**
	 * Holds two entries, tableId and valueFrom, matching the two columns named in the primary-key
	 * clause of getConstraintDefinitions.
	 */
	private static Set javaPKVariableNames = new HashSet();
	/**
	 * Only the exact class name TranslationValue_Impl is registered, and isPersistable compares
	 * against it.
	 */
	private static Set persistables = new HashSet();
	/**
	 * Nothing is added to this set or to the relation maps below, so isBackwardReference answers
	 * false and the relation getters answer null for any name.
	 */
	private static Set backwardReferenceVariableNames = new HashSet();
	private static HashMap relationType = new HashMap();
	private static HashMap relationMultiplicity = new HashMap();
	/**
	 * Keyed by capitalized business object field name; each value is the column name handed to the
	 * ORMapping, e.g. "CaseSensitive" → "CASESENS".
	 */
	private static HashMap fieldNames = new HashMap();
	private static HashMap fieldDescriptions = new HashMap();
	/**
	 * Maps each Java variable name to its fieldNames key by capitalizing the first letter, e.g.
	 * "valueTo" → "ValueTo".
	 */
	private static HashMap javaToBONameMapping = new HashMap();
	private static HashMap relationPMDs = new HashMap(); // maps relation names to relation pmds
	private static HashMap associatedTables = new HashMap();
	private static HashMap associatedTableDefinitions = new HashMap();
	/**
	 * Built before the static block fills the tables, which is harmless because the constructor
	 * reads nothing and the methods read the tables only when called.
	 */
	private static PersistenceMetaData inst = new PersistenceMetaDataTranslationValue();

	static {
		persistables.add("nl.quarara.matching.db.impl.TranslationValue_Impl");

		// collect java variablenames of this object
		javaVariableNames.add("tableId");
		javaVariableNames.add("valueFrom");
		javaVariableNames.add("valueTo");
		javaVariableNames.add("caseSensitive");

		// collect java variablenames of the primary key fields
		javaPKVariableNames.add("tableId");
		javaPKVariableNames.add("valueFrom");

		// collect field names
		fieldNames.put("TableId", "TABLEID");
		fieldNames.put("ValueFrom", "VALUEFROM");
		fieldNames.put("ValueTo", "VALUETO");
		fieldNames.put("CaseSensitive", "CASESENS");


		// collect field names descriptions
		fieldDescriptions.put("TableId", 	"Table Id");
		fieldDescriptions.put("ValueFrom", 	"Value to translate");
		fieldDescriptions.put("ValueTo", 	"Translated value");
		fieldDescriptions.put("CaseSensitive", 	"Translate case sensitive");

		// collect mappings between java names, field name and relation names
		javaToBONameMapping.put("tableId", "TableId");
		javaToBONameMapping.put("valueFrom", "ValueFrom");
		javaToBONameMapping.put("valueTo", "ValueTo");
		javaToBONameMapping.put("caseSensitive", "CaseSensitive");
	}

	private PersistenceMetaDataTranslationValue() { }

	/**
	 * Always returns the one instance; the private constructor prevents others.
	 */
	public static PersistenceMetaData getInstance() {
		return inst;
	}

	public PersistenceMetaData getPersistingPMD() {
		return inst;
	}

	public String getBusinessObjectName() {
		return "TranslationValue";
	}

	public String getTableName(String objectName, ConnectionProvider connectionProvider) {
		// Sends the uppercased object name as the second argument; a null objectName throws
		// NullPointerException.
		return connectionProvider.getORMapping().getTableName(objectName, objectName.toUpperCase());
	}

	public String getTableName(ConnectionProvider connectionProvider) {
		return connectionProvider.getORMapping().getTableName("TranslationValue", "TRANSVAL");
	}

	public String getFieldDescription(String businessObjectFieldName) {
		return (String) fieldDescriptions.get(businessObjectFieldName);
	}

	public String getFieldName(String fieldName, String objectName, ConnectionProvider connectionProvider) {
		return connectionProvider.getORMapping().getTableFieldName(fieldName, objectName, fieldName.toUpperCase());
	}

	public String getFieldName(String businessObjectFieldName, ConnectionProvider connectionProvider) {
		// A field name missing from fieldNames passes null to the ORMapping as the column name.
		return connectionProvider.getORMapping().getTableFieldName(businessObjectFieldName, "TranslationValue", (String) fieldNames.get(businessObjectFieldName));
	}

	public String getFieldNameForJavaField(String javaFieldName, ConnectionProvider connectionProvider) {
		// Chains two lookups, e.g. "caseSensitive" → "CaseSensitive" → "CASESENS"; an unknown Java
		// name carries null into getFieldName.
		return getFieldName((String) javaToBONameMapping.get(javaFieldName), connectionProvider);
	}

	public String getTableDescription() {
		return "Translation values";
	}

	public String getTableDefinition(ConnectionProvider connectionProvider) {
    	// With prefix Q_ and default names, this yields "CREATE TABLE Q_TRANSVAL (TABLEID …
    	// ,VALUEFROM … ,VALUETO … ,CASESENS … )", each column followed by its type, a DEFAULT and
    	// NOT NULL and a tab.
    	StringBuffer createTableBuffer = new StringBuffer();
        createTableBuffer = createTableBuffer.append("CREATE TABLE ");
        createTableBuffer = createTableBuffer.append(connectionProvider.getPrefix());
        createTableBuffer = createTableBuffer.append(getTableName(connectionProvider));
        createTableBuffer = createTableBuffer.append(" (");
		createTableBuffer = createTableBuffer.append(getFieldName("TableId", connectionProvider));
		createTableBuffer = createTableBuffer.append(" ");
		createTableBuffer = createTableBuffer.append(connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0));
		createTableBuffer = createTableBuffer.append(" DEFAULT ''");
		createTableBuffer = createTableBuffer.append(" NOT NULL	");
		// The comma goes before each following column, not after each column, so no trailing comma
		// precedes the closing parenthesis.
		createTableBuffer = createTableBuffer.append(",");
		createTableBuffer = createTableBuffer.append(getFieldName("ValueFrom", connectionProvider));
		createTableBuffer = createTableBuffer.append(" ");
		createTableBuffer = createTableBuffer.append(connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0));
		createTableBuffer = createTableBuffer.append(" DEFAULT ''");
		createTableBuffer = createTableBuffer.append(" NOT NULL	");
		createTableBuffer = createTableBuffer.append(",");
		createTableBuffer = createTableBuffer.append(getFieldName("ValueTo", connectionProvider));
		createTableBuffer = createTableBuffer.append(" ");
		createTableBuffer = createTableBuffer.append(connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0));
		createTableBuffer = createTableBuffer.append(" DEFAULT ''");
		createTableBuffer = createTableBuffer.append(" NOT NULL	");
		createTableBuffer = createTableBuffer.append(",");
		createTableBuffer = createTableBuffer.append(getFieldName("CaseSensitive", connectionProvider));
		createTableBuffer = createTableBuffer.append(" ");
		// The boolean column asks the DBMapping for type "boolean" with both numbers 0, and its
		// default is the quoted literal 'false', not a bare keyword.
		createTableBuffer = createTableBuffer.append(connectionProvider.getDBMapping().getSQLDefinition("boolean", 0, 0));
		createTableBuffer = createTableBuffer.append(" DEFAULT 'false'");
		createTableBuffer = createTableBuffer.append(" NOT NULL	");
    	createTableBuffer = createTableBuffer.append(")");

		return new String(createTableBuffer);
	}

	public String[][] getColumnDefinitions(ConnectionProvider connectionProvider) {
		// Only the outer length 4 matters, because each row is replaced by a five-element array.
		// The rows follow the column order and types of getTableDefinition, and a change to a
		// column belongs in both methods.
		String[][] columnDefinitions = new String[4][4];
		columnDefinitions[0] = new String[] {getFieldName("TableId", connectionProvider), 
											connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0), 
											"''", 
											" NOT NULL", 
											"Table Id"};
		columnDefinitions[1] = new String[] {getFieldName("ValueFrom", connectionProvider), 
											connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0), 
											"''", 
											" NOT NULL", 
											"Value to translate"};
		columnDefinitions[2] = new String[] {getFieldName("ValueTo", connectionProvider), 
											connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0), 
											"''", 
											" NOT NULL", 
											"Translated value"};
		// The default literal in this row keeps its quotes ("'false'"), in the same form as the
		// DEFAULT text in getTableDefinition.
		columnDefinitions[3] = new String[] {getFieldName("CaseSensitive", connectionProvider), 
											connectionProvider.getDBMapping().getSQLDefinition("boolean", 0, 0), 
											"'false'", 
											" NOT NULL", 
											"Translate case sensitive"};
		return columnDefinitions;
	}

	public Map getIndexDefinitions(ConnectionProvider connectionProvider) {
		Map indexDefinitions = new HashMap();

		// ensure the foreignkey columns are going to be created
		connectionProvider.getDBMapping().addConstraintForeignKeyColumns();

		return indexDefinitions;
	}

	public Map getConstraintDefinitions(ConnectionProvider connectionProvider) {
		Map constraintDefinitions = new HashMap();

		// The composite key lists TableId then ValueFrom, separated by " , ". With prefix Q_ and
		// default names the value reads " CONSTRAINT Q_JSQL_PK_TRANSLATIONVALUE PRIMARY
		// KEY(TABLEID , VALUEFROM)", while the map key stays unprefixed.
		constraintDefinitions.put(
		"JSQL_PK_TRANSLATIONVALUE",
		" CONSTRAINT "
			+ connectionProvider.getPrefix()
			+ "JSQL_PK_TRANSLATIONVALUE"
			+ " PRIMARY KEY("
			+ getFieldName("TableId", connectionProvider) + " , " 
			+ getFieldName("ValueFrom", connectionProvider)
			+ ")");

		return constraintDefinitions;
	}

	public String[][] getRelationColomnPairs(String javaVariableNameOfRelation, ConnectionProvider connectionProvider) {
		return null;
	}

	public String[][] getManyToManyColomnPairs(
		String javaVariableNameOfRelation,
		ConnectionProvider connectionProvider, String manyName) {
		return null;
	}

	public PersistenceMetaData getRelationPersistenceMetaData (String javaVariableNameOfRelation) {
		return (PersistenceMetaData) relationPMDs.get(javaVariableNameOfRelation);
	}

	public String getRelationType (String javaVariableNameOfRelation) {
		return (String) relationType.get(javaVariableNameOfRelation);
	}

	public String getRelationMultiplicity(String javaVariableNameOfRelation) {
		return (String) relationMultiplicity.get(javaVariableNameOfRelation);
	}
	
	public String getAssociationTableName(String javaVariableNameOfRelation, ConnectionProvider connectionProvider) {
		// associatedTables is empty, so the lookup gives null, which reaches
		// objectName.toUpperCase in getTableName.
		return getTableName((String) associatedTables.get(javaVariableNameOfRelation), connectionProvider);
	}

	public boolean isBackwardReference(String javaVariableNameOfRelation) {
		return backwardReferenceVariableNames.contains(javaVariableNameOfRelation);
	}

	public Set getJavaVariableNames() {
		// Returns the live static set; changes made by a caller are seen by every later caller.
		return javaVariableNames;
	}

	public Set getJavaPKFieldNames() {
		return javaPKVariableNames;
	}

	public boolean containsJavaVariable(String variableName) {
		return javaVariableNames.contains(variableName);
	}

	public boolean definesTable () {
		return true;
	}
	
	public boolean isPersistable(Object toBeSaved) {                                                  
		// Compares the exact runtime class name, so subclasses do not match; a null argument
		// throws NullPointerException.
		return persistables.contains(toBeSaved.getClass().getName());                                 
	} 
	
	public String getClassNameConstraint (ConnectionProvider connectionProvider) {
		return null;
	}
	
    /* (non-Javadoc)
     * @see nl.quarara.jsql.sql.ExtendedPersistenceMetaData#getAssociativeTableDefinitions(nl.quarara.jsql.sql.ConnectionProvider)
     */
    public Map getAssociativeTableDefinitions(ConnectionProvider connectionProvider) {
        return new HashMap();
    }
}
