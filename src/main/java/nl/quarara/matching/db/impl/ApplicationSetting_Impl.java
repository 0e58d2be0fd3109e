/*
 * Maps one row of an application-settings table, keyed by match source id, application id, source
 * id and key field, to an object that writes its own changes back through the JSQL connection
 * provider. Each setter snapshots the last stored row, changes the field, then saves at once,
 * unless the update is held, deferred to a transaction, or the object is still being built. The
 * first save inserts the row. Later saves update with a WHERE clause on every old column value, so
 * a row changed elsewhere matches nothing. Calling a key getter on an object that is not yet
 * stored can insert it as a side effect. With an AtomicDBTransaction provider the object registers
 * as a listener and keeps a transaction image, which its commit and rollback methods fix or
 * restore.
 */
package nl.quarara.matching.db.impl;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.AtomicDBTransaction;
import nl.quarara.jsql.BusinessObject_Impl;
import nl.quarara.jsql.DBConfig;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransactionListener;
import nl.quarara.jsql.exception.CreateException;
import nl.quarara.jsql.exception.DeletedException;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.jsql.exception.InvalidStateException;
import nl.quarara.jsql.exception.JSQLException;
import nl.quarara.jsql.exception.UpdateException;
import nl.quarara.jsql.impl.ArrayListImpl;
import nl.quarara.jsql.sql.AttributeAccessor;
import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.jsql.sql.DBMapping;
import nl.quarara.jsql.sql.PersistenceMetaData;
import nl.quarara.matching.db.ApplicationSetting;
import nl.quarara.matching.db.ApplicationSettingDataBean;
import nl.quarara.matching.db.ApplicationSettingPK;

import org.w3c.dom.DOMImplementation;

