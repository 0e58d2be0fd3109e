/*
 * Maps one row of the MATCH_DTA_EXT table onto a Java object and keeps the object and the row in
 * step. Each setter calls preSet, assigns the field, then calls autoUpdate, which saves at once
 * unless the object is under construction, updates are held, or the save is deferred to the
 * transaction. The nested DBImage holds the column values believed to be in the database; update
 * uses them as its WHERE values to detect changes made elsewhere. TransactionImage snapshots that
 * image and the stored/deleted flags so that an AtomicDBTransaction can call back commit or
 * rollback.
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
import nl.quarara.matching.db.MatchDtaExt;
import nl.quarara.matching.db.MatchDtaExtDataBean;
import nl.quarara.matching.db.MatchDtaExtPK;

import org.w3c.dom.DOMImplementation;

/**
 * <p>
 * <b>Implementation Class mm.MATCH_DTA_EXT</b>
 */
public class MatchDtaExt_Impl implements MatchDtaExt, BusinessObject_Impl, DBTransactionListener {
  private static final String APPLICATION = "mm";
  /**
   * Supplies the table name and provider-specific column names used both to read result sets and
   * to build the INSERT and UPDATE statements.
   */
  private static final PersistenceMetaData pmd = PersistenceMetaDataMatchDtaExt.getInstance();
  private static final AttributeAccessor generalAccessor = new AttributeAccessor();
  protected static final boolean verbose = Log.debug();
  protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();
  /**
   * Always true, so whether autoUpdate saves depends only on deferUpdate and holdUpdate.
   */
  protected static final boolean autoUpdate = true;
  protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();

  /**
   * When the configuration enables this, deferUpdate registers the object with the active
   * transaction instead of saving on every change.
   */
  protected static final boolean deferUpdates = DBConfig.getDeferUpdates();
  /**
   * Set once the object is registered via setDeferedForUpdate; cleared by save, commit, rollback
   * and by delete when it joins a transaction. While set, assureStorage does nothing.
   */
  protected boolean updateDefered;

  /**
   * Suppresses the save in autoUpdate; set(bean) sets it so that six setter calls end in a single
   * save.
   */
  protected boolean holdUpdate;
  protected boolean dirty;
  protected boolean stored;
  protected boolean deleted;
  protected boolean underConstruction;
  /**
   * True once this object is registered as a transaction listener, so it is not added twice;
   * commit and rollback reset it.
   */
  protected boolean participatingInTransaction;
  /**
   * Zero means not yet computed; hashCode fills it on first call.
   */
  protected int hashCode;
  /**
   * Cached related objects keyed by relation name; not serialized and dropped by refreshData and
   * rollback.
   */
  protected transient HashMap relationalCache;

  /**
   * Snapshot taken at the first database write inside a transaction, restored by rollback and
   * renewed by commit.
   */
  private TransactionImage transactionImage;
  /**
   * Column values the row is believed to hold in the database; null after loadData until preSet or
   * a save fills it.
   */
  private DBImage currentDBImage;

  protected DBData dbd;
  protected int matchSourceId;
  protected String applicationId;
  protected String sourceId;
  protected String aB;
  protected String legacyKey;
  protected String extendedValues;

  /**
   * Uses the default database settings registered for the application name "mm".
   */
  protected MatchDtaExt_Impl() throws Exception {
    this(DBData.getDefaultDBData(APPLICATION));
  }

  protected MatchDtaExt_Impl(DBData _dbd) throws Exception {
    dbd = _dbd;
    initializeTheImplementationClass();
  }

  /**
   * Builds a new, not yet stored object from its four key values; the remaining columns keep their
   * empty-string defaults.
   */
  protected MatchDtaExt_Impl(DBData _dbd, int _matchSourceId, String _applicationId, String _sourceId, String _legacyKey) throws Exception {
    dbd = _dbd;
    initializeTheImplementationClass();

    // All values are given (create using primary key).
    try {
      // While underConstruction is true, preSet and autoUpdate return at once, so these setters
      // only assign fields and write nothing to the database.
      underConstruction = true;
      setMatchSourceId(_matchSourceId);
      setApplicationId(_applicationId);
      setSourceId(_sourceId);
      setLegacyKey(_legacyKey);
    } finally {
      underConstruction = false;
    }
  }

