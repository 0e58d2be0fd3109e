/*
 * Keeps one SourceField row in memory and writes each change back to its table, either at once or,
 * with deferred updates, through the active transaction. Setters pass through preSet, which
 * snapshots the last known database values into a DBImage, and autoUpdate, which calls save to run
 * an INSERT for a new object or an UPDATE whose WHERE clause must match that snapshot. With an
 * AtomicDBTransaction provider the object registers as a listener and keeps a TransactionImage
 * from when it joined, which commit moves forward and rollback restores from. A per-object map
 * caches related objects by relation name.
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
import nl.quarara.matching.db.SourceField;
import nl.quarara.matching.db.SourceFieldDataBean;
import nl.quarara.matching.db.SourceFieldPK;

import org.w3c.dom.DOMImplementation;

public class SourceField_Impl
implements SourceField, BusinessObject_Impl, DBTransactionListener
{
  //---- JSQL Framework Constants ----//
  private static final String APPLICATION = "mm";
  /**
   * Table and column names in every statement and in loadData are looked up in this metadata for
   * the current connection provider.
   */
  private static final PersistenceMetaData pmd = PersistenceMetaDataSourceField.getInstance();
  private static final AttributeAccessor generalAccessor = new AttributeAccessor();
  protected static final boolean verbose = Log.debug();
  protected static final DOMImplementation domImplementation
      = DBConfig.getDOMImplementation();
  protected static final boolean autoUpdate = true;
  /**
   * Read once at class load; when false, addCachedRelationObject stores nothing.
   */
  protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
  /**
   * Read once at class load; when true and the provider is a transaction, deferUpdate leaves the
   * write to the transaction instead of writing on each change.
   */
  protected static final boolean deferUpdates = DBConfig.getDeferUpdates();

  //----  JSQL Runtime Interface Implementation Variables ----//
  protected boolean updateDefered;
  /**
   * True while set(bean) applies several fields, so autoUpdate marks the object dirty without
   * saving after each one.
   */
  protected boolean holdUpdate;
  /**
   * Set by every change; save runs the UPDATE for a stored object only while this is true, and a
   * successful write clears it.
   */
  protected boolean dirty;
  /**
   * True once the row is known to exist, loaded or inserted; it picks INSERT or UPDATE in save and
   * turns assureStorage into a no-op.
   */
  protected boolean stored;
  /**
   * Once true, autoUpdate and save throw InvalidStateException and delete returns at once;
   * rollback can restore it from the transaction image.
   */
  protected boolean deleted;
  /**
   * Lets the constructors call the setters with no snapshot, dirty flag or save, since preSet and
   * autoUpdate return at once while it is set.
   */
  protected boolean underConstruction;
  /**
   * Keeps this object from registering twice with the same transaction; commit and rollback clear
   * it.
   */
  protected boolean participatingInTransaction;
  /**
   * Cached hash value; 0 means it has not been computed yet.
   */
  protected int hashCode;
  /**
   * Related objects by relation name; null until the first entry is added.
   */
  protected transient HashMap relationalCache;
  /**
   * Database values and flags from when this object joined the current transaction; rollback
   * restores from it.
   */
  private TransactionImage transactionImage;
  /**
   * Column values as last read from or written to the database; the UPDATE's WHERE clause compares
   * against them, and null means no snapshot has been taken yet.
   */
  private DBImage currentDBImage;
  /**
   * Selects the database for the connection provider, the manager instance, and the DB id used in
   * hashCode and equals.
   */
  protected DBData dbd;

  //---- Table Metadata Variables ----//
  protected String applicationId;
  /**
   * applicationId, sourceId and id form the primary key; their getters call assureStorage, the
   * other getters do not.
   */
  protected String sourceId;
  protected String id;
  protected String description;
  protected String descriptionShort;
  protected String type;
  protected int length;
  protected int decimals;
  protected boolean returnValue;
  protected String returnField;

  /**
   * Uses the default DBData registered for APPLICATION.
   */
  protected SourceField_Impl() throws Exception {
    this(DBData.getDefaultDBData(APPLICATION));
  }

  /**
   * Fields start at their defaults and stored is false, so nothing is written until a setter or a
   * key getter leads to a save.
   */
  protected SourceField_Impl(DBData _dbd) throws Exception {
    dbd = _dbd;
    initializeTheImplementationClass();
  }

  /**
   * Only the three key fields are set; underConstruction keeps the setters from saving, and the
   * finally clears it even if a setter throws.
   */
  protected SourceField_Impl(DBData _dbd, String _applicationId, String _sourceId, String _id) throws Exception {
    dbd = _dbd;
    initializeTheImplementationClass();
    try {
      underConstruction = true;
      setApplicationId(_applicationId);
      setSourceId(_sourceId);
      setId(_id);
    }
    finally {
      underConstruction = false;
    }
  }

  protected SourceField_Impl(DBData _dbd, SourceFieldDataBean bean) throws Exception {
    dbd = _dbd;
    // The class name must match exactly, so a subclass of SourceFieldDataBean is rejected with
    // IllegalArgumentException.
    if ( ! bean.getClass().getName().equals("nl.quarara.matching.db.SourceFieldDataBean") )
      throw new IllegalArgumentException("JSQL: Tried to instantiate SourceField with "+bean.getClass().getName() + "!! Use nl.quarara.matching.db.SourceFieldDataBean instead !");
    // Defaults go in first so each setter compares against "", 0 or false; a bean whose
    // description is null becomes "", and that setter returns without a change.
    initializeTheImplementationClass();
    try {
      underConstruction = true;
      setApplicationId(bean.getApplicationId());
      setSourceId(bean.getSourceId());
      setId(bean.getId());
      setDescription(bean.getDescription());
      setDescriptionShort(bean.getDescriptionShort());
      setType(bean.getType());
      setLength(bean.getLength());
      setDecimals(bean.getDecimals());
      setReturnValue(bean.getReturnValue());
      setReturnField(bean.getReturnField());
    }
    finally {
      underConstruction = false;
    }
  }

  /**
   * For rows read from the database; stored is set after loading so later key getters do not
   * insert the row again.
   */
  public SourceField_Impl(DBData _dbd, ResultSet rs) throws Exception {
    dbd = _dbd;
    loadData(rs);
    stored = true;
  }

  /**
   * Fields are reset to defaults, then each column is read by the name the metadata gives for this
   * provider. JDBC's getInt gives 0 and getBoolean false for SQL NULL, while getString gives null,
   * so string fields can hold null here even though the setters never store it.
   */
  public void loadData(ResultSet rs) throws Exception {
    initializeTheImplementationClass();
    ConnectionProvider provider = getConnectionProvider();
    applicationId = rs.getString(pmd.getFieldName("ApplicationId", provider));
    sourceId = rs.getString(pmd.getFieldName("SourceId", provider));
    id = rs.getString(pmd.getFieldName("Id", provider));
    description = rs.getString(pmd.getFieldName("Description", provider));
    descriptionShort = rs.getString(pmd.getFieldName("DescriptionShort", provider));
    type = rs.getString(pmd.getFieldName("Type", provider));
    length = rs.getInt(pmd.getFieldName("Length", provider));
    decimals = rs.getInt(pmd.getFieldName("Decimals", provider));
    returnValue = rs.getBoolean(pmd.getFieldName("ReturnValue", provider));
    returnField = rs.getString(pmd.getFieldName("ReturnField", provider));
    // Dropping the snapshot makes the next preSet take a fresh one from these loaded values.
    currentDBImage = null;
  }

  protected ConnectionProvider getConnectionProvider() throws Exception {
    return DBPersistenceManager.getConnectionProvider(dbd);
  }

  /**
   * A new key object on every call; the key getters may insert an unsaved object first.
   */
  public Object getPrimaryKey() throws Exception {
    SourceFieldPK key = new SourceFieldPK();
    key.setApplicationId(getApplicationId());
    key.setSourceId(getSourceId());
    key.setId(getId());
    return key;
  }

  public String getApplicationId() throws Exception {
    // On an object that is neither stored nor deferred, this inserts the row before the value is
    // returned.
    assureStorage();
    return applicationId;
  }

  public String getSourceId() throws Exception {
    assureStorage();
    return sourceId;
  }

  public String getId() throws Exception {
    assureStorage();
    return id;
  }

  public String getDescription() throws Exception {
    // Non-key getters return the field as it is, with no storage check.
    return description;
  }

  public String getDescriptionShort() throws Exception {
    return descriptionShort;
  }

  public String getType() throws Exception {
    return type;
  }

  public int getLength() throws Exception {
    return length;
  }

  public int getDecimals() throws Exception {
    return decimals;
  }

  public boolean getReturnValue() throws Exception {
    return returnValue;
  }

  public String getReturnField() throws Exception {
    return returnField;
  }

  public void setApplicationId(String _applicationId) throws Exception {
    // null is stored as "", and an unchanged value returns before preSet, so it neither marks the
    // object dirty nor saves.
    if (_applicationId == null) _applicationId = "";
    // The comparison goes through getApplicationId, so on an unsaved, non-deferred object outside
    // construction the row is first inserted with the old key, and the new key is then written by
    // an UPDATE.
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

  public void setId(String _id) throws Exception {
    if (_id == null) _id = "";
    if (_id.equals(getId())) return;
    preSet();
    id = _id;
    autoUpdate();
  }

  public void setDescription(String _description) throws Exception {
    if (_description == null) _description = "";
    if (_description.equals(getDescription())) return;
    preSet();
    description = _description;
    autoUpdate();
  }

  public void setDescriptionShort(String _descriptionShort) throws Exception {
    if (_descriptionShort == null) _descriptionShort = "";
    if (_descriptionShort.equals(getDescriptionShort())) return;
    preSet();
    descriptionShort = _descriptionShort;
    autoUpdate();
  }

  public void setType(String _type) throws Exception {
    if (_type == null) _type = "";
    if (_type.equals(getType())) return;
    preSet();
    type = _type;
    autoUpdate();
  }

  public void setLength(int _length) throws Exception {
    // Primitive setters skip the null step; an equal value returns without marking the object
    // dirty.
    if (_length == getLength()) return;
    preSet();
    length = _length;
    autoUpdate();
  }

  public void setDecimals(int _decimals) throws Exception {
    if (_decimals == getDecimals()) return;
    preSet();
    decimals = _decimals;
    autoUpdate();
  }

  public void setReturnValue(boolean _returnValue) throws Exception {
    if (_returnValue == getReturnValue()) return;
    preSet();
    returnValue = _returnValue;
    autoUpdate();
  }

  public void setReturnField(String _returnField) throws Exception {
    if (_returnField == null) _returnField = "";
    if (_returnField.equals(getReturnField())) return;
    preSet();
    returnField = _returnField;
    autoUpdate();
  }

  /**
   * Sets the defaults the setters compare against: empty strings, 0 and false.
   */
  private void initializeTheImplementationClass() throws Exception {
    applicationId = "";
    sourceId = "";
    id = "";
    description = "";
    descriptionShort = "";
    type = "";
    length = 0;
    decimals = 0;
    returnValue = false;
    returnField = "";
  }

  /**
   * Copies the in-memory values into the snapshot after each successful write, so the next
   * UPDATE's WHERE matches the row as now stored, and seeds the transaction image if there is
   * none.
   */
  protected void updateDBImage() throws Exception {
    if (currentDBImage == null)
      currentDBImage = new DBImage();
    currentDBImage.applicationId = applicationId;
    currentDBImage.sourceId = sourceId;
    currentDBImage.id = id;
    currentDBImage.description = description;
    currentDBImage.descriptionShort = descriptionShort;
    currentDBImage.type = type;
    currentDBImage.length = length;
    currentDBImage.decimals = decimals;
    currentDBImage.returnValue = returnValue;
    currentDBImage.returnField = returnField;
    updateTransactionImage();
  }

  private void autoUpdate() throws Exception {
    // Construction is checked before deletion, so a constructor never throws here.
    if (underConstruction) return;
    if (deleted) throw new InvalidStateException("SourceField is deleted!");
    dirty = true;
    // The save is skipped while holdUpdate is set or once deferUpdate has handed the object to the
    // transaction; the object stays dirty until save runs.
    if (! deferUpdate() && ! holdUpdate)
      save();
  }

  public void assureStorage() throws Exception {
    // Runs only for an object that is neither stored nor waiting on a deferred write. holdUpdate
    // is cleared for the call so the insert is not held back inside set(bean), then put back.
    if (! stored && ! updateDefered)
    {
      boolean pre = holdUpdate;
      holdUpdate = false;
      autoUpdate();
      holdUpdate = pre;
    }
  }

  /**
   * Registers with the transaction before deleting so that commit or rollback reaches this object,
   * then removes the row through the manager by primary key. An unsaved object is only flagged,
   * and nothing is written.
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
      ((SourceFieldManager_Impl) SourceFieldManager_Impl.getInstance(dbd)).removeByPrimaryKey((SourceFieldPK) getPrimaryKey());
    }
    deleted = true;
  }

  /**
   * Pending changes are saved first, which throws if the object is deleted; the row is then read
   * again by primary key and replaces every field. A FinderException from the lookup becomes
   * DeletedException, and a failure to close the result set is logged, not thrown.
   */
  public void refreshData() throws Exception {
    save();
    relationalCache = null;
    ResultSet rs = null;
    try {
      rs = ((SourceFieldManager_Impl) SourceFieldManager_Impl.getInstance(dbd)).getResultSet(getPrimaryKey());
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

  public int hashCode() {
    if (hashCode == 0) {
      try {
        // Built from the DB id and the three key fields read directly, so no storage is triggered;
        // for DB id 3 and keys "A", "S", "F" the hashed string is "133499357_3ASF". The value
        // stays fixed after the first call even if a key field changes later.
        hashCode = new StringBuilder().append("133499357_").append(dbd.getDBId()).append(applicationId).append(sourceId).append(id).toString().hashCode();
      }
      catch (Exception e) {
        throw new RuntimeException(e.getMessage());
      }
    }
    return hashCode;
  }

  /**
   * Both public forms return a new bean filled through the getters, so the key getters may insert
   * an unsaved object first.
   */
  public SourceFieldDataBean getDataBean() throws Exception {
    return getDataBean(null);
  }

  public SourceFieldDataBean getSourceFieldDataBean() throws Exception {
    return getDataBean(null);
  }

  private SourceFieldDataBean getDataBean(SourceFieldDataBean bean) throws Exception {
    if (bean == null) bean = new SourceFieldDataBean();
    bean.setApplicationId(getApplicationId());
    bean.setSourceId(getSourceId());
    bean.setId(getId());
    bean.setDescription(getDescription());
    bean.setDescriptionShort(getDescriptionShort());
    bean.setType(getType());
    bean.setLength(getLength());
    bean.setDecimals(getDecimals());
    bean.setReturnValue(getReturnValue());
    bean.setReturnField(getReturnField());
    return bean;
  }

  /**
   * Equal when the three key fields, the exact class and the DB id all match; the key getters on
   * either object may insert it first. Checked exceptions from them come back as RuntimeException,
   * since equals cannot declare them.
   */
  public boolean equals(Object object) {
    try {
      if (object == null) return false;
      if (! (object instanceof SourceField_Impl)) return false;
      SourceField_Impl bo = (SourceField_Impl) object;
      // A null key can only come from a NULL column read in loadData; two nulls count as equal.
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
      if (bo.getId() == null)
      {
        if (getId() != null) return false;
      }
      else if (! bo.getId().equals(getId())) return false;
      if (bo.getClass() != getClass()) return false;
      return bo.getDBId() == getDBId();
    }
    catch (Exception e) {
      throw new RuntimeException(e.getMessage());
    }
  }

  public void update(SourceFieldDataBean bean) throws Exception {
    set(bean);
  }

  /**
   * preSet checks the transaction and marks the object dirty first; holdUpdate stops a save after
   * each field, and the finally restores the caller's value even if a setter throws. The single
   * autoUpdate at the end writes all changes at once or leaves them to the transaction.
   */
  public void set(SourceFieldDataBean bean) throws Exception {
    preSet();
    boolean pre = holdUpdate;
    try
    {
      holdUpdate = true;
      setApplicationId(bean.getApplicationId());
      setSourceId(bean.getSourceId());
      setId(bean.getId());
      setDescription(bean.getDescription());
      setDescriptionShort(bean.getDescriptionShort());
      setType(bean.getType());
      setLength(bean.getLength());
      setDecimals(bean.getDecimals());
      setReturnValue(bean.getReturnValue());
      setReturnField(bean.getReturnField());
    }
    finally
    {
      holdUpdate = pre;
    }
    autoUpdate();
  }

  public void save() throws Exception {
    // A deleted object cannot be saved, whether the call comes from autoUpdate, refreshData or a
    // transaction.
    if (deleted) throw new InvalidStateException(-1, "SourceField is deleted!");
    // INSERT for a new object, UPDATE only when stored and dirty, otherwise nothing; the deferred
    // flag is then cleared because the pending write is done.
    if (! stored)
      insert();
    else if (dirty)
      update();
    updateDefered = false;
  }

  /**
   * Optimistic update: parameters 1 to 10 carry the new values and 11 to 20 the currentDBImage
   * snapshot, which is compared with every column. Changing description from "A" to "B" runs SET
   * ... Description = 'B' WHERE ... Description = 'A' AND ..., so a row changed or removed by
   * another writer matches nothing. It needs the snapshot, which preSet takes for a stored object
   * before its first change.
   */
  private void update() throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    DBConnection dbc;
    // Inside a transaction the connection comes from the transaction for this object, so the write
    // is part of it.
    if (provider instanceof AtomicDBTransaction)
      dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
    else
      dbc = provider.getConnection();
    DBImage image = currentDBImage;
    // The prepared statement is cached on the connection under this key, so the SQL text is built
    // only when none is cached yet.
    StringBuffer key = new StringBuffer("nl.quarara.matching.db.SourceField.save");
    try {
      PreparedStatement prep = dbc.getPreparedStatement(key.toString());
      if (prep == null) {
        StringBuilder sb = new StringBuilder();
        sb.append(" UPDATE ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" SET ")
          .append(pmd.getFieldName("ApplicationId", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("SourceId", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("Id", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("Description", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("DescriptionShort", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("Type", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("Length", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("Decimals", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("ReturnValue", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("ReturnField", provider)).append(" = ? ");
        sb.append(" WHERE ").append(pmd.getFieldName("ApplicationId", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("SourceId", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("Id", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("Description", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("DescriptionShort", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("Type", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("Length", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("Decimals", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("ReturnValue", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("ReturnField", provider)).append(" = ? ");
        prep = dbc.getPreparedStatement(key.toString(), sb.toString());
      }
      int parmIndex = 1;
      prep.setObject(parmIndex++, applicationId, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, sourceId, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, id, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, description, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, descriptionShort, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, type, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, new Integer(length), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, new Integer(decimals), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, new Boolean(returnValue), mapping.getJDBCTypeFor("boolean"));
      prep.setObject(parmIndex++, returnField, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.applicationId, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.sourceId, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.id, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.description, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.descriptionShort, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.type, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, new Integer(image.length), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, new Integer(image.decimals), mapping.getJDBCTypeFor("int"));
      prep.setObject(parmIndex++, new Boolean(image.returnValue), mapping.getJDBCTypeFor("boolean"));
      prep.setObject(parmIndex++, image.returnField, mapping.getJDBCTypeFor("String"));
      int n = prep.executeUpdate();
      // Zero rows means the row no longer holds the snapshot values; the in-memory state is reset
      // from the transaction image before UpdateException is raised.
      if (n == 0) {
        rollback(true);
        throw new UpdateException("SourceField modified by other user!", this);
      }
      // The new values become the snapshot so that the next update matches the row as now stored.
      updateDBImage();
      dirty = false;
      stored = true;
      // As a listener of the transaction this object later receives its commit or rollback.
      if (provider instanceof AtomicDBTransaction && ! participatingInTransaction)
      {
        ((AtomicDBTransaction) provider).addListener(this);
        participatingInTransaction = true;
      }
    }
    catch (Exception e) {
      // Framework exceptions such as UpdateException are rethrown without logging; any other is
      // logged and then rethrown.
      if (! (e instanceof JSQLException))
        Log.error(e.getMessage());
      throw e;
    }
    finally {
      // The connection is handed back on every path, success or failure.
      provider.returnConnection(dbc);
    }
  }

  private void insert() throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    // stored is set before the statement runs, so a key getter called during the insert sees a
    // stored object and does not start a second insert; both catch blocks set it back on failure.
    stored = true;
    DBConnection dbc;
    if (provider instanceof AtomicDBTransaction)
      dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
    else
      dbc = provider.getConnection();
    try {
      PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.matching.db.SourceField.insert");
      if (prep == null) {
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" ( ")
          .append(pmd.getFieldName("ApplicationId", provider)).append(", ")
          .append(pmd.getFieldName("SourceId", provider)).append(", ")
          .append(pmd.getFieldName("Id", provider)).append(", ")
          .append(pmd.getFieldName("Description", provider)).append(", ")
          .append(pmd.getFieldName("DescriptionShort", provider)).append(", ")
          .append(pmd.getFieldName("Type", provider)).append(", ")
          .append(pmd.getFieldName("Length", provider)).append(", ")
          .append(pmd.getFieldName("Decimals", provider)).append(", ")
          .append(pmd.getFieldName("ReturnValue", provider)).append(", ")
          .append(pmd.getFieldName("ReturnField", provider)).append(") VALUES (?,?,?,?,?,?,?,?,?,?)");
        prep = dbc.getPreparedStatement("nl.quarara.matching.db.SourceField.insert", sb.toString());
      }
      prep.setObject(1, applicationId, mapping.getJDBCTypeFor("String"));
      prep.setObject(2, sourceId, mapping.getJDBCTypeFor("String"));
      prep.setObject(3, id, mapping.getJDBCTypeFor("String"));
      prep.setObject(4, description, mapping.getJDBCTypeFor("String"));
      prep.setObject(5, descriptionShort, mapping.getJDBCTypeFor("String"));
      prep.setObject(6, type, mapping.getJDBCTypeFor("String"));
      prep.setObject(7, new Integer(length), mapping.getJDBCTypeFor("int"));
      prep.setObject(8, new Integer(decimals), mapping.getJDBCTypeFor("int"));
      prep.setObject(9, new Boolean(returnValue), mapping.getJDBCTypeFor("boolean"));
      prep.setObject(10, returnField, mapping.getJDBCTypeFor("String"));
      prep.executeUpdate();
      updateDBImage();
      dirty = false;
      // After a successful insert the object joins the persistence manager's cache; rollback takes
      // it out again if the transaction image says it was not stored.
      DBPersistenceManager.cache(this);
      if (provider instanceof AtomicDBTransaction && ! participatingInTransaction)
      {
        ((AtomicDBTransaction) provider).addListener(this);
        participatingInTransaction = true;
      }
    }
    catch (CreateException e) {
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
   * Called before a field changes. During construction it does nothing; otherwise it rejects
   * changes while a transaction provider is inactive, snapshots a stored object that has no
   * snapshot yet (for example one just loaded), and marks it dirty.
   */
  public void preSet() throws Exception {
    if (underConstruction) return;
    validateProvider();
    if (currentDBImage == null && stored)
      updateDBImage();
    dirty = true;
  }

  private void validateProvider() throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    // Only a transaction provider is checked; a plain provider always passes.
    if ((provider instanceof AtomicDBTransaction) && ! ((AtomicDBTransaction) provider).isActive())
      throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
  }

  protected void updateTransactionImage() throws Exception {
    updateTransactionImage(false);
  }

  /**
   * Works only with a transaction provider. Without forse the image is filled just once, holding
   * the state from when the object joined the transaction; commit passes true to move it to the
   * committed state. It copies from currentDBImage, so that snapshot has to exist.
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
      transactionImage.dbImage.id = currentDBImage.id;
      transactionImage.dbImage.description = currentDBImage.description;
      transactionImage.dbImage.descriptionShort = currentDBImage.descriptionShort;
      transactionImage.dbImage.type = currentDBImage.type;
      transactionImage.dbImage.length = currentDBImage.length;
      transactionImage.dbImage.decimals = currentDBImage.decimals;
      transactionImage.dbImage.returnValue = currentDBImage.returnValue;
      transactionImage.dbImage.returnField = currentDBImage.returnField;
      transactionImage.stored = stored;
      transactionImage.deleted = deleted;
    }
  }

  /**
   * Cached relations and the deferred flag are always cleared; with no transaction image nothing
   * else is restored. Otherwise the snapshot, plus the field values when includeBOFields is true,
   * return to the transaction image along with stored and deleted, and an object that was not
   * stored then leaves the persistence cache.
   */
  public void rollback(boolean includeBOFields) throws Exception {
    if (relationalCache != null)
      relationalCache.clear();
    updateDefered = false;
    if (transactionImage == null)
      return;
    currentDBImage.applicationId = transactionImage.dbImage.applicationId;
    currentDBImage.sourceId = transactionImage.dbImage.sourceId;
    currentDBImage.id = transactionImage.dbImage.id;
    currentDBImage.description = transactionImage.dbImage.description;
    currentDBImage.descriptionShort = transactionImage.dbImage.descriptionShort;
    currentDBImage.type = transactionImage.dbImage.type;
    currentDBImage.length = transactionImage.dbImage.length;
    currentDBImage.decimals = transactionImage.dbImage.decimals;
    currentDBImage.returnValue = transactionImage.dbImage.returnValue;
    currentDBImage.returnField = transactionImage.dbImage.returnField;
    if (includeBOFields) {
      applicationId = transactionImage.dbImage.applicationId;
      sourceId = transactionImage.dbImage.sourceId;
      id = transactionImage.dbImage.id;
      description = transactionImage.dbImage.description;
      descriptionShort = transactionImage.dbImage.descriptionShort;
      type = transactionImage.dbImage.type;
      length = transactionImage.dbImage.length;
      decimals = transactionImage.dbImage.decimals;
      returnValue = transactionImage.dbImage.returnValue;
      returnField = transactionImage.dbImage.returnField;
    }
    stored = transactionImage.stored;
    deleted = transactionImage.deleted;
    participatingInTransaction = false;
    if (! stored)
      DBPersistenceManager.removeFromCache(this);
  }

  /**
   * A deleted object leaves the persistence cache, and any other object makes its current snapshot
   * the new transaction baseline. Both clear the transaction flags so that the next change
   * registers again.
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

  /**
   * Used by equals, so objects from different databases never compare equal.
   */
  public int getDBId() {
    return dbd.getDBId();
  }

  public DBData getDBData() {
    return dbd;
  }

  /**
   * Returns false when deferring is off or the provider is not a transaction, so autoUpdate saves
   * at once. Otherwise the object registers with the transaction once and stays deferred until
   * save, commit or rollback clears the flag.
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

  /**
   * Tells a cached null apart from a missing entry, which getCachedRelationObject alone cannot.
   */
  protected boolean isCachedRelation(String relation) {
    return relationalCache == null ? false : relationalCache.containsKey(relation);
  }

  /**
   * With caching off the object is returned but not kept. A list is fixated before it is cached.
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

  /**
   * A cached object that is now deleted comes back as null, and a cached list comes back as a copy
   * without its deleted members. For [a, b deleted, c], b is removed at x = 1 and x steps back, so
   * c, now at index 1, is still checked.
   */
  protected Object getCachedRelationObject(String relation) {
    if (relationalCache == null)
      return null;
    Object o = relationalCache.get(relation);
    if (o instanceof BusinessObject_Impl) {
      return ((BusinessObject_Impl) o).isDeleted() ? null : o;
    }
    else if (o instanceof ArrayListImpl) {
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
     * Column values as last known in the database, one field per column.
     */
    private String applicationId;
    private String sourceId;
    private String id;
    private String description;
    private String descriptionShort;
    private String type;
    private int length;
    private int decimals;
    private boolean returnValue;
    private String returnField;
  }
  /**
   * Snapshot from when the object joins a transaction: the database values plus the stored and
   * deleted flags, which rollback restores.
   */
  private final static class TransactionImage implements Serializable {
    private DBImage dbImage;
    boolean stored;
    boolean deleted;
  }
}