public class ApplicationSetting_Impl
implements ApplicationSetting, BusinessObject_Impl, DBTransactionListener
{
  //---- JSQL Framework Constants ----//
  private static final String APPLICATION = "mm";
  /**
   * Supplies the table and column names for each provider; every SQL string and ResultSet lookup
   * below goes through it.
   */
  private static final PersistenceMetaData pmd = PersistenceMetaDataApplicationSetting.getInstance();
  private static final AttributeAccessor generalAccessor = new AttributeAccessor();
  protected static final boolean verbose = Log.debug();
  protected static final DOMImplementation domImplementation
      = DBConfig.getDOMImplementation();
  protected static final boolean autoUpdate = true;
  protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
  /**
   * Read once when the class loads; when true, inside an AtomicDBTransaction a change is handed to
   * the transaction by deferUpdate instead of being saved by autoUpdate.
   */
  protected static final boolean deferUpdates = DBConfig.getDeferUpdates();

  //----  JSQL Runtime Interface Implementation Variables ----//
  protected boolean updateDefered;
  /**
   * While true, autoUpdate only marks the object dirty; set raises it so five setter calls end in
   * a single save.
   */
  protected boolean holdUpdate ;
  protected boolean dirty;
  /**
   * True once the row exists in the table, whether from the ResultSet constructor or from insert;
   * save uses it to choose between insert and update.
   */
  protected boolean stored;
  protected boolean deleted;
  /**
   * Raised while constructors call setters, so preSet and autoUpdate return early and no SQL runs
   * during construction.
   */
  protected boolean underConstruction;
  /**
   * Keeps this object from being added as a transaction listener twice; commit and rollback clear
   * it.
   */
  protected boolean participatingInTransaction;
  /**
   * Zero means not yet computed; hashCode fills it on first use.
   */
  protected int hashCode;
  protected transient HashMap relationalCache;
  /**
   * State captured at the first snapshot in the current transaction, plus the stored and deleted
   * flags; rollback copies it back.
   */
  private TransactionImage transactionImage;
  /**
   * Column values the row is taken to hold; update binds them in its WHERE clause. It is null
   * until the first snapshot, and loadData nulls it so the next preSet copies the freshly loaded
   * fields.
   */
  private DBImage currentDBImage;
  protected DBData dbd;

  //---- Table Metadata Variables ----//
  protected  int  matchSourceId;
  protected  String  applicationId;
  protected  String  sourceId;
  protected  String  keyField;
  protected  String  value;

/**
 * Returns an ApplicationSetting_Impl instance.
 * Instance of this class must be obtained by the
 * use of the ApplicationSettingManager.
 */
  protected ApplicationSetting_Impl() throws Exception {
    // Uses the default DBData registered for the application code "mm".
    this(DBData.getDefaultDBData(APPLICATION));
  }

  protected ApplicationSetting_Impl(DBData _dbd) throws Exception {
    dbd = _dbd;
    initializeTheImplementationClass();
  }

  /**
   * The four key columns are set while underConstruction is raised, so nothing is written and
   * Value stays "". Because stored is false, the first key getter or save afterwards inserts the
   * row.
   */
  protected ApplicationSetting_Impl(  DBData _dbd, int _matchSourceId, String _applicationId, String _sourceId, String _keyField) throws Exception {
    dbd = _dbd;
    initializeTheImplementationClass();
    try {
      underConstruction = true;
      setMatchSourceId( _matchSourceId);
      setApplicationId( _applicationId);
      setSourceId( _sourceId);
      setKeyField( _keyField);
    }
    finally {
      underConstruction = false;
    }
  }

  protected ApplicationSetting_Impl(DBData _dbd, ApplicationSettingDataBean bean) throws Exception {
    dbd = _dbd;
    // Requires an exact class-name match, so a subclass of ApplicationSettingDataBean is rejected
    // with IllegalArgumentException.
    if ( ! bean.getClass().getName().equals("nl.quarara.matching.db.ApplicationSettingDataBean") )
      throw new IllegalArgumentException("JSQL: Tried to instantiate ApplicationSetting with "+bean.getClass().getName() + "!! Use nl.quarara.matching.db.ApplicationSettingDataBean instead !");
    initializeTheImplementationClass();
    try {
      underConstruction = true;
      setMatchSourceId(bean.getMatchSourceId());
      setApplicationId(bean.getApplicationId());
      setSourceId(bean.getSourceId());
      setKeyField(bean.getKeyField());
      setValue(bean.getValue());
    }
    finally {
      underConstruction = false;
    }
  }

/**
 * Returns an ApplicationSetting_Impl instance dependend on the ResultSet.
 * Instance of this class must be obtained by the
 * use of the ApplicationSettingManager.
 */
  public ApplicationSetting_Impl( DBData _dbd, ResultSet rs ) throws Exception {
    dbd = _dbd;
    // Fields are assigned directly rather than through setters, so no snapshot or save happens
    // while loading.
    loadData( rs );
    // Marking the object stored keeps the key getters from inserting a row that already exists.
    stored = true;
  }

  public void loadData( ResultSet rs ) throws Exception {
    // Resets every field first, so values from an earlier load never leak into this one.
    initializeTheImplementationClass();
    ConnectionProvider provider = getConnectionProvider();
    matchSourceId = rs.getInt( pmd.getFieldName("MatchSourceId", provider) );
    applicationId = rs.getString( pmd.getFieldName("ApplicationId", provider) );
    sourceId = rs.getString( pmd.getFieldName("SourceId", provider) );
    keyField = rs.getString( pmd.getFieldName("KeyField", provider) );
    value = rs.getString( pmd.getFieldName("Value", provider) );
    // Drops the old snapshot; the next preSet takes a new one from the values just read.
    currentDBImage = null;
  }

  protected ConnectionProvider getConnectionProvider() throws Exception {
    return DBPersistenceManager.getConnectionProvider(dbd);
  }

  /**
   * Builds the key through the getters, so on an object not yet stored this can insert the row
   * first.
   */
  public Object getPrimaryKey() throws Exception {
    ApplicationSettingPK key= new ApplicationSettingPK();
    key.setMatchSourceId(getMatchSourceId());
    key.setApplicationId(getApplicationId());
    key.setSourceId(getSourceId());
    key.setKeyField(getKeyField());
    return key;
  }

/**
 * Returns the current data.
 */
  public int getMatchSourceId()
    throws Exception {
    // On an object not yet stored, this may insert the row before the value is returned.
    assureStorage();
    return matchSourceId;
  }

/**
 * Returns the current data.
 */
  public String getApplicationId()
    throws Exception {
    assureStorage();
    return applicationId;
  }

/**
 * Returns the current data.
 */
  public String getSourceId()
    throws Exception {
    assureStorage();
    return sourceId;
  }

/**
 * Returns the current data.
 */
  public String getKeyField()
    throws Exception {
    assureStorage();
    return keyField;
  }

/**
 * Returns the current data.
 */
  public String getValue()
    throws Exception {
    // Unlike the key getters, this skips assureStorage, so reading Value never triggers an insert.
    return value;
  }

 /**
 * Sets MatchSourceId.
 */
  public void setMatchSourceId( int _matchSourceId )
    throws Exception {
    // The comparison goes through the getter, which may insert an unstored object. An equal value
    // returns before preSet, so the object is not marked dirty.
    if ( _matchSourceId == getMatchSourceId() ) return;
    // Snapshots the stored row before the field changes, so a later update can still find the row
    // by its old values.
    preSet( );          // To allow rollback: part 1
    matchSourceId =  _matchSourceId;
    autoUpdate();       // To allow rollback: part 2
  }

 /**
 * Sets ApplicationId.
 */
  public void setApplicationId( String _applicationId )
    throws Exception {
    // Null is stored as "", so setting null over "" is a no-op and setters never write null to the
    // column.
    if( _applicationId == null ) _applicationId = "";
    if( _applicationId.equals(getApplicationId()) ) return;
    preSet( );          // To allow rollback: part 1
    applicationId =  _applicationId;
    autoUpdate();       // To allow rollback: part 2
  }

 /**
 * Sets SourceId.
 */
  public void setSourceId( String _sourceId )
    throws Exception {
    if( _sourceId == null ) _sourceId = "";
    if( _sourceId.equals(getSourceId()) ) return;
    preSet( );          // To allow rollback: part 1
    sourceId =  _sourceId;
    autoUpdate();       // To allow rollback: part 2
  }

 /**
 * Sets KeyField.
 */
  public void setKeyField( String _keyField )
    throws Exception {
    if( _keyField == null ) _keyField = "";
    if( _keyField.equals(getKeyField()) ) return;
    preSet( );          // To allow rollback: part 1
    keyField =  _keyField;
    autoUpdate();       // To allow rollback: part 2
  }

 /**
 * Sets Value.
 */
  public void setValue( String _value )
    throws Exception {
    if( _value == null ) _value = "";
    if( _value.equals(getValue()) ) return;
    preSet( );          // To allow rollback: part 1
    value =  _value;
    autoUpdate();       // To allow rollback: part 2
  }

/**
 * Initialise the ApplicationSetting_Impl.
 */
  private void initializeTheImplementationClass()
    throws Exception {
    // Empty strings rather than nulls are the starting values, matching what the setters store for
    // null.
    matchSourceId = 0;
    applicationId = "";
    sourceId = "";
    keyField = "";
    value = "";
  }


///////////////////////////////////////////////////////////////
// Roll-back
//////////////////////////////////////////////////////////////
  protected void updateDBImage() throws Exception {
    // Copies the in-memory fields as the new view of the row, then lets updateTransactionImage
    // record it if the transaction has no image yet.
    if ( currentDBImage == null )
      currentDBImage = new  DBImage();
    currentDBImage.matchSourceId = matchSourceId;
    currentDBImage.applicationId = applicationId;
    currentDBImage.sourceId = sourceId;
    currentDBImage.keyField = keyField;
    currentDBImage.value = value;
    updateTransactionImage();
  }

  /**
   * Checks run in order: construction skips everything, a deleted object throws, otherwise the
   * object is marked dirty. It saves only when the change is neither deferred to the transaction
   * nor held. For example, inside set with holdUpdate true, only dirty is set.
   */
  private void autoUpdate() throws Exception {
     if ( underConstruction ) return;
     if (deleted) throw new InvalidStateException("ApplicationSetting is deleted!");
     dirty = true;
     if ( ! deferUpdate() && ! holdUpdate )
       save();
  }


/**
 * If an instance of this class is cached it is updated in the table
 * when this method is invocated.
 */
  public void assureStorage() throws Exception {
    // Applies only to an object that was never stored and is not deferred. holdUpdate is cleared
    // around autoUpdate so the insert happens even in the middle of set, and the old value is put
    // back afterwards.
    if (! stored && ! updateDefered )
     {
       // No data was stored in table !
       boolean pre = this.holdUpdate;
       holdUpdate  = false;
       autoUpdate();
       holdUpdate  = pre;
       return;
     }
  }

/**
 * Deletes the data represented by this instance from the table.
 * On database level. Any object cached in this instance is not deleted.
 */
  public void delete() throws Exception {
    if ( deleted ) return;
    // An object that was never stored is only flagged as deleted; no SQL runs.
    if ( stored )
    {
       // Data is stored in table
       ConnectionProvider provider = getConnectionProvider();
       // Registers with the transaction so commit or rollback is called on this object, and clears
       // the deferred flag because a pending update is moot for a deleted row.
       if ( ! participatingInTransaction && provider instanceof AtomicDBTransaction )
       { // Remove this object from table on closing transaction
         ((AtomicDBTransaction)provider).addListener(this);
         participatingInTransaction = true;
         updateDefered = false;
       }

      // The getters cannot insert here because stored is already true.
      ApplicationSettingPK key = new ApplicationSettingPK();
      key.setMatchSourceId(getMatchSourceId());
      key.setApplicationId(getApplicationId());
      key.setSourceId(getSourceId());
      key.setKeyField(getKeyField());
      ( (ApplicationSettingManager_Impl) ApplicationSettingManager_Impl.getInstance(dbd)).removeByPrimaryKey(key);
    }
    // Set after the manager call, so if the removal throws, the object stays usable.
    deleted = true;
  }
 
 /**
 * When a object has been modified by a other user then this method may be used.
 * When a object already has been deleted then a DeletedException is being thrown
 */
  public void refreshData() throws Exception {
    // Unsaved changes are written first; save throws InvalidStateException on a deleted object, so
    // refreshing a deleted object fails before any query.
    save(); // Save not commited data into the database.
    relationalCache = null;     //Reset all cached relations
    ResultSet rs = null;
    try {
       // Reads the row by the current key fields through the manager for the same DBData.
       rs = ( (ApplicationSettingManager_Impl) ApplicationSettingManager_Impl.getInstance(dbd)).
              getResultSet( (ApplicationSettingPK) getPrimaryKey());
       loadData(rs);
    }
    catch ( FinderException e) {
       // A missing row is reported as DeletedException rather than as a finder failure.
       throw new DeletedException("Deleted by other user");
    } finally {
       if ( rs!=null ) {
          try {
             // A failure while closing is only logged, so it never hides the load result or the
             // DeletedException.
             rs.close();
          }
          catch (Exception e) {
             Log.error(e.getMessage());
          }
       }
    }
  }

  public int hashCode() {
    // Computed once and cached, so later key changes do not alter it. A string hash that happens
    // to be 0 is recomputed on each call.
    if ( hashCode == 0 ) {
       try {
         // Example: with DB id 1, MatchSourceId 5 and keys "app", "src", "k", the hashed string is
         // "960292707_15appsrck". Value is not part of it.
         hashCode = new StringBuilder().append("960292707_").append(dbd.getDBId()).append(matchSourceId).append(applicationId).append(sourceId).append(keyField).toString().hashCode();
       }
       catch (Exception e){
         throw new RuntimeException( e.getMessage() );
       }
    }
    return hashCode;
  }

/**
 * Returns retrieved data from the table.
 */
  public ApplicationSettingDataBean getDataBean()
      throws Exception {
    return getDataBean(null);
  }

/**
 * Returns retrieved data from the table.
 */
  public ApplicationSettingDataBean getApplicationSettingDataBean()
    throws Exception {
    return getDataBean(null);
  }

  /**
   * Fills the given bean, or a new one when it is null, through the getters, so an unstored object
   * may be inserted first.
   */
  private  ApplicationSettingDataBean getDataBean( ApplicationSettingDataBean bean )
    throws Exception {
    if ( bean == null ) bean = new ApplicationSettingDataBean();
    bean.setMatchSourceId( getMatchSourceId() );
    bean.setApplicationId( getApplicationId() );
    bean.setSourceId( getSourceId() );
    bean.setKeyField( getKeyField() );
    bean.setValue( getValue() );
    return bean;
  }

  public boolean equals( Object object ) {
    try {
      if ( object == null ) return false;
      if ( ! ( object instanceof ApplicationSetting_Impl ) )
         return false;
      ApplicationSetting_Impl bo = (ApplicationSetting_Impl) object;

      // Equality covers the four key columns, the exact runtime class and the DB id; Value is
      // ignored, matching hashCode.
      if ( bo.getMatchSourceId() != getMatchSourceId() )
         return false;
      if ( bo.getApplicationId() == null  )
      {
        if ( this.getApplicationId() != null )
          return false;
      }
      else if ( !bo.getApplicationId().equals(this.getApplicationId()) )
          return false;
      if ( bo.getSourceId() == null  )
      {
        if ( this.getSourceId() != null )
          return false;
      }
      else if ( !bo.getSourceId().equals(this.getSourceId()) )
          return false;
      if ( bo.getKeyField() == null  )
      {
        if ( this.getKeyField() != null )
          return false;
      }
      else if ( !bo.getKeyField().equals(this.getKeyField()) )
          return false;
      if ( bo.getClass() != this.getClass() )
          return false;
      if ( bo.getDBId() == getDBId() )
          return true;
      return false;
    }
    catch (Exception e) {
        // Checked exceptions from the getters, including a possible insert, surface as
        // RuntimeException because equals cannot throw them.
        throw new java.lang.RuntimeException( e.getMessage() );
    }
  }

/**
 * Updates this instance of ApplicationSetting with the values of “bean”.
 */
  public void update( ApplicationSettingDataBean bean)
    throws Exception {
    set(bean);
  }

/**
 * Sets the ApplicationSetting object using a ApplicationSettingDataBean Serializable object.
 */
  public void set(ApplicationSettingDataBean bean) throws Exception {
    // One snapshot is taken before any field changes, so the later update's WHERE clause uses the
    // pre-change row.
    preSet();
    boolean pre = this.holdUpdate;
    try
    {
       // Holding updates makes each setter only mark dirty; the single autoUpdate after the
       // finally saves all five fields together.
       this.holdUpdate  = true;
       setMatchSourceId(bean.getMatchSourceId());
       setApplicationId(bean.getApplicationId());
       setSourceId(bean.getSourceId());
       setKeyField(bean.getKeyField());
       setValue(bean.getValue());
    }
    catch (Exception e)
    {
      throw e;
    }
    finally
    {
      // The previous hold state is restored even when a setter throws, so a caller's own hold
      // survives.
      this.holdUpdate  = pre;
    }
    // Runs only if every setter succeeded, and saves only when not held by an outer caller and not
    // deferred.
    autoUpdate();
 }

//////////////////////////////////////////////////////////////
// Update/Insert table data
/////////////////////////////////////////////////////////////

/**
 * Stores current state of this instance into the table.
 */
  public void save() throws Exception {
    // A deleted object cannot be saved; refreshData and autoUpdate rely on this check.
    if ( deleted ) throw new InvalidStateException(-1,"ApplicationSetting is deleted!");
    if ( !stored ) {
       insert();
    }
    else {
       // A stored object that is not dirty needs no SQL.
       if ( dirty ) update();
    }
    // After a save the object no longer counts as deferred, so a later change can defer again.
    updateDefered = false;
  }

/**
 * Updates current state of this instance into the table.
 */
  private void update() throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    DBConnection dbc;
    // Inside an AtomicDBTransaction the connection is tied to this object by the transaction;
    // otherwise a plain pooled connection is used. Both are handed back in finally.
    if ( provider instanceof AtomicDBTransaction )
       dbc = ( (AtomicDBTransaction) provider).getConnectionForUpdate(this);
    else
       dbc = provider.getConnection();

    DBImage image = currentDBImage;

    // Key under which the connection caches the prepared UPDATE; the SQL is built only when
    // nothing is cached under it.
    final StringBuffer key = new StringBuffer("nl.quarara.matching.db.ApplicationSetting.save");

    try {
      PreparedStatement prep = dbc.getPreparedStatement(key.toString() );
      if (prep == null) {
        StringBuilder sb = new StringBuilder();
        sb.append(" UPDATE ");
        sb.append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" SET ")
                        .append(pmd.getFieldName("MatchSourceId", provider)).append(" = ? ")
              .append(", ").append(pmd.getFieldName("ApplicationId", provider)).append(" = ? ")
              .append(", ").append(pmd.getFieldName("SourceId", provider)).append(" = ? ")
              .append(", ").append(pmd.getFieldName("KeyField", provider)).append(" = ? ")
              .append(", ").append(pmd.getFieldName("Value", provider)).append(" = ? ");
              // The WHERE clause matches all five old values, Value included, so any column
              // changed by another writer makes the update match no row.
              sb.append(" WHERE ").append(pmd.getFieldName("MatchSourceId", provider)).append(" = ? ")
                .append(" AND  ").append(pmd.getFieldName("ApplicationId", provider)).append(" = ? ")
                .append(" AND  ").append(pmd.getFieldName("SourceId", provider)).append(" = ? ")
                .append(" AND  ").append(pmd.getFieldName("KeyField", provider)).append(" = ? ")
                .append(" AND  ").append(pmd.getFieldName("Value", provider)).append(" = ? ");
        prep = dbc.getPreparedStatement(key.toString(), sb.toString() );
      }
      // Binds the five new values first and the five snapshot values second, in the same column
      // order as the SQL.
      int parmIndex = 1;
      prep.setObject(parmIndex++, new Integer(matchSourceId), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, applicationId, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, sourceId, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, keyField, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, value, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, new Integer(image.matchSourceId), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, image.applicationId, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.sourceId, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.keyField, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.value, mapping.getJDBCTypeFor("String"));

      int n = prep.executeUpdate();
      // Zero rows means the row changed or vanished since the snapshot. Fields are restored from
      // the transaction image before UpdateException is thrown.
      if ( n == 0 ) {
         rollback(true);
         throw new UpdateException("ApplicationSetting modified by other user!",this);
      }
      // The values just written become the new snapshot for the next update.
      updateDBImage();
      this.dirty = false;
      this.stored = true;
      // Registers once with the transaction so commit or rollback reaches this object.
      if ( provider instanceof AtomicDBTransaction && ! participatingInTransaction)
      { // Get object cache removed at rollback
        ( (AtomicDBTransaction) provider).addListener(this);
        participatingInTransaction = true;
      }
    }
    catch (Exception e) {
      if (! ( e instanceof JSQLException) )
        Log.error(e.getMessage());
      throw e;
    }
    finally {
      provider.returnConnection(dbc);
    }
  }