  protected MatchDtaExt_Impl(DBData _dbd, MatchDtaExtDataBean bean) throws Exception {
    dbd = _dbd;
    // The class name must match exactly, so a subclass of the data bean is rejected with
    // IllegalArgumentException.
    if (!bean.getClass().getName().equals("nl.quarara.matching.db.MatchDtaExtDataBean")) {
      throw new IllegalArgumentException("JSQL: Tried to instantiate MatchDtaExt with " +
      bean.getClass().getName() + "!! Use nl.quarara.matching.db.MatchDtaExtDataBean instead !");
    }
    initializeTheImplementationClass();

    try {
      underConstruction = true;
      setMatchSourceId(bean.getMatchSourceId());
      setApplicationId(bean.getApplicationId());
      setSourceId(bean.getSourceId());
      setAB(bean.getAB());
      setLegacyKey(bean.getLegacyKey());
      setExtendedValues(bean.getExtendedValues());
    } finally {
      underConstruction = false;
    }
  }

  /**
   * Builds an object from the current row of a result set; stored is set so that no INSERT
   * follows.
   */
  public MatchDtaExt_Impl(DBData _dbd, ResultSet rs) throws Exception {
    dbd = _dbd;
    loadData(rs);
    stored = true;
  }

  public void loadData(ResultSet rs) throws Exception {
    // Resets every field to its default before reading, then reads each column by the name the
    // provider maps it to.
    initializeTheImplementationClass();
    ConnectionProvider provider = getConnectionProvider();
    matchSourceId = rs.getInt(pmd.getFieldName("MatchSourceId", provider));
    applicationId = rs.getString(pmd.getFieldName("ApplicationId", provider));
    sourceId = rs.getString(pmd.getFieldName("SourceId", provider));
    aB = rs.getString(pmd.getFieldName("AB", provider));
    legacyKey = rs.getString(pmd.getFieldName("LegacyKey", provider));
    extendedValues = rs.getString(pmd.getFieldName("ExtendedValues", provider));
    // Clearing the image makes the next preSet capture these loaded values as the database state.
    currentDBImage = null;
  }

  protected ConnectionProvider getConnectionProvider() throws Exception {
    return DBPersistenceManager.getConnectionProvider(dbd);
  }

  /**
   * Only the four key columns form the key; aB and extendedValues are not part of it.
   */
  public Object getPrimaryKey() throws Exception {
    MatchDtaExtPK key = new MatchDtaExtPK();
    key.setMatchSourceId(getMatchSourceId());
    key.setApplicationId(getApplicationId());
    key.setSourceId(getSourceId());
    key.setLegacyKey(getLegacyKey());
    return key;
  }

  /**
  *   Gets the matchSourceId for this record.
  *
  *   @return the matchSourceId for this MATCH_DTA_EXT<BR>
  *
  */
  public int getMatchSourceId() throws Exception {
    // Reading a key field of an unsaved object first saves it: for an object built by the key
    // constructor, the first call here inserts the row unless saving is deferred.
    assureStorage();
    return matchSourceId;
  }

  /**
  *   Gets the applicationId for this record.
  *
  *   @return the applicationId for this MATCH_DTA_EXT<BR>
  *
  */
  public String getApplicationId() throws Exception {
    assureStorage();
    return applicationId;
  }

  /**
  *   Gets the sourceId for this record.
  *
  *   @return the sourceId for this MATCH_DTA_EXT<BR>
  *
  */
  public String getSourceId() throws Exception {
    assureStorage();
    return sourceId;
  }

