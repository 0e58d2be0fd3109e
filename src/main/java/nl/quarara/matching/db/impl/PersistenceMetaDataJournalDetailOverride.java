/*
 * Describes how the JournalDetailOverride business object maps to a table with nine columns, a
 * three-column composite primary key and no relations. A static initializer fills shared lookup
 * tables once, when the class loads. Those tables hold the Java variable names, their primary-key
 * subset, the Java-to-attribute name mapping, default column names and descriptions. Every table
 * and column name is resolved through the connection provider's OR mapping, with the stored name
 * passed as the default argument. The resolved names then build the CREATE TABLE text, the column
 * rows and the primary-key constraint, and one instance built in the static block serves every
 * caller through getInstance.
 */
package nl.quarara.matching.db.impl;

import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

/**
 * Holds no instance state: every method reads the static tables below, so the single instance
 * behaves the same wherever it is obtained.
 */
public class PersistenceMetaDataJournalDetailOverride implements ExtendedPersistenceMetaData {

  /**
   * All Java field names of the persisted object, in lower camel case. getJavaVariableNames hands
   * out this very set, so a caller that changes it changes what every later containsJavaVariable
   * call sees.
   */
  private static java.util.Set javaVariableNames;
  /**
   * Subset of javaVariableNames that forms the primary key. As a HashSet it keeps no order, so the
   * column order of the PRIMARY KEY clause comes from getConstraintDefinitions, not from here.
   */
  private static java.util.Set javaPKVariableNames;
  /**
   * Fully qualified class names accepted by isPersistable. The match is on the exact name, so a
   * subclass of the listed class is not accepted.
   */
  private static java.util.Set persistables;
  private static java.util.Set backwardReferenceVariableNames;

  /**
   * relationType, relationMultiplicity, relationPMDs, associatedTables and
   * backwardReferenceVariableNames are created but never filled in this class, so their lookups
   * give null or false for every name.
   */
  private static java.util.HashMap relationType;
  private static java.util.HashMap relationMultiplicity;
  /**
   * Keyed by business-object attribute names (capitalised, e.g. "MatchSourceId"), not by Java
   * names. Values are default column names, which can differ from plain upper-casing:
   * MatchSourceId maps to MSID.
   */
  private static java.util.HashMap fieldNames;
  private static java.util.HashMap fieldDescriptions;
  /**
   * Bridges Java names to the attribute keys used by fieldNames and fieldDescriptions, e.g.
   * journalId to JournalId.
   */
  private static java.util.HashMap javaToBONameMapping;
  private static java.util.HashMap relationPMDs;
  private static java.util.HashMap associatedTables;
  private static java.util.HashMap associatedTableDefinitions;

  private static PersistenceMetaData inst;

  static {
    // The instance is built before the tables exist. This works because the constructor touches no
    // static state, and getInstance can only return it after this whole block has run.
    inst = new PersistenceMetaDataJournalDetailOverride();

    javaVariableNames = new java.util.HashSet();
    javaPKVariableNames = new java.util.HashSet();
    persistables = new java.util.HashSet();
    backwardReferenceVariableNames = new java.util.HashSet();

    relationType = new java.util.HashMap();
    relationMultiplicity = new java.util.HashMap();
    fieldNames = new java.util.HashMap();
    fieldDescriptions = new java.util.HashMap();
    javaToBONameMapping = new java.util.HashMap();
    relationPMDs = new java.util.HashMap();
    associatedTables = new java.util.HashMap();
    associatedTableDefinitions = new java.util.HashMap();

    persistables.add("nl.quarara.matching.db.impl.JournalDetailOverride_Impl");

    // JAVAVARIABLENAMES
    javaVariableNames.add("matchSourceId");
    javaVariableNames.add("journalId");
    javaVariableNames.add("journalDetailType");
    javaVariableNames.add("accountId");
    javaVariableNames.add("dim1");
    javaVariableNames.add("dim2");
    javaVariableNames.add("dim3");
    javaVariableNames.add("dim4");
    javaVariableNames.add("dim5");

    // JAVAPRIMARYKEYFIELDNAMES
    javaPKVariableNames.add("matchSourceId");
    javaPKVariableNames.add("journalId");
    javaPKVariableNames.add("journalDetailType");

    // Each attribute needs an entry here and in javaToBONameMapping. Without one,
    // getFieldNameForJavaField passes a null default to the OR mapping for it.
    fieldNames.put("MatchSourceId", "MSID");
    fieldNames.put("JournalId", "JOURNALID");
    fieldNames.put("JournalDetailType", "DETAILTYPE");
    fieldNames.put("AccountId", "ACCOUNTID");
    fieldNames.put("Dim1", "DIM1");
    fieldNames.put("Dim2", "DIM2");
    fieldNames.put("Dim3", "DIM3");
    fieldNames.put("Dim4", "DIM4");
    fieldNames.put("Dim5", "DIM5");
    fieldDescriptions.put("MatchSourceId", "MatchSource Id");
    fieldDescriptions.put("JournalId", "Journal Id");
    fieldDescriptions.put("JournalDetailType", "Journal detail type");
    fieldDescriptions.put("AccountId", "Journal account id");
    fieldDescriptions.put("Dim1", "Dimension 1");
    fieldDescriptions.put("Dim2", "Dimension 2");
    fieldDescriptions.put("Dim3", "Dimension 3");
    fieldDescriptions.put("Dim4", "Dimension 4");
    fieldDescriptions.put("Dim5", "Dimension 5");
    javaToBONameMapping.put("matchSourceId", "MatchSourceId");
    javaToBONameMapping.put("journalId", "JournalId");
    javaToBONameMapping.put("journalDetailType", "JournalDetailType");
    javaToBONameMapping.put("accountId", "AccountId");
    javaToBONameMapping.put("dim1", "Dim1");
    javaToBONameMapping.put("dim2", "Dim2");
    javaToBONameMapping.put("dim3", "Dim3");
    javaToBONameMapping.put("dim4", "Dim4");
    javaToBONameMapping.put("dim5", "Dim5");
  }

