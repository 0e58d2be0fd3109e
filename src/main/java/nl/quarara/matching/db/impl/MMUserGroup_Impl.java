/*
 * Keeps one MMUserGroup row (id, description and a serialized autEnvironment value) in memory and
 * writes changes back to its table. Setters call preSet, which records the last known row values
 * in currentDBImage, and then autoUpdate, which saves at once unless updates are held, deferred to
 * an AtomicDBTransaction, or the object is still under construction. save inserts an unstored
 * object and updates a stored dirty one. The UPDATE matches on the recorded values, so a row
 * changed elsewhere matches nothing and raises UpdateException. Under an AtomicDBTransaction the
 * object registers as listener, and commit or rollback move state between currentDBImage and
 * transactionImage.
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
import nl.quarara.matching.db.MMUserGroup;
import nl.quarara.matching.db.MMUserGroupDataBean;

import org.w3c.dom.DOMImplementation;

public class MMUserGroup_Impl
implements MMUserGroup, BusinessObject_Impl, DBTransactionListener
{
  //---- JSQL Framework Constants ----//
  private static final String APPLICATION = "mm";
  /**
   * Maps the logical field names "Id", "Description" and "AutEnvironment" to table and column
   * names for a given provider; one instance is shared by every object of this class.
   */
  private static final PersistenceMetaData pmd = PersistenceMetaDataMMUserGroup.getInstance();
  private static final AttributeAccessor generalAccessor = new AttributeAccessor();
  protected static final boolean verbose = Log.debug();
  protected static final DOMImplementation domImplementation
      = DBConfig.getDOMImplementation();
  protected static final boolean autoUpdate = true;
  /**
   * When false, addCachedRelationObject returns its argument without storing it, so relation
   * lookups never hit the cache.
   */
  protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
  /**
   * When false, deferUpdate always returns false and every change that is not held is saved
   * immediately.
   */
  protected static final boolean deferUpdates = DBConfig.getDeferUpdates();

  //----  JSQL Runtime Interface Implementation Variables ----//
  protected boolean updateDefered;
  /**
   * While true, autoUpdate marks the object dirty but does not save; set() uses this to write
   * several fields in one statement.
   */
  protected boolean holdUpdate;
  /**
   * A stored object is only written by save when this is true.
   */
  protected boolean dirty;
  /**
   * Chooses between INSERT and UPDATE in save; insert sets it before executing and resets it on
   * failure.
   */
  protected boolean stored;
  protected boolean deleted;
  /**
   * While true, preSet and autoUpdate return at once, so constructors fill fields without touching
   * the database.
   */
  protected boolean underConstruction;
  /**
   * True once this object is registered as listener on the current AtomicDBTransaction; keeps it
   * from registering twice.
   */
  protected boolean participatingInTransaction;
  /**
   * Zero means not yet computed; hashCode fills it on first use.
   */
  protected int hashCode;
  protected transient HashMap relationalCache;
  /**
   * Values and flags captured for this transaction; rollback restores from it, commit overwrites
   * it.
   */
  private TransactionImage transactionImage;
  /**
   * Row values as last read or written; null after loadData until preSet or a save records them
   * again.
   */
  private DBImage currentDBImage;
  protected DBData dbd;

  //---- Table Metadata Variables ----//
  protected String id;
  protected String description;
  /**
   * Java-serialized form of the String exposed by getAutEnvironment; null stands for no value.
   */
  protected byte[] autEnvironment;

  protected MMUserGroup_Impl() throws Exception {
    this(DBData.getDefaultDBData(APPLICATION));
  }

  protected MMUserGroup_Impl(DBData _dbd) throws Exception {
    dbd = _dbd;
    initializeTheImplementationClass();
  }

  /**
   * The key is set while underConstruction is true, so this constructor never saves; a manager
   * must call assureStorage afterwards.
   */
  protected MMUserGroup_Impl(DBData _dbd, String _id) throws Exception {
    dbd = _dbd;
    initializeTheImplementationClass();
    try {
      underConstruction = true;
      setId(_id);
    }
    finally {
      underConstruction = false;
    }
  }

  protected MMUserGroup_Impl(DBData _dbd, MMUserGroupDataBean bean) throws Exception {
    dbd = _dbd;
    // Compares exact class names, so a subclass of MMUserGroupDataBean is rejected as well.
    if ( ! bean.getClass().getName().equals("nl.quarara.matching.db.MMUserGroupDataBean") )
      throw new IllegalArgumentException("JSQL: Tried to instantiate MMUserGroup with "+bean.getClass().getName() + "!! Use nl.quarara.matching.db.MMUserGroupDataBean instead !");
    initializeTheImplementationClass();
    try {
      underConstruction = true;
      setId(bean.getId());
      setDescription(bean.getDescription());
      setAutEnvironment(bean.getAutEnvironment());
    }
    finally {
      underConstruction = false;
    }
  }

  /**
   * Builds an object from the current row of a manager query; stored is set so the first save
   * issues UPDATE, not INSERT.
   */
  public MMUserGroup_Impl(DBData _dbd, ResultSet rs) throws Exception {
    dbd = _dbd;
    loadData(rs);
    stored = true;
  }

  public void loadData(ResultSet rs) throws Exception {
    // Resets all fields first so a column missing from the row cannot leave an older value behind.
    initializeTheImplementationClass();
    ConnectionProvider provider = getConnectionProvider();
    id = rs.getString(pmd.getFieldName("Id", provider));
    description = rs.getString(pmd.getFieldName("Description", provider));
    autEnvironment = rs.getBytes(pmd.getFieldName("AutEnvironment", provider));
    // Clearing the image makes the next preSet record the freshly loaded values, which update()
    // then uses in its WHERE clause.
    currentDBImage = null;
  }

  protected ConnectionProvider getConnectionProvider() throws Exception {
    return DBPersistenceManager.getConnectionProvider(dbd);
  }

  public Object getPrimaryKey() throws Exception {
    return getId();
  }

  public String getId() throws Exception {
    // Reading the id of an unstored, non-deferred object inserts it first; during construction
    // autoUpdate returns early, so nothing is written.
    assureStorage();
    return id;
  }

  public String getDescription() throws Exception {
    return description;
  }

  public String getAutEnvironment() throws Exception {
    String prop = null;
    // A null or zero-length array both yield null; otherwise the bytes must hold one serialized
    // String.
    if (autEnvironment != null && autEnvironment.length > 0)
    {
      ByteArrayInputStream bais = new ByteArrayInputStream(autEnvironment);
      ObjectInputStream decoder = new ObjectInputStream(bais);
      prop = (String) decoder.readObject();
      decoder.close();
    }
    return prop;
  }

  public void setId(String _id) throws Exception {
    // Null is stored as the empty string. An unchanged value returns before preSet, so setId(null)
    // on an id of "" leaves the object clean.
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

  public void setAutEnvironment(String _autEnvironment) throws Exception {
    // Compares decoded Strings, not bytes, so setting the same text again does not mark the object
    // dirty.
    if (_autEnvironment == null ? getAutEnvironment() == null : _autEnvironment.equals(getAutEnvironment())) return;
    preSet();
    if (_autEnvironment == null) {
      autEnvironment = null;
    }
    else {
      // Encodes the String with Java serialization; getAutEnvironment reverses this.
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      ObjectOutputStream encoder = new ObjectOutputStream(baos);
      encoder.writeObject(_autEnvironment);
      encoder.flush();
      encoder.close();
      autEnvironment = baos.toByteArray();
    }
    autoUpdate();
  }

  private void initializeTheImplementationClass() throws Exception {
    // Defaults used before a row or bean is applied: empty strings for the text columns, null for
    // the binary one.
    id = "";
    description = "";
    autEnvironment = null;
  }

  protected void updateDBImage() throws Exception {
    // Created lazily, then refreshed field by field; the transaction image is only copied from it,
    // never shared.
    if (currentDBImage == null)
      currentDBImage = new DBImage();
    currentDBImage.id = id;
    currentDBImage.description = description;
    currentDBImage.autEnvironment = autEnvironment;
    updateTransactionImage();
  }

  private void autoUpdate() throws Exception {
    // Construction fills fields without saving; a deleted object rejects any further change.
    if (underConstruction) return;
    if (deleted) throw new InvalidStateException("MMUserGroup is deleted!");
    dirty = true;
    // A deferred object is saved later by its transaction; a held one by the caller of set().
    if (! deferUpdate() && ! holdUpdate)
      save();
  }

  public void assureStorage() throws Exception {
    // Deferred objects are skipped because the transaction will insert them. holdUpdate is cleared
    // for the call and restored, so an insert can happen even inside set().
    if (! stored && ! updateDefered)
    {
      boolean pre = holdUpdate;
      holdUpdate = false;
      autoUpdate();
      holdUpdate = pre;
    }
  }

  public void delete() throws Exception {
    if (deleted) return;
    // An unstored object has no row, so only the deleted flag is set.
    if (stored)
    {
      ConnectionProvider provider = getConnectionProvider();
      // Registers with the transaction before the delete so commit or rollback reaches this
      // object; updateDefered is cleared.
      if (! participatingInTransaction && provider instanceof AtomicDBTransaction)
      {
        ((AtomicDBTransaction) provider).addListener(this);
        participatingInTransaction = true;
        updateDefered = false;
      }
      ((MMUserGroupManager_Impl) MMUserGroupManager_Impl.getInstance(dbd)).removeByPrimaryKey(getId());
    }
    deleted = true;
  }

  public void refreshData() throws Exception {
    // Writes pending changes first; on a deleted object save throws InvalidStateException before
    // anything is read.
    save();
    relationalCache = null;
    ResultSet rs = null;
    try {
      // Reads the row by primary key; a FinderException means the row no longer exists and is
      // reported as DeletedException.
      rs = ((MMUserGroupManager_Impl) MMUserGroupManager_Impl.getInstance(dbd)).getResultSet(getPrimaryKey());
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
          // A failure while closing the result set is only logged, so it cannot hide the result of
          // the reload.
          Log.error(e.getMessage());
        }
      }
    }
  }

  public int hashCode() {
    // Built once from a fixed prefix, the database id and the id as it is at the first call; later
    // calls return the cached value.
    if (hashCode == 0) {
      try {
        hashCode = new StringBuilder().append("2016996370_").append(dbd.getDBId()).append(id).toString().hashCode();
      }
      catch (Exception e) {
        throw new RuntimeException(e.getMessage());
      }
    }
    return hashCode;
  }

  public MMUserGroupDataBean getDataBean() throws Exception {
    return getDataBean(null);
  }

  public MMUserGroupDataBean getMMUserGroupDataBean() throws Exception {
    return getDataBean(null);
  }

  private MMUserGroupDataBean getDataBean(MMUserGroupDataBean bean) throws Exception {
    if (bean == null) bean = new MMUserGroupDataBean();
    bean.setId(getId());
    bean.setDescription(getDescription());
    bean.setAutEnvironment(getAutEnvironment());
    return bean;
  }

  public boolean equals(Object object) {
    try {
      if (object == null) return false;
      if (! (object instanceof MMUserGroup_Impl)) return false;
      MMUserGroup_Impl bo = (MMUserGroup_Impl) object;
      // Two null ids count as equal; otherwise the ids must be equal, the runtime classes
      // identical and both objects bound to the same database id.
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

  public void update(MMUserGroupDataBean bean) throws Exception {
    set(bean);
  }

  public void set(MMUserGroupDataBean bean) throws Exception {
    // preSet runs once for the whole bean. Holding updates during the setters means, for example,
    // that changing all three fields yields one save through the final autoUpdate, not three.
    preSet();
    boolean pre = holdUpdate;
    try
    {
      holdUpdate = true;
      setId(bean.getId());
      setDescription(bean.getDescription());
      setAutEnvironment(bean.getAutEnvironment());
    }
    finally
    {
      holdUpdate = pre;
    }
    autoUpdate();
  }

  public void save() throws Exception {
    // Called on a deleted object this throws, so callers must check isDeleted first.
    if (deleted) throw new InvalidStateException(-1, "MMUserGroup is deleted!");
    if (! stored)
      insert();
    else if (dirty)
      update();
    // After a direct save the pending deferred save is no longer needed.
    updateDefered = false;
  }

  private void update() throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    DBConnection dbc;
    // Inside a transaction the connection comes from the transaction so the statement joins it;
    // otherwise from the pool, and it is returned in finally either way.
    if (provider instanceof AtomicDBTransaction)
      dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
    else
      dbc = provider.getConnection();
    DBImage image = currentDBImage;
    StringBuffer key = new StringBuffer("nl.quarara.matching.db.MMUserGroup.save");
    // The SQL differs when the recorded binary value is null, so each form gets its own cached
    // statement: for example a null image gives key ending "save0" with five parameters, a
    // non-null one "save1" with six.
    key.append(image.autEnvironment == null ? "0" : "1");
    try {
      PreparedStatement prep = dbc.getPreparedStatement(key.toString());
      if (prep == null) {
        StringBuilder sb = new StringBuilder();
        sb.append(" UPDATE ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" SET ")
          .append(pmd.getFieldName("Id", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("Description", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("AutEnvironment", provider)).append(" = ? ");
        // Every recorded column is matched, so a row changed by someone else since it was read
        // matches nothing.
        sb.append(" WHERE ").append(pmd.getFieldName("Id", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("Description", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("AutEnvironment", provider)).append(image.autEnvironment == null ? " IS NULL " : " = ? ");
        prep = dbc.getPreparedStatement(key.toString(), sb.toString());
      }
      // The first three parameters are the new values in SET order, the rest the recorded values
      // in WHERE order.
      int parmIndex = 1;
      prep.setObject(parmIndex++, id, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, description, mapping.getJDBCTypeFor("String"));
      if (autEnvironment == null)
        prep.setNull(parmIndex++, mapping.getJDBCTypeFor("byte[]"));
      else
        prep.setObject(parmIndex++, autEnvironment, mapping.getJDBCTypeFor("byte[]"));
      prep.setObject(parmIndex++, image.id, mapping.getJDBCTypeFor("String"));
      prep.setObject(parmIndex++, image.description, mapping.getJDBCTypeFor("String"));
      if (image.autEnvironment != null)
        prep.setObject(parmIndex++, image.autEnvironment, mapping.getJDBCTypeFor("byte[]"));
      int n = prep.executeUpdate();
      // Zero rows means the row changed or vanished; all fields are restored from the transaction
      // image before the error is raised.
      if (n == 0) {
        rollback(true);
        throw new UpdateException("MMUserGroup modified by other user!", this);
      }
      // The written values become the new baseline for the next update.
      updateDBImage();
      dirty = false;
      stored = true;
      if (provider instanceof AtomicDBTransaction && ! participatingInTransaction)
      {
        ((AtomicDBTransaction) provider).addListener(this);
        participatingInTransaction = true;
      }
    }
    catch (Exception e) {
      // Framework exceptions are rethrown without logging; others are logged first.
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
    // Set before executing and reset in both catch blocks, so a failed insert leaves the object
    // unstored.
    stored = true;
    DBConnection dbc;
    if (provider instanceof AtomicDBTransaction)
      dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
    else
      dbc = provider.getConnection();
    try {
      PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.matching.db.MMUserGroup.insert");
      if (prep == null) {
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" ( ")
          .append(pmd.getFieldName("Id", provider)).append(", ")
          .append(pmd.getFieldName("Description", provider)).append(", ")
          .append(pmd.getFieldName("AutEnvironment", provider)).append(") VALUES (?,?,?)");
        prep = dbc.getPreparedStatement("nl.quarara.matching.db.MMUserGroup.insert", sb.toString());
      }
      prep.setObject(1, id, mapping.getJDBCTypeFor("String"));
      prep.setObject(2, description, mapping.getJDBCTypeFor("String"));
      if (autEnvironment == null)
        prep.setNull(3, mapping.getJDBCTypeFor("byte[]"));
      else
        prep.setObject(3, autEnvironment, mapping.getJDBCTypeFor("byte[]"));
      prep.executeUpdate();
      updateDBImage();
      dirty = false;
      // Only after a successful insert is the object put in the persistence manager's cache.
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

  public void preSet() throws Exception {
    // During construction no transaction check or snapshot is needed.
    if (underConstruction) return;
    validateProvider();
    // Records the row values before the first change to a stored object, so update() can match the
    // row as it was read.
    if (currentDBImage == null && stored)
      updateDBImage();
    dirty = true;
  }

  private void validateProvider() throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    if ((provider instanceof AtomicDBTransaction) && ! ((AtomicDBTransaction) provider).isActive())
      throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
  }

  protected void updateTransactionImage() throws Exception {
    updateTransactionImage(false);
  }

  protected void updateTransactionImage(boolean forse) throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    // Without force the image is taken only once per transaction, when this object is first
    // recorded; commit passes true to move the baseline to the committed values.
    if ((transactionImage == null || forse) && provider instanceof AtomicDBTransaction)
    {
      if (transactionImage == null)
        transactionImage = new TransactionImage();
      if (transactionImage.dbImage == null)
        transactionImage.dbImage = new DBImage();
      transactionImage.dbImage.id = currentDBImage.id;
      transactionImage.dbImage.description = currentDBImage.description;
      transactionImage.dbImage.autEnvironment = currentDBImage.autEnvironment;
      transactionImage.stored = stored;
      transactionImage.deleted = deleted;
    }
  }

  public void rollback(boolean includeBOFields) throws Exception {
    // Cached relations may refer to rolled-back state, so they are dropped even when there is no
    // transaction image.
    if (relationalCache != null)
      relationalCache.clear();
    updateDefered = false;
    if (transactionImage == null)
      return;
    currentDBImage.id = transactionImage.dbImage.id;
    currentDBImage.description = transactionImage.dbImage.description;
    currentDBImage.autEnvironment = transactionImage.dbImage.autEnvironment;
    // With false only the recorded row values are restored and the fields keep their current
    // values; update() passes true to undo everything.
    if (includeBOFields) {
      id = transactionImage.dbImage.id;
      description = transactionImage.dbImage.description;
      autEnvironment = transactionImage.dbImage.autEnvironment;
    }
    stored = transactionImage.stored;
    deleted = transactionImage.deleted;
    participatingInTransaction = false;
    // An object whose insert was rolled back has no row, so it must leave the cache.
    if (! stored)
      DBPersistenceManager.removeFromCache(this);
  }

  public void commit() throws Exception {
    // A deleted object leaves the cache; any other takes its current values as the new transaction
    // baseline.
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

  protected boolean deferUpdate() throws Exception {
    if (! deferUpdates)
      return false;
    // Registers with the transaction only once; later calls just report the flag.
    if (! updateDefered)
    {
      ConnectionProvider provider = getConnectionProvider();
      // Without an AtomicDBTransaction nothing is deferred and the change is saved immediately.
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

  public Object addCachedRelationObject(String relation, Object object) {
    if (! cacheRelations) return object;
    if (relationalCache == null)
      relationalCache = new HashMap();
    // Lists are fixated before being stored in the cache.
    if (object instanceof ArrayListImpl)
      ((ArrayListImpl) object).fixate();
    relationalCache.put(relation, object);
    return object;
  }

  protected Object getCachedRelationObject(String relation) {
    if (relationalCache == null)
      return null;
    Object o = relationalCache.get(relation);
    // A cached object that has since been deleted is reported as missing.
    if (o instanceof BusinessObject_Impl) {
      return ((BusinessObject_Impl) o).isDeleted() ? null : o;
    }
    else if (o instanceof ArrayListImpl) {
      // Works on a copy and steps back after each removal: for [a, b, c] with b deleted, x is 1
      // when b is removed, drops to 0, and the next pass checks c at index 1.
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
     * Column values as last read or written; update() binds them in its WHERE clause.
     */
    private String id;
    private String description;
    private byte[] autEnvironment;
  }
  private final static class TransactionImage implements Serializable {
    /**
     * A copy of the recorded values plus the stored and deleted flags, as they stood when the
     * transaction first saw this object.
     */
    private DBImage dbImage;
    boolean stored;
    boolean deleted;
  }
}
