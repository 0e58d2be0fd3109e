package nl.quarara.matching.ui;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.CharacterDataArea;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.ObjectDescription;
import com.ibm.as400.access.SystemValue;

import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;

import nl.quarara.api.fms.AlaaxfrAdapter;
import nl.quarara.cm.web.ViewerParameter;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.DateHelper;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.uiobjects.AbstractTable;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.ContextAction;
import nl.quarara.esp.uiobjects.CurrencyField;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.Image;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.NumberField;
import nl.quarara.esp.uiobjects.OutputField;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.ReferenceField;
import nl.quarara.esp.uiobjects.TableRow;
import nl.quarara.esp.uiobjects.UserErrorMessage;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.esp.util.BrowserWindow;
import nl.quarara.esp.util.BrowserWindowParameters;
import nl.quarara.fms.japi.EKQLXFRAdapter;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.matching.AppDBPersistenceManager;
import nl.quarara.matching.Constants;
import nl.quarara.matching.DocumentViewerProperties;
import nl.quarara.matching.LoginHelper;
import nl.quarara.matching.boadapters.MatchDtaHorBO;
import nl.quarara.matching.boadapters.MatchDtaTotalBO;
import nl.quarara.matching.boadapters.MatchSourceBO;
import nl.quarara.matching.boadapters.SettlementKeyBO;
import nl.quarara.matching.db.Application;
import nl.quarara.matching.db.FinancialBatch;
import nl.quarara.matching.db.FinancialBatchManagerFactory;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchDtaTotal;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.MatchSourceManagerFactory;
import nl.quarara.matching.db.Source;
import nl.quarara.matching.db.SourceField;
import nl.quarara.matching.db.Translation;
import nl.quarara.matching.db.UserButtonDefinition;
import nl.quarara.matching.db.UserButtonDefinitionManagerFactory;
import nl.quarara.matching.enums.FinancialBatchStateEnum;
import nl.quarara.matching.language.UserContext;
import nl.quarara.matching.script.fis.FISHelper;
import nl.quarara.matching.script.fms.FMSAdapterTools;
import nl.quarara.matching.script.fms.FMSHelper;
import nl.quarara.util.AS400Enhanced;
import nl.quarara.util.NameValuePair;

/**
 * Helper class. Creates tables, fields etc. and contains other static functions.
 */
