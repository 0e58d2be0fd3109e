/*
 * Describes how Statistics_Impl objects map onto one database table: a static block fills fixed
 * sets and maps with the persisted Java field names, the two primary-key fields, business-object
 * (BO) field names, default column names and descriptions, and one shared instance exposes them.
 * Name lookups chain through three name spaces: a Java variable name maps to a BO name, the BO
 * name to a default column name, and the connection provider's OR mapping turns that into the
 * final column name. The DDL methods build the CREATE TABLE text, per-column definitions and the
 * primary-key constraint from those same names, prefixing table and constraint per connection. The
 * relation collections get no entries here, so relation queries find nothing.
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
 * PersistenceMetaData for Business Object Statistics.
 */
public class PersistenceMetaDataStatistics implements ExtendedPersistenceMetaData {

	/**
	 * Camel-case names of the Statistics_Impl fields that are persisted; the keys of
	 * javaToBONameMapping must match these one for one.
	 */
	private static Set                    javaVariableNames;
	/**
	 * Java names of the two primary-key fields; they match the two columns of the
	 * JSQL_PK_STATISTICS constraint.
	 */
	private static Set                    javaPKVariableNames;
	/**
	 * Fully qualified class names accepted by isPersistable; only Statistics_Impl is added.
	 */
	private static Set                    persistables;
	/**
	 * backwardReferenceVariableNames, relationType and relationMultiplicity are created empty and
	 * nothing here adds to them, so the relation queries below return false or null.
	 */
	private static Set                    backwardReferenceVariableNames;
	private static HashMap                relationType;
	private static HashMap                relationMultiplicity;
	/**
	 * BO field name to default database column name, e.g. NewRec_A_Amount to NEWRECAMT1; the value
	 * is handed to the OR mapping together with the BO name.
	 */
	private static HashMap                fieldNames;
	/**
	 * BO field name to readable description; getColumnDefinitions repeats the same texts, so both
	 * places must be changed together.
	 */
	private static HashMap                fieldDescriptions;
	/**
	 * Java variable name to BO field name, the first step of getFieldNameForJavaField.
	 */
	private static HashMap                javaToBONameMapping;
	/**
	 * relationPMDs and associatedTables are likewise left without entries here, so lookups in them
	 * return null.
	 */
	private static HashMap                relationPMDs;
	private static HashMap                associatedTables;
	private static HashMap                associatedTableDefinitions;
	/**
	 * The only instance, created in the static block; getInstance and getPersistingPMD both return
	 * it.
	 */
	private static PersistenceMetaData    inst;
	