  /**
   * Private, so the static instance is the only one.
   */
  private PersistenceMetaDataJournalDetailOverride() {
  }

  public static PersistenceMetaData getInstance() {
    return inst;
  }

  /**
   * The object used for persisting is this same singleton.
   */
  @Override
  public PersistenceMetaData getPersistingPMD() {
    return inst;
  }

  @Override
  public String getBusinessObjectName() {
    return "JournalDetailOverride";
  }

  /**
   * Generic lookup for any business-object name. The default table name is the upper-cased name,
   * so boName must not be null; for example, "JrnAccount" gives the default "JRNACCOUNT".
   */
  public String getTableName(String boName, ConnectionProvider provider) {
    return provider.getORMapping().getTableName(boName, boName.toUpperCase());
  }

  @Override
  public String getTableName(ConnectionProvider provider) {
    // Passes the abbreviated default JRNDETOVR; the generic overload above would pass
    // JOURNALDETAILOVERRIDE instead.
    return provider.getORMapping().getTableName("JournalDetailOverride", "JRNDETOVR");
  }

  /**
   * Keys are attribute names such as "JournalId"; a Java name such as "journalId" returns null.
   */
  public String getFieldDescription(String attribute) {
    return (String) fieldDescriptions.get(attribute);
  }

  /**
   * Defaults to the upper-cased attribute rather than the fieldNames entry. For "MatchSourceId"
   * this passes MATCHSOURCEID, while the two-argument overload passes MSID.
   */
  public String getFieldName(String attribute, String boName, ConnectionProvider provider) {
    return provider.getORMapping().getTableFieldName(attribute, boName, attribute.toUpperCase());
  }

  @Override
  public String getFieldName(String attr, ConnectionProvider provider) {
    // An attribute missing from fieldNames yields a null default; the result is whatever the OR
    // mapping returns for that triple.
    return provider.getORMapping().getTableFieldName(attr, "JournalDetailOverride", (String) fieldNames.get(attr));
  }

  @Override
  public String getFieldNameForJavaField(String javaFieldName, ConnectionProvider provider) {
    // Two-step lookup: "dim3" becomes "Dim3", which gives the default "DIM3" under business object
    // JournalDetailOverride. An unknown Java name gives a null attribute and then a null default.
    String attr = (String) javaToBONameMapping.get(javaFieldName);
    return getFieldName(attr, provider);
  }

  @Override
  public String getTableDescription() {
    return "Journal detail account override";
  }