public abstract class GeneralHelper
{
  public static final String FETCHPARM    = "_@_FETCHPARM_@_";
  public static final String FIN_PGMLIB   = "_@_FIN_PGMLIB_@_";
  public static final String FIN_DTALIB   = "_@_FIN_DTALIB_@_";

/**
 * Creates the menu options and returns an array with them.
 *
 * @return the menu options
 */
public static NameValuePair[] getMenuOptions()
{
  // The array size must match the assignments below; their order is the order in which the options
  // are returned.
  NameValuePair[] options = new NameValuePair[29];

  options[ 0] = Constants.MNU_OPT_INF_$$$;
  options[ 1] = Constants.MNU_OPT_INF_HIS;
  options[ 2] = Constants.MNU_OPT_INF_EVT;
  options[ 3] = Constants.MNU_OPT_MNT_$$$;
  options[ 4] = Constants.MNU_OPT_MNT_UGR;
  options[ 5] = Constants.MNU_OPT_MNT_USR;
  options[ 6] = Constants.MNU_OPT_MNT_APP;
  options[ 7] = Constants.MNU_OPT_MNT_APS;
  options[ 8] = Constants.MNU_OPT_MNT_CUR;
  options[ 9] = Constants.MNU_OPT_MNT_SRC;
  options[10] = Constants.MNU_OPT_MNT_MSC;
  options[11] = Constants.MNU_OPT_MNT_TRA;
  options[12] = Constants.MNU_OPT_MNT_ACC;
  options[13] = Constants.MNU_OPT_MNT_BCH;
  options[14] = Constants.MNU_OPT_ADM_$$$;
  options[15] = Constants.MNU_OPT_ADM_EXP;
  options[16] = Constants.MNU_OPT_ADM_IMP;
  options[17] = Constants.MNU_OPT_ADM_UPD;
  options[18] = Constants.MNU_OPT_ADM_UTL;
  options[19] = Constants.MNU_OPT_ADM_UST;
  options[20] = Constants.MNU_OPT_ADM_AUS;
  options[21] = Constants.MNU_OPT_ADM_REC;
  options[22] = Constants.MNU_OPT_ADM_SBM;
  options[23] = Constants.MNU_OPT_MSC_$$$;
  options[24] = Constants.MNU_OPT_MSC_ENV;
  options[25] = Constants.MNU_OPT_HLP_$$$;
  options[26] = Constants.MNU_OPT_HLP_HLP;
  options[27] = Constants.MNU_OPT_HLP_SKN;
  options[28] = Constants.MNU_OPT_HLP_ABT;

  return options;
}

/**
 * From the given application, a reference field is build and returned.
 *
 * @param application       application
 *
 * @return the filled reference field of type ReferenceField
 *
 * @throws Exception if the execution fails
 */
public static Field getApplicationField( Application application ) throws Exception
{
  ReferenceField field;

  field = new ReferenceField( "Label.application-id" );
  field.setLength( 10 );
  field.setDescriptionLength( 30 );
  field.setReadonly( true );
  // A null application gives a read-only field with an empty value and description, instead of an
  // exception.
  if ( application == null )
  {
    field.setValue( "" );
    field.setDescription( "" );
  }
  else
  {
    field.setValue( application.getDescriptionShort() );
    field.setDescription( application.getDescription() );
  }

  return field;
}

/**
 * Gets the application field.
 *
 * @param dataObject      the data object
 *
 * @return the filled reference field of type ReferenceField
 *
 * @throws Exception if the execution fails
 */
public static Field getApplicationField( DataObject dataObject ) throws Exception
{
  return getApplicationField( (Application) dataObject.getSessionAttribute( "SessionAttr_Application" ) );
}

/**
 * Gets the source field for the given source.
 *
 * @param source       source
 *
 * @return the filled source field of type ReferenceField
 *
 * @throws Exception if the execution fails
 */
public static Field getSourceField( Source source ) throws Exception
{
  ReferenceField field = new ReferenceField( "Label.source" );

  field.setLength( 10 );
  field.setDescriptionLength( 30 );
  field.setReadonly( true );
  // A null source gives empty text; otherwise the numeric id is shown as text.
  if ( source == null )
  {
    field.setValue( "" );
    field.setDescription( "" );
  }
  else
  {
    field.setValue( source.getId() + "" );
    field.setDescription( source.getDescriptionSingle() );
  }

  return field;
}

/**
 * Gets the source field of the dataObject's application.
 *
 * @param dataObject      the data object
 *
 * @return the filled source field of type ReferenceField
 *
 * @throws Exception if the execution fails
 */
public static Field getSourceField( DataObject dataObject ) throws Exception
{
  return getSourceField( (Source) dataObject.getSessionAttribute( "SessionAttr_Source" ) );
}

/**
 * Gets the translation field of the given translation table.
 *
 * @param translation       translation table
 *
 * @return the filled translation field
 *
 * @throws Exception if the execution fails
 */
public static Field getTranslationTableField( Translation translation )
throws Exception
{
  ReferenceField field = new ReferenceField( "Label.translation" );

  field.setLength( 10 );
  field.setDescriptionLength( 30 );
  field.setReadonly( true );
  if ( translation == null )
  {
    field.setValue( "" );
    field.setDescription( "" );
  }
  else
  {
    field.setValue( translation.getTableId() );
    field.setDescription( translation.getDescription() );
  }

  return field;
}

/**
 * Gets a panel with the batch details of the given batch id.
 *
 * @param batchId          batch id
 * @param header           true to use a header panel
 * @param includeDescription flag indicating whether the description should be included in the panel
 * @param dbData           DBData-object
 *
 * @return the batch panel
 *
 * @throws Exception if the execution fails
 */
public static Panel getBatchPanel( long batchId, boolean header, boolean includeDescription, DBData dbData )
throws Exception
{
  // The batch description is read even when includeDescription is false, so the batch must be
  // found in either case.
  FinancialBatch batch = FinancialBatchManagerFactory.getInstance(dbData).findByPrimaryKey( batchId );
  Panel panel = header ? new HeaderPanel() : new Panel( "Label.batchInfo" );
  Field fldBatchId, fldDescription, fldState, fldNbrOfRecords;

  fldBatchId      = new NumberField( "Label.batchId", batchId, 5 );
  fldBatchId.setReadonly( true );
  fldDescription  = new Field( "Label.description" );
  fldDescription.setValue( batch.getDescription() );
  fldDescription.setLength( 30 );
  fldDescription.setReadonly( true );
  fldState = new Field( "Label.State" );
  fldState.setValue( FinancialBatchStateEnum.getValue( batch.getState() ) );
  fldState.setReadonly( true );
  fldNbrOfRecords = new NumberField( "Label.nbrOfRecords", batch.getNrOfJournals(), 5 );
  fldNbrOfRecords.setReadonly( true );


  panel.addUIObject( fldBatchId );
  // The description field is only left out of the panel; it is still built above.
  if ( includeDescription )
  {
    panel.addUIObject( fldDescription );
  }
  panel.addUIObject( fldState );
  panel.addUIObject( fldNbrOfRecords );

  return panel;
}

/**
 * String label is combined with the given currency, enclosed in parenthesis and returned.
 *
 * @param label            label to show
 * @param currency         (financial) currency
 *
 * @return combined string like: 'Afwijking (EUR)'
 *
 * @throws Exception if the execution fails
 */
public static String formatLabel( String label, String currency )
throws Exception
{
  StringBuffer sb = new StringBuffer();

  // The label is a resource key and is translated. The currency is appended as given: a label
  // translating to "Afwijking" with "EUR" gives "Afwijking (EUR)".
  sb.append( LanguageHelper.getString( label ) );
  sb.append( " (" ).append( currency ).append( ")" );

  return sb.toString();
}

/**
 * Executes the given query. Returns an Object-array containing all result-rowsets.
 *
 * @param sqlCommand   SQL-statement
 * @param dbData           DBData-object
 *
 * @return an Object array containing all rows returned by the query
 *
 * @throws Exception if the execution fails
 */
public static Object[][] executeQuery( String sqlCommand, DBData dbData )
throws Exception
{
  // Returns null when executing or reading the query fails, and an empty array when it returns no
  // rows. The connection is always returned to the provider, and the result set is closed if it
  // was opened.
  Object[][] obj = null;
  ResultSet        rs     = null;
  ConnectionProvider provider = AppDBPersistenceManager.getConnectionProvider( dbData );
  DBConnection     dbConnection = provider.getConnection();

  try {
    rs = dbConnection.executeQuery( sqlCommand );
    obj = (Object[][]) buildObjectArray( rs );
  } catch( Exception e ) {
    // no results
  } finally {
    if( rs != null ) {
      try {
        rs.close();
      } catch( Exception e ) {
      }
    }
    provider.returnConnection( dbConnection );
  }

  return obj;
}

/**
 * Builds and returns an object-array of the given result set.
 *
 * @param rs               result set
 *
 * @return an Object array containing rows of the result set
 *
 * @throws Exception if the execution fails
 */
private static Object buildObjectArray( ResultSet rs )
throws Exception
{
  ArrayList<Object> al = new ArrayList<Object>();
  Object[] row;
  ResultSetMetaData md = rs.getMetaData();
  int cc = md.getColumnCount();

  while ( rs.next() )
  {
    row = new Object[cc];
    for ( int i=0; i<cc; i++)
    {
      // JDBC columns are 1-based; the row array is 0-based.
      row[i] = rs.getObject( i+1 );
    }
    al.add( row );
  }

  // Each row is already an Object[cc]; the inner arrays pre-sized here are replaced by those rows.
  return al.toArray(new Object[al.size()][cc]);
}

/**
 * Executes the given update-statement.
 *
 * @param sqlUpdateCommand   SQL-statement
 * @param dbData           DBData-object
 *
 * @throws Exception if the execution fails
 */
public static void executeUpdate( String sqlUpdateCommand, DBData dbData )
throws Exception
{
  // Any failure of the update is passed on to the caller. The connection is always returned.
  ConnectionProvider provider = AppDBPersistenceManager.getConnectionProvider( dbData );
  DBConnection dbConnection = provider.getConnection();

  try {
    dbConnection.executeUpdate( sqlUpdateCommand );
  } finally {
    provider.returnConnection( dbConnection );
  }
}

/**
 * Returns the selected object of the table. Displays message if none is selected
 * or when more are selected.
 *
 * @param table       table-object
 * @param dataObject      the data object
 *
 * @return the selected object of the table
 *
 * @throws Exception if the execution fails
 */
public static Object getSelectedItem( AbstractTable table, DataObject dataObject ) throws Exception {
  Object obj = null;
  ArrayList al = null;

  try {
    // A failure while reading the selection is turned into a user message carrying the original
    // text.
    al = table.getSelectedObjects();
  } catch( Exception e ) {
    throw new UserErrorMessage( e.getMessage() );
  }
  // With nothing ticked, falls back to the item that was clicked; only when that is also absent
  // does it report NothingSelected.
  if( 0 == al.size() ) {
    // no objects selected, maybe an object is clicked
    obj = TableHelper.getSelectedItem( dataObject );
    if( null == obj )
      throw new UserErrorMessage( "NothingSelected" );
  } else {
    // With more than one selected, the first item is read but the call still fails with
    // OnlyOneSelectionAllowed.
    obj = al.get( 0 );
    if( al.size() > 1) {
      throw new UserErrorMessage( "OnlyOneSelectionAllowed" );
    }
  }

  // Business objects are reloaded, so the caller sees the stored values rather than those cached
  // in the table.
  if( obj instanceof BusinessObject )
    ((BusinessObject) obj).refreshData();

  return obj;
}

/**
 * Returns an ArrayList containing the selected object/objects of the table. Displays
 * message if none is selected.
 *
 * @param table       table-object
 * @param dataObject      the data object
 *
 * @return an ArrayList containing the selected object/objects of the table
 *
 * @throws Exception if the execution fails
 */
public static ArrayList getAtLeastOneSelectedItem( AbstractTable table, DataObject dataObject )
throws Exception
{
  Object obj = null;
  ArrayList al = null;

  System.out.println( "begin van routine" );
  try {
    al = table.getSelectedObjects();
  } catch( Exception e ) {
    throw new UserErrorMessage( e.getMessage() );
  }
  // Any number of ticked items is accepted. A clicked item is wrapped in a new one-element list.
  if( 0 == al.size() ) {
    // no objects selected, maybe an object is clicked
    obj = TableHelper.getSelectedItem( dataObject );
    if( null == obj )
    {
      throw new UserErrorMessage( "NothingSelected" );
    }
    else
    {
      al = new ArrayList();
      al.add( obj );
    }
  }

  System.out.println( al.hashCode() );
  return al;
}

/**
 * Returns the selected row of the table. Displays message if none is selected
 * or when more are selected.
 *
 * @param table       table-object
 * @param dataObject      the data object
 *
 * @return the selected row of the table
 *
 * @throws Exception if the execution fails
 */
public static Object getSelectedRow( AbstractTable table, DataObject dataObject ) throws Exception {
  Object obj = null;
  ArrayList al = table.getSelectedRows();

  if( 0 == al.size() ) {
    // no objects selected, maybe an object is clicked
    Action action = dataObject.getExecutedActionObject();
    if ((Object) action instanceof ContextAction) {
      Object contextedUIObject = ((ContextAction) (Object) action).getContextedUIObject();
      if (contextedUIObject instanceof TableRow) {
        obj = (TableRow)contextedUIObject;
      }
    }
    if ( obj == null && table instanceof CommonTable )
    {
      obj = CommonTable.getClickedTableRow( dataObject );
    }
    if( null == obj )
      throw new UserErrorMessage( "NothingSelected" );
  } else {
    obj = al.get( 0 );
    if( al.size() > 1 )
      throw new UserErrorMessage( "OnlyOneSelectionAllowed" );
  }

  return obj;
}

public static ArrayList getSelectedRows( AbstractTable table, DataObject dataObject ) throws Exception {
  ArrayList rows = table.getSelectedRows();
  if( 0 == rows.size() ) {
    // no objects selected, maybe an object is clicked
    Action action = dataObject.getExecutedActionObject();
    if ((Object) action instanceof ContextAction) {
      Object contextedUIObject = ((ContextAction) (Object) action).getContextedUIObject();
      if (contextedUIObject instanceof TableRow) {
        // The context row is added to the list the table returned.
        rows.add((TableRow)contextedUIObject);
      }
    }
  }
  if( 0 == rows.size() )
    throw new UserErrorMessage( "NothingSelected" );
  return rows;
}

/**
 * Returns a field corresponding with the sourceFieldDef.
 *
 * @param sourceField      SourceField-definition to use
 * @param value            value to show
 *
 * @return the required field
 *
 * @throws Exception if the execution fails
 */
public static Field getFieldFor( SourceField sourceField, String value )
throws Exception
{
  // A null or blank value gives an empty output field without a label, whatever the type. An
  // unknown type letter falls through with an empty Field.
  Field o = new Field( "" ), field;

  if ( value == null || value.trim().length() == 0 ) {
    field = new OutputField("");
    field.setDiscardLabel( true );
    return field;
  }

  value = value.trim();
  if ( sourceField.getType().equals( "A" ) ) {
    o = new OutputField( value );
  }
  else if ( sourceField.getType().equals( "N" ) )
  {
    long l = 0;
    // A value that does not parse as a long is shown as 0.
    try { l = Long.parseLong( value ); } catch( Exception e ) { }
    o = new NumberField( "", l, "" );
  }
  else if ( sourceField.getType().equals( "M" ) )
  {
    double d = 0.0D;
    // The stored number is in hundredths: "12345" is shown as 123.45. A value that does not parse
    // is shown as 0.0.
    try { d = Double.parseDouble( value ) / 100.0D; } catch( Exception e ) { }
    o = new CurrencyField( "", d, "50", UserContext.getLocale() );
  }
  else if ( sourceField.getType().equals( "D" ) )
  {
    // Expects at least eight digits: year in positions 0-3, month in 4-5, day from position 6 to
    // the end. Non-numeric or short input throws, because this parsing is not caught. The time of
    // day from getInstance does not affect the shown date.
    Calendar cal = Calendar.getInstance();
    cal.set( Calendar.YEAR, Integer.parseInt(value.substring( 0, 4 )) );
    cal.set( Calendar.MONTH, Integer.parseInt(value.substring( 4, 6 )) - 1 ); // Month value is 0-based.
    cal.set( Calendar.DAY_OF_MONTH, Integer.parseInt( value.substring( 6 ))  );
    o = new OutputField( DateHelper.getDDMMJJJJFormat(cal.getTime()) );
  }
  else if ( sourceField.getType().equals( "B" ) )
  {
    o = new Field();
    ((Field)o).setType( "boolean" );
    ((Field)o).setValue( value );
  }

  // Only the value and the type are carried over, so every result is an unlabelled output field,
  // including the numeric and currency ones.
  String val  = o.getValue();
  String type = o.getType();
  field = new OutputField( val );
  
  field.setType( type );
  field.setDiscardLabel( true );
  return field;
}

/**
 * Returns a Header-Panel displaying the information of this MatchSourceHorizontal object
 * as a sequence of labels and fields.
 *
 * @param matchDtaHor    MatchDtaHor-object
 *
 * @return HeaderPanel object with the information
 *
 * @throws Exception if the execution fails
 */
public static HeaderPanel getHeaderFor( MatchDtaHor matchDtaHor )
throws Exception {
  String[]      value   = MatchDtaHorHelper.getValues( matchDtaHor );
  InputComponent          fld     = null;
  MatchSource   matchSource = MatchSourceManagerFactory.getInstance( matchDtaHor.getDBData() ).findByPrimaryKey(matchDtaHor.getMatchSourceId());
  // The record is on the primary side only when both its application and its source equal side A
  // of the match source; that side decides which field definitions are used.
  boolean       primary = matchSource.getApplicationA().equals( matchDtaHor.getApplicationId() ) &&
                          matchSource.getSourceA().equals( matchDtaHor.getSourceId() );
  SourceField[] sourceField = MatchSourceBO.getSourceFieldsFor( matchSource, primary );

  HeaderPanel headerPanel = new HeaderPanel();
  // Values are indexed in parallel with the field definitions. Null definitions are skipped but
  // still use up an index, so values stay aligned.
  for( int i = 0; i < sourceField.length; i++ )
    if ( sourceField[i] != null ) {
      fld = SourceFieldHelper.getFieldForValue( sourceField[i], value[i], true );
      fld.setHelpId( "VarField" );
      headerPanel.addUIObject( fld );
    }
  fld = new Field("Label.currency", "text", "", matchDtaHor.getCurrency(), 10);
  fld.setReadonly( true );
  headerPanel.addUIObject( fld );
  return headerPanel;
}

/**
 * Create an Image-object with for Action. Return the created Image.
 *
 * @param documentId Id for the Image object
 *
 * @return the created Image, or null if no document id is given
 */
public static Image createImage( String documentId )
throws Exception {
  // Returns null for a null or blank id, so callers must check before adding the image.
  if( documentId != null && documentId.trim().length() > 0 ) {
    Image img = new Image( "Document" );
    img.setSource( "page_attach.png" );
    img.setAlignment( "center" );
    img.addAction( DocumentViewerProperties.getAction( documentId ) );
    return img;
  }
  return null;
}


/**
 * Creates a Window with a matchInfo-Table.
 *
 * @param matchSource     MatchSource object
 * @param primary     side
 * @param matchDtaHor  MatchDtaHor object
 * @param back BackOnergoAction
 */
public static Window createMatchInfo( MatchSource matchSource, boolean primary, MatchDtaHor matchDtaHor, Action back )
throws Exception {
  // The reader gets the record only on the primary side, and the table is given the opposite side
  // flag.
  MatchDtaHorTable matchInfoTable = new MatchDtaHorTable( new MatchDtaHorDataReader( matchSource, primary ? matchDtaHor : null, primary ), matchSource, !primary, false, true );
  matchInfoTable.setFilter(MatchDtaHorBO.getMatchedRecordsFilterFor( matchSource, matchDtaHor ), null);
  matchInfoTable.setName("MatchInfoTable/" + matchDtaHor.getMatchSourceId() + "/" + matchDtaHor.getSourceId() );
  matchInfoTable.setSelectable( false );
  matchInfoTable.reload();

  Window window = new Window();
  window.setLabel( LanguageHelper.getString( "Label.matchInfo" ) );
  window.add( matchInfoTable );
  window.add( back );
  window.setLeft( "0px" );
  window.setBottom( "1px" );

  return window;
}

/**
 * Creates a Window with a settleInfo-Table.
 *
 * @param matchSource     MatchSource object
 * @param primary     side
 * @param matchDtaHor  MatchDtaHor object
 * @param back BackOnergoAction
 */
public static Window createSettleInfo( MatchSource matchSource, boolean primary, MatchDtaHor matchDtaHor, Action back )
throws Exception {
  // Unlike the match info, the side flag is passed to the table unchanged here.
  MatchDtaHorTable settleInfoTable = new MatchDtaHorTable( new SettlementDataReader( matchSource, matchDtaHor ), matchSource, primary, false, true );
  settleInfoTable.setFilter(SettlementKeyBO.getFilterForSettledRecords( matchDtaHor ), null);
  settleInfoTable.setName("SettlementInfoTable/" + matchDtaHor.getMatchSourceId() + "/" + matchDtaHor.getSourceId() );
  settleInfoTable.setSelectable( false );
  settleInfoTable.reload();

  Window window = new Window();
  window.setLabel( LanguageHelper.getString( "Label.settleInfo" ) );
  window.add( settleInfoTable );
  window.add( back );
  window.setLeft( "0px" );
  window.setBottom( "1px" );

  return window;
}

/**
 * Creates a Window with a totalsSettleInfo-Table.
 *
 * @param matchSource     MatchSource object
 * @param primary     side
 * @param matchDtaTotal  MatchDtaTotal object
 * @param back BackOnergoAction
 *
 * @return the created window
 *
 * @throws Exception if the execution fails
 *
 */
public static Window createSettleInfoTotal( MatchSource matchSource, boolean primary, MatchDtaTotal matchDtaTotal,
  Action back )
throws Exception
{
  MatchDtaTotTable settleInfoTable = new MatchDtaTotTable( matchSource, primary, false );
  settleInfoTable.setFilter( MatchDtaTotalBO.getSettledRecordsFilterFor( matchDtaTotal ), null);
  settleInfoTable.setName( "SettlementInfoTable/" + matchDtaTotal.getMatchSourceId() );
  settleInfoTable.setSelectable( false );
  settleInfoTable.reload();

  Window window = new Window();
  window.setLabel( LanguageHelper.getString( "Label.settleInfo" ) );
  window.add( settleInfoTable );
  window.add( back );
  window.setLeft( "0px" );
  window.setBottom( "1px" );

  return window;
}

/**
 * Displays a document, retrieved with the given docId in a new browser window.
 *
 * @param documentId      id of the document to display
 * @param dataObject      the data object
 *
 * @throws Exception if the execution fails
 */
public static void displayDocument(String documentId, DataObject dataObject)
throws Exception {
  String url = "";
  // One browser window is kept per session under BROWSER_WINDOW and reused for later documents.
  BrowserWindow window = (BrowserWindow) dataObject.getSessionAttribute("BROWSER_WINDOW");
  if (window == null) {
    BrowserWindowParameters params = new BrowserWindowParameters();
    params.setResizable(true);
    window = new BrowserWindow("BROWSER_WINDOW", "", params);
    dataObject.setSessionAttribute("BROWSER_WINDOW", window);
  }
  // haal de te gebruiken applicatie voor het document-ophalen op
  String applicationToUse = DocumentViewerProperties.getApplication();
  // ID van het document
  documentId = documentId.trim();
  // The session must hold an MMUser, because its default environment selects the base URL.
  MMUser user = (MMUser) dataObject.getSessionAttribute("MMUser");
  // For application "1", the document id and the viewer credentials are encoded into the query
  // string. Otherwise the id is simply appended to the base URL.
  if ( !applicationToUse.equals("1") )
  {
    url = DocumentViewerProperties.getURL(user.getDefaultEnvironment()) + documentId;
    if (Log.debug()) Log.debug("Ophalen document: url=" + url);
  }
  else
  {
    String system     = DocumentViewerProperties.getSystem();
    String userId     = DocumentViewerProperties.getUserId();
    String psswrd     = DocumentViewerProperties.getPassword();
    String usrnam     = DocumentViewerProperties.getUserName();
    ViewerParameter in  = new ViewerParameter( documentId, system, userId, psswrd, usrnam, Boolean.FALSE );
    url = DocumentViewerProperties.getURL(user.getDefaultEnvironment()) + "?" + in.encode();
    // The password is masked in the debug line; only system, user, name and document id are
    // written.
    if (Log.debug()) Log.debug("Ophalen document: system=" + system + ", user=" + userId + ", pwd=****, name=" + usrnam + ", docId=" + documentId);
  }

  // laat het document in een browser zien
  window.load( url );
  window.open();
  // Focus goes back to the main window after the document window opens.
  BrowserWindow.focusMainBrowserWindow();
}

/**
 * Returns a UserButton-Action for each UserButton defined for the given MatchSource.
 *
 * @param matchSource     application
 * @param usage           usage
 * @param adapter         adapter
 * @param method          method
 *
 * @return the created UserButtons
 *
 * @throws Exception if the execution fails
 */
public static UserButton[] getUserButtons(MatchSource matchSource, int usage, String adapter, String method)
throws Exception {
  UserButton[] result;
  ExecutableQuery query = QueryFactory.create( UserButtonDefinition.class );
  // The filter is built from two numeric values, and the query result may be cached. One button is
  // made per definition, in collection order.
  query.setFilter( "matchSourceId=" + matchSource.getMatchSourceId() + " AND " + "usage" + "=" + usage );
  query.setCacheable( true );
  Collection<?> col = UserButtonDefinitionManagerFactory.getInstance( matchSource.getDBData() ).getCollection( query );
  result = new UserButton[col.size()];
  Iterator<?> iter = col.iterator();
  int x = 0;

  while( iter.hasNext() )
  {
    result[x++] = new UserButton( matchSource, (UserButtonDefinition)iter.next(), adapter, method );
  }

  return result;
}

/**
 * Returns an array with Action buttons. The array contains all items from array1, followed
 * by all actions from array 2.
 *
 * @param normalButtons        buttons1, without any userbuttons
 * @param userButtons      userbuttons of the matchsources application
 *
 * @return the buttons to show
 *
 * @throws Exception if the execution fails
 */
public static Action[] append( Action[] normalButtons, UserButton[] userButtons )
throws Exception {
  // A null array counts as empty; normal buttons always come before user buttons.
  int l1 = ( normalButtons == null ? 0 : normalButtons.length );
  int l2 = ( userButtons == null ?  0 : userButtons.length );
  int x = 0;
  Action[] action = new Action[l1+l2];

  for( int i = 0; i < l1; i++ )
    action[x++] = normalButtons[i];
  for( int i = 0; i < l2; i++ )
    action[x++] = userButtons[i];

  return action;
}

/**
 * Converts an ArrayList of String-objects into an array of Strings.
 *
 * @param list       the array list
 *
 * @return String array containing the elements of the ArrayList
 *
 * @throws Exception if the execution fails
 */
public static String[] convertArrayListToStringArray( ArrayList<String> list )
throws Exception {
  // The list must not be null; an empty list gives an empty array.
  String[] result = new String[list.size()];
  System.arraycopy( list.toArray(), 0, result, 0, list.size() );
  return result;
}

/**
 * Returns the LoginHelper set on the session context (see LoginHelper)
 * @return LoginHelper
 */
public static LoginHelper getLoginHelper()
throws Exception
{
  return ( LoginHelper ) ESPSessionContext.getSessionAttribute( LoginHelper.LOGINHELPER );
}

/**
 * Within the context of the current session, the current user signs in and the FETCHPARM from the given
 * MatchSource is given to the subsystem.
 *
 * @param matchSource      MatchSource
 *
 * @throws Exception if the execution fails
 */
public static void loginToFinancials(MatchSource matchSource) throws Exception {
  loginToFinancials(matchSource.getFetchMethod(), getLoginHelper());
}

/**
 * The fetch parm is split on "/"; the first part selects the subsystem. For code 1 it reads
 * program library, then data library. For codes 2 and 4 it reads operation area, administration,
 * then book year. For example, "1/PLIB/DLIB" gives program library PLIB and data library DLIB.
 * Missing parts throw ArrayIndexOutOfBoundsException.
 */
public static void loginToFinancials(String newFetchParm, LoginHelper loginHelper) throws Exception {
  String oldFetchParm = (String)ESPSessionContext.getSessionAttribute(FETCHPARM);
  // A different parm than the one stored in the session means another subsystem, so the old
  // sign-on is ended first. Only one stored parm exists per session.
  if (oldFetchParm != null && !oldFetchParm.equals(newFetchParm)) {
    // aanmelding voor ander subsysteem
    logoutFromFinancials(loginHelper, oldFetchParm);
  }
  // Calling again with the parm already stored does nothing, so repeated calls do not sign on
  // twice.
  if (oldFetchParm == null || !oldFetchParm.equals(newFetchParm)) {
    String parm[] = newFetchParm.toString().split("/");
    if (parm[0].equals("1")) {
      // FIS-subsysteem
      String programLib = parm[1], dataLib = parm[2];
      ESPSessionContext.setSessionAttribute(FIN_PGMLIB, programLib);
      ESPSessionContext.setSessionAttribute(FIN_DTALIB, dataLib);
      // The stored parm is cleared for code 1. A later call therefore never finds an old FIS parm
      // to log out from and always signs on again.
      ESPSessionContext.setSessionAttribute(FETCHPARM, null);
      FISHelper helper = new FISHelper(loginHelper);
      helper.login(dataLib, programLib);
    } else
    if (parm[0].equals("2") || parm[0].equals("4") ) {
      // FMS-subsysteem
      String operationArea = parm[1], administration = parm[2], bookYear = parm[3];
      FMSHelper helper = new FMSHelper(loginHelper);
      String message = helper.login(operationArea, administration, bookYear);
      // The library list is only changed when the FMS login returns a blank message. The parm is
      // only stored in that case as well; otherwise the stored parm is cleared.
      if ("".equals(message.trim())) {
        // toevoegen bibliotheken aan bibliotheeklijst
        AS400Enhanced as400 = loginHelper.getAs400();
        AlaaxfrAdapter alaaxfrAdapter = new AlaaxfrAdapter(as400);
        // Inputparameters voor alaaxfr
        alaaxfrAdapter.setWP0001("");
        alaaxfrAdapter.setWP0002("");
        alaaxfrAdapter.setWP0003("");
        alaaxfrAdapter.setWP0004("");
        alaaxfrAdapter.setWP0005("");
        // Voer de call uit naar ALAAXFR
        alaaxfrAdapter.execute();
        // Controleer op eventuele fout
        if (alaaxfrAdapter.getP0RTN().trim().length() > 0)
          throw new UserMessageException("Fout in call naar alaaxfr: foutcode='"+alaaxfrAdapter.getP0RTN()+"', melding="+new FMSAdapterTools(as400).getMessage(alaaxfrAdapter.getP0RTN()));

        String lib[] = new String[3];
        lib[0] = alaaxfrAdapter.getWP0001();
        lib[1] = alaaxfrAdapter.getWP0002();
        lib[2] = alaaxfrAdapter.getWP0003();
        // The first of the three returned libraries is also recorded as the program library; all
        // three are added with lib[0] on top.
        ESPSessionContext.setSessionAttribute(FIN_PGMLIB, lib[0]);
        addLible(as400, lib);

        EKQLXFRAdapter ekqlxfrAdapter = new EKQLXFRAdapter(as400);
        // InputParameters voor ekqlxfr
        ekqlxfrAdapter.setVerzorgingsgebiedAsRestrictor(parm[1]);
        // Voer de call uit naar ekqlxfr
        ekqlxfrAdapter.execute();
        // Controleer op eventuele fout
        if (ekqlxfrAdapter.getP0RTN().trim().length() > 0)
          throw new UserMessageException("Fout in call naar ekqlxfr: foutcode='"+ekqlxfrAdapter.getP0RTN()+"', melding="+new FMSAdapterTools(as400).getMessage(ekqlxfrAdapter.getP0RTN()));

        lib = new String[1];
        lib[0] = ekqlxfrAdapter.getVerzGebBibliotheekNaam();
        ESPSessionContext.setSessionAttribute(FIN_DTALIB, lib[0]);
        addLible(as400, lib);
      }
      ESPSessionContext.setSessionAttribute(FETCHPARM, "".equals(message.trim()) ? newFetchParm : null);
    }
  }
}

/**
 * Within the context of the current session, the current user signs out for the given
 * FETCHPARM.
 *
 * @param loginHelper the login helper
 * @param fetchParm The subsystem-specific fetchParm for this MatchSource and user.
 *
 * @throws Exception if the execution fails
 */
public static void logoutFromFinancials(LoginHelper loginHelper, String fetchParm) throws Exception {
  // Only codes 1, 2 and 4 sign off here; any other code returns without doing anything.
  String parm[] = fetchParm.split("/");
  if (parm[0].equals("1")) {
    // FIS-subsysteem
    String programLib = parm[1], dataLib = parm[2];
    FISHelper helper = new FISHelper(loginHelper);
    helper.logout(dataLib, programLib);
  } else
  if (parm[0].equals("2") || parm[0].equals("4")) {
    // FMS-subsysteem
    String operationArea = parm[1], administration = parm[2], bookYear = parm[3];
    FMSHelper helper = new FMSHelper(loginHelper);
    helper.logout(operationArea, administration, bookYear);
  }
}

/**
 * Checks that the object exists first, so a missing data area gives null instead of an exception
 * from the read.
 */
public static String rtvDtaAra( AS400Enhanced as400, String library, String name ) throws Exception {
  ObjectDescription objDesc = new ObjectDescription( as400, library, name, "DTAARA" );
  if( objDesc.exists() ) {
    CharacterDataArea dataArea = new CharacterDataArea( as400, objDesc.getPath() );
    return dataArea.read();
  }
  return null;
}

/**
 * Checks if this application is running on the development machine or on the
 * production machine.
 *
 * @return true if running on the development machine, false if running on production machine
 * @throws Exception
 */
public static boolean isDevelopmentMachine( AS400 as400 )
throws Exception {
  // doorloop systemvalue
  SystemValue systemValue = new SystemValue( as400, "QSRLNBR" );
  String serialNbr = (String) systemValue.getValue();
  // kijk of serialNbr gelijk is aan eigen serial number
  return serialNbr.equals(" 65F983C");
}

/**
 * Walks the array from last to first because ADDLIBLE places each library at the front of the
 * library list by default, so lib[0] ends up on top. Each library is removed first so that one
 * already on the list moves to the front instead of making ADDLIBLE fail. Errors from either
 * command are discarded, and blank entries are skipped. A null entry is not allowed, since it is
 * trimmed. A null or empty array returns before any command runs.
 */
public static void addLible(AS400Enhanced as400, String lib[]) throws Exception {
  if (lib == null || lib.length == 0) return;
  CommandCall cmd = new CommandCall(as400);
  // Makes the job answer inquiry messages with their default reply, so the library commands below
  // do not stop and wait for a reply.
  cmd.run("CHGJOB INQMSGRPY(*DFT)");
  for (int i=lib.length-1; i>=0; --i) {
    if (lib[i].trim().length() > 0) {
      try { cmd.run("RMVLIBLE "+lib[i]); } catch (Exception e) { }
      try { cmd.run("ADDLIBLE "+lib[i]); } catch (Exception e) { }
    }
  }
}

/**
 * Resets the flag to false, then sets it to true only in work mode when the primary record's state
 * is 0. The Workmode attribute must be present, because it is unboxed. The record may be of any
 * class that has a public no-argument getState returning an Integer.
 */
public static DataObject showForm(DataObject dataObject) throws Exception {
  dataObject.setSessionAttribute("SessionAttr_Showform", false);
  if((Boolean)dataObject.getSessionAttribute("Workmode")) {
    Object o = dataObject.getSessionAttribute("SessionAttr_PrimaryRecord");
    Method m = o.getClass().getMethod("getState", null);
    if(((Integer)m.invoke(o, null)).intValue() == 0) {
      dataObject.setSessionAttribute("SessionAttr_Showform", true);
    }
  }
  return dataObject;
}

}