	static {
		javaVariableNames              = new HashSet();
		javaPKVariableNames            = new HashSet();
		persistables                   = new HashSet();
		backwardReferenceVariableNames = new HashSet();
		relationType                   = new HashMap();
		relationMultiplicity           = new HashMap();
		fieldNames                     = new HashMap();
		fieldDescriptions              = new HashMap();
		javaToBONameMapping            = new HashMap();
        relationPMDs                   = new HashMap();
		associatedTables               = new HashMap();
		associatedTableDefinitions     = new HashMap();
		
		// Creating the instance before the collections are filled does no harm: the constructor
		// does nothing, every method reads the static collections at call time, and class
		// initialization completes before getInstance can hand the instance out.
		inst = new PersistenceMetaDataStatistics();
		
		// declare persistables
		persistables.add("nl.quarara.matching.db.impl.Statistics_Impl");
		
		// collect java variablenames of persistable fields
		javaVariableNames.add("matchSourceId");
		javaVariableNames.add("applicationA");
		javaVariableNames.add("sourceA");
		javaVariableNames.add("applicationB");
		javaVariableNames.add("sourceB");
		javaVariableNames.add("beginMatch");
		javaVariableNames.add("endMatch");
		javaVariableNames.add("process");
		javaVariableNames.add("newRecA");
		javaVariableNames.add("newRecAAmount");
		javaVariableNames.add("newRecB");
		javaVariableNames.add("newRecBAmount");
		javaVariableNames.add("matchLevel1");
		javaVariableNames.add("matchLevel1Amount");
		javaVariableNames.add("matchLevel2");
		javaVariableNames.add("matchLevel2Amount");
		javaVariableNames.add("matchLevel3");
		javaVariableNames.add("matchLevel3Amount");
		javaVariableNames.add("matchLevel4");
		javaVariableNames.add("matchLevel4Amount");
		javaVariableNames.add("matchLevel5");
		javaVariableNames.add("matchLevel5Amount");
		
		// collect java variablenames of primary key fields
		javaPKVariableNames.add("matchSourceId");
		// Two-column key, so a statistics row is unique per match source id and begin timestamp.
		javaPKVariableNames.add("beginMatch");
		
		// ... and the database columnnames
		fieldNames.put("MatchSourceId","MSID");
		// Keys from here on are BO names, not Java names; fieldNames and fieldDescriptions each
		// hold 22 entries, one for each of the 22 Java names above.
		fieldNames.put("Application_A","APPID1");
		fieldNames.put("Source_A","SOURCEID1");
		fieldNames.put("Application_B","APPID2");
		fieldNames.put("Source_B","SOURCEID2");
		fieldNames.put("BeginMatch","STARTRUN");
		fieldNames.put("EndMatch","ENDRUN");
		fieldNames.put("Process","PROCESS");
		fieldNames.put("NewRec_A","NEWREC1");
		fieldNames.put("NewRec_A_Amount","NEWRECAMT1");
		fieldNames.put("NewRec_B","NEWREC2");
		fieldNames.put("NewRec_B_Amount","NEWRECAMT2");
		fieldNames.put("MatchLevel1","MATCHLVL1");
		fieldNames.put("MatchLevel1Amount","MATCHAMT1");
		fieldNames.put("MatchLevel2","MATCHLVL2");
		fieldNames.put("MatchLevel2Amount","MATCHAMT2");
		fieldNames.put("MatchLevel3","MATCHLVL3");
		fieldNames.put("MatchLevel3Amount","MATCHAMT3");
		fieldNames.put("MatchLevel4","MATCHLVL4");
		fieldNames.put("MatchLevel4Amount","MATCHAMT4");
		fieldNames.put("MatchLevel5","MATCHLVL5");
		fieldNames.put("MatchLevel5Amount","MATCHAMT5");
		
		// ... and their descriptions
		fieldDescriptions.put("MatchSourceId","MatchSource Id");
		fieldDescriptions.put("Application_A","Application FROM");
		fieldDescriptions.put("Source_A","Source FROM");
		fieldDescriptions.put("Application_B","Application TO");
		fieldDescriptions.put("Source_B","Source TO");
		fieldDescriptions.put("BeginMatch","Startdate/time matchrun");
		fieldDescriptions.put("EndMatch","Enddate/time matchrun");
		fieldDescriptions.put("Process","Process");
		fieldDescriptions.put("NewRec_A","Number of new records FROM");
		fieldDescriptions.put("NewRec_A_Amount","Total amount of new records FROM");
		fieldDescriptions.put("NewRec_B","Number of new records TO");
		fieldDescriptions.put("NewRec_B_Amount","Total amount of new records TO");
		fieldDescriptions.put("MatchLevel1","Match level 1: Match");
		fieldDescriptions.put("MatchLevel1Amount","Match level 1: Amount");
		fieldDescriptions.put("MatchLevel2","Match level 2: Incomplete on subrecords");
		fieldDescriptions.put("MatchLevel2Amount","Match level 2: Amount");
		fieldDescriptions.put("MatchLevel3","Match level 3: Incomplete - within perc");
		fieldDescriptions.put("MatchLevel3Amount","Match level 3: Amount");
		fieldDescriptions.put("MatchLevel4","Match level 4: Incomplete - outside perc");
		fieldDescriptions.put("MatchLevel4Amount","Match level 4: Amount");
		fieldDescriptions.put("MatchLevel5","Match level 5: Match incomplete");
		fieldDescriptions.put("MatchLevel5Amount","Match level 5: Amount");
		
		// ... and mapping between persistable fields and BO fieldnames
		javaToBONameMapping.put("matchSourceId","MatchSourceId");
		// Each of the 22 Java names maps to the BO name used as key in fieldNames; a Java name
		// missing here makes getFieldNameForJavaField look up null.
		javaToBONameMapping.put("applicationA","Application_A");
		javaToBONameMapping.put("sourceA","Source_A");
		javaToBONameMapping.put("applicationB","Application_B");
		javaToBONameMapping.put("sourceB","Source_B");
		javaToBONameMapping.put("beginMatch","BeginMatch");
		javaToBONameMapping.put("endMatch","EndMatch");
		javaToBONameMapping.put("process","Process");
		javaToBONameMapping.put("newRecA","NewRec_A");
		javaToBONameMapping.put("newRecAAmount","NewRec_A_Amount");
		javaToBONameMapping.put("newRecB","NewRec_B");
		javaToBONameMapping.put("newRecBAmount","NewRec_B_Amount");
		javaToBONameMapping.put("matchLevel1","MatchLevel1");
		javaToBONameMapping.put("matchLevel1Amount","MatchLevel1Amount");
		javaToBONameMapping.put("matchLevel2","MatchLevel2");
		javaToBONameMapping.put("matchLevel2Amount","MatchLevel2Amount");
		javaToBONameMapping.put("matchLevel3","MatchLevel3");
		javaToBONameMapping.put("matchLevel3Amount","MatchLevel3Amount");
		javaToBONameMapping.put("matchLevel4","MatchLevel4");
		javaToBONameMapping.put("matchLevel4Amount","MatchLevel4Amount");
		javaToBONameMapping.put("matchLevel5","MatchLevel5");
		javaToBONameMapping.put("matchLevel5Amount","MatchLevel5Amount");
		
	}
	
