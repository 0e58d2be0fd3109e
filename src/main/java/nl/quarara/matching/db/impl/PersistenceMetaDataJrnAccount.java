/*
 * Describes how the JrnAccount business object maps to a two-column table, keyed by its id column
 * alone and with no relations. The static block fills shared lookup tables once: Java names, the
 * key subset, Java-to-attribute names, default column names and descriptions. Table and column
 * names are resolved through the provider's OR mapping, with the stored names as default
 * arguments. Those names build the CREATE TABLE text, the column rows and the primary-key
 * constraint, and the single instance from getInstance serves every caller.
 */
package nl.quarara.matching.db.impl;

import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

/**
 * All state lives in static fields, so the private constructor and getInstance give one shared
 * instance.
 */
public class PersistenceMetaDataJrnAccount implements ExtendedPersistenceMetaData {

  private static java.util.Set javaVariableNames;
  private static java.util.Set javaPKVariableNames;
  private static java.util.Set persistables;
  private static java.util.Set backwardReferenceVariableNames;

  /**
   * The relation and association tables stay empty in this class, so every relation lookup gives
   * null and isBackwardReference gives false.
   */
  private static java.util.HashMap relationType;
  private static java.util.HashMap relationMultiplicity;
  /**
   * Keyed by attribute names such as "Description". Its default column, DESCR, is shorter than the
   * upper-cased attribute.
   */
  private static java.util.HashMap fieldNames;
  private static java.util.HashMap fieldDescriptions;
  private static java.util.HashMap javaToBONameMapping;
  private static java.util.HashMap relationPMDs;
  private static java.util.HashMap associatedTables;
  private static java.util.HashMap associatedTableDefinitions;

  private static PersistenceMetaData inst;

  static {
    // Built before the tables; the constructor reads none of them, and getInstance returns it only
    // after the block finishes.
    inst = new PersistenceMetaDataJrnAccount();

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

    persistables.add("nl.quarara.matching.db.impl.JrnAccount_Impl");

    // JAVAVARIABLENAMES
    javaVariableNames.add("id");
    javaVariableNames.add("description");

    // JAVAPRIMARYKEYFIELDNAMES
    javaPKVariableNames.add("id");

    fieldNames.put("Id", "ID");
    fieldNames.put("Description", "DESCR");
    fieldDescriptions.put("Id", "Account Id");
    fieldDescriptions.put("Description", "Description");
    // Maps lower-case Java names to the attribute keys above, e.g. description to Description,
    // which gives the default DESCR.
    javaToBONameMapping.put("id", "Id");
    javaToBONameMapping.put("description", "Description");
  }

  private PersistenceMetaDataJrnAccount() {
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
    return "JrnAccount";
  }

  public String getTableName(String boName, ConnectionProvider provider) {
    return provider.getORMapping().getTableName(boName, boName.toUpperCase());
  }

  @Override
  public String getTableName(ConnectionProvider provider) {
    // The default JRNACCOUNT equals the upper-cased name, so for "JrnAccount" both overloads pass
    // the same default.
    return provider.getORMapping().getTableName("JrnAccount", "JRNACCOUNT");
  }

  public String getFieldDescription(String attribute) {
    return (String) fieldDescriptions.get(attribute);
  }

  public String getFieldName(String attribute, String boName, ConnectionProvider provider) {
    // Upper-cases the attribute: "Description" gives DESCRIPTION, unlike the DESCR default used by
    // the two-argument overload.
    return provider.getORMapping().getTableFieldName(attribute, boName, attribute.toUpperCase());
  }

  @Override
  public String getFieldName(String attr, ConnectionProvider provider) {
    return provider.getORMapping().getTableFieldName(attr, "JrnAccount", (String) fieldNames.get(attr));
  }

  @Override
  public String getFieldNameForJavaField(String javaFieldName, ConnectionProvider provider) {
    // An unmapped Java name becomes a null attribute, and so a null default for the OR mapping.
    String attr = (String) javaToBONameMapping.get(javaFieldName);
    return getFieldName(attr, provider);
  }

