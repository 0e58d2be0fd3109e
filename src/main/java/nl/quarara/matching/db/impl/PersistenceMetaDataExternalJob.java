/*
 * Supplies the persistence metadata for ExternalJob_Impl objects: how its three Java fields map to
 * columns, their descriptions, and the SQL that creates the table with a two-column primary key.
 * The static collections are filled once in the static block and read through the single instance
 * that getInstance and getPersistingPMD return. A column name is found in steps: a Java field name
 * maps to a business-object name, that maps to a default label, and the connection provider's OR
 * mapping gets both and returns the name used in the SQL. No relations are registered, so the
 * relation lookups find nothing.
 */
package nl.quarara.matching.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataExternalJob implements ExtendedPersistenceMetaData
{
   /**
    * Holds the Java field names in lower camel case. fieldNames and fieldDescriptions are keyed by
    * the capitalised business-object names instead, and javaToBONameMapping links the two.
    */
   private static Set 	javaVariableNames        	= new HashSet();
   private static Set 	javaPKVariableNames      	= new HashSet();   
   private static Set 	persistables      			= new HashSet();
   private static Set 	backwardReferenceVariableNames = new HashSet();
   private static HashMap	relationType             = new HashMap();
   private static HashMap	relationMultiplicity     = new HashMap();
   private static HashMap	fieldNames               = new HashMap();
   private static HashMap	fieldDescriptions        = new HashMap();
   private static HashMap  javaToBONameMapping      = new HashMap();
   private static HashMap relationPMDs            	= new HashMap();
   private static HashMap associatedTables          = new HashMap();
   private static HashMap associatedTableDefinitions = new HashMap();
   /**
    * This instance is created during class initialisation, before the static block below runs.
    * That works because the constructor reads none of the tables, and the block fills the same
    * static collections the instance reads later.
    */
   private static PersistenceMetaData inst        	= new PersistenceMetaDataExternalJob();
   
   static
   {
     // Holds the fully qualified class name that isPersistable compares against an object's exact
     // runtime class.
     persistables.add("nl.quarara.matching.db.impl.ExternalJob_Impl");
		
		// Java objects
		
		javaVariableNames.add("matchSourceId");
		javaVariableNames.add("type");
		javaVariableNames.add("parameters");
		
		// Together these two key fields form the composite primary key built in
		// getConstraintDefinitions.
		javaPKVariableNames.add("matchSourceId");
		javaPKVariableNames.add("type");
		
		// Old BO fieldlabels
		
		fieldNames.put( "MatchSourceId",	"MSID" );
		fieldNames.put( "Type",	"TYPE" );
		fieldNames.put( "Parameters",	"PARMS" );

		// Descriptions
		
		fieldDescriptions.put( "MatchSourceId",	"MatchSource Id" );
		fieldDescriptions.put( "Type",	"Job type" );
		fieldDescriptions.put( "Parameters",	"Job parameters" );

		// Mapping javaname onto BOname
		
		javaToBONameMapping.put( "matchSourceId",	"MatchSourceId" );
		javaToBONameMapping.put( "type",	"Type" );
		javaToBONameMapping.put( "parameters",	"Parameters" );

   }

   /**
    * Private, so the instance held in inst is the only one.
    */
   private PersistenceMetaDataExternalJob()
   {
   }
   
   public static PersistenceMetaData getInstance()
   {
     return inst;	
   }

   public PersistenceMetaData getPersistingPMD()
   {
     return inst;	
   }

   public String getBusinessObjectName()
   {
     return "ExternalJob";
   }

   public String getTableName( String objectName, ConnectionProvider connectionProvider )
   {
     // Uppercases the given object name for the second argument, so "ExternalJob" gives
     // "EXTERNALJOB". The overload below uses the fixed label instead.
     return connectionProvider.getORMapping().getTableName( objectName, objectName.toUpperCase() );
   }
   
   public String getTableName( ConnectionProvider connectionProvider )
   {
     // Passes the fixed label EXTJOB rather than an uppercased name. getTableDefinition uses this
     // result after the connection prefix.
     return connectionProvider.getORMapping().getTableName( getBusinessObjectName(), "EXTJOB" );
   }

   public String getFieldDescription( String fieldName )
   {
     return (String)fieldDescriptions.get( fieldName );
   }
   
   public String getFieldName( String fieldName, String objectName, ConnectionProvider connectionProvider )
   {
     // Builds the second argument by uppercasing without consulting fieldNames, so "Type" yields
     // "TYPE" and "MatchSourceId" yields "MATCHSOURCEID", not "MSID".
     return connectionProvider.getORMapping().getTableFieldName( fieldName, objectName, fieldName.toUpperCase() );
   }
   
   public String getFieldName( String fieldName, ConnectionProvider connectionProvider )
   {
     // Expects a business-object name such as "MatchSourceId" and looks up its label "MSID". An
     // unknown name gives a null label.
     return connectionProvider.getORMapping().getTableFieldName( fieldName, getBusinessObjectName(), (String)fieldNames.get( fieldName ) );
   }
   
   public String getFieldNameForJavaField( String javaFieldName, ConnectionProvider connectionProvider )
   {
     // Resolves in two steps: "matchSourceId" maps to "MatchSourceId", which maps to the label
     // "MSID". A Java name missing from the mapping passes null on for both the name and the
     // label.
     return getFieldName( (String)javaToBONameMapping.get( javaFieldName ), connectionProvider );
   }

   public String getTableDescription()
   {
   return "External Job Entry";
   }

   public String getTableDefinition( ConnectionProvider connectionProvider )
   {
     // Lists the columns in the order MatchSourceId, Type, Parameters, each with its SQL type,
     // default and NOT NULL. A tab and a comma separate the columns, and the connection prefix
     // goes straight before the table name.
     return  new String( "CREATE TABLE "+
                         connectionProvider.getPrefix() +
                         getTableName(connectionProvider) +
                         " (" +
													getFieldName( "MatchSourceId", connectionProvider ) + " " + connectionProvider.getDBMapping().getSQLDefinition("int",3,0) + " DEFAULT 0 NOT NULL\t," + 
													getFieldName( "Type", connectionProvider ) + " " + connectionProvider.getDBMapping().getSQLDefinition("int",3,0) + " DEFAULT 0 NOT NULL\t," + 
												 getFieldName( "Parameters", connectionProvider ) + " " + connectionProvider.getDBMapping().getSQLDefinition("String",1000,0) + " DEFAULT '' NOT NULL\t" + 
                         ")"
       );
   }

   public String[][] getColumnDefinitions( ConnectionProvider connectionProvider )
   {
     // Each row is replaced by a five-entry array: column name, SQL type, default, nullability
     // text and description. The descriptions repeat the text in fieldDescriptions, so a change to
     // one has to be made in the other.
     String[][] columnDefinitions = new String[3][4];

		 columnDefinitions[0] = new String[]{getFieldName( "MatchSourceId", connectionProvider ), 
                                         connectionProvider.getDBMapping().getSQLDefinition("int",3,0),
			                                    "0",
			                                    " NOT NULL", 
			                                    "MatchSource Id"   };

		columnDefinitions[1] = new String[]{getFieldName( "Type", connectionProvider ), 
                                         connectionProvider.getDBMapping().getSQLDefinition("int",3,0),
			                                    "0",
			                                    " NOT NULL", 
			                                    "Job type"   };

		columnDefinitions[2] = new String[]{getFieldName( "Parameters", connectionProvider ), 
			                                  connectionProvider.getDBMapping().getSQLDefinition("String",1000,0),
			                                  "''",
			                                  " NOT NULL", 
			                                  "Job parameters"   };

     return columnDefinitions;
   }

   public Map getIndexDefinitions( ConnectionProvider connectionProvider )
   {
     Map indexDefinitions = new HashMap();

     // This call is made for its effect on the DB mapping; the returned map stays empty.
     connectionProvider.getDBMapping().addConstraintForeignKeyColumns();

     return indexDefinitions;
   }
   
   public Map getConstraintDefinitions( ConnectionProvider connectionProvider )
   {
     Map constraintDefinitions = new HashMap();

     // The map key is the bare constraint name, while the SQL carries the connection prefix in
     // front of it. The key columns match javaPKVariableNames.
     constraintDefinitions.put("JSQL_PK_EXTERNALJOB", 
                               " CONSTRAINT " + connectionProvider.getPrefix() + "JSQL_PK_EXTERNALJOB PRIMARY KEY(" + getFieldName( "MatchSourceId", connectionProvider ) + " , "+ getFieldName( "Type", connectionProvider ) + ")" );

     return constraintDefinitions;
   }

   public String[][] getRelationColomnPairs( String javaVariableNameOfRelation, ConnectionProvider connectionProvider )
   {
     return null;
   }

   public String[][] getManyToManyColomnPairs( String javaVariableNameOfRelation, ConnectionProvider connectionProvider, String associationTableName )
   {
     return null;
   }
   
   public PersistenceMetaData getRelationPersistenceMetaData( String javaVariableNameOfRelation )
   {
     // Nothing is added to relationPMDs or the other relation collections here, so these lookups
     // return null and isBackwardReference returns false.
     return (PersistenceMetaData)relationPMDs.get( javaVariableNameOfRelation );
   }   

   public String getRelationType(String javaVariableNameOfRelation)
   {
     return (String)relationType.get( javaVariableNameOfRelation);
   }
   
   public String getRelationMultiplicity(String javaVariableNameOfRelation)
   {
     return (String)relationMultiplicity.get( javaVariableNameOfRelation);
   }

   public String getAssociationTableName(String javaVariableNameOfRelation, ConnectionProvider connectionProvider)
   {
     return getTableName( (String)associatedTables.get( javaVariableNameOfRelation ), connectionProvider );
   }

   public boolean isBackwardReference(String javaVariableNameOfRelation)
   {
     return backwardReferenceVariableNames.contains( javaVariableNameOfRelation );
   }

   public Set getJavaVariableNames()
   {
     // Returns the shared static set itself, so a caller that modifies it changes it for every
     // user of this metadata.
     return javaVariableNames;
   }

   public Set getJavaPKFieldNames()
   {
     return javaPKVariableNames;
   }

   public boolean containsJavaVariable( String javaVariableName )
   {
     return javaVariableNames.contains( javaVariableName );
   }

   public boolean definesTable()
   {
     return true;
   }

   public boolean isPersistable( Object obj )
   {
     // Matches the exact class name, so a subclass of ExternalJob_Impl does not count. A null
     // argument throws NullPointerException.
     return persistables.contains( obj.getClass().getName() );
   }

   public String getClassNameConstraint( ConnectionProvider connectionProvider )
   {
     return null;
   }

   public Map getAssociativeTableDefinitions( ConnectionProvider connectionProvider )
   {
     // Returns a new empty map on each call.
     return new HashMap(); 
   }
}
