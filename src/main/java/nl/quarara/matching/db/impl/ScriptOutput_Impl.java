/*
 * Maps one row of the script output table, keyed by application id, source id, type, id and key,
 * to an object whose setters write straight to the database. A setter normalizes its input, lets
 * preSet snapshot the last known row, assigns the field and calls autoUpdate. autoUpdate saves at
 * once unless the object is under construction, held by set or deferred to an AtomicDBTransaction.
 * save inserts a new object or updates a stored, dirty one, and update matches every column
 * against the snapshot, so a concurrent change leaves zero rows affected and fails. Inside an
 * AtomicDBTransaction the object registers as a listener, and commit and rollback move a second
 * snapshot holding the transaction's starting state; the value column holds a Java-serialized
 * String.
 */
package nl.quarara.matching.db.impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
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
import nl.quarara.matching.db.ScriptOutput;
import nl.quarara.matching.db.ScriptOutputDataBean;
import nl.quarara.matching.db.ScriptOutputPK;

import org.w3c.dom.DOMImplementation;

/**
 * One instance stands for one row in the database given by dbd, and it also receives the
 * transaction's commit and rollback callbacks.
 */
public class ScriptOutput_Impl
implements ScriptOutput, BusinessObject_Impl, DBTransactionListener
{
  //---- JSQL Framework Constants ----//
  private static final String APPLICATION = "mm";
  /**
   * Gives the table and column names per connection provider; every SQL string and result-set
   * lookup below goes through it.
   */
  private static final PersistenceMetaData pmd = PersistenceMetaDataScriptOutput.getInstance();
  private static final AttributeAccessor generalAccessor = new AttributeAccessor();
  protected static final boolean verbose = Log.debug();
  protected static final DOMImplementation domImplementation
      = DBConfig.getDOMImplementation();
  protected static final boolean autoUpdate = true;
  /**
   * When false, addCachedRelationObject stores nothing, so relation lookups find nothing.
   */
  protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
  /**
   * Read once from configuration; when true and the provider is an AtomicDBTransaction,
   * deferUpdate hands writes to the transaction instead of saving in each setter.
   */
  protected static final boolean deferUpdates = DBConfig.getDeferUpdates();

  //----  JSQL Runtime Interface Implementation Variables ----//
  protected boolean updateDefered;
  /**
   * Set by set(bean) so each setter only marks the object dirty and one save runs at the end;
   * assureStorage clears it for the length of its own call.
   */
  protected boolean holdUpdate;
  /**
   * True from a field change until a successful insert or update; save skips the UPDATE for a
   * stored object that is not dirty.
   */
  protected boolean dirty;
  /**
   * True once the row exists in the database, loaded from a result set or inserted; save chooses
   * between insert and update by it.
   */
  protected boolean stored;
  /**
   * Once true, autoUpdate and save throw InvalidStateException and delete returns at once.
   */
  protected boolean deleted;
  /**
   * Set while a constructor copies initial values, making preSet and autoUpdate return without
   * touching the database.
   */
  protected boolean underConstruction;
  /**
   * Keeps the object from registering more than once as a listener of the same transaction; commit
   * and rollback clear it.
   */
  protected boolean participatingInTransaction;
  /**
   * Cached by hashCode(); zero means not yet computed.
   */
  protected int hashCode;
  /**
   * Maps a relation name to a related object or list; transient, so it is left out when the object
   * is serialized.
   */
  protected transient HashMap relationalCache;
  /**
   * State at the transaction's start or last commit, restored by rollback; filled only when the
   * provider is an AtomicDBTransaction.
   */
  private TransactionImage transactionImage;
  /**
   * Column values as last read from or written to the database, used as the WHERE clause of
   * update; null after loadData until the first change or save.
   */
  private DBImage currentDBImage;
  protected DBData dbd;

  //---- Table Metadata Variables ----//
  protected String applicationId;
  protected String sourceId;
  protected String type;
  protected String id;
  protected String key;
  /**
   * Serialized bytes of the String that getValue returns, stored as they are in the database
   * column.
   */
  protected byte[] value;

  /**
   * Binds to the default database of the application named by APPLICATION.
   */
  protected ScriptOutput_Impl() throws Exception {
    this(DBData.getDefaultDBData(APPLICATION));
  }

  protected ScriptOutput_Impl(DBData _dbd) throws Exception {
    dbd = _dbd;
    initializeTheImplementationClass();
  }

  /**
   * The fields start blank and the setters run with underConstruction set, so nothing is written;
   * the object stays unstored until a key getter, save or assureStorage inserts it.
   */
  protected ScriptOutput_Impl(DBData _dbd, String _applicationId, String _sourceId, String _type, String _id, String _key) throws Exception {
    dbd = _dbd;
    initializeTheImplementationClass();
    try {
      underConstruction = true;
      setApplicationId(_applicationId);
      setSourceId(_sourceId);
      setType(_type);
      setId(_id);
      setKey(_key);
    }
    finally {
      // Cleared in finally even when a setter throws, so a half-built object does not stay in
      // construction mode.
      underConstruction = false;
    }
  }

  protected ScriptOutput_Impl(DBData _dbd, ScriptOutputDataBean bean) throws Exception {
    dbd = _dbd;
    // The exact class name is compared, so a subclass of the data bean is rejected as well as an
    // unrelated class.
    if ( ! bean.getClass().getName().equals("nl.quarara.matching.db.ScriptOutputDataBean") )
      throw new IllegalArgumentException("JSQL: Tried to instantiate ScriptOutput with "+bean.getClass().getName() + "!! Use nl.quarara.matching.db.ScriptOutputDataBean instead !");
    initializeTheImplementationClass();
    try {
      underConstruction = true;
      setApplicationId(bean.getApplicationId());
      setSourceId(bean.getSourceId());
      setType(bean.getType());
      setId(bean.getId());
      setKey(bean.getKey());
      setValue(bean.getValue());
    }
    finally {
      underConstruction = false;
    }
  }

  /**
   * Marking the object stored after loading makes its later changes run as UPDATEs rather than
   * INSERTs.
   */
  public ScriptOutput_Impl(DBData _dbd, ResultSet rs) throws Exception {
    dbd = _dbd;
    loadData(rs);
    stored = true;
  }

  /**
   * Each column is read by the name the metadata gives for this provider. Clearing currentDBImage
   * makes the next preSet snapshot these freshly loaded values as the UPDATE baseline.
   */
  public void loadData(ResultSet rs) throws Exception {
    initializeTheImplementationClass();
    ConnectionProvider provider = getConnectionProvider();
    applicationId = rs.getString(pmd.getFieldName("ApplicationId", provider));
    sourceId = rs.getString(pmd.getFieldName("SourceId", provider));
    type = rs.getString(pmd.getFieldName("Type", provider));
    id = rs.getString(pmd.getFieldName("Id", provider));
    key = rs.getString(pmd.getFieldName("Key", provider));
    value = rs.getBytes(pmd.getFieldName("Value", provider));
    currentDBImage = null;
  }

  protected ConnectionProvider getConnectionProvider() throws Exception {
    return DBPersistenceManager.getConnectionProvider(dbd);
  }

  /**
   * Built through the getters, so calling it on a new object can insert the row first.
   */
  public Object getPrimaryKey() throws Exception {
    ScriptOutputPK key = new ScriptOutputPK();
    key.setApplicationId(getApplicationId());
    key.setSourceId(getSourceId());
    key.setType(getType());
    key.setId(getId());
    key.setKey(getKey());
    return key;
  }

  /**
   * The key getters call assureStorage first, so reading a key of a new, non-deferred object
   * inserts its row. During construction autoUpdate returns early, so the setters' own getter
   * calls do not insert.
   */
  public String getApplicationId() throws Exception {
    assureStorage();
    return applicationId;
  }

  public String getSourceId() throws Exception {
    assureStorage();
    return sourceId;
  }

  public String getType() throws Exception {
    assureStorage();
    return type;
  }

  public String getId() throws Exception {
    assureStorage();
    return id;
  }

  public String getKey() throws Exception {
    assureStorage();
    return key;
  }

  /**
   * Decodes value with Java object serialization; a null or zero-length array gives null. The
   * bytes must hold a serialized String, or the cast throws ClassCastException.
   */
  public String getValue() throws Exception {
    String prop = null;
    if (value != null && value.length > 0)
    {
      ByteArrayInputStream bais = new ByteArrayInputStream(value);
      ObjectInputStream decoder = new ObjectInputStream(bais);
      prop = (String) decoder.readObject();
      decoder.close();
    }
    return prop;
  }

  /**
   * Null becomes the empty string, so a key column set through a setter is never null. An
   * unchanged value returns before preSet, leaving dirty and the snapshot untouched.
   */
  public void setApplicationId(String _applicationId) throws Exception {
    if (_applicationId == null) _applicationId = "";
    if (_applicationId.equals(getApplicationId())) return;
    preSet();
    applicationId = _applicationId;
    autoUpdate();
  }

  public void setSourceId(String _sourceId) throws Exception {
    if (_sourceId == null) _sourceId = "";
    if (_sourceId.equals(getSourceId())) return;
    preSet();
    sourceId = _sourceId;
    autoUpdate();
  }

  public void setType(String _type) throws Exception {
    if (_type == null) _type = "";
    if (_type.equals(getType())) return;
    preSet();
    type = _type;
    autoUpdate();
  }

  public void setId(String _id) throws Exception {
    if (_id == null) _id = "";
    if (_id.equals(getId())) return;
    preSet();
    id = _id;
    autoUpdate();
  }

  public void setKey(String _key) throws Exception {
    if (_key == null) _key = "";
    if (_key.equals(getKey())) return;
    preSet();
    key = _key;
    autoUpdate();
  }

  public void setValue(String _value) throws Exception {
    // Compares decoded values with null handled: passing null when the column is null or empty
    // returns early, and an equal string returns without re-encoding.
    if (_value == null ? getValue() == null : _value.equals(getValue())) return;
    preSet();
    if (_value == null) {
      value = null;
    }
    else {
      // The bytes carry the serialization stream header, and getValue reads them back with
      // ObjectInputStream.
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      ObjectOutputStream encoder = new ObjectOutputStream(baos);
      encoder.writeObject(_value);
      encoder.flush();
      encoder.close();
      value = baos.toByteArray();
    }
    autoUpdate();
  }

  /**
   * Blank defaults: empty strings for the five key columns and null for value.
   */
  private void initializeTheImplementationClass() throws Exception {
    applicationId = "";
    sourceId = "";
    type = "";
    id = "";
    key = "";
    value = null;
  }

  /**
   * Called after a successful write and, through preSet, before the first change.
   * updateTransactionImage then records the transaction's starting state if none is held yet.
   */
  protected void updateDBImage() throws Exception {
    if (currentDBImage == null)
      currentDBImage = new DBImage();
    currentDBImage.applicationId = applicationId;
    currentDBImage.sourceId = sourceId;
    currentDBImage.type = type;
    currentDBImage.id = id;
    currentDBImage.key = key;
    currentDBImage.value = value;
    updateTransactionImage();
  }

  /**
   * Each setter that changes a value ends here. Nothing happens inside a constructor and a deleted
   * object throws. Otherwise dirty is set, and save runs unless deferUpdate registered the object
   * with the transaction or set(bean) holds updates.
   */
  private void autoUpdate() throws Exception {
    if (underConstruction) return;
    if (deleted) throw new InvalidStateException("ScriptOutput is deleted!");
    dirty = true;
    if (! deferUpdate() && ! holdUpdate)
      save();
  }

  /**
   * Writes a new object that is not deferred. holdUpdate is cleared for the call so set(bean)
   * cannot suppress the insert, then restored; a stored or deferred object is left alone.
   */
  public void assureStorage() throws Exception {
    if (! stored && ! updateDefered)
    {
      boolean pre = holdUpdate;
      holdUpdate = false;
      autoUpdate();
      holdUpdate = pre;
    }
  }

  /**
   * For a stored row it joins the transaction once, clears the deferred flag and removes the row
   * through the manager by primary key. An unstored object is only marked deleted, with no SQL.
   */
  public void delete() throws Exception {
    if (deleted) return;
    if (stored)
    {
      ConnectionProvider provider = getConnectionProvider();
      if (! participatingInTransaction && provider instanceof AtomicDBTransaction)
      {
        ((AtomicDBTransaction) provider).addListener(this);
        participatingInTransaction = true;
        updateDefered = false;
      }
      ((ScriptOutputManager_Impl) ScriptOutputManager_Impl.getInstance(dbd)).removeByPrimaryKey((ScriptOutputPK) getPrimaryKey());
    }
    deleted = true;
  }

  /**
   * Pending changes are saved first so the reload does not discard them, and cached relations are
   * dropped. A FinderException means the row is gone and becomes a DeletedException; a failure to
   * close the result set is only logged.
   */
  public void refreshData() throws Exception {
    save();
    relationalCache = null;
    ResultSet rs = null;
    try {
      rs = ((ScriptOutputManager_Impl) ScriptOutputManager_Impl.getInstance(dbd)).getResultSet(getPrimaryKey());
      loadData(rs);
    }
    catch (FinderException e) {
      throw new DeletedException("Deleted by other user");
    }
    finally {
      if (rs != null) {
        try {
          rs.close();
        }
        catch (Exception e) {
          Log.error(e.getMessage());
        }
      }
    }
  }

  /**
   * Hashes a fixed prefix, the database id and the five key columns, then keeps the result, so
   * later key changes do not alter it. A hash that comes out as zero is recomputed on each call.
   * Checked exceptions are rethrown as RuntimeException.
   */
  public int hashCode() {
    if (hashCode == 0) {
      try {
        hashCode = new StringBuilder().append("1487401262_").append(dbd.getDBId()).append(applicationId).append(sourceId).append(type).append(id).append(key).toString().hashCode();
      }
      catch (Exception e) {
        throw new RuntimeException(e.getMessage());
      }
    }
    return hashCode;
  }

  public ScriptOutputDataBean getDataBean() throws Exception {
    return getDataBean(null);
  }

  public ScriptOutputDataBean getScriptOutputDataBean() throws Exception {
    return getDataBean(null);
  }

  /**
   * Fills the given bean or a new one through the getters, so a new object is inserted as a side
   * effect, and value arrives decoded as a String.
   */
  private ScriptOutputDataBean getDataBean(ScriptOutputDataBean bean) throws Exception {
    if (bean == null) bean = new ScriptOutputDataBean();
    bean.setApplicationId(getApplicationId());
    bean.setSourceId(getSourceId());
    bean.setType(getType());
    bean.setId(getId());
    bean.setKey(getKey());
    bean.setValue(getValue());
    return bean;
  }

  /**
   * Equal means the same class, the same database id and equal key columns; value takes no part,
   * which matches the inputs of hashCode. The getter calls can insert unstored objects, and
   * checked exceptions become RuntimeException.
   */
  public boolean equals(Object object) {
    try {
      if (object == null) return false;
      if (! (object instanceof ScriptOutput_Impl)) return false;
      ScriptOutput_Impl bo = (ScriptOutput_Impl) object;
      if (bo.getApplicationId() == null)
      {
        if (getApplicationId() != null) return false;
      }
      else if (! bo.getApplicationId().equals(getApplicationId())) return false;
      if (bo.getSourceId() == null)
      {
        if (getSourceId() != null) return false;
      }
      else if (! bo.getSourceId().equals(getSourceId())) return false;
      if (bo.getType() == null)
      {
        if (getType() != null) return false;
      }
      else if (! bo.getType().equals(getType())) return false;
      if (bo.getId() == null)
      {
        if (getId() != null) return false;
      }
      else if (! bo.getId().equals(getId())) return false;
      if (bo.getKey() == null)
      {
        if (getKey() != null) return false;
      }
      else if (! bo.getKey().equals(getKey())) return false;
      if (bo.getClass() != getClass()) return false;
      return bo.getDBId() == getDBId();
    }
    catch (Exception e) {
      throw new RuntimeException(e.getMessage());
    }
  }

  /**
   * Same as set.
   */
  public void update(ScriptOutputDataBean bean) throws Exception {
    set(bean);
  }

  /**
   * Applies the whole bean as one change: preSet runs once, holdUpdate stops the setters from
   * saving, and one autoUpdate at the end writes everything. The earlier holdUpdate is restored in
   * finally. For an object not yet stored, the first setter's getter still inserts it through
   * assureStorage.
   */
  public void set(ScriptOutputDataBean bean) throws Exception {
    preSet();
    boolean pre = holdUpdate;
    try
    {
      holdUpdate = true;
      setApplicationId(bean.getApplicationId());
      setSourceId(bean.getSourceId());
      setType(bean.getType());
      setId(bean.getId());
      setKey(bean.getKey());
      setValue(bean.getValue());
    }
    finally
    {
      holdUpdate = pre;
    }
    autoUpdate();
  }

  /**
   * A stored object that is not dirty causes no SQL. Clearing updateDefered lets the next change
   * register with the transaction again.
   */
  public void save() throws Exception {
    if (deleted) throw new InvalidStateException(-1, "ScriptOutput is deleted!");
    if (! stored)
      insert();
    else if (dirty)
      update();
    updateDefered = false;
  }

  /**
   * Optimistic write: SET takes the current fields and WHERE takes the snapshot in currentDBImage,
   * which preSet made before the first change.
   */
  private void update() throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    DBConnection dbc;
    // Inside an AtomicDBTransaction the transaction supplies the connection for this object;
    // otherwise the provider does. Either way it is returned in finally.
    if (provider instanceof AtomicDBTransaction)
      dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
    else
      dbc = provider.getConnection();
    DBImage image = currentDBImage;
    // Two statements are kept because a null column cannot be matched with =. Key suffix 0 ends in
    // IS NULL and binds 11 parameters; suffix 1 ends in = ? and binds 12.
    StringBuffer statementKey = new StringBuffer("nl.quarara.matching.db.ScriptOutput.save");
    statementKey.append(image.value == null ? "0" : "1");
    try {
      PreparedStatement prep = dbc.getPreparedStatement(statementKey.toString());
      // A null lookup means no statement is prepared yet under this key on this connection; it is
      // built and registered under the same key.
      if (prep == null) {
        StringBuilder sb = new StringBuilder();
        sb.append(" UPDATE ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" SET ")
          .append(pmd.getFieldName("ApplicationId", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("SourceId", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("Type", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("Id", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("Key", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("Value", provider)).append(" = ? ");
        sb.append(" WHERE ").append(pmd.getFieldName("ApplicationId", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("SourceId", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("Type", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("Id", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("Key", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("Value", provider)).append(image.value == null ? " IS NULL " : " = ? ");
        prep = dbc.getPreparedStatement(statementKey.toString(), sb.toString());
      }
      int parmIndex = 1;
      // Parameters 1 to 6 are the new values and 7 onward the old ones, in the column order of the
      // SET and WHERE lists above.
      prep.setObject(parmIndex++, applicationId, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, sourceId, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, type, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, id, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, key, mapping.getJDBCTypeFor("String"));
      if (value == null)
        prep.setNull(parmIndex++, mapping.getJDBCTypeFor("byte[]"));
      else
        prep.setObject(parmIndex++, value, mapping.getJDBCTypeFor("byte[]"));
      prep.setObject(parmIndex++, image.applicationId, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.sourceId, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.type, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.id, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.key, mapping.getJDBCTypeFor("String"));
      // A null old value gets no parameter, because its WHERE clause uses IS NULL.
      if (image.value != null)
        prep.setObject(parmIndex++, image.value, mapping.getJDBCTypeFor("byte[]"));
      int n = prep.executeUpdate();
      // Zero rows means the row no longer matches the snapshot because another user changed or
      // removed it. rollback(true) restores the fields from the transaction image before the
      // exception is thrown.
      if (n == 0) {
        rollback(true);
        throw new UpdateException("ScriptOutput modified by other user!", this);
      }
      // The written values become the baseline for the next UPDATE.
      updateDBImage();
      dirty = false;
      stored = true;
      // Joining the transaction makes it call commit or rollback on this object later.
      if (provider instanceof AtomicDBTransaction && ! participatingInTransaction)
      {
        ((AtomicDBTransaction) provider).addListener(this);
        participatingInTransaction = true;
      }
    }
    catch (Exception e) {
      // Framework exceptions pass through unlogged; any other exception is logged, then rethrown.
      if (! (e instanceof JSQLException))
        Log.error(e.getMessage());
      throw e;
    }
    finally {
      provider.returnConnection(dbc);
    }
  }

  private void insert() throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    // Set before the statement runs, so the snapshot taken by updateDBImage records the object as
    // stored; both catch blocks reset it when the insert fails.
    stored = true;
    DBConnection dbc;
    if (provider instanceof AtomicDBTransaction)
      dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
    else
      dbc = provider.getConnection();
    try {
      // The INSERT text does not depend on the values, so one cache key serves every insert.
      PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.matching.db.ScriptOutput.insert");
      if (prep == null) {
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" ( ")
          .append(pmd.getFieldName("ApplicationId", provider)).append(", ")
          .append(pmd.getFieldName("SourceId", provider)).append(", ")
          .append(pmd.getFieldName("Type", provider)).append(", ")
          .append(pmd.getFieldName("Id", provider)).append(", ")
          .append(pmd.getFieldName("Key", provider)).append(", ")
          .append(pmd.getFieldName("Value", provider)).append(") VALUES (?,?,?,?,?,?)");
        prep = dbc.getPreparedStatement("nl.quarara.matching.db.ScriptOutput.insert", sb.toString());
      }
      prep.setObject(1, applicationId, mapping.getJDBCTypeFor("String"));
      prep.setObject(2, sourceId, mapping.getJDBCTypeFor("String"));
      prep.setObject(3, type, mapping.getJDBCTypeFor("String"));
      prep.setObject(4, id, mapping.getJDBCTypeFor("String"));
      prep.setObject(5, key, mapping.getJDBCTypeFor("String"));
      if (value == null)
        prep.setNull(6, mapping.getJDBCTypeFor("byte[]"));
      else
        prep.setObject(6, value, mapping.getJDBCTypeFor("byte[]"));
      prep.executeUpdate();
      updateDBImage();
      dirty = false;
      // Registers the new row's object with DBPersistenceManager's cache once the row exists.
      DBPersistenceManager.cache(this);
      if (provider instanceof AtomicDBTransaction && ! participatingInTransaction)
      {
        ((AtomicDBTransaction) provider).addListener(this);
        participatingInTransaction = true;
      }
    }
    catch (CreateException e) {
      // CreateException is rethrown unlogged and other failures are logged; either way stored goes
      // back to false, so the next save tries the insert again.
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

  /**
   * Runs before a field changes: checks that any transaction is active, snapshots the stored row
   * if no snapshot exists yet, and marks the object dirty. It is skipped while under construction.
   */
  public void preSet() throws Exception {
    if (underConstruction) return;
    validateProvider();
    // The snapshot must be taken before the assignment, or the UPDATE's WHERE clause would hold
    // the new values and match nothing.
    if (currentDBImage == null && stored)
      updateDBImage();
    dirty = true;
  }

  /**
   * Throws when the provider is an AtomicDBTransaction that has not been started, so fields cannot
   * change outside an active transaction.
   */
  private void validateProvider() throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    if ((provider instanceof AtomicDBTransaction) && ! ((AtomicDBTransaction) provider).isActive())
      throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
  }

  protected void updateTransactionImage() throws Exception {
    updateTransactionImage(false);
  }

  /**
   * Without forse only the first snapshot in a transaction is kept, so rollback returns to the
   * state before the first write. commit passes true to move the baseline to the committed state.
   * Outside an AtomicDBTransaction nothing happens.
   */
  protected void updateTransactionImage(boolean forse) throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    if ((transactionImage == null || forse) && provider instanceof AtomicDBTransaction)
    {
      if (transactionImage == null)
        transactionImage = new TransactionImage();
      if (transactionImage.dbImage == null)
        transactionImage.dbImage = new DBImage();
      transactionImage.dbImage.applicationId = currentDBImage.applicationId;
      transactionImage.dbImage.sourceId = currentDBImage.sourceId;
      transactionImage.dbImage.type = currentDBImage.type;
      transactionImage.dbImage.id = currentDBImage.id;
      transactionImage.dbImage.key = currentDBImage.key;
      transactionImage.dbImage.value = currentDBImage.value;
      transactionImage.stored = stored;
      transactionImage.deleted = deleted;
    }
  }

  /**
   * Called by the transaction and by update on a conflict. Without a transaction image only the
   * relation cache and deferred flag are reset. Otherwise the snapshot is restored, plus the
   * visible fields when includeBOFields is true, then the stored and deleted flags; an object not
   * stored at the baseline leaves the cache.
   */
  public void rollback(boolean includeBOFields) throws Exception {
    if (relationalCache != null)
      relationalCache.clear();
    updateDefered = false;
    if (transactionImage == null)
      return;
    currentDBImage.applicationId = transactionImage.dbImage.applicationId;
    currentDBImage.sourceId = transactionImage.dbImage.sourceId;
    currentDBImage.type = transactionImage.dbImage.type;
    currentDBImage.id = transactionImage.dbImage.id;
    currentDBImage.key = transactionImage.dbImage.key;
    currentDBImage.value = transactionImage.dbImage.value;
    if (includeBOFields) {
      applicationId = transactionImage.dbImage.applicationId;
      sourceId = transactionImage.dbImage.sourceId;
      type = transactionImage.dbImage.type;
      id = transactionImage.dbImage.id;
      key = transactionImage.dbImage.key;
      value = transactionImage.dbImage.value;
    }
    stored = transactionImage.stored;
    deleted = transactionImage.deleted;
    participatingInTransaction = false;
    if (! stored)
      DBPersistenceManager.removeFromCache(this);
  }

  /**
   * A deleted object leaves the persistence cache, and any other takes its current snapshot as the
   * new baseline; either way it stops listening until its next write.
   */
  public void commit() throws Exception {
    if (deleted)
      DBPersistenceManager.removeFromCache(this);
    else
      updateTransactionImage(true);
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
   * True when updates are deferred by configuration and the provider is an AtomicDBTransaction.
   * Only the first call registers the object with the transaction; later calls read the flag until
   * save or rollback clears it.
   */
  protected boolean deferUpdate() throws Exception {
    if (! deferUpdates)
      return false;
    if (! updateDefered)
    {
      ConnectionProvider provider = getConnectionProvider();
      if (provider instanceof AtomicDBTransaction)
      {
        ((AtomicDBTransaction) provider).setDeferedForUpdate(this);
        updateDefered = true;
      }
    }
    return updateDefered;
  }

  protected boolean isCachedRelation(String relation) {
    return relationalCache == null ? false : relationalCache.containsKey(relation);
  }

  /**
   * Lists are fixated before they are cached; with relation caching off the object is returned
   * without being stored.
   */
  public Object addCachedRelationObject(String relation, Object object) {
    if (! cacheRelations) return object;
    if (relationalCache == null)
      relationalCache = new HashMap();
    if (object instanceof ArrayListImpl)
      ((ArrayListImpl) object).fixate();
    relationalCache.put(relation, object);
    return object;
  }

  protected Object getCachedRelationObject(String relation) {
    if (relationalCache == null)
      return null;
    Object o = relationalCache.get(relation);
    // A deleted related object reads as null, so callers do not see it.
    if (o instanceof BusinessObject_Impl) {
      return ((BusinessObject_Impl) o).isDeleted() ? null : o;
    }
    else if (o instanceof ArrayListImpl) {
      // Works on a copy, so the cached list keeps its entries. x-- steps back after a removal so
      // the element shifted into that slot is checked: for [A deleted, B], A is removed at x 0, x
      // becomes -1 then 0, and B is checked.
      ArrayList list = ((ArrayListImpl) o).getBaseCopy();
      for (int x = 0; x < list.size(); x++)
        if (((BusinessObject_Impl) list.get(x)).isDeleted())
          list.remove(x--);
      return list;
    }
    return o;
  }

  public void clearCachedRelation(String relation) {
    if (relationalCache != null)
      relationalCache.remove(relation);
  }

  /////////////////////////////////////////////////////////////////////////////////////
  // Private Classes
  ///////////////////////////////////////////////////////////////////////////////////
  private final static class DBImage implements Serializable {
    /**
     * Column values of the row as last known in the database, compared in the UPDATE's WHERE
     * clause.
     */
    private String applicationId;
    private String sourceId;
    private String type;
    private String id;
    private String key;
    private byte[] value;
  }
  private final static class TransactionImage implements Serializable {
    /**
     * Column snapshot plus the stored and deleted flags at the transaction baseline, read back by
     * rollback.
     */
    private DBImage dbImage;
    boolean stored;
    boolean deleted;
  }
}