  /**
  *   Gets the aB for this record.
  *
  *   @return the aB for this MATCH_DTA_EXT<BR>
  *
  */
  public String getAB() throws Exception {
    // Unlike the key getters, this returns the field without calling assureStorage, so it never
    // triggers an insert.
    return aB;
  }

  /**
  *   Gets the legacyKey for this record.
  *
  *   @return the legacyKey for this MATCH_DTA_EXT<BR>
  *
  */
  public String getLegacyKey() throws Exception {
    assureStorage();
    return legacyKey;
  }

  /**
  *   Gets the extendedValues for this record.
  *
  *   @return the extendedValues for this MATCH_DTA_EXT<BR>
  *
  */
  public String getExtendedValues() throws Exception {
    return extendedValues;
  }

  /**
  *   Sets the matchSourceId for this record.
  *
  *   @param _matchSourceId the matchSourceId for this MATCH_DTA_EXT
  *
  */
  public void setMatchSourceId(int _matchSourceId) throws Exception {
    // Test equality
    if (_matchSourceId == getMatchSourceId()) {
      // An unchanged value returns before preSet, so the object is not marked dirty and nothing is
      // saved.
      return;
    }
    // preSet must run before the assignment so that, for a stored object without an image, the
    // image captures the old value used in the UPDATE WHERE clause.
    preSet();
    matchSourceId = _matchSourceId;
    autoUpdate();
  }

  /**
  *   Sets the applicationId for this record.
  *
  *   @param _applicationId the applicationId for this MATCH_DTA_EXT
  *
  */
  public void setApplicationId(String _applicationId) throws Exception {
    // Null is stored as the empty string, matching the defaults, so these fields never hold null
    // after a setter call.
    if (_applicationId == null) {
      _applicationId = "";
    }
    // Test equality
    if (_applicationId.equals(getApplicationId())) {
      return;
    }
    // The comparison above calls getApplicationId, which may already have inserted an unsaved
    // object with its old values; the change is then written by an UPDATE.
    preSet();
    applicationId = _applicationId;
    autoUpdate();
  }

  /**
  *   Sets the sourceId for this record.
  *
  *   @param _sourceId the sourceId for this MATCH_DTA_EXT
  *
  */
  public void setSourceId(String _sourceId) throws Exception {
    if (_sourceId == null) {
      _sourceId = "";
    }
    // Test equality
    if (_sourceId.equals(getSourceId())) {
      return;
    }
    preSet();
    sourceId = _sourceId;
    autoUpdate();
  }

  /**
  *   Sets the aB for this record.
  *
  *   @param _aB the aB for this MATCH_DTA_EXT
  *
  */
  public void setAB(String _aB) throws Exception {
    if (_aB == null) {
      _aB = "";
    }
    // Test equality
    if (_aB.equals(getAB())) {
      return;
    }
    // getAB does not call assureStorage, so on an unsaved object this path reaches the database
    // only through the autoUpdate below, which inserts the row.
    preSet();
    aB = _aB;
    autoUpdate();
  }

  /**
  *   Sets the legacyKey for this record.
  *
  *   @param _legacyKey the legacyKey for this MATCH_DTA_EXT
  *
  */
  public void setLegacyKey(String _legacyKey) throws Exception {
    if (_legacyKey == null) {
      _legacyKey = "";
    }
    // Test equality
    if (_legacyKey.equals(getLegacyKey())) {
      return;
    }
    preSet();
    legacyKey = _legacyKey;
    autoUpdate();
  }

  /**
  *   Sets the extendedValues for this record.
  *
  *   @param _extendedValues the extendedValues for this MATCH_DTA_EXT
  *
  */
  public void setExtendedValues(String _extendedValues) throws Exception {
    if (_extendedValues == null) {
      _extendedValues = "";
    }
    // Test equality
    if (_extendedValues.equals(getExtendedValues())) {
      return;
    }
    preSet();
    extendedValues = _extendedValues;
    autoUpdate();
  }