/**
 * Inserts this instance into the table.
 */
  private void insert() throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    // Set before the statement runs, so the image taken by updateDBImage after the insert records
    // the object as stored. Both catch blocks reset it to false on failure.
    stored = true;
    DBConnection dbc;
    if ( provider instanceof AtomicDBTransaction )
       dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
    else
       dbc = provider.getConnection();
    try {
      // Reuses the prepared INSERT cached on the connection under this key when present.
      PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.matching.db.ApplicationSetting.insert");
      if ( prep == null) {
          StringBuilder sb = new StringBuilder();
          sb.append("INSERT INTO ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" ( ")
            .append(pmd.getFieldName("MatchSourceId", provider)).append(", ")
            .append(pmd.getFieldName("ApplicationId", provider)).append(", ")
            .append(pmd.getFieldName("SourceId", provider)).append(", ")
            .append(pmd.getFieldName("KeyField", provider)).append(", ")
                      .append(pmd.getFieldName("Value", provider)).append(") VALUES (?,?,?,?,?)");
          prep = dbc.getPreparedStatement("nl.quarara.matching.db.ApplicationSetting.insert", sb.toString() );
      }
      prep.setObject(1, new Integer(matchSourceId), mapping.getJDBCTypeFor("int"));
      prep.setObject(2, applicationId, mapping.getJDBCTypeFor("String"));
      prep.setObject(3, sourceId, mapping.getJDBCTypeFor("String"));
      prep.setObject(4, keyField, mapping.getJDBCTypeFor("String"));
      prep.setObject(5, value, mapping.getJDBCTypeFor("String"));
      prep.executeUpdate();
      // The inserted values become the snapshot that a following update matches against.
      updateDBImage();
      dirty = false;
      // Registers the new object with the persistence manager's cache only after the insert
      // succeeded.
      DBPersistenceManager.cache(this);
      if ( provider instanceof AtomicDBTransaction && ! participatingInTransaction)
      { // Remove this object from get cache at rollback
        ( (AtomicDBTransaction)provider).addListener(this);
        participatingInTransaction = true;
      }
    }
    catch( CreateException e){
      // CreateException is rethrown without logging; any other failure is logged first.
      stored = false;
      throw e;
    }
    catch (Exception e) {
      stored = false;
      Log.error(e.getMessage());
      throw e;
    }
    finally {
      provider.returnConnection(dbc);
    }
  }


/////////////////////////////////////////////////////////////////////////////////////
// Current Transaction implementation
///////////////////////////////////////////////////////////////////////////////////

/**
 * This method must be invoked as the first invocation, in every set-method(see above), that modifies a data element.
 * It records the current database image, which provides the rollback functionality.
 */
  public void preSet( ) throws Exception {
    // Setter calls during construction skip the transaction check and the snapshot.
    if ( underConstruction ) return;
    // Throws when the provider is a transaction that has not been started, before any field is
    // touched.
    validateProvider();
    // Only the first change after a load or insert snapshots the row; later changes keep that
    // snapshot, so the WHERE clause still names the stored values.
    if ( currentDBImage == null && stored )
      updateDBImage();
    dirty = true;
  }

  private void validateProvider() throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    if ( (provider instanceof AtomicDBTransaction) && ! ((AtomicDBTransaction)provider).isActive() )
      throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
  }

