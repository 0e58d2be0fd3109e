/*
 * Describes how Script_Impl objects map onto one table of six columns with a four-column primary
 * key, and builds the DDL and column metadata for it. Static sets and maps, filled once in the
 * static block, link Java field names such as applicationId to business-object names such as
 * ApplicationId, and those to default column names such as APPID. getFieldName resolves every
 * column through the ConnectionProvider's ORMapping, so the table, column and constraint builders
 * agree on names. Command appears in the name maps but not among the Java variable names. Callers
 * reach the single instance through getInstance, and the relation collections stay empty.
 */
package nl.quarara.matching.db.impl;

import java.util.HashMap;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataScript implements ExtendedPersistenceMetaData
{
	/**
	 * Holds five names and lacks command. containsJavaVariable("command") is therefore false, even
	 * though getFieldNameForJavaField can still resolve command.
	 */
	private static java.util.Set 		javaVariableNames         				= new java.util.HashSet();
	/**
	 * The four key fields; description is not part of the key.
	 */
	private static java.util.Set 		javaPKVariableNames        				= new java.util.HashSet();
	/**
	 * Exact class names accepted by isPersistable.
	 */
	private static java.util.Set 		persistables              			 	= new java.util.HashSet();									
	/**
	 * These relation collections, like relationPMDs, associatedTables and
	 * associatedTableDefinitions, are never filled, so lookups in them find nothing.
	 */
	private static java.util.Set 		backwardReferenceVariableNames      	= new java.util.HashSet();									
	private static java.util.HashMap 	relationType								= new java.util.HashMap( );
	private static java.util.HashMap 	relationMultiplicity						= new java.util.HashMap( );
	/**
	 * Keyed by capitalized business-object name, with the default column name as value.
	 */
	private static java.util.HashMap 	fieldNames									= new java.util.HashMap( );
	private static java.util.HashMap 	fieldDescriptions							= new java.util.HashMap( );
	/**
	 * Bridges Java field names, which start lower-case, to the keys of fieldNames and
	 * fieldDescriptions.
	 */
	private static java.util.HashMap 	javaToBONameMapping							= new java.util.HashMap( );
	private static java.util.HashMap 	relationPMDs								= new java.util.HashMap( );
	private static java.util.HashMap 	associatedTables							= new java.util.HashMap( );
	private static java.util.HashMap 	associatedTableDefinitions					= new java.util.HashMap( );

	/**
	 * Built before the static block runs. This is harmless because the constructor reads none of
	 * the collections.
	 */
	private static PersistenceMetaData 	inst										= new PersistenceMetaDataScript( );
	
	static
	{
		persistables.                        		          add( "nl.quarara.matching.db.impl.Script_Impl" );	

        javaVariableNames.add( "applicationId" );
        
        javaVariableNames.add( "sourceId" );
        
        javaVariableNames.add( "type" );
        
        javaVariableNames.add( "id" );
        
        javaVariableNames.add( "description" );

        javaPKVariableNames.add( "applicationId" );
        
        javaPKVariableNames.add( "sourceId" );
        
        javaPKVariableNames.add( "type" );
        
        javaPKVariableNames.add( "id" );

		fieldNames.put ("ApplicationId"  , "APPID");
		fieldNames.put ("SourceId"  , "SOURCEID");
		fieldNames.put ("Type"  , "TYPE");
		fieldNames.put ("Id"  , "ID");
		fieldNames.put ("Description"  , "DESCR");
		// Command has a column name, a description and a Java mapping, but no javaVariableNames
		// entry.
		fieldNames.put ("Command"  , "CMD");

		fieldDescriptions.put ("ApplicationId"  , "Application Id");
		fieldDescriptions.put ("SourceId"  , "Source Id");
		fieldDescriptions.put ("Type"  , "Script type: F(ill), P(rocess)");
		fieldDescriptions.put ("Id"  , "Id");
		fieldDescriptions.put ("Description"  , "Description");
		fieldDescriptions.put ("Command"  , "SQL/CL-command");

		javaToBONameMapping.put ("applicationId", "ApplicationId");
		javaToBONameMapping.put ("sourceId", "SourceId");
		javaToBONameMapping.put ("type", "Type");
		javaToBONameMapping.put ("id", "Id");
		javaToBONameMapping.put ("description", "Description");
		javaToBONameMapping.put ("command", "Command");
	}

	/**
	 * Private, so inst is the only instance.
	 */
	private PersistenceMetaDataScript( ) { }

	public static PersistenceMetaData getInstance ( )
	{
		return inst;
	}

	public PersistenceMetaData getPersistingPMD()
	{
		return inst;
	}


	public String getBusinessObjectName ( )
	{
		return "Script";
	}


	/**
	 * Passes the ORMapping the object name and its upper-cased form, for example Script and
	 * SCRIPT. A null objectName throws NullPointerException.
	 */
	public String getTableName ( String objectName, ConnectionProvider              connectionProvider )
	{
		return connectionProvider.getORMapping().getTableName( objectName, objectName.toUpperCase() );
	}

	public String getTableName ( ConnectionProvider connectionProvider )
	{
		return connectionProvider.getORMapping().getTableName ("Script", "SCRIPT" );
	}


	public String getFieldDescription ( String fieldName )
	{
		return (String)fieldDescriptions.get( fieldName );
	}


	/**
	 * Skips fieldNames and uses fieldName upper-cased, so Description passes DESCRIPTION, not
	 * DESCR.
	 */
	public String getFieldName ( String fieldName, String objectName, ConnectionProvider connectionProvider )
	{
		return connectionProvider.getORMapping().getTableFieldName( fieldName, objectName, fieldName.toUpperCase() );
	}

	/**
	 * Takes a business-object name. For Description it passes Description, Script and DESCR. An
	 * unknown name passes null because the map has no entry.
	 */
	public String getFieldName ( String fieldName, ConnectionProvider connectionProvider )
	{
		return connectionProvider.getORMapping().getTableFieldName (  fieldName, "Script", (String)fieldNames.get( fieldName ) );
	}

	/**
	 * For example, command maps to Command, which maps to CMD. An unknown Java name yields null at
	 * both steps.
	 */
	public String getFieldNameForJavaField ( String javaFieldName, ConnectionProvider connectionProvider )
	{
		return getFieldName( (String)javaToBONameMapping.get( javaFieldName ), connectionProvider );
	}


	public String getTableDescription ( )
	{
		return "Import/Export scripts";
	}

	/**
	 * Builds CREATE TABLE with the prefix and the resolved table name. The first five columns are
	 * text with DEFAULT '' and NOT NULL, with lengths 3, 10, 1, 10 and 30. Command uses the
	 * DBMapping type for byte[] with length 0 and scale 0, and gets neither DEFAULT nor NOT NULL,
	 * only a tab before the closing parenthesis. The primary key comes from
	 * getConstraintDefinitions.
	 */
	public String getTableDefinition ( ConnectionProvider connectionProvider )
	{
		
		String sql =    new StringBuilder( ).
			 append( "CREATE TABLE " ).
			 append( connectionProvider.getPrefix() ).
			 append( getTableName( connectionProvider ) ).									
			 append( " (" ).
			 append( getFieldName( "ApplicationId", connectionProvider ) ).
			 append( " " ).
			 append( connectionProvider.getDBMapping().getSQLDefinition( "String", 3, 0 ) ).
			 append( " DEFAULT " ).
			 append( "''" ).
			 append( " NOT NULL	," ).
			 append( getFieldName( "SourceId", connectionProvider ) ).
			 append( " " ).
			 append( connectionProvider.getDBMapping().getSQLDefinition( "String", 10, 0 ) ).
			 append( " DEFAULT " ).
			 append( "''" ).
			 append( " NOT NULL	," ).
			 append( getFieldName( "Type", connectionProvider ) ).
			 append( " " ).
			 append( connectionProvider.getDBMapping().getSQLDefinition( "String", 1, 0 ) ).
			 append( " DEFAULT " ).
			 append( "''" ).
			 append( " NOT NULL	," ).
			 append( getFieldName( "Id", connectionProvider ) ).
			 append( " " ).
			 append( connectionProvider.getDBMapping().getSQLDefinition( "String", 10, 0 ) ).
			 append( " DEFAULT " ).
			 append( "''" ).
			 append( " NOT NULL	," ).
			 append( getFieldName( "Description", connectionProvider ) ).
			 append( " " ).
			 append( connectionProvider.getDBMapping().getSQLDefinition( "String", 30, 0 ) ).
			 append( " DEFAULT " ).
			 append( "''" ).
			 append( " NOT NULL	," ).
			 append( getFieldName( "Command", connectionProvider ) ).
			 append( " " ).
			 append( connectionProvider.getDBMapping().getSQLDefinition( "byte[]", 0, 0 ) ).
			 append( "	" ).
			 append( ")" ).toString();									
		return sql;
	}

	/**
	 * Returns six rows in the same order as getTableDefinition. Each row holds the name, SQL type,
	 * default literal, null clause and description, and index 4 repeats the fieldDescriptions
	 * text.
	 */
	public String[][] getColumnDefinitions ( ConnectionProvider connectionProvider )
	{
		String[][] columnDefinitions 				= new String[6][];
		String[] 	columnDefinition;

		columnDefinition 							= new String[5];
				
		columnDefinition[0] 							= getFieldName( "ApplicationId", connectionProvider );
		columnDefinition[1] 							= connectionProvider.getDBMapping().getSQLDefinition( "String", 3, 0 );
		// Text defaults are the quoted SQL literal '', not an empty Java string.
		columnDefinition[2] 							= "''";
		columnDefinition[3] 							=  " NOT NULL";
		columnDefinition[4] 							= "Application Id";

		columnDefinitions[0] 						= columnDefinition;

		columnDefinition 							= new String[5];
				
		columnDefinition[0] 							= getFieldName( "SourceId", connectionProvider );
		columnDefinition[1] 							= connectionProvider.getDBMapping().getSQLDefinition( "String", 10, 0 );
		columnDefinition[2] 							= "''";
		columnDefinition[3] 							=  " NOT NULL";
		columnDefinition[4] 							= "Source Id";

		columnDefinitions[1] 						= columnDefinition;

		columnDefinition 							= new String[5];
				
		columnDefinition[0] 							= getFieldName( "Type", connectionProvider );
		columnDefinition[1] 							= connectionProvider.getDBMapping().getSQLDefinition( "String", 1, 0 );
		columnDefinition[2] 							= "''";
		columnDefinition[3] 							=  " NOT NULL";
		// Same text as the fieldDescriptions entry for Type.
		columnDefinition[4] 							= "Script type: F(ill), P(rocess)";

		columnDefinitions[2] 						= columnDefinition;

		columnDefinition 							= new String[5];
				
		columnDefinition[0] 							= getFieldName( "Id", connectionProvider );
		columnDefinition[1] 							= connectionProvider.getDBMapping().getSQLDefinition( "String", 10, 0 );
		columnDefinition[2] 							= "''";
		columnDefinition[3] 							=  " NOT NULL";
		columnDefinition[4] 							= "Id";

		columnDefinitions[3] 						= columnDefinition;

		columnDefinition 							= new String[5];
				
		columnDefinition[0] 							= getFieldName( "Description", connectionProvider );
		columnDefinition[1] 							= connectionProvider.getDBMapping().getSQLDefinition( "String", 30, 0 );
		columnDefinition[2] 							= "''";
		columnDefinition[3] 							=  " NOT NULL";
		columnDefinition[4] 							= "Description";

		columnDefinitions[4] 						= columnDefinition;

		columnDefinition 							= new String[5];
				
		// Command leaves index 2 unset, so its default slot is null. Index 3 is an empty string,
		// in line with the DDL giving this column no NOT NULL.
		columnDefinition[0] 							= getFieldName( "Command", connectionProvider );
		columnDefinition[1] 							= connectionProvider.getDBMapping().getSQLDefinition( "byte[]", 0, 0 );
		columnDefinition[3] 							= "";
		columnDefinition[4] 							= "SQL/CL-command";

		columnDefinitions[5] 						= columnDefinition;


		return columnDefinitions;

	}

  	/**
  	 * Always returns a new empty map after calling addConstraintForeignKeyColumns on the
  	 * DBMapping.
  	 */
  	public java.util.Map getIndexDefinitions (  ConnectionProvider connectionProvider ){
		java.util.Map indexList = new HashMap();
		connectionProvider.getDBMapping().addConstraintForeignKeyColumns();
		return indexList ;
		}

	/**
	 * Returns one entry keyed JSQL_PK_SCRIPT. With prefix APP_ and default names, its value is "
	 * CONSTRAINT APP_JSQL_PK_SCRIPT PRIMARY KEY(APPID , SOURCEID , TYPE , ID)", and Description
	 * and Command are left out of the key.
	 */
	public java.util.Map getConstraintDefinitions (  ConnectionProvider connectionProvider )
	{
		java.util.HashMap constraintList = new java.util.HashMap(  );

	    constraintList.put( "JSQL_PK_SCRIPT", 
			new StringBuilder( ).
				append( " CONSTRAINT " ).
				append( connectionProvider.getPrefix() ).
				append( "JSQL_PK_SCRIPT PRIMARY KEY(" ).
				append( getFieldName( "ApplicationId", connectionProvider ) ).
				append( " , " ).
				append( getFieldName( "SourceId", connectionProvider ) ).
				append( " , " ).
				append( getFieldName( "Type", connectionProvider ) ).
				append( " , " ).
				append( getFieldName( "Id", connectionProvider ) ).
				append( ")" ).toString() );
		return constraintList;
	}

	/**
	 * No relations are defined, so this returns null.
	 */
	public String[][] getRelationColomnPairs ( String javaVariableNameOfRelation, ConnectionProvider connectionProvider )
	{

		return null;
	}

	public String[][] getManyToManyColomnPairs ( String javaVariableNameOfRelation, ConnectionProvider connectionProvider, String type )
	{
		return null;
	}


	/**
	 * The map is empty, so the result is null; getRelationType and getRelationMultiplicity behave
	 * the same way.
	 */
	public PersistenceMetaData getRelationPersistenceMetaData ( String javaVariableNameOfRelation )
	{
		return (PersistenceMetaData)relationPMDs.get( javaVariableNameOfRelation );
	}


	public String getRelationType ( String javaVariableNameOfRelation )
	{
		return (String)relationType.get( javaVariableNameOfRelation );
	}



	public String getRelationMultiplicity ( String javaVariableNameOfRelation )
	{
		return (String)relationMultiplicity.get( javaVariableNameOfRelation );
	}

	/**
	 * associatedTables is empty, so getTableName receives null and throws NullPointerException.
	 */
	public String getAssociationTableName ( String javaVariableNameOfRelation, ConnectionProvider connectionProvider )	
	{
		return getTableName( (String)associatedTables.get( javaVariableNameOfRelation ), connectionProvider );
	}


	public boolean isBackwardReference ( String javaVariableNameOfRelation )
	{
		return backwardReferenceVariableNames.contains( javaVariableNameOfRelation );
	}

	/**
	 * Returns a new empty map on each call.
	 */
	public java.util.Map getAssociativeTableDefinitions ( ConnectionProvider connectionProvider )
	{
		java.util.Map associativeTableDefinitions 				= new java.util.HashMap( );

		return associativeTableDefinitions;
	}

	/**
	 * Returns the live static set, so changes made by a caller affect every user.
	 */
	public java.util.Set getJavaVariableNames ( )
	{
		return javaVariableNames;
	}


	public java.util.Set getJavaPKFieldNames()
	{
		return javaPKVariableNames;
	}


	public boolean containsJavaVariable ( String javaVariableName )
	{
		return javaVariableNames.contains( javaVariableName );
	}


	public boolean definesTable ( )
	{
		return true;
	}

	/**
	 * Exact class-name match; a subclass or a null object does not pass, and a null object throws
	 * NullPointerException.
	 */
	public boolean isPersistable ( Object object )
	{
		return persistables.contains ( object.getClass().getName() );
	}

	public String getClassNameConstraint ( ConnectionProvider connectionProvider )
	{
		return null;
	}




}
