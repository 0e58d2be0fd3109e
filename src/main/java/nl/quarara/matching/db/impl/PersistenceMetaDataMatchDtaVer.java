/*
 * Describes how the MatchDtaVer business object maps onto a database table: its Java variable
 * names, primary key, column names, column descriptions and DDL. Callers get the single instance
 * from getInstance and pass a ConnectionProvider. Its OR mapping may override the default table
 * and column names kept here, and its DB mapping turns a type and length into SQL column types. A
 * Java variable name is translated first to a business-object name through javaToBONameMapping,
 * then to a column name through fieldNames. All lookup tables are static and are filled once in
 * the static initializer.
 */
package nl.quarara.matching.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

@SuppressWarnings("rawtypes")
public class PersistenceMetaDataMatchDtaVer implements ExtendedPersistenceMetaData {
  /**
   * Java-side field names accepted by containsJavaVariable; javaPKVariableNames holds the five of
   * them that form the primary key.
   */
  private static Set javaVariableNames = new HashSet();
  private static Set javaPKVariableNames = new HashSet();
  private static Set persistables = new HashSet();
  /**
   * Nothing is put into the backward-reference set or the relation and association maps below, so
   * their lookups return null and isBackwardReference returns false.
   */
  private static Set backwardReferenceVariableNames = new HashSet();

  private static HashMap relationType = new HashMap();
  private static HashMap relationMultiplicity = new HashMap();
  /**
   * Keyed by business-object name, such as "LegacyKey", and giving the default column name used
   * when the OR mapping has no override.
   */
  private static HashMap fieldNames = new HashMap();
  private static HashMap fieldDescriptions = new HashMap();
  /**
   * Bridges Java variable names to the business-object keys of fieldNames; for example "aB" maps
   * to "AB", whose default column is also "AB".
   */
  private static HashMap javaToBONameMapping = new HashMap();
  private static HashMap relationPMDs = new HashMap();
  private static HashMap associatedTables = new HashMap();
  private static HashMap associatedTableDefinitions = new HashMap();

  static {
    persistables.add("nl.quarara.matching.db.impl.MatchDtaVer_Impl");

    javaVariableNames.add("matchSourceId");
    javaVariableNames.add("applicationId");
    javaVariableNames.add("sourceId");
    javaVariableNames.add("aB");
    javaVariableNames.add("legacyKey");
    javaVariableNames.add("sourceFieldId");
    javaVariableNames.add("value");

    javaPKVariableNames.add("matchSourceId");
    javaPKVariableNames.add("applicationId");
    javaPKVariableNames.add("sourceId");
    javaPKVariableNames.add("legacyKey");
    javaPKVariableNames.add("sourceFieldId");

    fieldNames.put("MatchSourceId", "MSID");
    fieldNames.put("ApplicationId", "APPID");
    fieldNames.put("SourceId", "SOURCEID");
    fieldNames.put("AB", "AB");
    fieldNames.put("LegacyKey", "LEGACYKEY");
    fieldNames.put("SourceFieldId", "SRCFLDID");
    fieldNames.put("Value", "VALUE");

    fieldDescriptions.put("MatchSourceId", "MatchSource Id");
    fieldDescriptions.put("ApplicationId", "Application Id");
    fieldDescriptions.put("SourceId", "Source Id");
    fieldDescriptions.put("AB", "A or B record");
    fieldDescriptions.put("LegacyKey", "Unique key for legacy record");
    fieldDescriptions.put("SourceFieldId", "SourceField Id");
    fieldDescriptions.put("Value", "Value for sourceField");

    javaToBONameMapping.put("matchSourceId", "MatchSourceId");
    javaToBONameMapping.put("applicationId", "ApplicationId");
    javaToBONameMapping.put("sourceId", "SourceId");
    javaToBONameMapping.put("aB", "AB");
    javaToBONameMapping.put("legacyKey", "LegacyKey");
    javaToBONameMapping.put("sourceFieldId", "SourceFieldId");
    javaToBONameMapping.put("value", "Value");
  }

  /**
   * Created after the static block has filled the lookup tables; both getInstance and
   * getPersistingPMD return it, so this class is its own persisting metadata.
   */
  private static PersistenceMetaData inst = new PersistenceMetaDataMatchDtaVer();

