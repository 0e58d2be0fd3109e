/*
 * Supplies the persistence metadata for FinancialBatch_Impl objects: seven Java fields, their
 * column labels and descriptions, and the SQL that creates the batch table keyed on one id column.
 * The static collections are filled once in the static block and read through the single instance
 * that getInstance and getPersistingPMD return. A column name is found in steps: the Java field
 * name goes through javaToBONameMapping to a business-object name, then through fieldNames to a
 * default label, and then through the connection provider's OR mapping. getTableDefinition and
 * getColumnDefinitions describe the same columns in the same order, and getConstraintDefinitions
 * adds the primary key.
 */
package nl.quarara.matching.db.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataFinancialBatch implements ExtendedPersistenceMetaData
{
   /**
    * Holds the Java field names. Each entry needs a matching key in javaToBONameMapping, or
    * getFieldNameForJavaField passes null on to the OR mapping.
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
    * This instance is built before the static block below runs. That is harmless because the
    * constructor reads no tables, and the instance later reads the filled static collections.
    */
   private static PersistenceMetaData inst        	= new PersistenceMetaDataFinancialBatch();
   
   static
   {
     // isPersistable compares this name against an object's exact runtime class name.
     persistables.add("nl.quarara.matching.db.impl.FinancialBatch_Impl");
		
		// Java objects
		
		javaVariableNames.add("id");
		javaVariableNames.add("description");
		javaVariableNames.add("state");
		javaVariableNames.add("matchSourceId");
		javaVariableNames.add("bookYear");
		javaVariableNames.add("bookPeriod");
		javaVariableNames.add("nrOfJournals");
		
		// Only id is a key field, which matches the single-column primary key in
		// getConstraintDefinitions.
		javaPKVariableNames.add("id");
		
		// Old BO fieldlabels
		
		fieldNames.put( "Id",	"ID" );
		fieldNames.put( "Description",	"DESCR" );
		fieldNames.put( "State",	"STATE" );
		fieldNames.put( "MatchSourceId",	"MSID" );
		fieldNames.put( "BookYear",	"BOOKYEAR" );
		fieldNames.put( "BookPeriod",	"BOOKPERIOD" );
		fieldNames.put( "NrOfJournals",	"JOURNALS" );

		// Descriptions
		
		fieldDescriptions.put( "Id",	"Batch id" );
		fieldDescriptions.put( "Description",	"Description" );
		fieldDescriptions.put( "State",	"State" );
		// MatchSourceId is described as "Originator", and getColumnDefinitions repeats that text
		// literally. Both places have to change together.
		fieldDescriptions.put( "MatchSourceId",	"Originator" );
		fieldDescriptions.put( "BookYear",	"Bookyear" );
		fieldDescriptions.put( "BookPeriod",	"Book period" );
		fieldDescriptions.put( "NrOfJournals",	"Number of journals" );

		// Mapping javaname onto BOname
		
		javaToBONameMapping.put( "id",	"Id" );
		javaToBONameMapping.put( "description",	"Description" );
		javaToBONameMapping.put( "state",	"State" );
		javaToBONameMapping.put( "matchSourceId",	"MatchSourceId" );
		javaToBONameMapping.put( "bookYear",	"BookYear" );
		javaToBONameMapping.put( "bookPeriod",	"BookPeriod" );
		javaToBONameMapping.put( "nrOfJournals",	"NrOfJournals" );

   }

   /**
    * Private, so inst holds the only instance.
    */
   private PersistenceMetaDataFinancialBatch()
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
     return "FinancialBatch";
   }

   public String getTableName( String objectName, ConnectionProvider connectionProvider )
   {
     // Uppercases the object name for the second argument, so "FinancialBatch" gives
     // "FINANCIALBATCH", which differs from the FINBATCH label used by the overload below.
     return connectionProvider.getORMapping().getTableName( objectName, objectName.toUpperCase() );
   }
   
   public String getTableName( ConnectionProvider connectionProvider )
   {
     // Uses the fixed label FINBATCH with the business-object name "FinancialBatch".
     // getTableDefinition places this result directly after the connection prefix.
     return connectionProvider.getORMapping().getTableName( getBusinessObjectName(), "FINBATCH" );
   }

   public String getFieldDescription( String fieldName )
   {
     return (String)fieldDescriptions.get( fieldName );
   }
   
   public String getFieldName( String fieldName, String objectName, ConnectionProvider connectionProvider )
   {
     // Ignores fieldNames and uppercases the field name, so "BookYear" gives "BOOKYEAR", matching
     // its label, but "NrOfJournals" gives "NROFJOURNALS" rather than "JOURNALS".
     return connectionProvider.getORMapping().getTableFieldName( fieldName, objectName, fieldName.toUpperCase() );
   }
   
   public String getFieldName( String fieldName, ConnectionProvider connectionProvider )
   {
     // Expects a capitalised business-object name, not a Java name. "BookPeriod" gives the label
     // "BOOKPERIOD", and a name missing from fieldNames gives null.
     return connectionProvider.getORMapping().getTableFieldName( fieldName, getBusinessObjectName(), (String)fieldNames.get( fieldName ) );
   }
   
   public String getFieldNameForJavaField( String javaFieldName, ConnectionProvider connectionProvider )
   {
     // Traces "nrOfJournals" to "NrOfJournals", then to the label "JOURNALS", before the OR
     // mapping decides the final name.
     return getFieldName( (String)javaToBONameMapping.get( javaFieldName ), connectionProvider );
   }

   public String getTableDescription()
   {
   return "Financial batch";
   }

   public String getTableDefinition( ConnectionProvider connectionProvider )
   {
     // Column order and SQL types: Id long(15,0), Description String(30,0), State int(1,0),
     // MatchSourceId int(3,0), BookYear int(4,0), BookPeriod int(2,0) and NrOfJournals long(15,0).
     // Each column is NOT NULL with a default. Every column but the last ends with a tab and
     // comma, so the closing parenthesis follows a tab.
     return  new String( "CREATE TABLE "+
                         connectionProvider.getPrefix() +
                         getTableName(connectionProvider) +
                         " (" +
                                                                                                                                getFieldName( "Id", connectionProvider ) + " " + connectionProvider.getDBMapping().getSQLDefinition("long",15,0) + " DEFAULT 0 NOT NULL\t," + 
                                                                                                                                getFieldName( "Description", connectionProvider ) + " " + connectionProvider.getDBMapping().getSQLDefinition("String",30,0) + " DEFAULT '' NOT NULL\t," + 
                                                                                                                                getFieldName( "State", connectionProvider ) + " " + connectionProvider.getDBMapping().getSQLDefinition("int",1,0) + " DEFAULT 0 NOT NULL\t," + 
                                                                                                                                getFieldName( "MatchSourceId", connectionProvider ) + " " + connectionProvider.getDBMapping().getSQLDefinition("int",3,0) + " DEFAULT 0 NOT NULL\t," + 
                                                                                                                                getFieldName( "BookYear", connectionProvider ) + " " + connectionProvider.getDBMapping().getSQLDefinition("int",4,0) + " DEFAULT 0 NOT NULL\t," + 
                                                                                                                                getFieldName( "BookPeriod", connectionProvider ) + " " + connectionProvider.getDBMapping().getSQLDefinition("int",2,0) + " DEFAULT 0 NOT NULL\t," + 
												 getFieldName( "NrOfJournals", connectionProvider ) + " " + connectionProvider.getDBMapping().getSQLDefinition("long",15,0) + " DEFAULT 0 NOT NULL\t" + 
                         ")"
       );
   }

   public String[][] getColumnDefinitions( ConnectionProvider connectionProvider )
   {
     // Each row is replaced by a five-entry array: column name, SQL type, default, nullability
     // text and description. The sizes and defaults repeat those in getTableDefinition, so a
     // change to a column has to be made in both.
     String[][] columnDefinitions = new String[7][4];

		 columnDefinitions[0] = new String[]{getFieldName( "Id", connectionProvider ), 
                                         connectionProvider.getDBMapping().getSQLDefinition("long",15,0),
			                                    "0",
			                                    " NOT NULL", 
			                                    "Batch id"   };

		// Only this text column uses the quoted empty string as its default; the numeric columns
		// use 0.
		columnDefinitions[1] = new String[]{getFieldName( "Description", connectionProvider ), 
			                                  connectionProvider.getDBMapping().getSQLDefinition("String",30,0),
			                                  "''",
			                                  " NOT NULL", 
			                                  "Description"   };

		columnDefinitions[2] = new String[]{getFieldName( "State", connectionProvider ), 
                                         connectionProvider.getDBMapping().getSQLDefinition("int",1,0),
			                                    "0",
			                                    " NOT NULL", 
			                                    "State"   };

		columnDefinitions[3] = new String[]{getFieldName( "MatchSourceId", connectionProvider ), 
                                         connectionProvider.getDBMapping().getSQLDefinition("int",3,0),
			                                    "0",
			                                    " NOT NULL", 
			                                    "Originator"   };

		columnDefinitions[4] = new String[]{getFieldName( "BookYear", connectionProvider ), 
                                         connectionProvider.getDBMapping().getSQLDefinition("int",4,0),
			                                    "0",
			                                    " NOT NULL", 
			                                    "Bookyear"   };

		columnDefinitions[5] = new String[]{getFieldName( "BookPeriod", connectionProvider ), 
                                         connectionProvider.getDBMapping().getSQLDefinition("int",2,0),
			                                    "0",
			                                    " NOT NULL", 
			                                    "Book period"   };

		columnDefinitions[6] = new String[]{getFieldName( "NrOfJournals", connectionProvider ), 
                                         connectionProvider.getDBMapping().getSQLDefinition("long",15,0),
			                                    "0",
			                                    " NOT NULL", 
			                                    "Number of journals"   };

     return columnDefinitions;
   }

   public Map getIndexDefinitions( ConnectionProvider connectionProvider )
   {
     Map indexDefinitions = new HashMap();

     // This call is made for its effect on the DB mapping; no index is added to the map returned.
     connectionProvider.getDBMapping().addConstraintForeignKeyColumns();

     return indexDefinitions;
   }
   
   public Map getConstraintDefinitions( ConnectionProvider connectionProvider )
   {
     Map constraintDefinitions = new HashMap();

     // The map key lacks the connection prefix that the SQL puts in front of the constraint name.
     // The key is the single Id column, matching javaPKVariableNames.
     constraintDefinitions.put("JSQL_PK_FINANCIALBATCH", 
                               " CONSTRAINT " + connectionProvider.getPrefix() + "JSQL_PK_FINANCIALBATCH PRIMARY KEY(" + getFieldName( "Id", connectionProvider ) + ")" );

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
     // The relation collections are never filled here, so these lookups return null and
     // isBackwardReference returns false.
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
     // Looks up the related object name and resolves it through getTableName(objectName, ...),
     // which uppercases it.
     return getTableName( (String)associatedTables.get( javaVariableNameOfRelation ), connectionProvider );
   }

   public boolean isBackwardReference(String javaVariableNameOfRelation)
   {
     return backwardReferenceVariableNames.contains( javaVariableNameOfRelation );
   }

   public Set getJavaVariableNames()
   {
     // Returns the shared static set, not a copy, so changes by a caller affect every later
     // lookup.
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
     // Matches the exact class name, so a subclass of FinancialBatch_Impl is not persistable here.
     // A null argument throws NullPointerException.
     return persistables.contains( obj.getClass().getName() );
   }

   public String getClassNameConstraint( ConnectionProvider connectionProvider )
   {
     return null;
   }

   public Map getAssociativeTableDefinitions( ConnectionProvider connectionProvider )
   {
     // Returns a fresh empty map each call, so a caller that changes it does not affect later
     // calls.
     return new HashMap(); 
   }
}