	/**
	 * Private, so the static inst stays the only instance.
	 */
	private PersistenceMetaDataStatistics() {}
	
	/**
	 * Returns the persistence metadata.
	 * <br>
	 * @return the persistence metadata.
	 */
	public static PersistenceMetaData getInstance() {
		return inst;
	}
	
	/**
	 * Returns the same single instance, so this metadata persists its objects itself.
	 */
	public PersistenceMetaData getPersistingPMD() {
		return inst;
	}
	
	public String getBusinessObjectName() {
		return "Statistics";
	}
	
	/**
	 * Asks the OR mapping for the table of any object name, passing the upper-cased object name as
	 * the default, e.g. Statistics gives STATISTICS; a null objectName throws NullPointerException
	 * from toUpperCase.
	 */
	public String getTableName(String objectName, ConnectionProvider connnectionProvider) {
		return connnectionProvider.getORMapping().getTableName(objectName, objectName.toUpperCase());		
	}
	
	/**
	 * Fixed form of the method above for this object, passing the same pair it would build for
	 * Statistics.
	 */
	public String getTableName(ConnectionProvider connnectionProvider) {
		return connnectionProvider.getORMapping().getTableName("Statistics", "STATISTICS");
	}
	
	/**
	 * Keyed by BO name such as MatchLevel3; a Java name, column name or unknown key yields null.
	 */
	public String getFieldDescription(String fieldName) {
		return (String) fieldDescriptions.get(fieldName);
	}
	
	/**
	 * Generic variant for any object: the default column is the upper-cased BO field name, not the
	 * entry from fieldNames.
	 */
	public String getFieldName(String fieldName, String objectName, ConnectionProvider connnectionProvider) {
		return connnectionProvider.getORMapping().getTableFieldName(fieldName, objectName, fieldName.toUpperCase());
	}
	
	/**
	 * Takes the default column from fieldNames and lets the OR mapping resolve the final name for
	 * object Statistics; e.g. BeginMatch goes in with default STARTRUN. An unknown BO name passes
	 * a null default.
	 */
	public String getFieldName(String fieldName, ConnectionProvider connnectionProvider) {
		return connnectionProvider.getORMapping().getTableFieldName(fieldName, "Statistics", (String) fieldNames.get(fieldName));
	}
	
