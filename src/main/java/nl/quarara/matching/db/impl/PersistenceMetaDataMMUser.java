/*
 * Describes the multi-matching user table to a persistence layer: the Java attributes of an
 * MMUser_Impl object, with id alone as primary key, and each attribute's column, SQL type and
 * default. A single shared instance is created at class load and returned by getInstance. A static
 * block fills the lookup tables that the naming and SQL-building methods read. Table and column
 * names in the generated SQL are resolved through the connection's OR mapping, with the names held
 * here passed along to it.
 */
package nl.quarara.matching.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataMMUser implements ExtendedPersistenceMetaData {

  /**
   * Eight Java attribute names. getJavaVariableNames returns this set itself, so a change made by
   * any caller is seen by all callers.
   */
  private static Set javaVariableNames = new HashSet();
  /**
   * Only "id" forms the key, matching the single column in getConstraintDefinitions.
   */
  private static Set javaPKVariableNames = new HashSet();
  /**
   * isPersistable accepts an object only when its runtime class name equals an entry here exactly.
   */
  private static Set persistables = new HashSet();
  private static Set backwardReferenceVariableNames = new HashSet();
  private static HashMap relationType = new HashMap();
  private static HashMap relationMultiplicity = new HashMap();
  /**
   * Business-object name to column name, e.g. "HideCreateFilter" to "HIDECRTFLT"; the two-argument
   * getFieldName passes the entry on to the OR mapping.
   */
  private static HashMap fieldNames = new HashMap();
  /**
   * Mirrors the description entries of getColumnDefinitions, so a changed text must be changed in
   * both places.
   */
  private static HashMap fieldDescriptions = new HashMap();
  /**
   * "userGroup" maps to "UserGroup", which fieldNames turns into "USERGRPID"; an attribute absent
   * here yields a null business-object name.
   */
  private static HashMap javaToBONameMapping = new HashMap();
  private static HashMap relationPMDs = new HashMap();
  private static HashMap associatedTables = new HashMap();
  private static HashMap associatedTableDefinitions = new HashMap();
  /**
   * Built during class initialization, before the static block runs. The constructor touches none
   * of the collections, so this order does not matter to it.
   */
  private static PersistenceMetaData inst = new PersistenceMetaDataMMUser();

  static {
    /* persistables */
    persistables.add("nl.quarara.matching.db.impl.MMUser_Impl");

    /* java variable names */
    javaVariableNames.add("id");
    javaVariableNames.add("description");
    javaVariableNames.add("userGroup");
    javaVariableNames.add("defaultEnvironment");
    javaVariableNames.add("admin");
    javaVariableNames.add("changeJrn");
    javaVariableNames.add("showDoc");
    javaVariableNames.add("hideCreateFilter");

    /* java PK variable names */
    javaPKVariableNames.add("id");

    /* table fields */
    fieldNames.put("Id", "ID");
    fieldNames.put("Description", "DESCR");
    fieldNames.put("UserGroup", "USERGRPID");
    fieldNames.put("DefaultEnvironment", "DFLTENV");
    fieldNames.put("Admin", "ADMIN");
    fieldNames.put("ChangeJrn", "CHGJRN");
    fieldNames.put("ShowDoc", "SHOWDOC");
    fieldNames.put("HideCreateFilter", "HIDECRTFLT");

    /* field descriptions */
    fieldDescriptions.put("Id", "User Id");
    fieldDescriptions.put("Description", "Description");
    fieldDescriptions.put("UserGroup", "Usergroup id");
    fieldDescriptions.put("DefaultEnvironment", "Default environment");
    fieldDescriptions.put("Admin", "Administrator Y/N");
    fieldDescriptions.put("ChangeJrn", "Change Journal");
    fieldDescriptions.put("ShowDoc", "Show document");
    fieldDescriptions.put("HideCreateFilter", "Hide createfilter");

    /* attribute mappings */
    javaToBONameMapping.put("id", "Id");
    javaToBONameMapping.put("description", "Description");
    javaToBONameMapping.put("userGroup", "UserGroup");
    javaToBONameMapping.put("defaultEnvironment", "DefaultEnvironment");
    javaToBONameMapping.put("admin", "Admin");
    javaToBONameMapping.put("changeJrn", "ChangeJrn");
    javaToBONameMapping.put("showDoc", "ShowDoc");
    javaToBONameMapping.put("hideCreateFilter", "HideCreateFilter");
  }

  /**
   * Private, so the object held in inst is the only instance.
   */
  private PersistenceMetaDataMMUser() {
    super();
  }

  public static PersistenceMetaData getInstance() {
    return inst;
  }

  public PersistenceMetaData getPersistingPMD() {
    return PersistenceMetaDataMMUser.getInstance();
  }

  public String getBusinessObjectName() {
    return "MMUser";
  }

  public String getTableName(String fieldName, ConnectionProvider conn) {
    // Uses the argument as the business-object name and its upper-cased form as the table name
    // passed on.
    return conn.getORMapping().getTableName(fieldName, fieldName.toUpperCase());
  }

  public String getTableName(ConnectionProvider conn) {
    return conn.getORMapping().getTableName(getBusinessObjectName(), "MMUSER");
  }

  public String getFieldDescription(String fieldName) {
    return (String)fieldDescriptions.get(fieldName);
  }

  public String getFieldName(String fieldName, String tableName, ConnectionProvider conn) {
    // Passes on the upper-cased argument, not the fieldNames entry, so "ChangeJrn" goes as
    // "CHANGEJRN" and not "CHGJRN".
    return conn.getORMapping().getTableFieldName(fieldName, tableName, fieldName.toUpperCase());
  }

  public String getFieldName(String fieldName, ConnectionProvider conn) {
    // Resolved against business object "MMUser" with the fieldNames entry; an unknown name passes
    // null as that entry.
    return conn.getORMapping().getTableFieldName(fieldName, getBusinessObjectName(), (String)fieldNames.get(fieldName));
  }

  public String getFieldNameForJavaField(String javacmodel, ConnectionProvider conn) {
    // Two-step lookup: "showDoc" becomes "ShowDoc" and then resolves from "SHOWDOC"; an unknown
    // Java name carries null through both steps.
    return getFieldName((String)javaToBONameMapping.get(javacmodel), conn);
  }

  public String getTableDescription() {
    return "MultiMatching users";
  }

  /**
   * Emits the eight columns in the same order as getColumnDefinitions, and the boolean columns get
   * the quoted literal 'false' as default. The last column ends with a tab but no comma, so no
   * separator is left dangling before the closing parenthesis.
   */
  public String getTableDefinition(ConnectionProvider conn) {
    StringBuilder tableDefinition = new StringBuilder();

    tableDefinition.append("CREATE TABLE ")
        .append(conn.getPrefix())
        .append(getTableName(conn))
        .append(" (")
        .append(getFieldName("Id", conn))
        .append(" ")
        .append(conn.getDBMapping().getSQLDefinition("String", 10, 0))
        .append(" DEFAULT ''")
        .append(" NOT NULL\t,")
        .append(getFieldName("Description", conn))
        .append(" ")
        .append(conn.getDBMapping().getSQLDefinition("String", 30, 0))
        .append(" DEFAULT ''")
        .append(" NOT NULL\t,")
        .append(getFieldName("UserGroup", conn))
        .append(" ")
        .append(conn.getDBMapping().getSQLDefinition("String", 10, 0))
        .append(" DEFAULT ''")
        .append(" NOT NULL\t,")
        .append(getFieldName("DefaultEnvironment", conn))
        .append(" ")
        .append(conn.getDBMapping().getSQLDefinition("String", 10, 0))
        .append(" DEFAULT ''")
        .append(" NOT NULL\t,")
        .append(getFieldName("Admin", conn))
        .append(" ")
        .append(conn.getDBMapping().getSQLDefinition("boolean", 0, 0))
        .append(" DEFAULT 'false'")
        .append(" NOT NULL\t,")
        .append(getFieldName("ChangeJrn", conn))
        .append(" ")
        .append(conn.getDBMapping().getSQLDefinition("boolean", 0, 0))
        .append(" DEFAULT 'false'")
        .append(" NOT NULL\t,")
        .append(getFieldName("ShowDoc", conn))
        .append(" ")
        .append(conn.getDBMapping().getSQLDefinition("boolean", 0, 0))
        .append(" DEFAULT 'false'")
        .append(" NOT NULL\t,")
        .append(getFieldName("HideCreateFilter", conn))
        .append(" ")
        .append(conn.getDBMapping().getSQLDefinition("boolean", 0, 0))
        .append(" DEFAULT 'false'")
        .append(" NOT NULL\t")
        .append(")");

    return tableDefinition.toString();
  }

  public String[][] getColumnDefinitions(ConnectionProvider conn) {
    // One five-entry row per column: name, SQL type, default literal, null clause and description.
    // Every row here fills all five entries.
    String[][] columns = new String[8][];
    columns[0] = new String[5];

    columns[0][0] = getFieldName("Id", conn);
    columns[0][1] = conn.getDBMapping().getSQLDefinition("String", 10, 0);
    columns[0][2] = "''";
    columns[0][3] = " NOT NULL";
    columns[0][4] = "User Id";

    columns[1] = new String[5];
    columns[1][0] = getFieldName("Description", conn);
    columns[1][1] = conn.getDBMapping().getSQLDefinition("String", 30, 0);
    columns[1][2] = "''";
    columns[1][3] = " NOT NULL";
    columns[1][4] = "Description";

    columns[2] = new String[5];
    columns[2][0] = getFieldName("UserGroup", conn);
    columns[2][1] = conn.getDBMapping().getSQLDefinition("String", 10, 0);
    columns[2][2] = "''";
    columns[2][3] = " NOT NULL";
    columns[2][4] = "Usergroup id";

    columns[3] = new String[5];
    columns[3][0] = getFieldName("DefaultEnvironment", conn);
    columns[3][1] = conn.getDBMapping().getSQLDefinition("String", 10, 0);
    columns[3][2] = "''";
    columns[3][3] = " NOT NULL";
    columns[3][4] = "Default environment";

    columns[4] = new String[5];
    columns[4][0] = getFieldName("Admin", conn);
    columns[4][1] = conn.getDBMapping().getSQLDefinition("boolean", 0, 0);
    columns[4][2] = "'false'";
    columns[4][3] = " NOT NULL";
    columns[4][4] = "Administrator Y/N";

    columns[5] = new String[5];
    columns[5][0] = getFieldName("ChangeJrn", conn);
    columns[5][1] = conn.getDBMapping().getSQLDefinition("boolean", 0, 0);
    columns[5][2] = "'false'";
    columns[5][3] = " NOT NULL";
    columns[5][4] = "Change Journal";

    columns[6] = new String[5];
    columns[6][0] = getFieldName("ShowDoc", conn);
    columns[6][1] = conn.getDBMapping().getSQLDefinition("boolean", 0, 0);
    columns[6][2] = "'false'";
    columns[6][3] = " NOT NULL";
    columns[6][4] = "Show document";

    columns[7] = new String[5];
    columns[7][0] = getFieldName("HideCreateFilter", conn);
    columns[7][1] = conn.getDBMapping().getSQLDefinition("boolean", 0, 0);
    columns[7][2] = "'false'";
    columns[7][3] = " NOT NULL";
    columns[7][4] = "Hide createfilter";

    return columns;
  }

  /**
   * Adds no index and returns an empty map; the call on the DB mapping is its only side effect.
   */
  public Map getIndexDefinitions(ConnectionProvider conn) {
    Map indexDefinitions = new HashMap();

    conn.getDBMapping().addConstraintForeignKeyColumns();

    return indexDefinitions;
  }

  /**
   * Builds a single primary-key clause on the mapped Id column. It is stored under the unprefixed
   * constraint name, while the SQL text carries the connection prefix.
   */
  public Map getConstraintDefinitions(ConnectionProvider conn) {
    Map constraints = new HashMap();

    constraints.put("JSQL_PK_MMUSER",
        new StringBuilder(" CONSTRAINT ").append(conn.getPrefix()).append("JSQL_PK_MMUSER PRIMARY KEY(")
        .append(getFieldName("Id", conn))
        .append(")").toString());
    return constraints;
  }

  public String[][] getRelationColomnPairs(String relation, ConnectionProvider conn) {
    return null;
  }

  public String[][] getManyToManyColomnPairs(String relation, ConnectionProvider conn1, String type) {
    return null;
  }

  /**
   * The static block fills none of the relation maps, so this lookup and the two relation getters
   * below return null for any relation name.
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

  public boolean isBackwardReference(String relation) {
    // No backward references are added anywhere in this class, so the result is false for every
    // name.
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

  public boolean isPersistable(Object bo) {
    // Compares the exact runtime class name, so subclasses are rejected; a null object throws
    // NullPointerException.
    return persistables.contains(bo.getClass().getName());
  }

  public String getClassNameConstraint(ConnectionProvider conn) {
    return null;
  }

  public Map getAssociativeTableDefinitions(ConnectionProvider conn) {
    // Returns a new empty map on each call, since the user table has no associative tables.
    return new HashMap();
  }

}