  private PersistenceMetaDataMatchDtaVer() {
  }

  public static PersistenceMetaData getInstance() {
    return inst;
  }

  @Override
  public PersistenceMetaData getPersistingPMD() {
    return inst;
  }

  @Override
  public String getBusinessObjectName() {
    return "MatchDtaVer";
  }

  /**
   * The uppercased name is the default table name, so "matchdtaver" defaults to "MATCHDTAVER"
   * unless the OR mapping overrides it.
   */
  public String getTableName(String name, ConnectionProvider cp) {
    return cp.getORMapping().getTableName(name, name.toUpperCase());
  }

  @Override
  public String getTableName(ConnectionProvider cp) {
    return cp.getORMapping().getTableName("MatchDtaVer", "MATCHDTAV");
  }

  public String getFieldDescription(String name) {
    return (String) fieldDescriptions.get(name);
  }

  public String getFieldName(String name, String tablename, ConnectionProvider cp) {
    return cp.getORMapping().getTableFieldName(name, tablename, name.toUpperCase());
  }

  /**
   * The table key passed to the OR mapping is the business-object name "MatchDtaVer", and the
   * default column comes from fieldNames, so "SourceFieldId" defaults to "SRCFLDID". A name
   * missing from fieldNames passes null as the default.
   */
  @Override
  public String getFieldName(String name, ConnectionProvider cp) {
    return cp.getORMapping().getTableFieldName(name, "MatchDtaVer", (String) fieldNames.get(name));
  }

  /**
   * Two-step translation, for example "sourceFieldId" to "SourceFieldId" to the default column
   * "SRCFLDID".
   */
  @Override
  public String getFieldNameForJavaField(String javaVariableName, ConnectionProvider cp) {
    return getFieldName((String)javaToBONameMapping.get(javaVariableName), cp);
  }

  @Override
  public String getTableDescription() {
    return "Match data Vertical";
  }