  /**
   * Empty strings rather than null are the defaults, so string comparisons in the setters and
   * equals never meet a null field.
   */
  private void initializeTheImplementationClass() throws Exception {
    matchSourceId = 0;
    applicationId = "";
    sourceId = "";
    aB = "";
    legacyKey = "";
    extendedValues = "";
  }

  /**
   * Copies the current fields into the image after a successful write, then lets
   * updateTransactionImage take its first snapshot if none exists yet.
   */
  protected void updateDBImage() throws Exception {
    if (currentDBImage == null) {
      currentDBImage = new DBImage();
    }
    currentDBImage.matchSourceId = matchSourceId;
    currentDBImage.applicationId = applicationId;
    currentDBImage.sourceId = sourceId;
    currentDBImage.ab = aB;
    currentDBImage.legacyKey = legacyKey;
    currentDBImage.extendedValues = extendedValues;
    updateTransactionImage();
  }

  /**
   * Order matters: during construction nothing happens, a deleted object refuses changes,
   * otherwise the object becomes dirty and is saved unless deferred or held.
   */
  private void autoUpdate() throws Exception {
    if (underConstruction) {
      return;
    }
    if (deleted) {
      throw new InvalidStateException("MatchDtaExt is deleted!");
    }
    dirty = true;
    if (autoUpdate && !deferUpdate()) {
      if (!holdUpdate) {
        save();
      }
    }
  }

  /**
   * holdUpdate is cleared for this one call, so an unsaved object is written even in the middle of
   * set(bean); the earlier value is put back afterwards.
   */
  public void assureStorage() throws Exception {
    if (!stored && !updateDefered) {
      boolean pre = holdUpdate;
      holdUpdate = false;
      autoUpdate();
      holdUpdate = pre;
    }
  }

  /**
   * An object never stored is only flagged deleted; a stored one joins the transaction as a
   * listener and its row is removed by primary key through the manager.
   */
  public void delete() throws Exception {
    if (deleted) return;
    if (stored) {
      ConnectionProvider provider = getConnectionProvider();
      if (!participatingInTransaction && (provider instanceof AtomicDBTransaction)) {
        ((AtomicDBTransaction)provider).addListener(this);
        participatingInTransaction = true;
        updateDefered = false;
      }
      MatchDtaExtPK key = new MatchDtaExtPK();
      key.setMatchSourceId(getMatchSourceId());
      key.setApplicationId(getApplicationId());
      key.setSourceId(getSourceId());
      key.setLegacyKey(getLegacyKey());
      ((MatchDtaExtManager_Impl)MatchDtaExtManager_Impl.getInstance(dbd)).removeByPrimaryKey(key);
    }
    // After this flag is set, setters and save throw InvalidStateException, and commit removes the
    // object from the persistence cache.
    deleted = true;
  }

  /**
   * Pending changes are written first so that reloading by primary key does not lose them; cached
   * relations are dropped because they may now be stale.
   */
  public void refreshData() throws Exception {
    // Commit changes if any before retrieving
    save();
    relationalCache = null;
    ResultSet rs = null;
    try {
      rs = ((MatchDtaExtManager_Impl)MatchDtaExtManager_Impl.getInstance(dbd)).getResultSet((MatchDtaExtPK)getPrimaryKey());
      loadData(rs);
    } catch (FinderException e) {
      // A row that can no longer be found by its key is reported as deleted by another user.
      throw new DeletedException("Deleted by other user");
    } finally {
      if (rs != null) {
        try {rs.close();} catch (Exception e) {Log.error(e.getMessage());}
      }
    }
  }

  /**
   * The hash combines a fixed prefix, the database id and the four key fields, read directly
   * rather than through getters so no save is triggered; once computed it is cached and does not
   * follow later key changes.
   */
  public int hashCode() {
    if (hashCode == 0) {
      try {
        hashCode = new String(new StringBuilder("189098386_").append(dbd.getDBId()).append(matchSourceId).append(applicationId).append(sourceId).append(legacyKey).toString()).hashCode();
      } catch (Exception e) {
        throw new RuntimeException(e.getMessage());
      }    
    }
    return hashCode;
  }