/**
 * Creates the transaction image if none exists yet.
 */
  protected void updateTransactionImage() throws Exception {
    updateTransactionImage(false);
  }

  /**
   * Without forse, only the first call in a transaction captures the image, keeping the state from
   * before the transaction's changes. A non-transactional provider never gets one.
   */
  protected void updateTransactionImage(boolean forse) throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    if (( transactionImage == null || forse )&& provider instanceof AtomicDBTransaction )
    {
      if (transactionImage == null)
        transactionImage = new  TransactionImage();
      if (transactionImage.dbImage == null)
        transactionImage.dbImage = new  DBImage();
      transactionImage.dbImage.matchSourceId = currentDBImage.matchSourceId;
      transactionImage.dbImage.applicationId = currentDBImage.applicationId;
      transactionImage.dbImage.sourceId = currentDBImage.sourceId;
      transactionImage.dbImage.keyField = currentDBImage.keyField;
      transactionImage.dbImage.value = currentDBImage.value;
      // The flags are recorded too, so rollback can undo an insert or delete.
      transactionImage.stored = stored;
      transactionImage.deleted = deleted;
    }
  }

/**
 * Restores all data from the first set-method invoked by the current transaction.
 * But doesn't restore any objects cached in a ApplicationSetting
 */
  public void rollback( boolean includeBOFields  ) throws Exception {
    // Cached relations may hold uncommitted objects, so they are dropped on every rollback.
    if ( relationalCache != null )
       relationalCache.clear();
    this.updateDefered = false;
    // No image means this object made no change under the transaction, so the fields are left
    // alone.
    if ( transactionImage == null )
       return;   // Nothing done on this instance in active transaction
    //----- Perform roll-back of db/field variables -----//
    currentDBImage.matchSourceId = transactionImage.dbImage.matchSourceId;
    currentDBImage.applicationId = transactionImage.dbImage.applicationId;
    currentDBImage.sourceId = transactionImage.dbImage.sourceId;
    currentDBImage.keyField = transactionImage.dbImage.keyField;
    currentDBImage.value = transactionImage.dbImage.value;
    // update passes true so the in-memory fields return to the transaction-start values, not just
    // the snapshot.
    if ( includeBOFields ) {
       this.matchSourceId = transactionImage.dbImage.matchSourceId;
       this.applicationId = transactionImage.dbImage.applicationId;
       this.sourceId = transactionImage.dbImage.sourceId;
       this.keyField = transactionImage.dbImage.keyField;
       this.value = transactionImage.dbImage.value;
    }
    this.stored = transactionImage.stored;
    this.deleted = transactionImage.deleted;

    //----- Remove current object from Transaction Dictionary -----//
    participatingInTransaction = false;
    // An object that was not stored at the start of the transaction leaves the persistence cache.
    if ( ! stored )
       DBPersistenceManager.removeFromCache(this);
  }