  /**
   * Builds one CREATE TABLE statement: the prefix and table name, then for each column its name,
   * DB-specific type, default and NOT NULL. Columns are separated by a tab and a comma, and the
   * last one ends with a tab only. MatchSourceId is an int of length 3 defaulting to 0; the rest
   * are strings defaulting to '' with lengths 3, 10, 1, 70, 10 and 30.
   */
  @Override
  public String getTableDefinition(ConnectionProvider cp) {
    return new String(new StringBuilder("CREATE TABLE ").append(cp.getPrefix())
        .append(getTableName(cp)).append(" (")
        .append(getFieldName("MatchSourceId", cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("int", 3, 0)).append(" DEFAULT 0").append(" NOT NULL\t,")
        .append(getFieldName("ApplicationId", cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("String", 3, 0)).append(" DEFAULT ''").append(" NOT NULL\t,")
        .append(getFieldName("SourceId", cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t,")
        .append(getFieldName("AB", cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("String", 1, 0)).append(" DEFAULT ''").append(" NOT NULL\t,")
        .append(getFieldName("LegacyKey", cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("String", 70, 0)).append(" DEFAULT ''").append(" NOT NULL\t,")
        .append(getFieldName("SourceFieldId", cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t,")
        .append(getFieldName("Value", cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL\t")
        .append(")").toString());
  }

  /**
   * Each row holds five entries: column name, SQL type, default literal, null clause and
   * description. Types and defaults repeat getTableDefinition and descriptions repeat
   * fieldDescriptions, so a column change must be made in all three places.
   */
  @Override
  public String[][] getColumnDefinitions(ConnectionProvider cp) {
    String[][] fields = new String[7][4];
    fields[0] = new String[]{getFieldName("MatchSourceId", cp),
        cp.getDBMapping().getSQLDefinition("int", 3, 0),
        "0", " NOT NULL",
        "MatchSource Id"};
    fields[1] = new String[]{getFieldName("ApplicationId", cp),
        cp.getDBMapping().getSQLDefinition("String", 3, 0),
        "''", " NOT NULL",
        "Application Id"};
    fields[2] = new String[]{getFieldName("SourceId", cp),
        cp.getDBMapping().getSQLDefinition("String", 10, 0),
        "''", " NOT NULL",
        "Source Id"};
    fields[3] = new String[]{getFieldName("AB", cp),
        cp.getDBMapping().getSQLDefinition("String", 1, 0),
        "''", " NOT NULL",
        "A or B record"};
    fields[4] = new String[]{getFieldName("LegacyKey", cp),
        cp.getDBMapping().getSQLDefinition("String", 70, 0),
        "''", " NOT NULL",
        "Unique key for legacy record"};
    fields[5] = new String[]{getFieldName("SourceFieldId", cp),
        cp.getDBMapping().getSQLDefinition("String", 10, 0),
        "''", " NOT NULL",
        "SourceField Id"};
    fields[6] = new String[]{getFieldName("Value", cp),
        cp.getDBMapping().getSQLDefinition("String", 30, 0),
        "''", " NOT NULL",
        "Value for sourceField"};
    return fields;
  }

  /**
   * The returned map is always empty, so no indexes are defined; the DB mapping call is made only
   * for its effect.
   */
  @Override
  public Map getIndexDefinitions(ConnectionProvider cp) {
    HashMap indexMap = new HashMap();
    cp.getDBMapping().addConstraintForeignKeyColumns();
    return indexMap;
  }

  /**
   * Returns one primary-key clause under the unprefixed key JSQL_PK_MATCHDTAVER, while the
   * constraint name inside the SQL carries the connection prefix. The key columns are the five in
   * javaPKVariableNames in table order; AB and Value are left out.
   */
  @Override
  public Map getConstraintDefinitions(ConnectionProvider cp) {
    HashMap cnrsMap = new HashMap();
    cnrsMap.put("JSQL_PK_MATCHDTAVER", new StringBuilder(" CONSTRAINT ")
        .append(cp.getPrefix())
        .append("JSQL_PK_MATCHDTAVER PRIMARY KEY(")
        .append(getFieldName("MatchSourceId", cp)).append(" , ")
        .append(getFieldName("ApplicationId", cp)).append(" , ")
        .append(getFieldName("SourceId", cp)).append(" , ")
        .append(getFieldName("LegacyKey", cp)).append(" , ")
        .append(getFieldName("SourceFieldId", cp)).append(")")
        .toString());
    return cnrsMap;
  }

  /**
   * Returns null for every relation name.
   */
  public String[][] getRelationColomnPairs(String relationName, ConnectionProvider cp) {
    return null;
  }

  public String[][] getManyToManyColomnPairs(String relationName, ConnectionProvider cp, String tablename) {
    return null;
  }

  public PersistenceMetaData getRelationPersistenceMetaData(String relationVariableName) {
    return (PersistenceMetaData) relationPMDs.get(relationVariableName);
  }

  public String getRelationType(String javaVariableNameOfRelation) {
    return (String) relationType.get(javaVariableNameOfRelation);
  }

  public String getRelationMultiplicity(String javaVariableNameOfRelation) {
    return (String) relationMultiplicity.get(javaVariableNameOfRelation);
  }

  public String getAssociationTableName(String tablename, ConnectionProvider cp) {
    return getTableName((String) associatedTables.get(tablename), cp);
  }

  public boolean isBackwardReference(String relationName) {
    return backwardReferenceVariableNames.contains(relationName);
  }

  /**
   * Returns the shared static set itself, so a caller that modifies it changes it for every user
   * of this metadata.
   */
  @Override
  public Set getJavaVariableNames() {
    return javaVariableNames;
  }

   public Set getJavaPKFieldNames() {
    return javaPKVariableNames;
  }

  @Override
  public boolean containsJavaVariable(String s) {
    return javaVariableNames.contains(s);
  }

  @Override
  public boolean definesTable() {
    return true;
  }

  /**
   * Compares the exact runtime class name, so only MatchDtaVer_Impl qualifies and a subclass does
   * not; o must not be null.
   */
  public boolean isPersistable(Object o) {
    return persistables.contains(o.getClass().getName());
  }

  public String getClassNameConstraint(ConnectionProvider cp) {
    return null;
  }

  @Override
  public Map getAssociativeTableDefinitions(ConnectionProvider cp) {
    return new HashMap();
  }
}