  public MatchDtaExtDataBean getDataBean() throws Exception {
    return getDataBean(null);
  }

  public MatchDtaExtDataBean getMatchDtaExtDataBean() throws Exception {
    return getDataBean(null);
  }

  /**
   * Fills a new bean through the getters, so reading the key fields of an unsaved object may
   * insert its row.
   */
  private MatchDtaExtDataBean getDataBean(MatchDtaExtDataBean bean) throws Exception {
    if (bean == null) bean = new MatchDtaExtDataBean();
    bean.setMatchSourceId(getMatchSourceId());
    bean.setApplicationId(getApplicationId());
    bean.setSourceId(getSourceId());
    bean.setAB(getAB());
    bean.setLegacyKey(getLegacyKey());
    bean.setExtendedValues(getExtendedValues());
    return bean;
  }


  /**
   * Equality uses the same inputs as hashCode: the four key fields, the exact class and the
   * database id; aB and extendedValues are ignored.
   */
  public boolean equals(Object object) {
    try {
      if (object == null) return false;
      if (!(object instanceof MatchDtaExt_Impl)) return false;
      MatchDtaExt_Impl bo = (MatchDtaExt_Impl)object;
        
      
      if (bo.getMatchSourceId() != getMatchSourceId()) return false;

      if (bo.getApplicationId() == null) {
        if (getApplicationId() != null) return false;
      } else {
        if (!bo.getApplicationId().equals(getApplicationId())) return false;
      }

      if (bo.getSourceId() == null) {
        if (getSourceId() != null) return false;
      } else {
        if (!bo.getSourceId().equals(getSourceId())) return false;
      }

      if (bo.getLegacyKey() == null) {
        if (getLegacyKey() != null) return false;
      } else {
        if (!bo.getLegacyKey().equals(getLegacyKey())) return false;
      }

      if (bo.getClass() != this.getClass()) return false;
      if (bo.getDBId() != getDBId()) return false;
      return true; 
    } catch (Exception e) {
      // Checked exceptions from the getters are rethrown unchecked because equals cannot declare
      // them.
      throw new RuntimeException(e.getMessage());
    }
  }


  public void update(MatchDtaExtDataBean bean) throws Exception {
    set(bean);
  }

  /**
   * preSet runs once for the whole bean, then holdUpdate keeps each setter from saving; its
   * earlier value is restored even when a setter throws.
   */
  public void set(MatchDtaExtDataBean bean) throws Exception {
    preSet();
    boolean pre = holdUpdate;
    try {
      holdUpdate = true;
      setMatchSourceId(bean.getMatchSourceId());
      setApplicationId(bean.getApplicationId());
      setSourceId(bean.getSourceId());
      setAB(bean.getAB());
      setLegacyKey(bean.getLegacyKey());
      setExtendedValues(bean.getExtendedValues());
    } catch (Exception e) {
      throw e;
    } finally {
      holdUpdate = pre;
    }
    // One autoUpdate writes all changed columns together; because preSet already marked the object
    // dirty, a stored object gets an UPDATE even when no value changed.
    autoUpdate();
  }

  /**
   * An unstored object is inserted, a dirty stored one updated, a clean stored one left alone; in
   * every case a pending deferral is cleared.
   */
  public void save() throws Exception {
    if (deleted) {
      throw new InvalidStateException(-1, "MatchDtaExt is deleted!");
    }
    if (!stored) {
      insert();
    } else if (dirty) {
      update();
    }
    updateDefered = false;
  }

