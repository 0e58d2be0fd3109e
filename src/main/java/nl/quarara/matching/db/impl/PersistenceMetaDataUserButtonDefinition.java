/*
 * Maps UserButtonDefinition_Impl objects onto one table keyed by a numeric objId, with six columns
 * in all, through a single shared instance. The static block fills the lookup tables once: Java
 * variable names map to business object field names, which map to default column names and
 * descriptions handed to the ConnectionProvider's ORMapping. The DDL methods combine those names
 * with the DBMapping's SQL types for the CREATE TABLE text, the column rows and the primary-key
 * clause. Tooltip has a column, a field name and a Java mapping, but it is not listed among the
 * Java variable names. No relations are registered.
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
 * Meta data (table and field metadata) belonging to a UserButtonDefinition object
 */
public class PersistenceMetaDataUserButtonDefinition implements ExtendedPersistenceMetaData {

	/**
	 * Holds five Java field names; "tooltip" is not among them, so containsJavaVariable("tooltip")
	 * is false even though getFieldNameForJavaField("tooltip") resolves a column.
	 */
	private static Set javaVariableNames = new HashSet();
	/**
	 * The single key field objId, matching the PRIMARY KEY clause in getConstraintDefinitions.
	 */
	private static Set javaPKVariableNames = new HashSet();
	/**
	 * Only the exact class name UserButtonDefinition_Impl is registered for isPersistable.
	 */
	private static Set persistables = new HashSet();
	/**
	 * No entries are added to this set or to the relation maps below, so relation lookups give
	 * false or null for every name.
	 */
	private static Set backwardReferenceVariableNames = new HashSet();
	private static HashMap relationType = new HashMap();
	private static HashMap relationMultiplicity = new HashMap();
	/**
	 * Keyed by business object field name; the key column uses the lowercase key "objId", while
	 * the others are capitalized, and callers must use exactly these spellings.
	 */
	private static HashMap fieldNames = new HashMap();
	private static HashMap fieldDescriptions = new HashMap();
	/**
	 * Maps Java names to fieldNames keys; objId maps to itself, and each other name gets its first
	 * letter capitalized, e.g. "scriptId" → "ScriptId".
	 */
	private static HashMap javaToBONameMapping = new HashMap();
	private static HashMap relationPMDs = new HashMap(); // maps relation names to relation pmds
	private static HashMap associatedTables = new HashMap();
	private static HashMap associatedTableDefinitions = new HashMap();
	/**
	 * Created before the static block runs; the empty constructor reads no table, so the later
	 * filling is still seen by every method call.
	 */
	private static PersistenceMetaData inst = new PersistenceMetaDataUserButtonDefinition();

	static {
		persistables.add("nl.quarara.matching.db.impl.UserButtonDefinition_Impl");

		// collect java variablenames of this object
		javaVariableNames.add("objId");
		javaVariableNames.add("matchSourceId");
		javaVariableNames.add("label");
		javaVariableNames.add("scriptId");
		javaVariableNames.add("usage");

		// collect java variablenames of the primary key fields
		javaPKVariableNames.add("objId");

		// collect field names
		fieldNames.put("objId", "USERBTNDEF_OBJID");
		fieldNames.put("MatchSourceId", "MSID");
		fieldNames.put("Label", "LABEL");
		fieldNames.put("ScriptId", "SCRIPTID");
		fieldNames.put("Usage", "USAGE");
		fieldNames.put("Tooltip", "TOOLTIP");


		// collect field names descriptions
		fieldDescriptions.put("objId", 	"Object Id");
		fieldDescriptions.put("MatchSourceId", 	"MatchSource Id");
		fieldDescriptions.put("Label", 	"Button label");
		fieldDescriptions.put("ScriptId", 	"Script to be executed");
		fieldDescriptions.put("Usage", 	"Usage");
		fieldDescriptions.put("Tooltip", 	"Tooltip");

		// collect mappings between java names, field name and relation names
		javaToBONameMapping.put("objId", "objId");
		javaToBONameMapping.put("matchSourceId", "MatchSourceId");
		javaToBONameMapping.put("label", "Label");
		javaToBONameMapping.put("scriptId", "ScriptId");
		javaToBONameMapping.put("usage", "Usage");
		javaToBONameMapping.put("tooltip", "Tooltip");
	}

	private PersistenceMetaDataUserButtonDefinition() { }

