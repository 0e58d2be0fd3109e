/*
 * Supplies the fixed persistence metadata for the ApplicationSetting business object, whose table
 * is keyed by four of its five fields. A static block fills the name sets and maps, and then a
 * single instance is created and returned by getInstance and getPersistingPMD. A Java field name
 * is mapped to a capitalised business name, which the connection's OR mapping resolves to a column
 * using the hard-coded default. The CREATE TABLE text, getColumnDefinitions and the composite
 * primary-key constraint each list the same columns, so a change to one must be repeated in the
 * others and in the static maps.
 */
package nl.quarara.matching.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataApplicationSetting implements ExtendedPersistenceMetaData {

    /**
     * All five Java field names; getJavaVariableNames hands out this set itself, so changes made
     * by a caller are shared.
     */
    private static Set javaVariableNames = new HashSet();

    /**
     * The composite key is matchSourceId, applicationId, sourceId and keyField; value is the only
     * field outside it. This set must match the PRIMARY KEY clause in getConstraintDefinitions.
     */
    private static Set javaPKVariableNames = new HashSet();

    /**
     * isPersistable accepts only objects whose runtime class name is in this set.
     */
    private static Set persistables = new HashSet();

    private static Set backwardReferenceVariableNames = new HashSet();

    /**
     * No relations are registered here, so this map, relationMultiplicity, relationPMDs and
     * associatedTables all answer null for any name.
     */
    private static HashMap relationType = new HashMap();

    private static HashMap relationMultiplicity = new HashMap();

    /**
     * Keyed by the capitalised business name such as "KeyField"; each value is the default column
     * name given to the OR mapping.
     */
    private static HashMap fieldNames = new HashMap();

    private static HashMap fieldDescriptions = new HashMap();

    /**
     * Converts a lower-case Java field name into the capitalised key used by fieldNames and
     * fieldDescriptions.
     */
    private static HashMap javaToBONameMapping = new HashMap();

    private static HashMap relationPMDs = new HashMap();

    private static HashMap associatedTables = new HashMap();

    private static HashMap associatedTableDefinitions = new HashMap();
    static {

        persistables.add("nl.quarara.matching.db.impl.ApplicationSetting_Impl");

        javaVariableNames.add("matchSourceId");
        javaVariableNames.add("applicationId");
        javaVariableNames.add("sourceId");
        javaVariableNames.add("keyField");
        javaVariableNames.add("value");

        javaPKVariableNames.add("matchSourceId");
        javaPKVariableNames.add("applicationId");
        javaPKVariableNames.add("sourceId");
        javaPKVariableNames.add("keyField");

        fieldNames.put("MatchSourceId", "MSID");
        fieldNames.put("ApplicationId", "APPID");
        fieldNames.put("SourceId", "SOURCEID");
        fieldNames.put("KeyField", "KEYFLD");
        fieldNames.put("Value", "VALUE");

        fieldDescriptions.put("MatchSourceId", "MatchSource Id");
        fieldDescriptions.put("ApplicationId", "Application Id");
        fieldDescriptions.put("SourceId", "Source Id");
        fieldDescriptions.put("KeyField", "Keyfield");
        fieldDescriptions.put("Value", "Value");

        javaToBONameMapping.put("matchSourceId", "MatchSourceId");
        javaToBONameMapping.put("applicationId", "ApplicationId");
        javaToBONameMapping.put("sourceId", "SourceId");
        javaToBONameMapping.put("keyField", "KeyField");
        javaToBONameMapping.put("value", "Value");

    }
    /**
     * Built after the static block has run, because static initialisers execute in textual order.
     */
    private static PersistenceMetaData inst = new PersistenceMetaDataApplicationSetting();

    /**
     * Private, so the shared instance from getInstance is the only one.
     */
    private PersistenceMetaDataApplicationSetting() {
    }

    public static PersistenceMetaData getInstance() {
        return inst;
    }

    public PersistenceMetaData getPersistingPMD() {
        return inst;
    }

    public String getBusinessObjectName() {
        return "ApplicationSetting";
    }

    public String getTableName(String objectName, ConnectionProvider con) {
        // The default handed to the mapping is the upper-cased object name; a null objectName
        // would fail on toUpperCase.
        return (con.getORMapping().getTableName(objectName, objectName.toUpperCase()));
    }

    public String getTableName(ConnectionProvider con) {
        // Passes "APPSET" as the default table name for the business name "ApplicationSetting".
        return (con.getORMapping().getTableName("ApplicationSetting", "APPSET"));
    }

    public String getFieldDescription(String name) {
        return ((String) fieldDescriptions.get(name));
    }

    public String getFieldName(String fieldName, String objectName, ConnectionProvider con) {
        return (con.getORMapping().getTableFieldName(fieldName, objectName, fieldName.toUpperCase()));
    }

    public String getFieldName(String name, ConnectionProvider con) {
        // Resolves by business name. A Java-style key such as "keyField" has no entry here and
        // sends null as the default.
        return (con.getORMapping().getTableFieldName(name, "ApplicationSetting", (String)fieldNames.get(name)));
    }

    public String getFieldNameForJavaField(String javaFieldName, ConnectionProvider con) {

        // For example, "keyField" becomes "KeyField", which the mapping resolves with the default
        // "KEYFLD".
        return getFieldName((String)javaToBONameMapping.get(javaFieldName), con);

    }

    public String getTableDescription() {
        return ("Application settings");
    }

    public String getTableDefinition(ConnectionProvider con) {
        StringBuilder buffer = new StringBuilder("CREATE TABLE ");

        // The prefix is placed directly before the table name with no separator.
        buffer.append(con.getPrefix()).append(getTableName(con)).append(" (");

        // MatchSourceId is the only numeric column: an int of width 3 with default 0, while the
        // other columns default to an empty string.
        buffer.append(getFieldName("MatchSourceId", con)).append(" ").append(con.getDBMapping().getSQLDefinition("int", 3, 0)).append(" DEFAULT 0").append(" NOT NULL").append("	,");
        buffer.append(getFieldName("ApplicationId", con)).append(" ").append(con.getDBMapping().getSQLDefinition("String", 3, 0)).append(" DEFAULT ''").append(" NOT NULL").append("	,");
        buffer.append(getFieldName("SourceId", con)).append(" ").append(con.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL").append("	,");
        buffer.append(getFieldName("KeyField", con)).append(" ").append(con.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL").append("	,");
        // Value is the widest column at 255 characters. As the last column, it ends with a tab and
        // no comma, so a column added after it must put the comma back.
        buffer.append(getFieldName("Value", con)).append(" ").append(con.getDBMapping().getSQLDefinition("String", 255, 0)).append(" DEFAULT ''").append(" NOT NULL").append("	");

        buffer.append(")");

        return buffer.toString();
    }

    public String[][] getColumnDefinitions(ConnectionProvider con) {
        // Each row allocated here is replaced by a five-element array: column name, SQL type,
        // default literal, null clause and description.
        String[][] columns = new String[5][4];
        columns[0] = new String[]{
            getFieldName("MatchSourceId", con), con.getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "MatchSource Id" };
        columns[1] = new String[]{
            getFieldName("ApplicationId", con), con.getDBMapping().getSQLDefinition("String", 3, 0), "''", " NOT NULL", "Application Id" };
        columns[2] = new String[]{
            getFieldName("SourceId", con), con.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "Source Id" };
        columns[3] = new String[]{
            getFieldName("KeyField", con), con.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL", "Keyfield" };
        columns[4] = new String[]{
            getFieldName("Value", con), con.getDBMapping().getSQLDefinition("String", 255, 0), "''", " NOT NULL", "Value" };

        return columns;
    }

    public Map getIndexDefinitions(ConnectionProvider con) {
        HashMap indices = new HashMap();

        // Called only for its effect on the DB mapping; no index is added, so the map returned is
        // empty.
        con.getDBMapping().addConstraintForeignKeyColumns();

        return indices;
    }

    public Map getConstraintDefinitions(ConnectionProvider con) {
        HashMap constraints = new HashMap();

        // With the default names, this yields " CONSTRAINT <prefix>JSQL_PK_APPLICATIONSETTING
        // PRIMARY KEY(MSID , APPID , SOURCEID , KEYFLD)"; Value is not part of the key.
        constraints.put("JSQL_PK_APPLICATIONSETTING", new StringBuilder(" CONSTRAINT ").append(con.getPrefix()).append("JSQL_PK_APPLICATIONSETTING PRIMARY KEY(").append(getFieldName("MatchSourceId", con)).append(" , ").append(getFieldName("ApplicationId", con)).append(" , ").append(getFieldName("SourceId", con)).append(" , ").append(getFieldName("KeyField", con)).append(")").toString());

        return constraints;
    }

    public String[][] getRelationColomnPairs(String javaFieldName, ConnectionProvider con) {
        return null;
    }

    public String[][] getManyToManyColomnPairs(String javaFieldName, ConnectionProvider con, String type) {
        return null;
    }

    public PersistenceMetaData getRelationPersistenceMetaData(String javaFieldName) {

        // Always null, because relationPMDs is never filled for this object.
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

        // Matches the exact runtime class name, so subclasses are not accepted; object must not be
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