  /**
   * Optimistic update: the WHERE clause matches every column against the image of the last known
   * database values, so a row changed or removed elsewhere matches zero rows.
   */
  private void update() throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    DBConnection dbc;
    if (provider instanceof AtomicDBTransaction) {
      // Inside a transaction the connection comes from the transaction, tied to this object.
      dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
    } else {
      dbc = provider.getConnection();
    }
    DBImage image = currentDBImage;
    StringBuffer key = new StringBuffer("nl.quarara.matching.db.MatchDtaExt.save");
    try {
      PreparedStatement prep = dbc.getPreparedStatement(key.toString());
      // The statement is cached on the connection under the key above, so the SQL text is built
      // only when the connection lacks it.
      if (prep == null) {
        prep = dbc.getPreparedStatement(key.toString(),			new StringBuilder(" UPDATE ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" SET ").append(pmd.getFieldName("MatchSourceId", provider)).append(" = ? ").append(", ").append(pmd.getFieldName("ApplicationId", provider)).append(" = ? ").append(", ").append(pmd.getFieldName("SourceId", provider)).append(" = ? ").append(", ").append(pmd.getFieldName("AB", provider)).append(" = ? ").append(", ").append(pmd.getFieldName("LegacyKey", provider)).append(" = ? ").append(", ").append(pmd.getFieldName("ExtendedValues", provider)).append(" = ? ").append(" WHERE ").append(pmd.getFieldName("MatchSourceId", provider)).append(" = ? ").append(" AND  ").append(pmd.getFieldName("ApplicationId", provider)).append(" = ? ").append(" AND  ").append(pmd.getFieldName("SourceId", provider)).append(" = ? ").append(" AND  ").append(pmd.getFieldName("AB", provider)).append(" = ? ").append(" AND  ").append(pmd.getFieldName("LegacyKey", provider)).append(" = ? ").append(" AND  ").append(pmd.getFieldName("ExtendedValues", provider)).append(" = ? ").toString());
      }
      // Parameters 1 to 6 carry the new values for SET, parameters 7 to 12 the image values for
      // WHERE, in the same column order.
      int parmIndex = 1;
      prep.setObject(parmIndex++, new Integer(matchSourceId), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, applicationId, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, sourceId, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, aB, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, legacyKey, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, extendedValues, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, new Integer(image.matchSourceId), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, image.applicationId, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.sourceId, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.ab, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.legacyKey, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.extendedValues, mapping.getJDBCTypeFor("String"));
      int rowCount = prep.executeUpdate();
      // Zero rows updated means the database row differs from the image; rollback(true) restores
      // fields and image from the transaction snapshot before the exception is thrown.
      if (rowCount == 0) {
        rollback(true);
        //MatchDtaExt modified by other user!
        throw new UpdateException("MatchDtaExt modified by other user!", this);
      }
      // After a successful write the image becomes the new baseline for the next UPDATE.
      updateDBImage();
      dirty = false;
      stored = true;
      if ((provider instanceof AtomicDBTransaction) && !participatingInTransaction) {
        ((AtomicDBTransaction)provider).addListener(this);
        participatingInTransaction = true;
      }
    } catch (Exception e) {
      // Library exceptions are rethrown without logging; any other failure is logged first.
      if (!(e instanceof JSQLException)) {
        Log.error(e.getMessage());
      }
      throw e;
    } finally {
      provider.returnConnection(dbc);
    }
  }

  /**
   * Writes all six columns as a new row, caches the object in the persistence manager and joins
   * the active transaction as a listener.
   */
  private void insert() throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    // stored is set before the statement runs and reset to false in both failure branches below.
    stored = true;
    DBConnection dbc;
    if (provider instanceof AtomicDBTransaction) {
      dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
    } else {
      dbc = provider.getConnection();
    }
    try {
      PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.matching.db.MatchDtaExt.insert");
      if (prep == null) {
        prep = dbc.getPreparedStatement("nl.quarara.matching.db.MatchDtaExt.insert",			    new StringBuilder("INSERT INTO ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" ( ").append(pmd.getFieldName("MatchSourceId", provider)).append(", ").append(pmd.getFieldName("ApplicationId", provider)).append(", ").append(pmd.getFieldName("SourceId", provider)).append(", ").append(pmd.getFieldName("AB", provider)).append(", ").append(pmd.getFieldName("LegacyKey", provider)).append(", ").append(pmd.getFieldName("ExtendedValues", provider)).append(") VALUES (?,?,?,?,?,?)").toString());
      }
      prep.setObject(1, new Integer(matchSourceId), mapping.getJDBCTypeFor("int"));
      prep.setObject(2, applicationId, mapping.getJDBCTypeFor("String"));
      prep.setObject(3, sourceId, mapping.getJDBCTypeFor("String"));
      prep.setObject(4, aB, mapping.getJDBCTypeFor("String"));
      prep.setObject(5, legacyKey, mapping.getJDBCTypeFor("String"));
      prep.setObject(6, extendedValues, mapping.getJDBCTypeFor("String"));
      prep.executeUpdate();
      // Records the inserted values as the image so that a following update can find the row.
      updateDBImage();
      dirty = false;
      DBPersistenceManager.cache(this);
      if ((provider instanceof AtomicDBTransaction) && !participatingInTransaction) {
        ((AtomicDBTransaction)provider).addListener(this);
        participatingInTransaction = true;
      }
    } catch (CreateException e) {
      stored = false;
      throw e;
    } catch (Exception e) {
      stored = false;
      Log.error(e.getMessage());
      throw e;
    } finally {
      provider.returnConnection(dbc);
    }
  }

  /**
   * Skipped during construction; otherwise checks the transaction, captures the current fields as
   * the image of a stored object that has none yet, and marks the object dirty.
   */
  public void preSet() throws Exception {
    if (underConstruction) {
      return;
    }
    validateProvider();
    if (currentDBImage == null) {
      if (stored) {
        updateDBImage();
      }
    }
    dirty = true;
  }

  /**
   * Fails when the provider is a transaction that has not been started, so no change is made
   * outside an active transaction.
   */
  private void validateProvider() throws Exception {
    ConnectionProvider provider = getConnectionProvider();

    if ((provider instanceof AtomicDBTransaction) && !((AtomicDBTransaction)provider).isActive()) {
      throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
    }
  }

  protected void updateTransactionImage() throws Exception {
    updateTransactionImage(false);
  }

  /**
   * Only acts inside an AtomicDBTransaction; without forse just the first snapshot is taken, and
   * commit passes true to move the baseline to the committed state. Relies on currentDBImage
   * already being set.
   */
  protected void updateTransactionImage(boolean forse) throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    if ((transactionImage == null) || (forse)) {
      if (provider instanceof AtomicDBTransaction) {
        if (transactionImage == null) {
          transactionImage = new TransactionImage();
        }
        if (transactionImage.dbImage == null) {
          transactionImage.dbImage = new DBImage();
        }
        transactionImage.dbImage.matchSourceId = currentDBImage.matchSourceId;
        transactionImage.dbImage.applicationId = currentDBImage.applicationId;
        transactionImage.dbImage.sourceId = currentDBImage.sourceId;
        transactionImage.dbImage.ab = currentDBImage.ab;
        transactionImage.dbImage.legacyKey = currentDBImage.legacyKey;
        transactionImage.dbImage.extendedValues = currentDBImage.extendedValues;
        transactionImage.stored = stored;
        transactionImage.deleted = deleted;
      }
    }
  }

  /**
   * Called by the transaction or by update; with no snapshot only the relation cache and deferral
   * flag are reset.
   */
  public void rollback(boolean includeBOFields) throws Exception {
    if (relationalCache != null) {
      relationalCache.clear();
    }

    updateDefered = false;

    if (transactionImage == null) {
      return;
    }

    currentDBImage.matchSourceId = transactionImage.dbImage.matchSourceId;
    currentDBImage.applicationId = transactionImage.dbImage.applicationId;
    currentDBImage.sourceId = transactionImage.dbImage.sourceId;
    currentDBImage.ab = transactionImage.dbImage.ab;
    currentDBImage.legacyKey = transactionImage.dbImage.legacyKey;
    currentDBImage.extendedValues = transactionImage.dbImage.extendedValues;

    // With includeBOFields the object's own fields are also rolled back; otherwise only the image
    // is, and pending field values stay.
    if (includeBOFields) {
      matchSourceId = transactionImage.dbImage.matchSourceId;
      applicationId = transactionImage.dbImage.applicationId;
      sourceId = transactionImage.dbImage.sourceId;
      aB = transactionImage.dbImage.ab;
      legacyKey = transactionImage.dbImage.legacyKey;
      extendedValues = transactionImage.dbImage.extendedValues;
    }
    stored = transactionImage.stored;
    deleted = transactionImage.deleted;
    participatingInTransaction = false;

    // if insert was rolledback remove from cache
    if (!stored) {
      DBPersistenceManager.removeFromCache(this);
    }
  }

  /**
   * A committed delete leaves the persistence cache; otherwise the committed image becomes the new
   * transaction snapshot.
   */
  public void commit() throws Exception {
    if (deleted) {
      DBPersistenceManager.removeFromCache(this);
    } else {
      updateTransactionImage(true);
    }
    participatingInTransaction = false;
    updateDefered = false;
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

  public DBData getDBData() {
    return dbd;
  }

  /**
   * Returns false when deferral is disabled or no AtomicDBTransaction is in use; otherwise
   * registers with the transaction once and keeps returning true until the flag is cleared.
   */
  protected boolean deferUpdate() throws Exception {
    if (!deferUpdates) {
      return false;
    }

    if (!updateDefered) {
      ConnectionProvider provider = getConnectionProvider();
      if (provider instanceof AtomicDBTransaction) {
        ((AtomicDBTransaction)provider).setDeferedForUpdate(this);
        updateDefered = true;
      }
    }
    return updateDefered;
  }

  protected boolean isCachedRelation(String relation) {
    return (relationalCache == null) ? false : relationalCache.containsKey(relation);
  }

  /**
   * With relation caching disabled the object is returned without being stored; list results are
   * fixated before they are kept.
   */
  public Object addCachedRelationObject(String relation, Object object) {
    if (!cacheRelations) return object;   // Never cache if config doesn't allow it.
    if (relationalCache == null) {
      relationalCache = new HashMap();
    }
    if (object instanceof ArrayListImpl) {
      ((ArrayListImpl)object).fixate();
    }
    relationalCache.put(relation, object);
    return object;
  }

  /**
   * Deleted objects are filtered out on each read: a cached single object that is deleted yields
   * null, a cached list yields a copy without its deleted members.
   */
  protected Object getCachedRelationObject(String relation) {
    if (relationalCache == null) {
      return null;
    }
    Object cached = relationalCache.get(relation);
    if (cached instanceof BusinessObject_Impl) {
      return (((BusinessObject_Impl)cached).isDeleted()) ? null : cached;
    }
    if (cached instanceof ArrayListImpl) {
      ArrayList list = ((ArrayListImpl)cached).getBaseCopy();
      // The index is decremented after a removal so the element that shifted into that slot is
      // checked: for [A, B deleted, C], B is removed at 1 and the next check at 1 sees C.
      for (int x=0; x<list.size(); x++) {
        if (((BusinessObject_Impl)list.get(x)).isDeleted()) {
          list.remove(x--);
        }
      }
      return list;
    }
    return cached;
  }

  public void clearCachedRelation(String relation) {
    if (relationalCache != null) {
      relationalCache.remove(relation);
    }
  }

  /**
   * Last known database values of the six columns, used as UPDATE WHERE values and as rollback
   * data.
   */
  private static final class DBImage implements Serializable {
    private int matchSourceId;
    private String applicationId;
    private String sourceId;
    private String ab;
    private String legacyKey;
    private String extendedValues;

  }

  /**
   * Transaction-start copy of the image plus the stored and deleted flags, restored by rollback.
   */
  private static final class TransactionImage implements Serializable {
    private DBImage dbImage;
    boolean stored;
    boolean deleted;

  }
}