	/**
	 * Returns the one shared instance; the constructor is private.
	 */
	public static PersistenceMetaData getInstance() {
		return inst;
	}

	public PersistenceMetaData getPersistingPMD() {
		return inst;
	}

	public String getBusinessObjectName() {
		return "UserButtonDefinition";
	}

	public String getTableName(String objectName, ConnectionProvider connectionProvider) {
		// The uppercased object name travels as the second argument; a null objectName throws
		// NullPointerException.
		return connectionProvider.getORMapping().getTableName(objectName, objectName.toUpperCase());
	}

	public String getTableName(ConnectionProvider connectionProvider) {
		return connectionProvider.getORMapping().getTableName("UserButtonDefinition", "USERBTNDEF");
	}

	public String getFieldDescription(String businessObjectFieldName) {
		return (String) fieldDescriptions.get(businessObjectFieldName);
	}

	public String getFieldName(String fieldName, String objectName, ConnectionProvider connectionProvider) {
		return connectionProvider.getORMapping().getTableFieldName(fieldName, objectName, fieldName.toUpperCase());
	}

	public String getFieldName(String businessObjectFieldName, ConnectionProvider connectionProvider) {
		// An unknown business object field name yields null from fieldNames, which the ORMapping
		// then receives.
		return connectionProvider.getORMapping().getTableFieldName(businessObjectFieldName, "UserButtonDefinition", (String) fieldNames.get(businessObjectFieldName));
	}

	public String getFieldNameForJavaField(String javaFieldName, ConnectionProvider connectionProvider) {
		// Two lookups chained, e.g. "matchSourceId" → "MatchSourceId" → "MSID"; an unmapped Java
		// name sends null into getFieldName.
		return getFieldName((String) javaToBONameMapping.get(javaFieldName), connectionProvider);
	}

	public String getTableDescription() {
		return "Userbutton definition";
	}

