/*
 * Holds the fixed persistence metadata for the Application business object and answers the jsql
 * layer's lookups about it. A static block fills the name sets and maps once, and then one
 * instance is created and handed out by getInstance and getPersistingPMD. A Java field name is
 * first turned into a capitalised business-object name. That name is then resolved to a column
 * through the connection's OR mapping, along with the hard-coded default column name. The column
 * list is repeated in the CREATE TABLE text, in getColumnDefinitions and in the primary-key
 * constraint, so all three must be changed together.
 */
package nl.quarara.matching.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataApplication implements ExtendedPersistenceMetaData {

    /**
     * Java field names of the persisted object, read by containsJavaVariable and
     * getJavaVariableNames.
     */
    private static Set javaVariableNames = new HashSet();

    /**
     * Subset of javaVariableNames that forms the key; it must agree with the PRIMARY KEY clause
     * built in getConstraintDefinitions.
     */
    private static Set javaPKVariableNames = new HashSet();

    /**
     * Fully qualified class names that isPersistable accepts.
     */
    private static Set persistables = new HashSet();

    private static Set backwardReferenceVariableNames = new HashSet();

    /**
     * This map and relationMultiplicity are never filled here, so the relation type and
     * multiplicity lookups return null for any name.
     */
    private static HashMap relationType = new HashMap();

    private static HashMap relationMultiplicity = new HashMap();

    /**
     * Keyed by the capitalised business-object name such as "Id", not the Java name; each value is
     * the default column name passed to the OR mapping.
     */
    private static HashMap fieldNames = new HashMap();

    private static HashMap fieldDescriptions = new HashMap();

    /**
     * Bridges lower-case Java field names to the capitalised keys used by fieldNames and
     * fieldDescriptions.
     */
    private static HashMap javaToBONameMapping = new HashMap();

    /**
     * This map and associatedTables stay empty, so getRelationPersistenceMetaData returns null for
     * every field.
     */
    private static HashMap relationPMDs = new HashMap();

    private static HashMap associatedTables = new HashMap();

    private static HashMap associatedTableDefinitions = new HashMap();
    static {

        persistables.add("nl.quarara.matching.db.impl.Application_Impl");

        javaVariableNames.add("id");
        javaVariableNames.add("description");
        javaVariableNames.add("descriptionShort");

        javaPKVariableNames.add("id");

        fieldNames.put("Id", "ID");
        fieldNames.put("Description", "DESCR");
        fieldNames.put("DescriptionShort", "DESCRSHORT");

        fieldDescriptions.put("Id", "Application id");
        fieldDescriptions.put("Description", "Description");
        fieldDescriptions.put("DescriptionShort", "Short description");

        javaToBONameMapping.put("id", "Id");
        javaToBONameMapping.put("description", "Description");
        javaToBONameMapping.put("descriptionShort", "DescriptionShort");

    }
    /**
     * Declared after the static block, and static initialisers run in textual order, so the maps
     * are already filled when this single instance is built.
     */
    private static PersistenceMetaData inst = new PersistenceMetaDataApplication();

    /**
     * Private, so getInstance is the only way to obtain the metadata.
     */
    private PersistenceMetaDataApplication() {
    }

    public static PersistenceMetaData getInstance() {
        return inst;
    }

    public PersistenceMetaData getPersistingPMD() {
        return inst;
    }

    public String getBusinessObjectName() {
        return "Application";
    }

    public String getTableName(String objectName, ConnectionProvider con) {
        // The upper-cased object name is handed to the mapping as the default; for example,
        // "Currency" is passed along with "CURRENCY". objectName must not be null.
        return (con.getORMapping().getTableName(objectName, objectName.toUpperCase()));
    }

    public String getTableName(ConnectionProvider con) {
        // Passes the business name together with "APPLIC" as the default table name; the actual
        // name is whatever the connection's mapping returns.
        return (con.getORMapping().getTableName("Application", "APPLIC"));
    }

    public String getFieldDescription(String name) {
        return ((String) fieldDescriptions.get(name));
    }

    public String getFieldName(String fieldName, String objectName, ConnectionProvider con) {
        return (con.getORMapping().getTableFieldName(fieldName, objectName, fieldName.toUpperCase()));
    }

    public String getFieldName(String name, ConnectionProvider con) {
        // Looks up the default column by business name. A Java-style name such as "id" finds no
        // entry, so null is passed on to the mapping.
        return (con.getORMapping().getTableFieldName(name, "Application", (String)fieldNames.get(name)));
    }

    public String getFieldNameForJavaField(String javaFieldName, ConnectionProvider con) {

        // Two-step translation: "descriptionShort" becomes "DescriptionShort", which the mapping
        // then resolves with the default "DESCRSHORT".
        return getFieldName((String)javaToBONameMapping.get(javaFieldName), con);

    }

    public String getTableDescription() {
        return ("Applications");
    }

    public String getTableDefinition(ConnectionProvider con) {
        StringBuilder buffer = new StringBuilder("CREATE TABLE ");

        // The connection prefix is joined directly to the table name with no separator.
        buffer.append(con.getPrefix()).append(getTableName(con)).append(" (");

        // Each column is written as its name, the SQL type from the DB mapping (type name, length,
        // scale), an empty-string default and NOT NULL, then a tab and a comma. The last column
        // leaves out the comma before the closing parenthesis.
        buffer.append(getFieldName("Id", con)).append(" ").append(con.getDBMapping().getSQLDefinition("String", 3, 0)).append(" DEFAULT ''").append(" NOT NULL").append("	,");
        buffer.append(getFieldName("Description", con)).append(" ").append(con.getDBMapping().getSQLDefinition("String", 30, 0)).append(" DEFAULT ''").append(" NOT NULL").append("	,");
        buffer.append(getFieldName("DescriptionShort", con)).append(" ").append(con.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL").append("	");

        buffer.append(")");

        return buffer.toString();
    }

    public String[][] getColumnDefinitions(ConnectionProvider con) {
        // The rows allocated here are replaced below by five-element arrays holding column name,
        // SQL type, default literal, null clause and description, in the same order as
        // getTableDefinition.
        String[][] columns = new String[3][4];
        columns[0] = new String[]{
            getFieldName("Id", con), con.getDBMapping().getSQLDefinition("String", 3, 0), "''", " NOT NULL", "Application id" };
        columns[1] = new String[]{
            getFieldName("Description", con), con.getDBMapping().getSQLDefinition("String", 30, 0), "''", " NOT NULL", "Description" };
        columns[2] = new String[]{
            getFieldName("DescriptionShort", con), con.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "Short description" };

        return columns;
    }

    public Map getIndexDefinitions(ConnectionProvider con) {
        HashMap indices = new HashMap();

        // Called only for its effect on the DB mapping; the returned map stays empty, so no
        // indexes are defined for this table.
        con.getDBMapping().addConstraintForeignKeyColumns();

        return indices;
    }

    public Map getConstraintDefinitions(ConnectionProvider con) {
        HashMap constraints = new HashMap();

        // Produces " CONSTRAINT <prefix>JSQL_PK_APPLICATION PRIMARY KEY(<Id column>)", keyed by
        // the constraint name without the prefix.
        constraints.put("JSQL_PK_APPLICATION", new StringBuilder(" CONSTRAINT ").append(con.getPrefix()).append("JSQL_PK_APPLICATION PRIMARY KEY(").append(getFieldName("Id", con)).append(")").toString());

        return constraints;
    }

    public String[][] getRelationColomnPairs(String javaFieldName, ConnectionProvider con) {
        return null;
    }

    public String[][] getManyToManyColomnPairs(String javaFieldName, ConnectionProvider con, String type) {
        return null;
    }

    public PersistenceMetaData getRelationPersistenceMetaData(String javaFieldName) {

        return (PersistenceMetaData)relationPMDs.get(javaFieldName);

    }

    public String getRelationType(String javaVariableNameOfRelation) {
        return ((String)relationType.get(javaVariableNameOfRelation));
    }

    public String getRelationMultiplicity(String javaVariableNameOfRelation) {
        return ((String)relationMultiplicity.get(javaVariableNameOfRelation));
    }

    public String getAssociationTableName(String javaVariableNameOfRelation, ConnectionProvider con) {

        return (getTableName((String)associatedTables.get(javaVariableNameOfRelation), con));

    }

    public boolean isBackwardReference(String javaVariableNameOfRelation) {
        return backwardReferenceVariableNames.contains(javaVariableNameOfRelation);
    }

    public Set getJavaVariableNames() {
        // Returns the shared static set itself, so a caller that modifies it changes it for every
        // user of this metadata.
        return javaVariableNames;
    }

    public Set getJavaPKFieldNames() {
        return (javaPKVariableNames);
    }

    public boolean containsJavaVariable(String javaFieldName) {

        return (javaVariableNames.contains(javaFieldName));

    }

    public boolean definesTable() {
        return (true);
    }

    public boolean isPersistable(Object object) {

        // Compares the exact runtime class name, so a subclass is not accepted; object must not be
        // null.
        return (persistables.contains(object.getClass().getName()));

    }

    public String getClassNameConstraint(ConnectionProvider con) {
        return null;
    }

    public Map getAssociativeTableDefinitions(ConnectionProvider con) {
        return new HashMap();
    }


}