  @Override
  public String getTableDefinition(ConnectionProvider provider) {
    // Built from resolved names, so a column renamed in the OR mapping appears here too; the
    // provider prefix goes before the table name only. Each column reads name, SQL type, DEFAULT
    // value and NOT NULL, followed by a tab and a comma, and the last column has no comma before
    // the closing parenthesis. Numeric columns default to 0 and text columns to an empty SQL
    // string. The type arguments match those in getColumnDefinitions, so a change to a column must
    // be made in both places.
    return new String(new java.lang.StringBuilder("CREATE TABLE ").append(provider.getPrefix()).append(this.getTableName(provider)).append(" (")
                                                                  .append(
                                                                      this.getFieldName("MatchSourceId", provider)).append(" ")
                                                                  .append(provider.getDBMapping()
                                                                                  .getSQLDefinition("int", 3, 0)).append(" DEFAULT ").append(0)
                                                                  .append(" NOT NULL\t,")
                                                                  .append(this.getFieldName("JournalId", provider)).append(" ")
                                                                  .append(provider.getDBMapping()
                                                                                  .getSQLDefinition("long", 15, 0)).append(" DEFAULT ").append(0)
                                                                  .append(" NOT NULL\t,")
                                                                  .append(this.getFieldName("JournalDetailType", provider)).append(" ")
                                                                  .append(provider.getDBMapping()
                                                                                  .getSQLDefinition("int", 2, 0)).append(" DEFAULT ").append(0)
                                                                  .append(" NOT NULL\t,")
                                                                  .append(this.getFieldName("AccountId", provider)).append(" ")
                                                                  .append(provider.getDBMapping()
                                                                                  .getSQLDefinition("String", 10, 0)).append(" DEFAULT ").append("''")
                                                                  .append(" NOT NULL\t,")
                                                                  .append(this.getFieldName("Dim1", provider)).append(" ")
                                                                  .append(provider.getDBMapping()
                                                                                  .getSQLDefinition("String", 10, 0)).append(" DEFAULT ").append("''")
                                                                  .append(" NOT NULL\t,")
                                                                  .append(this.getFieldName("Dim2", provider)).append(" ")
                                                                  .append(provider.getDBMapping()
                                                                                  .getSQLDefinition("String", 10, 0)).append(" DEFAULT ").append("''")
                                                                  .append(" NOT NULL\t,")
                                                                  .append(this.getFieldName("Dim3", provider)).append(" ")
                                                                  .append(provider.getDBMapping()
                                                                                  .getSQLDefinition("String", 10, 0)).append(" DEFAULT ").append("''")
                                                                  .append(" NOT NULL\t,")
                                                                  .append(this.getFieldName("Dim4", provider)).append(" ")
                                                                  .append(provider.getDBMapping()
                                                                                  .getSQLDefinition("String", 10, 0)).append(" DEFAULT ").append("''")
                                                                  .append(" NOT NULL\t,")
                                                                  .append(this.getFieldName("Dim5", provider)).append(" ")
                                                                  .append(provider.getDBMapping()
                                                                                  .getSQLDefinition("String", 10, 0)).append(" DEFAULT ").append("''")
                                                                  .append(" NOT NULL\t").append(")").toString());
  }

  @Override
  public String[][] getColumnDefinitions(ConnectionProvider provider) {
    String[][] columnDefinitions;
    // The inner length of 4 has no effect, because each row is replaced below by a five-element
    // array. Each row holds the column name, SQL type, default value, null clause (with a leading
    // space) and description, in the same column order as the CREATE TABLE statement.
    columnDefinitions = new String[9][4];
    // The descriptions are repeated literals rather than reads from fieldDescriptions, so both
    // must change together.
    columnDefinitions[0] = new String[]{ this.getFieldName("MatchSourceId", provider),
                                         provider.getDBMapping().getSQLDefinition("int", 3, 0),
                                         String.valueOf(0), " NOT NULL", "MatchSource Id" };
    columnDefinitions[1] = new String[]{ this.getFieldName("JournalId", provider),
                                         provider.getDBMapping().getSQLDefinition("long", 15, 0),
                                         String.valueOf(0), " NOT NULL", "Journal Id" };
    columnDefinitions[2] = new String[]{ this.getFieldName("JournalDetailType", provider),
                                         provider.getDBMapping().getSQLDefinition("int", 2, 0),
                                         String.valueOf(0), " NOT NULL", "Journal detail type" };
    columnDefinitions[3] = new String[]{ this.getFieldName("AccountId", provider),
                                         provider.getDBMapping().getSQLDefinition("String", 10, 0),
                                         "''", " NOT NULL", "Journal account id" };
    columnDefinitions[4] = new String[]{ this.getFieldName("Dim1", provider),
                                         provider.getDBMapping().getSQLDefinition("String", 10, 0),
                                         "''", " NOT NULL", "Dimension 1" };
    columnDefinitions[5] = new String[]{ this.getFieldName("Dim2", provider),
                                         provider.getDBMapping().getSQLDefinition("String", 10, 0),
                                         "''", " NOT NULL", "Dimension 2" };
    columnDefinitions[6] = new String[]{ this.getFieldName("Dim3", provider),
                                         provider.getDBMapping().getSQLDefinition("String", 10, 0),
                                         "''", " NOT NULL", "Dimension 3" };
    columnDefinitions[7] = new String[]{ this.getFieldName("Dim4", provider),
                                         provider.getDBMapping().getSQLDefinition("String", 10, 0),
                                         "''", " NOT NULL", "Dimension 4" };
    columnDefinitions[8] = new String[]{ this.getFieldName("Dim5", provider),
                                         provider.getDBMapping().getSQLDefinition("String", 10, 0),
                                         "''", " NOT NULL", "Dimension 5" };

    return columnDefinitions;
  }

