package nl.quarara.matching.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataUserGroupAut implements ExtendedPersistenceMetaData {

	private static Set javaVariableNames = new HashSet();
	private static Set javaPKVariableNames = new HashSet();
	private static Set persistables = new HashSet();
	private static Set backwardReferenceVariableNames = new HashSet();
	private static HashMap relationType = new HashMap();
	private static HashMap relationMultiplicity = new HashMap();
	private static HashMap fieldNames = new HashMap();
	private static HashMap fieldDescriptions = new HashMap();
	private static HashMap javaToBONameMapping = new HashMap();
	private static HashMap relationPMDs = new HashMap();
	private static HashMap associatedTables = new HashMap();
	private static HashMap associatedTableDefinitions = new HashMap();
	private static PersistenceMetaData inst = new PersistenceMetaDataUserGroupAut();

	static {
		persistables.add("nl.quarara.matching.db.impl.UserGroupAut_Impl");
				javaVariableNames.add("userGroupId");
				javaPKVariableNames.add("userGroupId");
				fieldNames.put("UserGroupId","USRGRPID");
				fieldNames.put("AutMatchSource","AUTMTCHSRC");
				fieldNames.put("AutMenu","AUTMENU");
				fieldNames.put("AutButton","AUTBUTTON");
				fieldDescriptions.put("UserGroupId","Usergroup Id");
				fieldDescriptions.put("AutMatchSource","Authorisation for matchsources");
				fieldDescriptions.put("AutMenu","Authorisation for menu");
				fieldDescriptions.put("AutButton","Authorisation for buttons");
				javaToBONameMapping.put("userGroupId","UserGroupId");
				javaToBONameMapping.put("autMatchSource","AutMatchSource");
				javaToBONameMapping.put("autMenu","AutMenu");
				javaToBONameMapping.put("autButton","AutButton");
			}

	/**
	 * Constructor.
	 */
	private PersistenceMetaDataUserGroupAut () {
	}

	public static PersistenceMetaData getInstance () {
		return inst;
	}


	/**
	 * This method gets the pmd class that is
	 * used for (de)persisting the object. For
	 * class using only abstract objects (like
	 * interface) and relations the PMD will differ.
	 * In all other cases the pmd will be this pmd.
	 *
	 * @return PersistenceMetaData
	 *
	 */
	public PersistenceMetaData getPersistingPMD () {
		return inst;
	}


	/**
	 * This method gets the name of the business
	 * object connected to this pmd.
	 * In the example of Supplier it is: "Supplier".
	 */
	public String getBusinessObjectName () {
		return "UserGroupAut";
	}

	/**
	 * This method gets the name of the table
	 * connected to the business objects. Usually
	 * this will be the singular name of the table.
	 *
	 * @param connection
	 *
	 * @return String name of the table.
	 */
	public String getTableName (String tableName, ConnectionProvider connection) {
		// The default table name is the given name in upper case, so "UserGroupAut" falls back to
		// "USERGROUPAUT", not the "USRGRPAUT" used by the single-argument overload.
		return ( String ) connection.getORMapping().getTableName(tableName, tableName.toUpperCase());
	}

	/**
	 * This method gets the name of the table
	 * connected to the business objects. Usually
	 * this will be the singular name of the table.
	 *
	 * @param connection
	 *
	 * @return String name of the table.
	 */
	public String getTableName (ConnectionProvider connection) {
		return ( String ) connection.getORMapping().getTableName("UserGroupAut","USRGRPAUT");
	}

	/**
	 * This method gets the description / meaning of
	 * a given businessobject field.
	 *
	 * @param fieldName the name of the field for
	 * which you want to know the description.
	 */
	public String getFieldDescription (String fieldName) {
		return ( String ) fieldDescriptions.get(fieldName);
	}

	/**
	 * This method gets the name of the field
	 * connected to a given businessobjectfield.
	 *
	 * @param fieldName the name of the field for
	 * which you want to know the tablefieldname.
	 */
	public String getFieldName (String fieldName, String tableName, ConnectionProvider connection) {
		// The default column name is the field name in upper case, so "AutMenu" falls back to
		// "AUTMENU". No lookup in fieldNames is made here.
		return connection.getORMapping().getTableFieldName(fieldName, tableName, fieldName.toUpperCase());
	}

	/**
		 * This method gets the name of the field
		 * connected to a given businessobjectfield.
		 *
		 * @param fieldName is the name of the field for
		 * which you want to know the tablefieldname.
		 */
	public String getFieldName (String fieldName, ConnectionProvider connection) {
		// The default column comes from fieldNames, so "UserGroupId" falls back to "USRGRPID". A
		// name not in the map passes a null default on to the OR mapping.
		return connection.getORMapping().getTableFieldName(fieldName, "UserGroupAut", ( String ) fieldNames.get(fieldName));
	}

	/**
	 * This method gets the name of the field
	 * connected to a given businessobjectfield.
	 *
	 * @param fieldName is the java name of the field for
	 * which you want to know the tablefieldname.
	 */
	public String getFieldNameForJavaField (String fieldName, ConnectionProvider connection) {
		// This maps the Java name to the business object name first, so "autMenu" becomes
		// "AutMenu" and then "AUTMENU". An unknown Java name passes null on.
		String name = ( String ) javaToBONameMapping.get(fieldName);
		return getFieldName(name, connection);
	}

	public String getTableDescription () {
		return "Usergroup authorisations";
	}

	public String getTableDefinition (ConnectionProvider connection) {
		// UserGroupId is the only column that is NOT NULL, as a string of length 10 with default
		// ''. The three byte[] columns are nullable and have no default. The connection prefix
		// goes before the table name.
		return new String(new StringBuilder("CREATE TABLE ").append(connection.getPrefix()).append(getTableName(connection)).append(" (")
		.append(getFieldName("UserGroupId", connection)).append(" ").append(connection.getDBMapping().getSQLDefinition("String", 10, 0)).append(" DEFAULT ''").append(" NOT NULL	,")
		.append(getFieldName("AutMatchSource", connection)).append(" ").append(connection.getDBMapping().getSQLDefinition("byte[]", 0, 0)).append("	,")
		.append(getFieldName("AutMenu", connection)).append(" ").append(connection.getDBMapping().getSQLDefinition("byte[]", 0, 0)).append("	,")
		.append(getFieldName("AutButton", connection)).append(" ").append(connection.getDBMapping().getSQLDefinition("byte[]", 0, 0)).append("	").append(")")
		.toString());
	}

	public String[][] getColumnDefinitions (ConnectionProvider connection) {
		// Every row is replaced below, so the inner length of 4 is not kept. Each row holds five
		// entries: column name, SQL type, default literal, null clause and description.
		String[][] columns = new String[4][4];
						columns[0] = new String[] {getFieldName("UserGroupId", connection), connection.getDBMapping().getSQLDefinition("String", 10, 0), "''", " NOT NULL" , "Usergroup Id"};
						columns[1] = new String[] {getFieldName("AutMatchSource", connection), connection.getDBMapping().getSQLDefinition("byte[]", 0, 0), null, "" , "Authorisation for matchsources"};
						columns[2] = new String[] {getFieldName("AutMenu", connection), connection.getDBMapping().getSQLDefinition("byte[]", 0, 0), null, "" , "Authorisation for menu"};
						columns[3] = new String[] {getFieldName("AutButton", connection), connection.getDBMapping().getSQLDefinition("byte[]", 0, 0), null, "" , "Authorisation for buttons"};
						return columns;
			}

	public Map getIndexDefinitions (ConnectionProvider connection) {
		Map indexes = new HashMap();
		// This is called for its effect on the DB mapping. The returned map is always empty.
		connection.getDBMapping().addConstraintForeignKeyColumns();

		return indexes;
	}

	public Map getConstraintDefinitions (ConnectionProvider connection) {
		Map index = new HashMap();
										// The map key is unprefixed, but the constraint name in
										// the SQL carries the connection prefix. The primary key
										// is UserGroupId, matching javaPKVariableNames.
										index.put("JSQL_PK_USERGROUPAUT", new StringBuilder(" CONSTRAINT ").append(connection.getPrefix()).append("JSQL_PK_USERGROUPAUT PRIMARY KEY(").append(getFieldName("UserGroupId",connection)).append(")").toString());
								return index;
	}

	public String[][] getRelationColomnPairs (String attributeName, ConnectionProvider connection) {
		return null;
	}

	public String[][] getManyToManyColomnPairs (String attributeName, ConnectionProvider connection, String inOrOutDirection) {
		return null;
	}

	/**
	 * relationPMDs, relationType and relationMultiplicity are never filled, so these lookups
	 * always return null.
	 */
	public PersistenceMetaData getRelationPersistenceMetaData(String relationName) {
		return ( PersistenceMetaData ) relationPMDs.get(relationName);
	}

	public String getRelationType(String variableName) {
		return ( String ) relationType.get(variableName);
	}

	public String getRelationMultiplicity(String variableName) {
		return ( String ) relationMultiplicity.get(variableName);
	}

	public String getAssociationTableName(String fieldName, ConnectionProvider connection) {
		return getTableName( ( String ) associatedTables.get(fieldName), connection);
	}

    public boolean isBackwardReference(String variableName) {
    	return backwardReferenceVariableNames.contains(variableName);
    }

		/**
		 * This returns the shared static set itself, so a caller's change is seen by every user of
		 * this class.
		 */
		public Set getJavaVariableNames () {
		return javaVariableNames;
	}


    public Set getJavaPKFieldNames () {
		return javaPKVariableNames;
	}


    public boolean containsJavaVariable(String variableName) {
        return javaVariableNames.contains(variableName);
    }

    public boolean definesTable() {
		return true;
    }

    public boolean isPersistable(Object bo) {
    	// This matches only the exact runtime class name, so a subclass is not persistable. A null
    	// bo throws NullPointerException.
    	return persistables.contains(bo.getClass().getName());
    }

	public String getClassNameConstraint(ConnectionProvider connection) {
		return null;
	}

	public Map getAssociativeTableDefinitions(ConnectionProvider connection) {
		return new HashMap();
	}
}