/**
 * Removes a deleted object from the cache, otherwise records the committed state as transaction image.
 */
  public void commit()  throws Exception {
    // Deleted objects leave the cache only now; if the transaction rolls back instead, rollback
    // restores deleted to false.
    if ( deleted )
      DBPersistenceManager.removeFromCache(this);   // Removed at commit unless rollback transaction
    else
      updateTransactionImage(true);
    // Clearing the flag lets the object register again in the next transaction.
    participatingInTransaction = false;
    this.updateDefered = false;
  }

  public PersistenceMetaData getPersistenceMetaData() {
    return pmd;
  }

  public boolean isDeleted() {
    return deleted; 
  }

  public int getDBId() {
    return dbd.getDBId();
  }

  public DBData getDBData()  {
    return dbd;
  }

  protected boolean deferUpdate() throws Exception {
    // With deferral off in DBConfig, every change is saved immediately.
    if ( ! deferUpdates )
      return false;
    if ( ! updateDefered )
    {
      ConnectionProvider provider = getConnectionProvider();
      // Deferral only works with a transaction provider; otherwise updateDefered stays false and
      // autoUpdate saves at once.
      if ( provider instanceof AtomicDBTransaction )
      {
        ( (AtomicDBTransaction) provider).setDeferedForUpdate(this);
        updateDefered = true;
      }
    }
    return updateDefered;
  }

 protected boolean isCachedRelation( String relation ) {
    return ( relationalCache == null ) ? false :
           relationalCache.containsKey( relation );
 }

 public Object addCachedRelationObject(String relation, Object object ) {
    // With relation caching off in DBConfig, the object is returned without being stored.
    if ( ! cacheRelations ) return object;
    if ( relationalCache == null )
       relationalCache = new HashMap();
    // An ArrayListImpl is fixated before caching; getCachedRelationObject later reads it through
    // getBaseCopy.
    if ( object instanceof ArrayListImpl )
       ( (ArrayListImpl) object).fixate();
    relationalCache.put(relation, object );
    return object;
 }

 protected Object getCachedRelationObject( String relation ) {
    if ( relationalCache == null )
       return null;
    Object o = relationalCache.get(relation);
    // A cached object that has since been deleted is reported as absent.
    if ( o instanceof BusinessObject_Impl ) {
       return ( (BusinessObject_Impl) o).isDeleted() ? null : o;
    }
    else if ( o instanceof ArrayListImpl ) {
      ArrayList list = ( (ArrayListImpl) o).getBaseCopy();
      // Deleted entries are dropped from a base copy, and x is stepped back after each removal.
      // For [a, b(deleted), c], removing b at index 1 resets x to 0, so c, now at index 1, is
      // still checked.
      for ( int x=0; x< list.size(); x++ )
        if ( ( (BusinessObject_Impl) list.get(x)).isDeleted() )
          list.remove(x--);
      return list;
    }
    return o;
  }

 public void clearCachedRelation( String relation ) {
    if ( relationalCache != null )
       relationalCache.remove(relation );
 }

  /////////////////////////////////////////////////////////////////////////////////////
  // Private Classes
  ///////////////////////////////////////////////////////////////////////////////////
  private final static class DBImage implements Serializable {
    /**
     * Last known column values of the row, matched by the update's WHERE clause.
     */
    private  int  matchSourceId;
    private  String  applicationId;
    private  String  sourceId;
    private  String  keyField;
    private  String  value;
  }
  /**
   * Copy of the row plus the stored and deleted flags as they stood when the transaction first
   * touched this object.
   */
  private final static class TransactionImage implements Serializable {
    private DBImage dbImage;
    boolean stored;
    boolean deleted;
  }

}