	/**
	 * Two-step translation: Java name to BO name, then through getFieldName; e.g. newRecAAmount
	 * becomes NewRec_A_Amount with default NEWRECAMT1. An unknown Java name gives a null BO name,
	 * and because HashMap accepts a null key the next lookup gives a null default as well.
	 */
	public String getFieldNameForJavaField(String javaFieldName, ConnectionProvider connnectionProvider) {
		return getFieldName((String) javaToBONameMapping.get(javaFieldName), connnectionProvider);
	}
	
	public String getTableDescription() {
		return "Matchrun statistics";
	}
	
	/**
	 * Builds the full CREATE TABLE statement: connection prefix plus table name, then the 22
	 * columns in getColumnDefinitions order, each as resolved name, the DB mapping's SQL type, a
	 * DEFAULT literal and NOT NULL. Columns are separated by a tab and a comma, and the last one
	 * has only a tab before the closing parenthesis, so a column added at the end must also move
	 * that comma. Types, size arguments and defaults here must stay equal to those in
	 * getColumnDefinitions.
	 */
	public String getTableDefinition(ConnectionProvider connnectionProvider) {
		StringBuilder sb = new StringBuilder("CREATE TABLE ");
	
		sb.append(connnectionProvider.getPrefix()).append(getTableName(connnectionProvider));
		sb.append(" (")
		  .append(getFieldName("MatchSourceId",connnectionProvider)).append(" ")
		  .append(connnectionProvider.getDBMapping().getSQLDefinition("int", 3, 0)).append(" DEFAULT 0").append(" NOT NULL").append("	,")
		  .append(getFieldName("Application_A",connnectionProvider)).append(" ")
		  .append(connnectionProvider.getDBMapping().getSQLDefinition("String", 3, 0)).append(" DEFAULT ''").append(" NOT NULL").append("	,")
		  .append(getFieldName("Source_A",connnectionProvider)).append(" ")
		  .append(connnectionProvider.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL").append("	,")
		  .append(getFieldName("Application_B",connnectionProvider)).append(" ")
		  .append(connnectionProvider.getDBMapping().getSQLDefinition("String", 3, 0)).append(" DEFAULT ''").append(" NOT NULL").append("	,")
		  .append(getFieldName("Source_B",connnectionProvider)).append(" ")
		  .append(connnectionProvider.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL").append("	,")
		  .append(getFieldName("BeginMatch",connnectionProvider)).append(" ")
		  .append(connnectionProvider.getDBMapping().getSQLDefinition("Timestamp", 0, 0)).append(" DEFAULT '2010-01-01 00:00:00'").append(" NOT NULL").append("	,")
		  .append(getFieldName("EndMatch",connnectionProvider)).append(" ")
		  .append(connnectionProvider.getDBMapping().getSQLDefinition("Timestamp", 0, 0)).append(" DEFAULT '2010-01-01 00:00:00'").append(" NOT NULL").append("	,")
		  .append(getFieldName("Process",connnectionProvider)).append(" ")
		  .append(connnectionProvider.getDBMapping().getSQLDefinition("String", 50, 0)).append(" DEFAULT ''").append(" NOT NULL").append("	,")
		  .append(getFieldName("NewRec_A",connnectionProvider)).append(" ")
		  .append(connnectionProvider.getDBMapping().getSQLDefinition("long", 15, 0)).append(" DEFAULT 0").append(" NOT NULL").append("	,")
		  .append(getFieldName("NewRec_A_Amount",connnectionProvider)).append(" ")
		  .append(connnectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 15, 2)).append(" DEFAULT 0.00").append(" NOT NULL").append("	,")
		  .append(getFieldName("NewRec_B",connnectionProvider)).append(" ")
		  .append(connnectionProvider.getDBMapping().getSQLDefinition("long", 15, 0)).append(" DEFAULT 0").append(" NOT NULL").append("	,")
		  .append(getFieldName("NewRec_B_Amount",connnectionProvider)).append(" ")
		  .append(connnectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 15, 2)).append(" DEFAULT 0.00").append(" NOT NULL").append("	,")
		  .append(getFieldName("MatchLevel1",connnectionProvider)).append(" ")
		  .append(connnectionProvider.getDBMapping().getSQLDefinition("long", 15, 0)).append(" DEFAULT 0").append(" NOT NULL").append("	,")
		  .append(getFieldName("MatchLevel1Amount",connnectionProvider)).append(" ")
		  .append(connnectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 15, 2)).append(" DEFAULT 0.00").append(" NOT NULL").append("	,")
		  .append(getFieldName("MatchLevel2",connnectionProvider)).append(" ")
		  .append(connnectionProvider.getDBMapping().getSQLDefinition("long", 15, 0)).append(" DEFAULT 0").append(" NOT NULL").append("	,")
		  .append(getFieldName("MatchLevel2Amount",connnectionProvider)).append(" ")
		  .append(connnectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 15, 2)).append(" DEFAULT 0.00").append(" NOT NULL").append("	,")
		  .append(getFieldName("MatchLevel3",connnectionProvider)).append(" ")
		  .append(connnectionProvider.getDBMapping().getSQLDefinition("long", 15, 0)).append(" DEFAULT 0").append(" NOT NULL").append("	,")
		  .append(getFieldName("MatchLevel3Amount",connnectionProvider)).append(" ")
		  .append(connnectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 15, 2)).append(" DEFAULT 0.00").append(" NOT NULL").append("	,")
		  .append(getFieldName("MatchLevel4",connnectionProvider)).append(" ")
		  .append(connnectionProvider.getDBMapping().getSQLDefinition("long", 15, 0)).append(" DEFAULT 0").append(" NOT NULL").append("	,")
		  .append(getFieldName("MatchLevel4Amount",connnectionProvider)).append(" ")
		  .append(connnectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 15, 2)).append(" DEFAULT 0.00").append(" NOT NULL").append("	,")
		  .append(getFieldName("MatchLevel5",connnectionProvider)).append(" ")
		  .append(connnectionProvider.getDBMapping().getSQLDefinition("long", 15, 0)).append(" DEFAULT 0").append(" NOT NULL").append("	,")
		  .append(getFieldName("MatchLevel5Amount",connnectionProvider)).append(" ")
		  .append(connnectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 15, 2)).append(" DEFAULT 0.00").append(" NOT NULL").append("	")
		  .append(")");
		
		// Copies the builder's current contents into a new String, as toString would.
		return new String(sb);
	}
	
	/**
	 * Per-column data for the same 22 columns in CREATE TABLE order: each row holds the resolved
	 * column name, the SQL type, the default literal with quotes where SQL needs them, the NOT
	 * NULL clause with its leading space, and the description text, which repeats the
	 * fieldDescriptions value.
	 */
	public String[][] getColumnDefinitions(ConnectionProvider connnectionProvider) {
		// Each row allocated here is replaced below by a five-element array, so only the outer
		// length of 22 carries over and callers see rows of length five.
		String[][] definitions =  new String[22][4];
		definitions[0] = new String[] {getFieldName("MatchSourceId",connnectionProvider), connnectionProvider.getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "MatchSource Id"};
		definitions[1] = new String[] {getFieldName("Application_A",connnectionProvider), connnectionProvider.getDBMapping().getSQLDefinition("String", 3, 0), "''", " NOT NULL", "Application FROM"};
		definitions[2] = new String[] {getFieldName("Source_A",connnectionProvider), connnectionProvider.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "Source FROM"};
		definitions[3] = new String[] {getFieldName("Application_B",connnectionProvider), connnectionProvider.getDBMapping().getSQLDefinition("String", 3, 0), "''", " NOT NULL", "Application TO"};
		definitions[4] = new String[] {getFieldName("Source_B",connnectionProvider), connnectionProvider.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "Source TO"};
		definitions[5] = new String[] {getFieldName("BeginMatch",connnectionProvider), connnectionProvider.getDBMapping().getSQLDefinition("Timestamp", 0, 0), "'2010-01-01 00:00:00'", " NOT NULL", "Startdate/time matchrun"};
		definitions[6] = new String[] {getFieldName("EndMatch",connnectionProvider), connnectionProvider.getDBMapping().getSQLDefinition("Timestamp", 0, 0), "'2010-01-01 00:00:00'", " NOT NULL", "Enddate/time matchrun"};
		definitions[7] = new String[] {getFieldName("Process",connnectionProvider), connnectionProvider.getDBMapping().getSQLDefinition("String", 50, 0), "''", " NOT NULL", "Process"};
		definitions[8] = new String[] {getFieldName("NewRec_A",connnectionProvider), connnectionProvider.getDBMapping().getSQLDefinition("long", 15, 0), "0", " NOT NULL", "Number of new records FROM"};
		definitions[9] = new String[] {getFieldName("NewRec_A_Amount",connnectionProvider), connnectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 15, 2), "0.00", " NOT NULL", "Total amount of new records FROM"};
		definitions[10] = new String[] {getFieldName("NewRec_B",connnectionProvider), connnectionProvider.getDBMapping().getSQLDefinition("long", 15, 0), "0", " NOT NULL", "Number of new records TO"};
		definitions[11] = new String[] {getFieldName("NewRec_B_Amount",connnectionProvider), connnectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 15, 2), "0.00", " NOT NULL", "Total amount of new records TO"};
		definitions[12] = new String[] {getFieldName("MatchLevel1",connnectionProvider), connnectionProvider.getDBMapping().getSQLDefinition("long", 15, 0), "0", " NOT NULL", "Match level 1: Match"};
		definitions[13] = new String[] {getFieldName("MatchLevel1Amount",connnectionProvider), connnectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 15, 2), "0.00", " NOT NULL", "Match level 1: Amount"};
		definitions[14] = new String[] {getFieldName("MatchLevel2",connnectionProvider), connnectionProvider.getDBMapping().getSQLDefinition("long", 15, 0), "0", " NOT NULL", "Match level 2: Incomplete on subrecords"};
		definitions[15] = new String[] {getFieldName("MatchLevel2Amount",connnectionProvider), connnectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 15, 2), "0.00", " NOT NULL", "Match level 2: Amount"};
		definitions[16] = new String[] {getFieldName("MatchLevel3",connnectionProvider), connnectionProvider.getDBMapping().getSQLDefinition("long", 15, 0), "0", " NOT NULL", "Match level 3: Incomplete - within perc"};
		definitions[17] = new String[] {getFieldName("MatchLevel3Amount",connnectionProvider), connnectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 15, 2), "0.00", " NOT NULL", "Match level 3: Amount"};
		definitions[18] = new String[] {getFieldName("MatchLevel4",connnectionProvider), connnectionProvider.getDBMapping().getSQLDefinition("long", 15, 0), "0", " NOT NULL", "Match level 4: Incomplete - outside perc"};
		definitions[19] = new String[] {getFieldName("MatchLevel4Amount",connnectionProvider), connnectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 15, 2), "0.00", " NOT NULL", "Match level 4: Amount"};
		definitions[20] = new String[] {getFieldName("MatchLevel5",connnectionProvider), connnectionProvider.getDBMapping().getSQLDefinition("long", 15, 0), "0", " NOT NULL", "Match level 5: Match incomplete"};
		definitions[21] = new String[] {getFieldName("MatchLevel5Amount",connnectionProvider), connnectionProvider.getDBMapping().getSQLDefinition("BigDecimal", 15, 2), "0.00", " NOT NULL", "Match level 5: Amount"};
		
		return definitions;
	}
	
	/**
	 * Returns an empty map, so no extra indexes are defined for this table; the DB mapping call is
	 * made only for its effect on the mapping, and nothing is added to the returned map.
	 */
	public Map getIndexDefinitions(ConnectionProvider connnectionProvider) {
		Map indices = new HashMap();
		
		connnectionProvider.getDBMapping().addConstraintForeignKeyColumns();
		
		return indices;
	}
	
	/**
	 * One entry keyed by the unprefixed constraint name; its value starts with a space, e.g. "
	 * CONSTRAINT <prefix>JSQL_PK_STATISTICS PRIMARY KEY(MSID , STARTRUN)" when the OR mapping
	 * keeps the default column names. The two columns are the ones listed in javaPKVariableNames.
	 */
	public Map getConstraintDefinitions(ConnectionProvider connnectionProvider) {
		Map constraints = new HashMap();

		constraints.put("JSQL_PK_STATISTICS", new StringBuilder(" CONSTRAINT ").append(connnectionProvider.getPrefix()).append("JSQL_PK_STATISTICS PRIMARY KEY(").append(getFieldName("MatchSourceId",connnectionProvider)).append(" , ").append(getFieldName("BeginMatch",connnectionProvider)).append(")").toString());
		
		return constraints;
	}

	/**
	 * Statistics has no relations, so there are no column pairs and callers get null rather than
	 * an empty array.
	 */
	public String[][] getRelationColomnPairs(String javaVariableNameOfRelation, ConnectionProvider connnectionProvider) {
		return null;
	}

	/**
	 * Likewise null for any many-to-many relation name and hint.
	 */
	public String[][] getManyToManyColomnPairs(String relationName, ConnectionProvider connnectionProvider, String hint) {
		return null;
	}

	
	/**
	 * relationPMDs has no entries, so this returns null for every field.
	 */
	public PersistenceMetaData getRelationPersistenceMetaData(String field) {
		return (PersistenceMetaData) relationPMDs.get(field);
	}

	/**
	 * relationType stays empty, so null for any name.
	 */
	public String getRelationType(String javaVariableNameOfRelation) {
		return (String) relationType.get(javaVariableNameOfRelation);
	}
	
	/**
	 * Null for any name, as relationMultiplicity stays empty.
	 */
	public String getRelationMultiplicity(String javaVariableNameOfRelation) {
		return (String) relationMultiplicity.get(javaVariableNameOfRelation);
	}
	
	/**
	 * Looks up the object name stored for the relation and resolves it like any other table name
	 * through getTableName(String, ConnectionProvider).
	 */
	public String getAssociationTableName(String javaVariableNameOfRelation, ConnectionProvider connnectionProvider) {
		return getTableName((String) associatedTables.get(javaVariableNameOfRelation), connnectionProvider);
	}
	
	/**
	 * False for every name, as nothing is added to backwardReferenceVariableNames.
	 */
	public boolean isBackwardReference(String javaVariableNameOfRelation) {
		return backwardReferenceVariableNames.contains(javaVariableNameOfRelation);		
	}

	/**
	 * Returns the shared static set itself, not a copy, so a caller that changes it changes it for
	 * every user of this metadata.
	 */
	public Set getJavaVariableNames() {
		return javaVariableNames;
	}
	
	/**
	 * Shares its set the same way; it holds matchSourceId and beginMatch.
	 */
	public Set getJavaPKFieldNames() {
		return javaPKVariableNames;
	}
	
	/**
	 * Expects a Java variable name such as matchLevel2, not a BO or column name.
	 */
	public boolean containsJavaVariable(String field) {
		return javaVariableNames.contains(field);
	}
	
	/**
	 * This metadata owns its own table, whose DDL comes from getTableDefinition.
	 */
	public boolean definesTable() {
		return true;	
	}
	
	/**
	 * Matches on the exact runtime class name, so a subclass of Statistics_Impl is not accepted; a
	 * null argument throws NullPointerException.
	 */
	public boolean isPersistable(Object argument) {
		return persistables.contains(argument.getClass().getName());
	}

	/**
	 * A new empty map on each call, since this table needs no associative tables.
	 */
	public Map getAssociativeTableDefinitions(ConnectionProvider connnectionProvider) {
		return (Map) new HashMap(); 	
	}
	
	/**
	 * No class-name constraint is defined for this table, so null is returned.
	 */
	public String getClassNameConstraint(ConnectionProvider connnectionProvider) {
		return null;
	}
	
}
