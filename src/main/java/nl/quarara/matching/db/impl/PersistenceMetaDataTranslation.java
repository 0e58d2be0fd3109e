/*
 * Maps Translation_Impl objects onto one database table with a single-column key (TableId) and a
 * Description column, all through one shared instance. The static block runs once during class
 * initialization and fills lookup tables: Java variable names map to business object field names,
 * and those map to default column names and descriptions. The name methods pass these defaults to
 * the ConnectionProvider's ORMapping. The DDL methods build CREATE TABLE text, column rows and a
 * primary-key clause from the resolved names and the DBMapping's SQL types. No relations are
 * registered, so the relation lookups find nothing.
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
 * Meta data (table and field metadata) belonging to a Translation object
 */
public class PersistenceMetaDataTranslation implements ExtendedPersistenceMetaData {

	/**
	 * Holds the Java field names of the persisted object. getJavaVariableNames returns this set
	 * itself, and containsJavaVariable tests membership in it.
	 */
	private static Set javaVariableNames = new HashSet();
	private static Set javaPKVariableNames = new HashSet();
	/**
	 * Holds the fully qualified class names that isPersistable accepts; only Translation_Impl is
	 * added.
	 */
	private static Set persistables = new HashSet();
	/**
	 * Nothing is added to this set or to the relation maps below anywhere in this class, so their
	 * lookups answer false or null for every name.
	 */
	private static Set backwardReferenceVariableNames = new HashSet();
	private static HashMap relationType = new HashMap();
	private static HashMap relationMultiplicity = new HashMap();
	/**
	 * Keyed by business object field name (capitalized, e.g. "TableId"); each value is the column
	 * name handed to the ORMapping in the two-argument getFieldName.
	 */
	private static HashMap fieldNames = new HashMap();
	private static HashMap fieldDescriptions = new HashMap();
	/**
	 * Bridges a Java variable name ("tableId") to the key used in fieldNames and fieldDescriptions
	 * ("TableId").
	 */
	private static HashMap javaToBONameMapping = new HashMap();
	private static HashMap relationPMDs = new HashMap(); // maps relation names to relation pmds
	private static HashMap associatedTables = new HashMap();
	private static HashMap associatedTableDefinitions = new HashMap();
	/**
	 * Created before the static block runs, but the empty constructor reads none of the static
	 * tables and every method reads them at call time, so the order does no harm.
	 */
	private static PersistenceMetaData inst = new PersistenceMetaDataTranslation();

	static {
		persistables.add("nl.quarara.matching.db.impl.Translation_Impl");

		// collect java variablenames of this object
		javaVariableNames.add("tableId");
		javaVariableNames.add("description");

		// collect java variablenames of the primary key fields
		javaPKVariableNames.add("tableId");

		// collect field names
		fieldNames.put("TableId", "ID");
		fieldNames.put("Description", "DESCR");


		// collect field names descriptions
		fieldDescriptions.put("TableId", 	"Table Id");
		fieldDescriptions.put("Description", 	"Description");

		// collect mappings between java names, field name and relation names
		javaToBONameMapping.put("tableId", "TableId");
		javaToBONameMapping.put("description", "Description");
	}

	private PersistenceMetaDataTranslation() { }

	/**
	 * Returns the single shared instance; the constructor is private, so no other instance exists.
	 */
	public static PersistenceMetaData getInstance() {
		return inst;
	}

	public PersistenceMetaData getPersistingPMD() {
		return inst;
	}

	public String getBusinessObjectName() {
		return "Translation";
	}

	public String getTableName(String objectName, ConnectionProvider connectionProvider) {
		// The uppercased object name goes along as the second argument; a null objectName throws
		// NullPointerException at toUpperCase.
		return connectionProvider.getORMapping().getTableName(objectName, objectName.toUpperCase());
	}

	public String getTableName(ConnectionProvider connectionProvider) {
		return connectionProvider.getORMapping().getTableName("Translation", "TRANS");
	}

	public String getFieldDescription(String businessObjectFieldName) {
		return (String) fieldDescriptions.get(businessObjectFieldName);
	}

	public String getFieldName(String fieldName, String objectName, ConnectionProvider connectionProvider) {
		return connectionProvider.getORMapping().getTableFieldName(fieldName, objectName, fieldName.toUpperCase());
	}