	public String getTableDefinition(ConnectionProvider connectionProvider) {
    	// With prefix Q_ and default names this begins "CREATE TABLE Q_USERBTNDEF
    	// (USERBTNDEF_OBJID …" and lists six columns in the same order as getColumnDefinitions.
    	StringBuffer createTableBuffer = new StringBuffer();
        createTableBuffer = createTableBuffer.append("CREATE TABLE ");
        createTableBuffer = createTableBuffer.append(connectionProvider.getPrefix());
        createTableBuffer = createTableBuffer.append(getTableName(connectionProvider));
        createTableBuffer = createTableBuffer.append(" (");
		createTableBuffer = createTableBuffer.append(getFieldName("objId", connectionProvider));
		createTableBuffer = createTableBuffer.append(" ");
		// The key column asks for a "long" type with 18 and 0, and takes an unquoted DEFAULT 0.
		// The int and String columns that follow use DEFAULT 0 and DEFAULT '' respectively.
		createTableBuffer = createTableBuffer.append(connectionProvider.getDBMapping().getSQLDefinition("long", 18, 0));
		createTableBuffer = createTableBuffer.append(" DEFAULT 0");
		createTableBuffer = createTableBuffer.append(" NOT NULL	");
		createTableBuffer = createTableBuffer.append(",");
		createTableBuffer = createTableBuffer.append(getFieldName("MatchSourceId", connectionProvider));
		createTableBuffer = createTableBuffer.append(" ");
		createTableBuffer = createTableBuffer.append(connectionProvider.getDBMapping().getSQLDefinition("int", 3, 0));
		createTableBuffer = createTableBuffer.append(" DEFAULT 0");
		createTableBuffer = createTableBuffer.append(" NOT NULL	");
		createTableBuffer = createTableBuffer.append(",");
		createTableBuffer = createTableBuffer.append(getFieldName("Label", connectionProvider));
		createTableBuffer = createTableBuffer.append(" ");
		createTableBuffer = createTableBuffer.append(connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0));
		createTableBuffer = createTableBuffer.append(" DEFAULT ''");
		createTableBuffer = createTableBuffer.append(" NOT NULL	");
		createTableBuffer = createTableBuffer.append(",");
		createTableBuffer = createTableBuffer.append(getFieldName("ScriptId", connectionProvider));
		createTableBuffer = createTableBuffer.append(" ");
		createTableBuffer = createTableBuffer.append(connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0));
		createTableBuffer = createTableBuffer.append(" DEFAULT ''");
		createTableBuffer = createTableBuffer.append(" NOT NULL	");
		createTableBuffer = createTableBuffer.append(",");
		createTableBuffer = createTableBuffer.append(getFieldName("Usage", connectionProvider));
		createTableBuffer = createTableBuffer.append(" ");
		// Usage is requested as "int" with 1 and 0, narrower than MatchSourceId's 3.
		createTableBuffer = createTableBuffer.append(connectionProvider.getDBMapping().getSQLDefinition("int", 1, 0));
		createTableBuffer = createTableBuffer.append(" DEFAULT 0");
		createTableBuffer = createTableBuffer.append(" NOT NULL	");
		createTableBuffer = createTableBuffer.append(",");
		createTableBuffer = createTableBuffer.append(getFieldName("Tooltip", connectionProvider));
		createTableBuffer = createTableBuffer.append(" ");
		// Tooltip gets a "byte[]" type with no DEFAULT and no NOT NULL, only a tab before the
		// closing parenthesis, so it is the one column that may hold NULL.
		createTableBuffer = createTableBuffer.append(connectionProvider.getDBMapping().getSQLDefinition("byte[]", 0, 0));
		createTableBuffer = createTableBuffer.append("	");
    	createTableBuffer = createTableBuffer.append(")");

		return new String(createTableBuffer);
	}

	public String[][] getColumnDefinitions(ConnectionProvider connectionProvider) {
		// Only the outer length 6 matters, since each row is replaced by a five-element array of
		// name, SQL type, default literal, nullability clause and description.
		String[][] columnDefinitions = new String[6][4];
		columnDefinitions[0] = new String[] {getFieldName("objId", connectionProvider), 
											connectionProvider.getDBMapping().getSQLDefinition("long", 18, 0), 
											"0", 
											" NOT NULL", 
											"Object Id"};
		columnDefinitions[1] = new String[] {getFieldName("MatchSourceId", connectionProvider), 
											connectionProvider.getDBMapping().getSQLDefinition("int", 3, 0), 
											"0", 
											" NOT NULL", 
											"MatchSource Id"};
		columnDefinitions[2] = new String[] {getFieldName("Label", connectionProvider), 
											connectionProvider.getDBMapping().getSQLDefinition("String", 30, 0), 
											"''", 
											" NOT NULL", 
											"Button label"};
		columnDefinitions[3] = new String[] {getFieldName("ScriptId", connectionProvider), 
											connectionProvider.getDBMapping().getSQLDefinition("String", 10, 0), 
											"''", 
											" NOT NULL", 
											"Script to be executed"};
		columnDefinitions[4] = new String[] {getFieldName("Usage", connectionProvider), 
											connectionProvider.getDBMapping().getSQLDefinition("int", 1, 0), 
											"0", 
											" NOT NULL", 
											"Usage"};
		// This row mirrors the Tooltip DDL: a null default literal and an empty nullability
		// clause, where every other row has a default and " NOT NULL".
		columnDefinitions[5] = new String[] {getFieldName("Tooltip", connectionProvider), 
											connectionProvider.getDBMapping().getSQLDefinition("byte[]", 0, 0), 
											null, 
											"", 
											"Tooltip"};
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

		// Only objId forms the key. With prefix Q_ and the default column name the value is "
		// CONSTRAINT Q_JSQL_PK_USERBUTTONDEFINITION PRIMARY KEY(USERBTNDEF_OBJID)", while the map
		// key carries no prefix.
		constraintDefinitions.put(
		"JSQL_PK_USERBUTTONDEFINITION",
		" CONSTRAINT "
			+ connectionProvider.getPrefix()
			+ "JSQL_PK_USERBUTTONDEFINITION"
			+ " PRIMARY KEY("
			+ getFieldName("objId", connectionProvider)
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
		// associatedTables holds no entries, so the lookup gives null, and that null reaches
		// objectName.toUpperCase in getTableName.
		return getTableName((String) associatedTables.get(javaVariableNameOfRelation), connectionProvider);
	}

	public boolean isBackwardReference(String javaVariableNameOfRelation) {
		return backwardReferenceVariableNames.contains(javaVariableNameOfRelation);
	}

	public Set getJavaVariableNames() {
		// Returns the static set itself, shared by all callers; tooltip is absent from it.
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
		// Matches the exact runtime class name only, so subclasses are rejected; a null argument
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
