/*
 * Describes the recovery save table to a persistence layer: its Java attribute names, its
 * primary-key attributes, and each column's name, type and default, plus the SQL for the table and
 * its key. One shared instance is created at class load and handed out by getInstance, and a
 * static block fills the lookup tables used by the other methods. Names pass through three layers:
 * a Java attribute name maps to a business-object name, which maps to a default column name. Every
 * column name in the generated SQL is then resolved through the connection's OR mapping. All
 * fields are static, so every caller shares the same data.
 */
package nl.quarara.matching.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataMMRecovery implements ExtendedPersistenceMetaData {

  /**
   * The nine attribute names reported by getJavaVariableNames and tested by containsJavaVariable.
   * The getter returns this set itself, so a caller that changes it changes it for every user of
   * the class.
   */
  private static Set javaVariableNames = new HashSet();
  /**
   * The five attributes of the primary key, the same ones getConstraintDefinitions places in the
   * PRIMARY KEY clause.
   */
  private static Set javaPKVariableNames = new HashSet();
  /**
   * Holds fully qualified class names; isPersistable matches an object's exact runtime class name
   * against these entries.
   */
  private static Set persistables = new HashSet();
  private static Set backwardReferenceVariableNames = new HashSet();
  private static HashMap relationType = new HashMap();
  private static HashMap relationMultiplicity = new HashMap();
  /**
   * Keyed by business-object name (e.g. "NrOfRecords") and holding the column name ("RECORDS")
   * that the two-argument getFieldName passes on to the OR mapping.
   */
  private static HashMap fieldNames = new HashMap();
  /**
   * Keyed by business-object name; the same texts reappear as the last entry of each row in
   * getColumnDefinitions, so a change must be made in both places.
   */
  private static HashMap fieldDescriptions = new HashMap();
  /**
   * First step of the naming chain: "creationDate" becomes "CreationDate", which fieldNames then
   * maps to "DATECREATE".
   */
  private static HashMap javaToBONameMapping = new HashMap();
  private static HashMap relationPMDs = new HashMap();
  private static HashMap associatedTables = new HashMap();
  private static HashMap associatedTableDefinitions = new HashMap();
  /**
   * Created during static initialization, before the static block below runs. The constructor
   * reads none of the static collections, so filling them later does not affect it.
   */
  private static PersistenceMetaData inst = new PersistenceMetaDataMMRecovery();

  static {
    /* persistables */
    persistables.add("nl.quarara.matching.db.impl.MMRecovery_Impl");

    /* java variable names */
    javaVariableNames.add("matchSourceId");
    javaVariableNames.add("applicationId");
    javaVariableNames.add("sourceId");
    javaVariableNames.add("type");
    javaVariableNames.add("creationDate");
    javaVariableNames.add("recoverDate");
    javaVariableNames.add("description");
    javaVariableNames.add("version");
    javaVariableNames.add("nrOfRecords");

    /* java PK variable names */
    javaPKVariableNames.add("matchSourceId");
    javaPKVariableNames.add("applicationId");
    javaPKVariableNames.add("sourceId");
    javaPKVariableNames.add("type");
    javaPKVariableNames.add("creationDate");

    /* table fields */
    fieldNames.put("MatchSourceId", "MSID");
    fieldNames.put("ApplicationId", "APPID");
    fieldNames.put("SourceId", "SOURCEID");
    fieldNames.put("Type", "TYPE");
    fieldNames.put("CreationDate", "DATECREATE");
    fieldNames.put("RecoverDate", "DATERECOVR");
    fieldNames.put("Description", "DESCR");
    fieldNames.put("Version", "VERSION");
    fieldNames.put("NrOfRecords", "RECORDS");
    fieldNames.put("Data", "DATA");

    /* field descriptions */
    fieldDescriptions.put("MatchSourceId", "MatchSource Id");
    fieldDescriptions.put("ApplicationId", "Application Id");
    fieldDescriptions.put("SourceId", "Source Id");
    fieldDescriptions.put("Type", "Recovery type");
    fieldDescriptions.put("CreationDate", "CreationDate");
    fieldDescriptions.put("RecoverDate", "Date of last recovery");
    fieldDescriptions.put("Description", "Description");
    fieldDescriptions.put("Version", "Version");
    fieldDescriptions.put("NrOfRecords", "Number of records");
    fieldDescriptions.put("Data", "Record data");

    /* attribute mappings */
    javaToBONameMapping.put("matchSourceId", "MatchSourceId");
    javaToBONameMapping.put("applicationId", "ApplicationId");
    javaToBONameMapping.put("sourceId", "SourceId");
    javaToBONameMapping.put("type", "Type");
    javaToBONameMapping.put("creationDate", "CreationDate");
    javaToBONameMapping.put("recoverDate", "RecoverDate");
    javaToBONameMapping.put("description", "Description");
    javaToBONameMapping.put("version", "Version");
    javaToBONameMapping.put("nrOfRecords", "NrOfRecords");
    javaToBONameMapping.put("data", "Data");
  }

  /**
   * Private, so the object held in inst is the only instance.
   */
  private PersistenceMetaDataMMRecovery() {
    super();
  }

  public static PersistenceMetaData getInstance() {
    return inst;
  }

  /**
   * Returns the same shared instance, so this metadata persists its own data rather than pointing
   * at another metadata object.
   */
  public PersistenceMetaData getPersistingPMD() {
    return PersistenceMetaDataMMRecovery.getInstance();
  }

  public String getBusinessObjectName() {
    return "MMRecovery";
  }

  /**
   * Uses the argument as the business-object name and its upper-cased form as the name passed on,
   * e.g. "Foo" with "FOO"; this class's maps are not consulted.
   */
  public String getTableName(String fieldName, ConnectionProvider conn) {
    return conn.getORMapping().getTableName(fieldName, fieldName.toUpperCase());
  }

  public String getTableName(ConnectionProvider conn) {
    // Asks the OR mapping for the table of business object "MMRecovery", passing "MMRECOVERY"
    // along with it.
    return conn.getORMapping().getTableName(getBusinessObjectName(), "MMRECOVERY");
  }

  public String getFieldDescription(String fieldName) {
    // Keys are business-object names such as "Type", not Java names like "type"; an unknown key
    // gives null.
    return (String)fieldDescriptions.get(fieldName);
  }

  public String getFieldName(String fieldName, String tableName, ConnectionProvider conn) {
    // Unlike the two-argument overload, this passes on the upper-cased argument rather than the
    // fieldNames entry, so "CreationDate" goes as "CREATIONDATE" and not "DATECREATE".
    return conn.getORMapping().getTableFieldName(fieldName, tableName, fieldName.toUpperCase());
  }

  public String getFieldName(String fieldName, ConnectionProvider conn) {
    // Resolves against this class's own business object, passing the fieldNames entry as the last
    // argument; a name missing from the map passes null there.
    return conn.getORMapping().getTableFieldName(fieldName, getBusinessObjectName(), (String)fieldNames.get(fieldName));
  }

  public String getFieldNameForJavaField(String javacmodel, ConnectionProvider conn) {
    // Two-step lookup: "nrOfRecords" becomes "NrOfRecords" through javaToBONameMapping, and
    // getFieldName resolves that from "RECORDS". An unmapped Java name passes null into the second
    // step.
    return getFieldName((String)javaToBONameMapping.get(javacmodel), conn);
  }

  public String getTableDescription() {
    return "Savefile for recovery";
  }

  /**
   * Builds one CREATE TABLE statement with the connection prefix directly before the mapped table
   * name. The columns follow in the same order as getColumnDefinitions, each with its name, a SQL
   * type from the DB mapping, a DEFAULT, and NOT NULL followed by a tab and a comma. The last
   * column, Data, gets only its type and no separator, so a column added after it needs a comma
   * placed before it.
   */
  public String getTableDefinition(ConnectionProvider conn) {
    StringBuilder tableDefinition = new StringBuilder();
    tableDefinition.append("CREATE TABLE ")
        .append(conn.getPrefix())
        .append(getTableName(conn))
        .append(" (")
        .append(getFieldName("MatchSourceId", conn))
        .append(" ")
        .append(conn.getDBMapping().getSQLDefinition("int", 3, 0))
        .append(" DEFAULT 0")
        .append(" NOT NULL\t,")
        .append(getFieldName("ApplicationId", conn))
        .append(" ")
        .append(conn.getDBMapping().getSQLDefinition("String", 3, 0))
        .append(" DEFAULT ''")
        .append(" NOT NULL\t,")
        .append(getFieldName("SourceId", conn))
        .append(" ")
        .append(conn.getDBMapping().getSQLDefinition("String", 10, 0))
        .append(" DEFAULT ''")
        .append(" NOT NULL\t,")
        .append(getFieldName("Type", conn))
        .append(" ")
        .append(conn.getDBMapping().getSQLDefinition("int", 1, 0))
        .append(" DEFAULT 0")
        .append(" NOT NULL\t,")
        .append(getFieldName("CreationDate", conn))
        .append(" ")
        .append(conn.getDBMapping().getSQLDefinition("Timestamp", 0, 0))
        .append(" DEFAULT '2001-01-01 00:00:00'")
        .append(" NOT NULL\t,")
        .append(getFieldName("RecoverDate", conn))
        .append(" ")
        .append(conn.getDBMapping().getSQLDefinition("Timestamp", 0, 0))
        .append(" DEFAULT '2001-01-01 00:00:00'")
        .append(" NOT NULL\t,")
        .append(getFieldName("Description", conn))
        .append(" ")
        .append(conn.getDBMapping().getSQLDefinition("String", 50, 0))
        .append(" DEFAULT ''")
        .append(" NOT NULL\t,")
        .append(getFieldName("Version", conn))
        .append(" ")
        .append(conn.getDBMapping().getSQLDefinition("String", 12, 0))
        .append(" DEFAULT ''")
        .append(" NOT NULL\t,")
        .append(getFieldName("NrOfRecords", conn))
        .append(" ")
        .append(conn.getDBMapping().getSQLDefinition("long", 15, 0))
        .append(" DEFAULT 0")
        .append(" NOT NULL\t,")
        .append(getFieldName("Data", conn))
        .append(" ")
        .append(conn.getDBMapping().getSQLDefinition("byte[]", 0, 0))
        .append("\t")
        .append(")");

    return tableDefinition.toString();
  }

  public String[][] getColumnDefinitions(ConnectionProvider conn) {
    // Each row holds name, SQL type, default literal, null clause and description. The ten rows
    // follow the column order of getTableDefinition.
    String[][] columns = new String[10][];

    columns[0] = new String[5];
    columns[0][0] = getFieldName("MatchSourceId", conn);
    columns[0][1] = conn.getDBMapping().getSQLDefinition("int", 3, 0);
    columns[0][2] = "0";
    columns[0][3] = " NOT NULL";
    columns[0][4] = "MatchSource Id";

    columns[1] = new String[5];
    columns[1][0] = getFieldName("ApplicationId", conn);
    columns[1][1] = conn.getDBMapping().getSQLDefinition("String", 3, 0);
    columns[1][2] = "''";
    columns[1][3] = " NOT NULL";
    columns[1][4] = "Application Id";

    columns[2] = new String[5];
    columns[2][0] = getFieldName("SourceId", conn);
    columns[2][1] = conn.getDBMapping().getSQLDefinition("String", 10, 0);
    columns[2][2] = "''";
    columns[2][3] = " NOT NULL";
    columns[2][4] = "Source Id";

    columns[3] = new String[5];
    columns[3][0] = getFieldName("Type", conn);
    columns[3][1] = conn.getDBMapping().getSQLDefinition("int", 1, 0);
    columns[3][2] = "0";
    columns[3][3] = " NOT NULL";
    columns[3][4] = "Recovery type";

    columns[4] = new String[5];
    columns[4][0] = getFieldName("CreationDate", conn);
    columns[4][1] = conn.getDBMapping().getSQLDefinition("Timestamp", 0, 0);
    columns[4][2] = "'2001-01-01 00:00:00'";
    columns[4][3] = " NOT NULL";
    columns[4][4] = "CreationDate";

    columns[5] = new String[5];
    columns[5][0] = getFieldName("RecoverDate", conn);
    columns[5][1] = conn.getDBMapping().getSQLDefinition("Timestamp", 0, 0);
    columns[5][2] = "'2001-01-01 00:00:00'";
    columns[5][3] = " NOT NULL";
    columns[5][4] = "Date of last recovery";

    columns[6] = new String[5];
    columns[6][0] = getFieldName("Description", conn);
    columns[6][1] = conn.getDBMapping().getSQLDefinition("String", 50, 0);
    columns[6][2] = "''";
    columns[6][3] = " NOT NULL";
    columns[6][4] = "Description";

    columns[7] = new String[5];
    columns[7][0] = getFieldName("Version", conn);
    columns[7][1] = conn.getDBMapping().getSQLDefinition("String", 12, 0);
    columns[7][2] = "''";
    columns[7][3] = " NOT NULL";
    columns[7][4] = "Version";

    columns[8] = new String[5];
    columns[8][0] = getFieldName("NrOfRecords", conn);
    columns[8][1] = conn.getDBMapping().getSQLDefinition("long", 15, 0);
    columns[8][2] = "0";
    columns[8][3] = " NOT NULL";
    columns[8][4] = "Number of records";

    // the data column has no default value
    columns[9] = new String[5];
    columns[9][0] = getFieldName("Data", conn);
    columns[9][1] = conn.getDBMapping().getSQLDefinition("byte[]", 0, 0);
    // Index 2 stays null in this row, so code reading defaults gets null here instead of a
    // literal.
    columns[9][3] = "";
    columns[9][4] = "Record data";

    return columns;
  }

  /**
   * Returns an empty map, so no index is defined for this table; the call on the connection's DB
   * mapping is its only effect.
   */
  public Map getIndexDefinitions(ConnectionProvider conn) {
    Map indexDefinitions = new HashMap();

    conn.getDBMapping().addConstraintForeignKeyColumns();

    return indexDefinitions;
  }

  /**
   * Yields one entry keyed by the unprefixed constraint name. Its value is a CONSTRAINT clause
   * with the connection prefix in front of the name, listing the mapped columns of the five key
   * attributes.
   */
  public Map getConstraintDefinitions(ConnectionProvider conn) {
    Map constraints = new HashMap();

    constraints.put("JSQL_PK_MMRECOVERY",
        new StringBuilder(" CONSTRAINT ").append(conn.getPrefix()).append("JSQL_PK_MMRECOVERY PRIMARY KEY(")
        .append(getFieldName("MatchSourceId", conn)).append(" , ")
        .append(getFieldName("ApplicationId", conn)).append(" , ")
        .append(getFieldName("SourceId", conn)).append(" , ")
        .append(getFieldName("Type", conn)).append(" , ")
        .append(getFieldName("CreationDate", conn))
        .append(")").toString());
    
    return constraints;
  }

  /**
   * No relation columns exist for this table; callers get null, not an empty array.
   */
  public String[][] getRelationColomnPairs(String relation, ConnectionProvider conn) {
    return null;
  }

  public String[][] getManyToManyColomnPairs(String relation, ConnectionProvider conn1, String type) {
    return null;
  }

  /**
   * The static block adds nothing to the relation maps, so this lookup and the relation type and
   * multiplicity getters return null for every name.
   */
  public PersistenceMetaData getRelationPersistenceMetaData(String relation) {
    return (PersistenceMetaData)relationPMDs.get(relation);
  }

  public String getRelationType(String relation) {
    return (String)relationType.get(relation);
  }

  public String getRelationMultiplicity(String relation) {
    return (String)relationMultiplicity.get(relation);
  }

  public String getAssociationTableName(String relation, ConnectionProvider conn) {
    return (getTableName((String)associatedTables.get(relation), conn));
  }

  /**
   * No names are ever added to backwardReferenceVariableNames, so the answer is false for each
   * relation.
   */
  public boolean isBackwardReference(String relation) {
    return (backwardReferenceVariableNames.contains(relation));
  }

  public Set getJavaVariableNames() {
    return javaVariableNames;
  }

  public Set getJavaPKFieldNames() {
    return javaPKVariableNames;
  }

  public boolean containsJavaVariable(String variable) {
    return javaVariableNames.contains(variable);
  }

  public boolean definesTable() {
    return true;
  }

  /**
   * Requires an exact class-name match, so a subclass of the listed class is not accepted. A null
   * argument throws NullPointerException at getClass.
   */
  public boolean isPersistable(Object bo) {
    return persistables.contains(bo.getClass().getName());
  }

  public String getClassNameConstraint(ConnectionProvider conn) {
    return null;
  }

  /**
   * Returns a new empty map on each call, since this table has no associative tables.
   */
  public Map getAssociativeTableDefinitions(ConnectionProvider conn) {
    return new HashMap();
  }

}