	public String getFieldName(String businessObjectFieldName, ConnectionProvider connectionProvider) {
		// An unknown field name makes fieldNames yield null, and that null is what the ORMapping
		// receives.
		return connectionProvider.getORMapping().getTableFieldName(businessObjectFieldName, "Translation", (String) fieldNames.get(businessObjectFieldName));
	}

	public String getFieldNameForJavaField(String javaFieldName, ConnectionProvider connectionProvider) {
		// Two lookups chained, e.g. "description" → "Description" → column "DESCR" passed with
		// object name "Translation"; an unmapped Java name sends null into getFieldName.
		return getFieldName((String) javaToBONameMapping.get(javaFieldName), connectionProvider);
	}

	public String getTableDescription() {
		return "Translation table";
	}

	public String getTableDefinition(ConnectionProvider connectionProvider) {
    	// If the prefix is Q_ and the mapping answers TRANS, ID and DESCR, the result is "CREATE
    	// TABLE Q_TRANS (ID <type> DEFAULT '' NOT NULL<tab>,DESCR <type> DEFAULT '' NOT
    	// NULL<tab>)".
    	StringBuffer createTableBuffer = new StringBuffer();
        createTableBuffer = createTableBuffer.append("CREATE TABLE ");
        createTableBuffer = createTableBuffer.append(connectionProvider.getPrefix());
        createTableBuffer = createTableBuffer.append(getTableName(connectionProvider));
        createTableBuffer = createTableBuffer.append(" (");
		createTableBuffer = createTableBuffer.append(getFieldName("TableId", connectionProvider));
		createTableBuffer = createTableBuffer.append(" ");
		// These type arguments and defaults repeat in getColumnDefinitions; a change to one column
		// belongs in both methods.
		createTableBuffer = createTableBuffer.append(connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0));
		createTableBuffer = createTableBuffer.append(" DEFAULT ''");
		createTableBuffer = createTableBuffer.append(" NOT NULL	");
		createTableBuffer = createTableBuffer.append(",");
		createTableBuffer = createTableBuffer.append(getFieldName("Description", connectionProvider));
		createTableBuffer = createTableBuffer.append(" ");
		createTableBuffer = createTableBuffer.append(connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0));
		createTableBuffer = createTableBuffer.append(" DEFAULT ''");
		createTableBuffer = createTableBuffer.append(" NOT NULL	");
    	createTableBuffer = createTableBuffer.append(")");

		return new String(createTableBuffer);
	}

	public String[][] getColumnDefinitions(ConnectionProvider connectionProvider) {
		// Only the outer length 2 matters. Each row is replaced by a five-element array of column
		// name, SQL type, default literal, nullability clause and description.
		String[][] columnDefinitions = new String[2][4];
		columnDefinitions[0] = new String[] {getFieldName("TableId", connectionProvider), 
											connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0), 
											"''", 
											" NOT NULL", 
											"Table Id"};
		columnDefinitions[1] = new String[] {getFieldName("Description", connectionProvider), 
											connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0), 
											"''", 
											" NOT NULL", 
											"Description"};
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

		// The map key carries no prefix but the clause does. With prefix Q_ and column ID, the
		// value is " CONSTRAINT Q_JSQL_PK_TRANSLATION PRIMARY KEY(ID)".
		constraintDefinitions.put(
		"JSQL_PK_TRANSLATION",
		" CONSTRAINT "
			+ connectionProvider.getPrefix()
			+ "JSQL_PK_TRANSLATION"
			+ " PRIMARY KEY("
			+ getFieldName("TableId", connectionProvider)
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
		// associatedTables is never filled, so the lookup yields null, and that null reaches
		// objectName.toUpperCase in getTableName.
		return getTableName((String) associatedTables.get(javaVariableNameOfRelation), connectionProvider);
	}

	public boolean isBackwardReference(String javaVariableNameOfRelation) {
		return backwardReferenceVariableNames.contains(javaVariableNameOfRelation);
	}

	public Set getJavaVariableNames() {
		// The shared static set is returned as is, so a caller that changes it changes it for
		// every user of this metadata.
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
		// Matches the runtime class name exactly, so a subclass of Translation_Impl is rejected; a
		// null argument throws NullPointerException.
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