  @Override
  public Map getIndexDefinitions(ConnectionProvider provider) {
    java.util.Map indexDefinitions = new java.util.HashMap();
    // The DB mapping call runs on every request. The returned map is always empty, so no indexes
    // are declared for this table.
    provider.getDBMapping().addConstraintForeignKeyColumns();
    return indexDefinitions;
  }

  @Override
  public Map getConstraintDefinitions(ConnectionProvider provider) {
    java.util.Map constraintsDefinition = new java.util.HashMap();
    // The map key carries no prefix, but the constraint name in the SQL does. With prefix "X_" and
    // the OR mapping returning the defaults, the value is " CONSTRAINT
    // X_JSQL_PK_JOURNALDETAILOVERRIDE PRIMARY KEY(MSID , JOURNALID , DETAILTYPE)", beginning with
    // a space.
    constraintsDefinition.put("JSQL_PK_JOURNALDETAILOVERRIDE",
                              new java.lang.StringBuilder(" CONSTRAINT ").append(provider.getPrefix())
                                                                         .append("JSQL_PK_JOURNALDETAILOVERRIDE PRIMARY KEY(")
                                                                         .append(this.getFieldName("MatchSourceId",
                                                                                                   provider)).append(" , ")
                                                                         .append(this.getFieldName("JournalId", provider)).append(" , ")
                                                                         .append(this.getFieldName("JournalDetailType", provider))
                                                                         .append(")").toString());
    return constraintsDefinition;
  }

  /**
   * Returns null, so no constraint of this kind is produced for the table.
   */
  public String getClassNameConstraint(ConnectionProvider provider) {
    return null;
  }

  @Override
  public Map getAssociativeTableDefinitions(ConnectionProvider provider) {
    // Always empty; none of the relation tables above holds an entry.
    java.util.Map associativeTableDefinitions = new java.util.HashMap();
    return associativeTableDefinitions;
  }

  /**
   * Both column-pair lookups return null for every relation name.
   */
  public String[][] getRelationColomnPairs(String javaVariableNameOfRelation, ConnectionProvider provider) {
    return null;
  }

  public String[][] getManyToManyColomnPairs(String refersTo, ConnectionProvider provider, String javaVariableNameOfRelation) {
    return null;
  }

  /**
   * These three read the empty relation tables, so they return null for any name.
   */
  public PersistenceMetaData getRelationPersistenceMetaData(String javaVariableNameOfRelation) {
    return (PersistenceMetaData) relationPMDs.get(javaVariableNameOfRelation);
  }

  public String getRelationType(String javaVariableNameOfRelation) {
    return (String) relationType.get(javaVariableNameOfRelation);
  }

  public String getRelationMultiplicity(String javaVariableNameOfRelation) {
    return (String) relationMultiplicity.get(javaVariableNameOfRelation);
  }

  @Override
  public boolean definesTable() {
    return true;
  }

  public String getAssociationTableName(String javavariablename, ConnectionProvider provider) {
    return this.getTableName((String) associatedTables.get(javavariablename), provider);
  }

  public boolean isBackwardReference(String javavariablename) {
    return backwardReferenceVariableNames.contains(javavariablename);
  }

  @Override
  public Set getJavaVariableNames() {
    // Returns the shared static set itself, not a copy.
    return this.javaVariableNames;
  }

  public Set getJavaPKFieldNames() {
    return this.javaPKVariableNames;
  }

  @Override
  public boolean containsJavaVariable(String name) {
    return this.javaVariableNames.contains(name);
  }

  public boolean isPersistable(Object o) {
    // Checks the exact runtime class name; o must not be null, since getClass is called on it.
    return persistables.contains(o.getClass().getName());
  }
}
