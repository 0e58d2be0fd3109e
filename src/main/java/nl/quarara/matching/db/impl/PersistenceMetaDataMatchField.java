/*
 * Describes how the MatchField business object maps onto a database table: its Java variable
 * names, primary key, column names, column descriptions and DDL. Callers get the single instance
 * from getInstance and pass a ConnectionProvider. Its OR mapping may override the default table
 * and column names kept here, and its DB mapping renders SQL column types. A Java variable name is
 * translated to a business-object name through javaToBONameMapping, then to a column name through
 * fieldNames. The primary key is matchSourceId, sourceFieldA and sourceFieldB, and no relations or
 * association tables are defined.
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
public class PersistenceMetaDataMatchField implements ExtendedPersistenceMetaData {
  /**
   * Java-side field names of MatchField_Impl, checked by containsJavaVariable; the three in
   * javaPKVariableNames form the primary key.
   */
  private static Set javaVariableNames = new HashSet();
  private static Set javaPKVariableNames = new HashSet();
  /**
   * Exact runtime class names accepted by isPersistable.
   */
  private static Set persistables = new HashSet();
  /**
   * Nothing is put into the backward-reference set or the relation and association maps below, so
   * their lookups return null and isBackwardReference returns false.
   */
  private static Set backwardReferenceVariableNames = new HashSet();

  private static HashMap relationType = new HashMap();
  private static HashMap relationMultiplicity = new HashMap();
  /**
   * The keys for C and D begin with a space (" SourceField_C", " SourceField_D").
   * javaToBONameMapping, getTableDefinition and getColumnDefinitions use the same spaced strings,
   * so a lookup with "SourceField_C" without the space finds no default column.
   */
  private static HashMap fieldNames = new HashMap();
  private static HashMap fieldDescriptions = new HashMap();
  /**
   * Bridges Java names to fieldNames keys; for example "translationA" maps to "Translation_A",
   * whose default column is "TRANS1".
   */
  private static HashMap javaToBONameMapping = new HashMap();
  private static HashMap relationPMDs = new HashMap();
  private static HashMap associatedTables = new HashMap();
  private static HashMap associatedTableDefinitions = new HashMap();

  static {
    persistables.add("nl.quarara.matching.db.impl.MatchField_Impl");

    javaVariableNames.add("matchSourceId");
    javaVariableNames.add("sourceFieldA");
    javaVariableNames.add("sourceFieldB");
    javaVariableNames.add("sourceFieldC");
    javaVariableNames.add("sourceFieldD");
    javaVariableNames.add("seqNr");
    javaVariableNames.add("translationA");
    javaVariableNames.add("selectionScriptA");
    javaVariableNames.add("translationB");
    javaVariableNames.add("selectionScriptB");
    javaVariableNames.add("manualMatchComparator");

    javaPKVariableNames.add("matchSourceId");
    javaPKVariableNames.add("sourceFieldA");
    javaPKVariableNames.add("sourceFieldB");

    fieldNames.put("MatchSourceId", "MSID");
    fieldNames.put("SourceField_A", "FLD1");
    fieldNames.put("SourceField_B", "FLD2");
    fieldNames.put(" SourceField_C", "FLD3");
    fieldNames.put(" SourceField_D", "FLD4");
    fieldNames.put("SeqNr", "SEQNR");
    fieldNames.put("Translation_A", "TRANS1");
    fieldNames.put("SelectionScript_A", "SCRIPT1");
    fieldNames.put("Translation_B", "TRANS2");
    fieldNames.put("SelectionScript_B", "SCRIPT2");
    fieldNames.put("ManualMatchComparator", "MANUALCOMP");

    fieldDescriptions.put("MatchSourceId", "MatchSource Id");
    fieldDescriptions.put("SourceField_A", "Field FROM");
    fieldDescriptions.put("SourceField_B", "Field TO");
    fieldDescriptions.put(" SourceField_C", "Field TO1");
    fieldDescriptions.put(" SourceField_D", "Field TO2");
    fieldDescriptions.put("SeqNr", "SequenceNr");
    fieldDescriptions.put("Translation_A", "Translation table sourceField_A");
    fieldDescriptions.put("SelectionScript_A", "Selection script sourceField_A");
    fieldDescriptions.put("Translation_B", "Translation table sourceField_B");
    fieldDescriptions.put("SelectionScript_B", "Selection script sourceField_B");
    fieldDescriptions.put("ManualMatchComparator", "Manual match comparator");

    javaToBONameMapping.put("matchSourceId", "MatchSourceId");
    javaToBONameMapping.put("sourceFieldA", "SourceField_A");
    javaToBONameMapping.put("sourceFieldB", "SourceField_B");
    javaToBONameMapping.put("sourceFieldC", " SourceField_C");
    javaToBONameMapping.put("sourceFieldD", " SourceField_D");
    javaToBONameMapping.put("seqNr", "SeqNr");
    javaToBONameMapping.put("translationA", "Translation_A");
    javaToBONameMapping.put("selectionScriptA", "SelectionScript_A");
    javaToBONameMapping.put("translationB", "Translation_B");
    javaToBONameMapping.put("selectionScriptB", "SelectionScript_B");
    javaToBONameMapping.put("manualMatchComparator", "ManualMatchComparator");
  }

  /**
   * Created after the static block has filled the lookup tables; both getInstance and
   * getPersistingPMD return it.
   */
  private static PersistenceMetaData inst = new PersistenceMetaDataMatchField();

  private PersistenceMetaDataMatchField() {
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
    return "MatchField";
  }

  /**
   * The uppercased name is the default table name unless the OR mapping overrides it.
   */
  public String getTableName(String name, ConnectionProvider cp) {
    return cp.getORMapping().getTableName(name, name.toUpperCase());
  }

  /**
   * Asks the OR mapping for business object "MatchField", falling back to "MATCHFLD".
   */
  @Override
  public String getTableName(ConnectionProvider cp) {
    return cp.getORMapping().getTableName("MatchField", "MATCHFLD");
  }

  public String getFieldDescription(String name) {
    return (String) fieldDescriptions.get(name);
  }

  /**
   * Unlike the two-argument overload, the caller supplies the table and the default column is just
   * the uppercased name.
   */
  public String getFieldName(String name, String tablename, ConnectionProvider cp) {
    return cp.getORMapping().getTableFieldName(name, tablename, name.toUpperCase());
  }

  /**
   * The table key passed to the OR mapping is the business-object name "MatchField", and the
   * default column comes from fieldNames, so "SelectionScript_B" defaults to "SCRIPT2". A name
   * missing from fieldNames passes null as the default.
   */
  @Override
  public String getFieldName(String name, ConnectionProvider cp) {
    return cp.getORMapping().getTableFieldName(name, "MatchField", (String) fieldNames.get(name));
  }

  /**
   * Two-step translation, for example "sourceFieldC" to " SourceField_C" to the default column
   * "FLD3"; a Java name not in javaToBONameMapping hands null to getFieldName.
   */
  @Override
  public String getFieldNameForJavaField(String javaVariableName, ConnectionProvider cp) {
    return getFieldName((String)javaToBONameMapping.get(javaVariableName), cp);
  }

  @Override
  public String getTableDescription() {
    return "Linked sourceFields";
  }

  /**
   * Builds one CREATE TABLE statement with eleven columns, each rendered as name, DB-specific
   * type, default and NOT NULL. Columns are separated by a tab and a comma, and the last one ends
   * with a tab only. MatchSourceId and SeqNr are ints of length 3 defaulting to 0.
   * ManualMatchComparator is a string of length 1, and every other column is a string of length 10
   * defaulting to ''.
   */
  @Override
  public String getTableDefinition(ConnectionProvider cp) {
    return new String(new StringBuilder("CREATE TABLE ").append(cp.getPrefix())
        .append(getTableName(cp)).append(" (")
        .append(getFieldName("MatchSourceId", cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("int", 3, 0)).append(" DEFAULT 0").append(" NOT NULL\t,")
        .append(getFieldName("SourceField_A", cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t,")
        .append(getFieldName("SourceField_B", cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t,")
        .append(getFieldName(" SourceField_C", cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t,")
        .append(getFieldName(" SourceField_D", cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t,")
        .append(getFieldName("SeqNr", cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("int", 3, 0)).append(" DEFAULT 0").append(" NOT NULL\t,")
        .append(getFieldName("Translation_A", cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t,")
        .append(getFieldName("SelectionScript_A", cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t,")
        .append(getFieldName("Translation_B", cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t,")
        .append(getFieldName("SelectionScript_B", cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL\t,")
        .append(getFieldName("ManualMatchComparator", cp)).append(" ").append(cp.getDBMapping().getSQLDefinition("String", 1, 0)).append(" DEFAULT ''").append(" NOT NULL\t")
        .append(")").toString());
  }

  /**
   * Each row holds five entries: column name, SQL type, default literal, null clause and
   * description, in the same column order as getTableDefinition. Types and defaults repeat that
   * method and descriptions repeat fieldDescriptions, so a column change must be made in all three
   * places.
   */
  @Override
  public String[][] getColumnDefinitions(ConnectionProvider cp) {
    String[][] fields = new String[11][4];
    fields[0] = new String[]{getFieldName("MatchSourceId", cp),
        cp.getDBMapping().getSQLDefinition("int", 3, 0),
        "0", " NOT NULL",
        "MatchSource Id"};
    fields[1] = new String[]{getFieldName("SourceField_A", cp),
        cp.getDBMapping().getSQLDefinition("String", 10, 0),
        "''", " NOT NULL",
        "Field FROM"};
    fields[2] = new String[]{getFieldName("SourceField_B", cp),
        cp.getDBMapping().getSQLDefinition("String", 10, 0),
        "''", " NOT NULL",
        "Field TO"};
    // Rows 3 and 4 use the space-prefixed keys so that fieldNames resolves FLD3 and FLD4 as their
    // defaults.
    fields[3] = new String[]{getFieldName(" SourceField_C", cp),
        cp.getDBMapping().getSQLDefinition("String", 10, 0),
        "''", " NOT NULL",
        "Field TO1"};
    fields[4] = new String[]{getFieldName(" SourceField_D", cp),
        cp.getDBMapping().getSQLDefinition("String", 10, 0),
        "''", " NOT NULL",
        "Field TO2"};
    fields[5] = new String[]{getFieldName("SeqNr", cp),
        cp.getDBMapping().getSQLDefinition("int", 3, 0),
        "0", " NOT NULL",
        "SequenceNr"};
    fields[6] = new String[]{getFieldName("Translation_A", cp),
        cp.getDBMapping().getSQLDefinition("String", 10, 0),
        "''", " NOT NULL",
        "Translation table sourceField_A"};
    fields[7] = new String[]{getFieldName("SelectionScript_A", cp),
        cp.getDBMapping().getSQLDefinition("String", 10, 0),
        "''", " NOT NULL",
        "Selection script sourceField_A"};
    fields[8] = new String[]{getFieldName("Translation_B", cp),
        cp.getDBMapping().getSQLDefinition("String", 10, 0),
        "''", " NOT NULL",
        "Translation table sourceField_B"};
    fields[9] = new String[]{getFieldName("SelectionScript_B", cp),
        cp.getDBMapping().getSQLDefinition("String", 10, 0),
        "''", " NOT NULL",
        "Selection script sourceField_B"};
    fields[10] = new String[]{getFieldName("ManualMatchComparator", cp),
        cp.getDBMapping().getSQLDefinition("String", 1, 0),
        "''", " NOT NULL",
        "Manual match comparator"};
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
   * Returns one primary-key clause under the unprefixed key JSQL_PK_MATCHFIELD, while the
   * constraint name in the SQL carries the connection prefix. The key covers the columns for
   * MatchSourceId, SourceField_A and SourceField_B, matching javaPKVariableNames.
   */
  @Override
  public Map getConstraintDefinitions(ConnectionProvider cp) {
    HashMap cnrsMap = new HashMap();
    cnrsMap.put("JSQL_PK_MATCHFIELD", new StringBuilder(" CONSTRAINT ")
        .append(cp.getPrefix())
        .append("JSQL_PK_MATCHFIELD PRIMARY KEY(")
        .append(getFieldName("MatchSourceId", cp)).append(" , ")
        .append(getFieldName("SourceField_A", cp)).append(" , ")
        .append(getFieldName("SourceField_B", cp)).append(")")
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

  /**
   * Looks the table up in associatedTables, then resolves it through getTableName(String,
   * ConnectionProvider) with its uppercased name as the default.
   */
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
   * Compares the exact runtime class name, so only MatchField_Impl qualifies and a subclass does
   * not; o must not be null.
   */
  public boolean isPersistable(Object o) {
    return persistables.contains(o.getClass().getName());
  }

  public String getClassNameConstraint(ConnectionProvider cp) {
    return null;
  }

  /**
   * Returns a fresh empty map on each call, so no associative tables are created.
   */
  @Override
  public Map getAssociativeTableDefinitions(ConnectionProvider cp) {
    return new HashMap();
  }
}
