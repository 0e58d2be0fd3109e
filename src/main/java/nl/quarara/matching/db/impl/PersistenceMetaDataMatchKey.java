/*
 * Describes how MatchKey records are stored in the database: which Java fields exist, which of
 * them form the key, and how each maps to a column. A static block fills lookup tables once: Java
 * field name to business-object name, and business-object name to short column name and
 * description. The methods resolve names through the provider's ORMapping and DBMapping to build
 * the CREATE TABLE text, per-column definitions, an index and the primary key constraint. A Java
 * field resolves in two steps, javaToBONameMapping and then fieldNames, before the ORMapping call.
 * One shared instance is returned by getInstance and getPersistingPMD, and no relations are
 * defined.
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
 * Holds no instance state, so all behaviour comes from the static tables below and the provider
 * passed in.
 */
public class PersistenceMetaDataMatchKey implements ExtendedPersistenceMetaData {

  /**
   * Java field names of the eleven persisted fields, filled in the static block and checked by
   * containsJavaVariable.
   */
  private static Set                  javaVariableNames;

  /**
   * The three Java fields that make up the key, matching the columns of the primary key
   * constraint.
   */
  private static Set                  javaPKVariableNames;

  /**
   * Fully qualified class names that isPersistable accepts; the static block adds one.
   */
  private static Set                  persistables;

  /**
   * Nothing is ever added here, so isBackwardReference returns false for every name.
   */
  private static Set                  backwardReferenceVariableNames;

  /**
   * Nothing is put into this map, so getRelationType returns null for any key.
   */
  private static HashMap              relationType;

  private static HashMap              relationMultiplicity;

  /**
   * Maps business-object names such as LegacyKey_A to short column names such as KEY1, which are
   * passed to the ORMapping.
   */
  private static HashMap              fieldNames;

  /**
   * Keyed by business-object name, not Java field name; the same texts are repeated as the fifth
   * entry of each getColumnDefinitions row.
   */
  private static HashMap              fieldDescriptions;

  /**
   * First step of name resolution, from Java field name to the business-object name used as key in
   * fieldNames.
   */
  private static HashMap              javaToBONameMapping;

  private static HashMap              relationPMDs;

  private static HashMap              associatedTables;

  private static HashMap              associatedTableDefinitions;

  /**
   * Maak van PersistenceMetaDataMatchKey een 'singleton'.
   *
   */
  private static PersistenceMetaData inst;

  /**
   * The instance is created in the static block, which runs on class initialisation, so every
   * caller gets the same object.
   */
  public static PersistenceMetaData getInstance() {
    return inst;
  }

  @Override
  public PersistenceMetaData getPersistingPMD() {
    return inst;
  }

  /**
   * Private so the static block is the only place an instance is created.
   */
  private PersistenceMetaDataMatchKey() {
  }

  public String getTableName(String objectName, ConnectionProvider provider) {
    // Besides the object name, the upper-cased name is passed to the ORMapping, e.g. MatchKey
    // gives MATCHKEY.
    return provider.getORMapping().getTableName(objectName, objectName.toUpperCase());
  }

  @Override
  public String getTableName(ConnectionProvider provider) {
    // Same lookup as the overload above, fixed to the MatchKey business object.
    return provider.getORMapping().getTableName(getBusinessObjectName(), getBusinessObjectName().toUpperCase());
  }

  public String getFieldDescription(String fieldName) {
    // Returns null for a name not put in the static block.
    return (String) fieldDescriptions.get(fieldName);
  }

  public String getFieldName(String fieldName, String objectName, ConnectionProvider provider) {
    // Unlike the two-argument overload, passes the upper-cased field name instead of the short
    // column name from fieldNames.
    return provider.getORMapping().getTableFieldName(fieldName, objectName, fieldName.toUpperCase());
  }

  @Override
  public String getFieldName(String fieldName, ConnectionProvider provider) {
    // For example AmtMatchedF is looked up with AMTMATCHDF; an unknown name passes null as the
    // third argument.
    return provider.getORMapping().getTableFieldName(fieldName, "MatchKey", (String) fieldNames.get(fieldName));
  }