  @Override
  public String getTableDescription() {
    return "Journalling account";
  }

  @Override
  public String getTableDefinition(ConnectionProvider provider) {
    // Id is text, not numeric, so both columns default to an empty SQL string. The type arguments
    // must stay equal to those in getColumnDefinitions.
    return new String(new java.lang.StringBuilder("CREATE TABLE ").append(provider.getPrefix()).append(this.getTableName(provider)).append(" (")
                                                                  .append(this.getFieldName("Id", provider)).append(" ")
                                                                  .append(provider.getDBMapping()
                                                                                  .getSQLDefinition("String", 10, 0)).append(" DEFAULT ").append("''")
                                                                  .append(" NOT NULL\t,")
                                                                  .append(this.getFieldName("Description", provider)).append(" ")
                                                                  .append(provider.getDBMapping()
                                                                                  .getSQLDefinition("String", 30, 0)).append(" DEFAULT ").append("''")
                                                                  .append(" NOT NULL\t").append(")").toString());
  }

  @Override
  public String[][] getColumnDefinitions(ConnectionProvider provider) {
    String[][] columnDefinitions;
    // Each row holds five entries (name, type, default, null clause, description), replacing the
    // allocated inner arrays of four.
    columnDefinitions = new String[2][4];
    // The description literals duplicate fieldDescriptions and must be kept in step with them.
    columnDefinitions[0] = new String[]{ this.getFieldName("Id", provider),
                                         provider.getDBMapping().getSQLDefinition("String", 10, 0),
                                         "''", " NOT NULL", "Account Id" };
    columnDefinitions[1] = new String[]{ this.getFieldName("Description", provider),
                                         provider.getDBMapping().getSQLDefinition("String", 30, 0),
                                         "''", " NOT NULL", "Description" };

    return columnDefinitions;
  }

  @Override
  public Map getIndexDefinitions(ConnectionProvider provider) {
    java.util.Map indexDefinitions = new java.util.HashMap();
    // The DB mapping call runs each time; the map returned is empty, so no indexes are declared.
    provider.getDBMapping().addConstraintForeignKeyColumns();
    return indexDefinitions;
  }

  @Override
  public Map getConstraintDefinitions(ConnectionProvider provider) {
    java.util.Map constraintsDefinition = new java.util.HashMap();
    // With prefix "X_" and default names this yields " CONSTRAINT X_JSQL_PK_JRNACCOUNT PRIMARY
    // KEY(ID)"; the map key carries no prefix.
    constraintsDefinition.put("JSQL_PK_JRNACCOUNT",
                              new java.lang.StringBuilder(" CONSTRAINT ").append(provider.getPrefix()).append("JSQL_PK_JRNACCOUNT PRIMARY KEY(")
                                                                         .append(this.getFieldName("Id", provider)).append(")").toString());
    return constraintsDefinition;
  }

  /**
   * Returns null, like the two column-pair lookups below: no class-name constraint and no relation
   * columns exist for this table.
   */
  public String getClassNameConstraint(ConnectionProvider provider) {
    return null;
  }

  @Override
  public Map getAssociativeTableDefinitions(ConnectionProvider provider) {
    java.util.Map associativeTableDefinitions = new java.util.HashMap();
    return associativeTableDefinitions;
  }

  public String[][] getRelationColomnPairs(String javaVariableNameOfRelation, ConnectionProvider provider) {
    return null;
  }

  public String[][] getManyToManyColomnPairs(String refersTo, ConnectionProvider provider, String javaVariableNameOfRelation) {
    return null;
  }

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
    // Hands out the shared static set, so a caller's changes affect containsJavaVariable.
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
    // Matches only the exact runtime class name JrnAccount_Impl; a null argument throws
    // NullPointerException.
    return persistables.contains(o.getClass().getName());
  }
}
