/*
 * Describes how Revalue_Impl objects map onto one database table of seven columns with a
 * five-column primary key, and builds the DDL and column metadata for that table. Static sets and
 * maps, filled once in the static block, link three layers of names: Java field names such as
 * matchsourceID, business-object names such as MatchsourceID, and default column names such as
 * MSID. Every column name is resolved through the ConnectionProvider's ORMapping via getFieldName,
 * so getTableDefinition, getColumnDefinitions and getConstraintDefinitions all produce the same
 * names. Callers reach one shared instance through getInstance. The relation maps and sets are
 * never filled here, so lookups in them find nothing.
 */
package nl.quarara.matching.db.impl;

import java.util.HashMap;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataRevalue implements ExtendedPersistenceMetaData
{
	/**
	 * Java-side field names of Revalue_Impl, including journal3state, which javaPKVariableNames
	 * leaves out.
	 */
	private static java.util.Set 		javaVariableNames         				= new java.util.HashSet();
	/**
	 * Holds the five primary-key fields. getConstraintDefinitions writes the same five into
	 * PRIMARY KEY, but this HashSet keeps no order.
	 */
	private static java.util.Set 		javaPKVariableNames        				= new java.util.HashSet();
	/**
	 * Fully qualified class names that isPersistable accepts, compared as exact strings.
	 */
	private static java.util.Set 		persistables              			 	= new java.util.HashSet();									
	/**
	 * This set, like relationType, relationMultiplicity, relationPMDs, associatedTables and
	 * associatedTableDefinitions, stays empty because the static block adds nothing to it.
	 */
	private static java.util.Set 		backwardReferenceVariableNames      	= new java.util.HashSet();									
	private static java.util.HashMap 	relationType								= new java.util.HashMap( );
	private static java.util.HashMap 	relationMultiplicity						= new java.util.HashMap( );
	/**
	 * Keyed by capitalized business-object name, such as MatchsourceID, and gives the default
	 * column name handed to the ORMapping. Its keys differ from javaVariableNames in the case of
	 * the first letter.
	 */
	private static java.util.HashMap 	fieldNames									= new java.util.HashMap( );
	/**
	 * Keyed like fieldNames, with human-readable labels as values.
	 */
	private static java.util.HashMap 	fieldDescriptions							= new java.util.HashMap( );
	/**
	 * Bridges Java field names to the business-object keys used by fieldNames and
	 * fieldDescriptions.
	 */
	private static java.util.HashMap 	javaToBONameMapping							= new java.util.HashMap( );
	private static java.util.HashMap 	relationPMDs								= new java.util.HashMap( );
	private static java.util.HashMap 	associatedTables							= new java.util.HashMap( );
	private static java.util.HashMap 	associatedTableDefinitions					= new java.util.HashMap( );

	/**
	 * Created during class initialisation, before the static block runs. This is harmless because
	 * the constructor touches none of the collections.
	 */
	private static PersistenceMetaData 	inst										= new PersistenceMetaDataRevalue( );
	
	static
	{
		// isPersistable compares against this exact string, so a subclass of Revalue_Impl does not
		// match.
		persistables.                        		          add( "nl.quarara.matching.db.impl.Revalue_Impl" );	

        javaVariableNames.add( "matchsourceID" );
        
        javaVariableNames.add( "applicationID" );
        
        javaVariableNames.add( "sourceid" );
        
        javaVariableNames.add( "legacykey" );
        
        javaVariableNames.add( "journal3state" );
        
        javaVariableNames.add( "journal3" );
        
        javaVariableNames.add( "amountRevalue" );

        // journal3state is not part of the key, which matches the constraint built in
        // getConstraintDefinitions.
        javaPKVariableNames.add( "matchsourceID" );
        
        javaPKVariableNames.add( "applicationID" );
        
        javaPKVariableNames.add( "sourceid" );
        
        javaPKVariableNames.add( "legacykey" );
        
        javaPKVariableNames.add( "journal3" );

		// Keys are business-object names, and values are the third argument getFieldName passes to
		// the ORMapping.
		fieldNames.put ("MatchsourceID"  , "MSID");
		fieldNames.put ("ApplicationID"  , "APPID");
		fieldNames.put ("Sourceid"  , "SOURCEID");
		fieldNames.put ("Legacykey"  , "LEGACYKEY");
		fieldNames.put ("Journal3state"  , "JRN3STATE");
		fieldNames.put ("Journal3"  , "JOURNAL3");
		fieldNames.put ("AmountRevalue"  , "AMTREVALUE");

		fieldDescriptions.put ("MatchsourceID"  , "MatchsourceID");
		fieldDescriptions.put ("ApplicationID"  , "ApplicationID");
		fieldDescriptions.put ("Sourceid"  , "Sourceid");
		fieldDescriptions.put ("Legacykey"  , "Legacykey");
		fieldDescriptions.put ("Journal3state"  , "Journal3State");
		fieldDescriptions.put ("Journal3"  , "Journal3");
		fieldDescriptions.put ("AmountRevalue"  , "AmountRevalue");

		javaToBONameMapping.put ("matchsourceID", "MatchsourceID");
		javaToBONameMapping.put ("applicationID", "ApplicationID");
		javaToBONameMapping.put ("sourceid", "Sourceid");
		javaToBONameMapping.put ("legacykey", "Legacykey");
		javaToBONameMapping.put ("journal3state", "Journal3state");
		javaToBONameMapping.put ("journal3", "Journal3");
		javaToBONameMapping.put ("amountRevalue", "AmountRevalue");
	}

	/**
	 * Private, so inst is the only instance.
	 */
	private PersistenceMetaDataRevalue( ) { }

	public static PersistenceMetaData getInstance ( )
	{
		return inst;
	}

	/**
	 * Returns the same shared instance, so this metadata serves as its own persisting metadata.
	 */
	public PersistenceMetaData getPersistingPMD()
	{
		return inst;
	}


	public String getBusinessObjectName ( )
	{
		return "Revalue";
	}


	/**
	 * Resolves any object's table name by handing the ORMapping the name and its upper-cased form,
	 * for example Revalue and REVALUE. A null objectName throws NullPointerException at
	 * toUpperCase.
	 */
	public String getTableName ( String objectName, ConnectionProvider              connectionProvider )
	{
		return connectionProvider.getORMapping().getTableName( objectName, objectName.toUpperCase() );
	}

	public String getTableName ( ConnectionProvider connectionProvider )
	{
		return connectionProvider.getORMapping().getTableName ("Revalue", "REVALUE" );
	}


	public String getFieldDescription ( String fieldName )
	{
		return (String)fieldDescriptions.get( fieldName );
	}


	/**
	 * Does not consult fieldNames. The third argument is just fieldName upper-cased, so
	 * MatchsourceID passes MATCHSOURCEID rather than MSID.
	 */
	public String getFieldName ( String fieldName, String objectName, ConnectionProvider connectionProvider )
	{
		return connectionProvider.getORMapping().getTableFieldName( fieldName, objectName, fieldName.toUpperCase() );
	}

	/**
	 * Expects a business-object name. For MatchsourceID it passes MatchsourceID, Revalue and MSID.
	 * An unknown name passes null as the third argument, because HashMap.get returns null.
	 */
	public String getFieldName ( String fieldName, ConnectionProvider connectionProvider )
	{
		return connectionProvider.getORMapping().getTableFieldName (  fieldName, "Revalue", (String)fieldNames.get( fieldName ) );
	}

	/**
	 * Two-step lookup: journal3 maps to Journal3 through javaToBONameMapping, and getFieldName
	 * then supplies JOURNAL3 from fieldNames. An unknown Java name makes both lookups yield null.
	 */
	public String getFieldNameForJavaField ( String javaFieldName, ConnectionProvider connectionProvider )
	{
		return getFieldName( (String)javaToBONameMapping.get( javaFieldName ), connectionProvider );
	}


	public String getTableDescription ( )
	{
		return "Herwaardering";
	}

	/**
	 * Builds CREATE TABLE from the prefix and the resolved table name. For each column it adds the
	 * resolved name, the DBMapping type for (java type, length, scale), a DEFAULT literal, NOT
	 * NULL, a tab and a comma. With prefix APP_ and mappings returning REVALUE, MSID and INT, the
	 * statement starts CREATE TABLE APP_REVALUE (MSID INT DEFAULT 0 NOT NULL. The primary key is
	 * added separately by getConstraintDefinitions.
	 */
	public String getTableDefinition ( ConnectionProvider connectionProvider )
	{
		
		String sql =    new StringBuilder( ).
			 append( "CREATE TABLE " ).
			 append( connectionProvider.getPrefix() ).
			 append( getTableName( connectionProvider ) ).									
			 append( " (" ).
			 append( getFieldName( "MatchsourceID", connectionProvider ) ).
			 append( " " ).
			 append( connectionProvider.getDBMapping().getSQLDefinition( "int", 3, 0 ) ).
			 append( " DEFAULT " ).
			 append( 0 ).
			 append( " NOT NULL	," ).
			 append( getFieldName( "ApplicationID", connectionProvider ) ).
			 append( " " ).
			 append( connectionProvider.getDBMapping().getSQLDefinition( "String", 3, 0 ) ).
			 append( " DEFAULT " ).
			 append( "''" ).
			 append( " NOT NULL	," ).
			 append( getFieldName( "Sourceid", connectionProvider ) ).
			 append( " " ).
			 append( connectionProvider.getDBMapping().getSQLDefinition( "String", 10, 0 ) ).
			 append( " DEFAULT " ).
			 append( "''" ).
			 append( " NOT NULL	," ).
			 append( getFieldName( "Legacykey", connectionProvider ) ).
			 append( " " ).
			 append( connectionProvider.getDBMapping().getSQLDefinition( "String", 70, 0 ) ).
			 append( " DEFAULT " ).
			 append( "''" ).
			 append( " NOT NULL	," ).
			 append( getFieldName( "Journal3state", connectionProvider ) ).
			 append( " " ).
			 append( connectionProvider.getDBMapping().getSQLDefinition( "int", 1, 0 ) ).
			 append( " DEFAULT " ).
			 append( 0 ).
			 append( " NOT NULL	," ).
			 append( getFieldName( "Journal3", connectionProvider ) ).
			 append( " " ).
			 append( connectionProvider.getDBMapping().getSQLDefinition( "long", 15, 0 ) ).
			 append( " DEFAULT " ).
			 append( 0 ).
			 append( " NOT NULL	," ).
			 append( getFieldName( "AmountRevalue", connectionProvider ) ).
			 append( " " ).
			 append( connectionProvider.getDBMapping().getSQLDefinition( "BigDecimal", 15, 5 ) ).
			 append( " DEFAULT " ).
			 append( "0.00" ).
			 append( " NOT NULL	" ).
			 append( ")" ).toString();									
		return sql;
	}

	/**
	 * Returns seven rows in the same column order and with the same type arguments as
	 * getTableDefinition. Each row holds the resolved name, SQL type, DEFAULT literal, a NOT NULL
	 * clause with a leading space, and a description. Both methods must be kept in step by hand.
	 */
	public String[][] getColumnDefinitions ( ConnectionProvider connectionProvider )
	{
		String[][] columnDefinitions 				= new String[7][];
		String[] 	columnDefinition;

		columnDefinition 							= new String[5];
				
		columnDefinition[0] 							= getFieldName( "MatchsourceID", connectionProvider );
		columnDefinition[1] 							= connectionProvider.getDBMapping().getSQLDefinition( "int", 3, 0 );
		// Defaults are SQL literal text: numeric columns use 0 or 0.00, text columns use the
		// quoted empty literal ''.
		columnDefinition[2] 							= "0";
		columnDefinition[3] 							=  " NOT NULL";
		columnDefinition[4] 							= "MatchsourceID";

		columnDefinitions[0] 						= columnDefinition;

		columnDefinition 							= new String[5];
				
		columnDefinition[0] 							= getFieldName( "ApplicationID", connectionProvider );
		columnDefinition[1] 							= connectionProvider.getDBMapping().getSQLDefinition( "String", 3, 0 );
		columnDefinition[2] 							= "''";
		columnDefinition[3] 							=  " NOT NULL";
		columnDefinition[4] 							= "ApplicationID";

		columnDefinitions[1] 						= columnDefinition;

		columnDefinition 							= new String[5];
				
		columnDefinition[0] 							= getFieldName( "Sourceid", connectionProvider );
		columnDefinition[1] 							= connectionProvider.getDBMapping().getSQLDefinition( "String", 10, 0 );
		columnDefinition[2] 							= "''";
		columnDefinition[3] 							=  " NOT NULL";
		columnDefinition[4] 							= "Sourceid";

		columnDefinitions[2] 						= columnDefinition;

		columnDefinition 							= new String[5];
				
		columnDefinition[0] 							= getFieldName( "Legacykey", connectionProvider );
		columnDefinition[1] 							= connectionProvider.getDBMapping().getSQLDefinition( "String", 70, 0 );
		columnDefinition[2] 							= "''";
		columnDefinition[3] 							=  " NOT NULL";
		columnDefinition[4] 							= "Legacykey";

		columnDefinitions[3] 						= columnDefinition;

		columnDefinition 							= new String[5];
				
		columnDefinition[0] 							= getFieldName( "Journal3state", connectionProvider );
		columnDefinition[1] 							= connectionProvider.getDBMapping().getSQLDefinition( "int", 1, 0 );
		columnDefinition[2] 							= "0";
		columnDefinition[3] 							=  " NOT NULL";
		// The capital S matches the fieldDescriptions value for Journal3state.
		columnDefinition[4] 							= "Journal3State";

		columnDefinitions[4] 						= columnDefinition;

		columnDefinition 							= new String[5];
				
		columnDefinition[0] 							= getFieldName( "Journal3", connectionProvider );
		columnDefinition[1] 							= connectionProvider.getDBMapping().getSQLDefinition( "long", 15, 0 );
		columnDefinition[2] 							= "0";
		columnDefinition[3] 							=  " NOT NULL";
		columnDefinition[4] 							= "Journal3";

		columnDefinitions[5] 						= columnDefinition;

		columnDefinition 							= new String[5];
				
		columnDefinition[0] 							= getFieldName( "AmountRevalue", connectionProvider );
		// Length 15 with scale 5; the default text is 0.00.
		columnDefinition[1] 							= connectionProvider.getDBMapping().getSQLDefinition( "BigDecimal", 15, 5 );
		columnDefinition[2] 							= "0.00";
		columnDefinition[3] 							=  " NOT NULL";
		columnDefinition[4] 							= "AmountRevalue";

		columnDefinitions[6] 						= columnDefinition;


		return columnDefinitions;

	}

  	/**
  	 * Always returns a new empty map. Its only other effect is the addConstraintForeignKeyColumns
  	 * call on the DBMapping.
  	 */
  	public java.util.Map getIndexDefinitions (  ConnectionProvider connectionProvider ){
		java.util.Map indexList = new HashMap();
		connectionProvider.getDBMapping().addConstraintForeignKeyColumns();
		return indexList ;
		}

	/**
	 * Returns one entry keyed by the unprefixed name JSQL_PK_REVALUE. With prefix APP_ and default
	 * column names, the value is " CONSTRAINT APP_JSQL_PK_REVALUE PRIMARY KEY(MSID , APPID ,
	 * SOURCEID , LEGACYKEY , JOURNAL3)", including the leading space.
	 */
	public java.util.Map getConstraintDefinitions (  ConnectionProvider connectionProvider )
	{
		java.util.HashMap constraintList = new java.util.HashMap(  );

	    constraintList.put( "JSQL_PK_REVALUE", 
			new StringBuilder( ).
				append( " CONSTRAINT " ).
				append( connectionProvider.getPrefix() ).
				append( "JSQL_PK_REVALUE PRIMARY KEY(" ).
				append( getFieldName( "MatchsourceID", connectionProvider ) ).
				append( " , " ).
				append( getFieldName( "ApplicationID", connectionProvider ) ).
				append( " , " ).
				append( getFieldName( "Sourceid", connectionProvider ) ).
				append( " , " ).
				append( getFieldName( "Legacykey", connectionProvider ) ).
				append( " , " ).
				append( getFieldName( "Journal3", connectionProvider ) ).
				append( ")" ).toString() );
		return constraintList;
	}

	/**
	 * No relations are defined, so there are no column pairs to return.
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
	 * relationPMDs is empty, so this returns null for any name. getRelationType and
	 * getRelationMultiplicity behave the same way.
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
	 * associatedTables is empty, so the lookup yields null, and getTableName then throws
	 * NullPointerException at toUpperCase.
	 */
	public String getAssociationTableName ( String javaVariableNameOfRelation, ConnectionProvider connectionProvider )	
	{
		return getTableName( (String)associatedTables.get( javaVariableNameOfRelation ), connectionProvider );
	}


	/**
	 * Always false, because the set is never filled.
	 */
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
	 * Returns the shared static set itself, so a change made by one caller is seen by every user
	 * of this class.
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
	 * Matches getClass().getName() exactly. A null object throws NullPointerException.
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