  @Override
  public String getFieldNameForJavaField(String pJavaFieldName, ConnectionProvider provider) {
    // Traced: legacyKeyA becomes LegacyKey_A through javaToBONameMapping, then KEY1 through
    // fieldNames, then the ORMapping result; an unknown Java name hands null to getFieldName.
    return getFieldName((String) javaToBONameMapping.get(pJavaFieldName), provider);
  }

  /**
   * @return Berekent de bedrijfsobjectnaam.
   */
  @Override
  public String getBusinessObjectName() {
    return "MatchKey";
  }

  @Override
  public String getTableDescription() {
    return "Matched LegacyKeys";
  }

  @Override
  public String getTableDefinition(ConnectionProvider provider) {
    StringBuilder stringBuilder = new StringBuilder();
    // Eleven columns, each NOT NULL with a default, in the same order, types and sizes as
    // getColumnDefinitions, so a change to one must be made in the other; the provider prefix goes
    // before the table name.
    stringBuilder.append("CREATE TABLE " + provider.getPrefix() + getTableName(provider) + " (" + getFieldName("MatchSourceId", provider) + " " + provider.getDBMapping().getSQLDefinition("int", 3, 0) + " DEFAULT " + "0" + " NOT NULL\t," + getFieldName("LegacyKey_A", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 70, 0) + " DEFAULT " + "''" + " NOT NULL\t," + getFieldName("LegacyKey_B", provider) + " " + provider.getDBMapping().getSQLDefinition("String", 70, 0) + " DEFAULT " + "''" + " NOT NULL\t," + getFieldName("AmtMatched", provider) + " " + provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5) + " DEFAULT " + "0.00" + " NOT NULL\t," + getFieldName("AmtMatchedF", provider) + " " + provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5) + " DEFAULT " + "0.00" + " NOT NULL\t," + getFieldName("AmtAcceptedPrice", provider) + " " + provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5) + " DEFAULT " + "0.00" + " NOT NULL\t," + getFieldName("AmtAcceptedRate", provider) + " " + provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5) + " DEFAULT " + "0.00" + " NOT NULL\t," + getFieldName("Quantity", provider) + " " + provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5) + " DEFAULT " + "0.00" + " NOT NULL\t," + getFieldName("Price", provider) + " " + provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5) + " DEFAULT " + "0.00" + " NOT NULL\t," + getFieldName("Timestamp", provider) + " " + provider.getDBMapping().getSQLDefinition("Timestamp", 0, 0) + " DEFAULT " + "'2010-01-01 00:00:00'" + " NOT NULL\t," + getFieldName("State", provider) + " " + provider.getDBMapping().getSQLDefinition("int", 2, 0) + " DEFAULT " + "0" + " NOT NULL\t" + ")");
    return new String(stringBuilder);
  }

  @Override
  public String[][] getColumnDefinitions(ConnectionProvider provider) {
    // Each row is replaced by a five-entry array: column name, SQL type, default, NOT NULL clause
    // and description.
    String[][] columnDefinitions = new String[11][4];
    columnDefinitions[0] = new String[] { getFieldName("MatchSourceId", provider), provider.getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "MatchSource Id" };
    columnDefinitions[1] = new String[] { getFieldName("LegacyKey_A", provider), provider.getDBMapping().getSQLDefinition("String", 70, 0), "''", " NOT NULL", "LegacyKey FROM" };
    columnDefinitions[2] = new String[] { getFieldName("LegacyKey_B", provider), provider.getDBMapping().getSQLDefinition("String", 70, 0), "''", " NOT NULL", "LegacyKey TO" };
    columnDefinitions[3] = new String[] { getFieldName("AmtMatched", provider), provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00", " NOT NULL", "Amount matched" };
    columnDefinitions[4] = new String[] { getFieldName("AmtMatchedF", provider), provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00", " NOT NULL", "Amount matched foreign currency" };
    columnDefinitions[5] = new String[] { getFieldName("AmtAcceptedPrice", provider), provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00", " NOT NULL", "Amount accepted Price" };
    columnDefinitions[6] = new String[] { getFieldName("AmtAcceptedRate", provider), provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00", " NOT NULL", "Amount accepted Rate" };
    columnDefinitions[7] = new String[] { getFieldName("Quantity", provider), provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00", " NOT NULL", "Quantity matched" };
    columnDefinitions[8] = new String[] { getFieldName("Price", provider), provider.getDBMapping().getSQLDefinition("BigDecimal", 15, 5), "0.00", " NOT NULL", "Price used for matching" };
    columnDefinitions[9] = new String[] { getFieldName("Timestamp", provider), provider.getDBMapping().getSQLDefinition("Timestamp", 0, 0), "'2010-01-01 00:00:00'", " NOT NULL", "Timestamp" };
    columnDefinitions[10] = new String[] { getFieldName("State", provider), provider.getDBMapping().getSQLDefinition("int", 2, 0), "0", " NOT NULL", "Status" };
    return columnDefinitions;
  }

  @Override
  public Map getIndexDefinitions(ConnectionProvider provider) {
    HashMap indexDefinitions = new HashMap();
    // Keyed by index name; the text begins at INDEX, and the prefix is put before both the index
    // name and the table name. Columns are MatchSourceId, LegacyKey_B and State.
    indexDefinitions.put("JSQL_INDX_MATCHKEY_KEY2", new String(" INDEX  " + provider.getPrefix() + "JSQL_INDX_MATCHKEY_KEY2" + " ON " + provider.getPrefix() + getTableName(provider) + "(" + getFieldName("MatchSourceId", provider) + " " + " , " + getFieldName("LegacyKey_B", provider) + " " + " , " + getFieldName("State", provider) + " " + ")"));
    // Called on every request for index definitions; its return value is not used.
    provider.getDBMapping().addConstraintForeignKeyColumns();
    return indexDefinitions;
  }

  @Override
  public Map getConstraintDefinitions(ConnectionProvider provider) {
    HashMap constraintDefinitions = new HashMap();
    // Primary key over the same three columns as javaPKVariableNames, in the order MatchSourceId,
    // LegacyKey_A, LegacyKey_B.
    constraintDefinitions.put("JSQL_PK_MATCHKEY", new String(" CONSTRAINT " + provider.getPrefix() + "JSQL_PK_MATCHKEY PRIMARY KEY(" + getFieldName("MatchSourceId", provider) + " " + ", " + getFieldName("LegacyKey_A", provider) + " " + ", " + getFieldName("LegacyKey_B", provider) + ")"));
    return constraintDefinitions;
  }

  public String[][] getRelationColomnPairs(String fieldName, ConnectionProvider provider) {
    // No relations are defined, so there are no column pairs and null is returned.
    return null;
  }

  public PersistenceMetaData getRelationPersistenceMetaData(String pJavaFieldName) {
    // relationPMDs stays empty, so this gives null for every field.
    return (PersistenceMetaData) relationPMDs.get(pJavaFieldName);
  }

  public String getRelationType(String pJavaFieldName) {
    return (String) relationType.get(pJavaFieldName);
  }

  public String getRelationMultiplicity(String pJavaFieldName) {
    return (String) relationMultiplicity.get(pJavaFieldName);
  }

  public String[][] getManyToManyColomnPairs(String pJavaFieldName, ConnectionProvider provider, String pPrefix) {
    // Returns null since no many-to-many relations exist.
    return null;
  }

  public String getAssociationTableName(String pJavaFieldName, ConnectionProvider provider) {
    return getTableName((String) associatedTables.get(pJavaFieldName), provider);
  }

  public boolean isBackwardReference(String pJavaFieldName) {
    // backwardReferenceVariableNames is empty, so the result is false for every field.
    return (backwardReferenceVariableNames.contains(pJavaFieldName));
  }

  static {
    // The instance is created first; it has no state of its own, so creating it before the tables
    // are filled does no harm.
    inst = new PersistenceMetaDataMatchKey();
    javaVariableNames = new HashSet();
    javaPKVariableNames = new HashSet();
    persistables = new HashSet();
    // Only this exact class name is accepted by isPersistable.
    persistables.add("nl.quarara.matching.db.impl.MatchKey_Impl");
    backwardReferenceVariableNames = new HashSet();
    relationType = new HashMap();
    relationMultiplicity = new HashMap();
    fieldNames = new HashMap();
    fieldDescriptions = new HashMap();
    javaToBONameMapping = new HashMap();
    relationPMDs = new HashMap();
    associatedTables = new HashMap();
    associatedTableDefinitions = new HashMap();
    // These names must match the keys of javaToBONameMapping, or getFieldNameForJavaField resolves
    // them to null.
    javaVariableNames.add("matchSourceId");
    javaVariableNames.add("legacyKeyA");
    javaVariableNames.add("legacyKeyB");
    javaVariableNames.add("amtMatched");
    javaVariableNames.add("amtMatchedF");
    javaVariableNames.add("amtAcceptedPrice");
    javaVariableNames.add("amtAcceptedRate");
    javaVariableNames.add("quantity");
    javaVariableNames.add("price");
    javaVariableNames.add("timestamp");
    javaVariableNames.add("state");
    // PK Fields
    javaPKVariableNames.add("matchSourceId");
    // Together with matchSourceId these form the composite key.
    javaPKVariableNames.add("legacyKeyA");
    javaPKVariableNames.add("legacyKeyB");
    // Field info
    fieldNames.put("MatchSourceId", "MSID");
    fieldNames.put("LegacyKey_A", "KEY1");
    fieldNames.put("LegacyKey_B", "KEY2");
    fieldNames.put("AmtMatched", "AMTMATCHED");
    fieldNames.put("AmtMatchedF", "AMTMATCHDF");
    fieldNames.put("AmtAcceptedPrice", "AMTACCEPTP");
    fieldNames.put("AmtAcceptedRate", "AMTACCEPTR");
    fieldNames.put("Quantity", "QUANTITY");
    fieldNames.put("Price", "PRICE");
    fieldNames.put("Timestamp", "TIMESTAMP");
    fieldNames.put("State", "STATE");
    // Doc info
    fieldDescriptions.put("MatchSourceId", "MatchSource Id");
    fieldDescriptions.put("LegacyKey_A", "LegacyKey FROM");
    fieldDescriptions.put("LegacyKey_B", "LegacyKey TO");
    fieldDescriptions.put("AmtMatched", "Amount matched");
    fieldDescriptions.put("AmtMatchedF", "Amount matched foreign currency");
    fieldDescriptions.put("AmtAcceptedPrice", "Amount accepted Price");
    fieldDescriptions.put("AmtAcceptedRate", "Amount accepted Rate");
    fieldDescriptions.put("Quantity", "Quantity matched");
    fieldDescriptions.put("Price", "Price used for matching");
    fieldDescriptions.put("Timestamp", "Timestamp");
    fieldDescriptions.put("State", "Status");
    // JavaVar -> business object name
    javaToBONameMapping.put("matchSourceId", "MatchSourceId");
    javaToBONameMapping.put("legacyKeyA", "LegacyKey_A");
    javaToBONameMapping.put("legacyKeyB", "LegacyKey_B");
    javaToBONameMapping.put("amtMatched", "AmtMatched");
    javaToBONameMapping.put("amtMatchedF", "AmtMatchedF");
    javaToBONameMapping.put("amtAcceptedPrice", "AmtAcceptedPrice");
    javaToBONameMapping.put("amtAcceptedRate", "AmtAcceptedRate");
    javaToBONameMapping.put("quantity", "Quantity");
    javaToBONameMapping.put("price", "Price");
    javaToBONameMapping.put("timestamp", "Timestamp");
    javaToBONameMapping.put("state", "State");
  }

  public boolean isPersistable(Object pPersistable) {
    // Compares the exact runtime class name, so a subclass of the accepted class gives false, and
    // a null argument throws NullPointerException.
    return (persistables.contains(pPersistable.getClass().getName()));
  }

  @Override
  public Map getAssociativeTableDefinitions(ConnectionProvider provider) {
    // A new empty map on every call, as MatchKey has no association tables.
    return new HashMap();
  }

  @Override
  public Set getJavaVariableNames() {
    // Returns the shared static set itself, so changes made by a caller affect every user of this
    // metadata.
    return javaVariableNames;
  }

  public Set getJavaPKFieldNames() {
    return javaPKVariableNames;
  }

  @Override
  public boolean containsJavaVariable(String javaVariableName) {
    return (javaVariableNames.contains(javaVariableName));
  }

  @Override
  public boolean definesTable() {
    // Always true, so this metadata is used to create its own table.
    return true;
  }

  public String getClassNameConstraint(ConnectionProvider provider) {
    // No class-name constraint is defined, so null is returned.
    return null;
  }
}
