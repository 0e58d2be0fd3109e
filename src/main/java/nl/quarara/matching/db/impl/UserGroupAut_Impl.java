/*
 * Holds one row keyed by userGroupId with three binary columns, each storing one Java-serialized
 * String, and writes itself back to the database. Each setter calls preSet to capture the last
 * known database values in currentDBImage, changes the field, then calls autoUpdate. autoUpdate
 * saves at once unless the object is under construction, held by set, or deferred to a
 * transaction. save inserts the first time and afterwards runs an UPDATE whose WHERE clause
 * repeats the old values, so a row changed elsewhere matches nothing and the write is rejected.
 * Inside an AtomicDBTransaction a TransactionImage snapshot lets rollback restore values and
 * flags, and commit moves that snapshot forward.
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
import nl.quarara.matching.db.UserGroupAut;
import nl.quarara.matching.db.UserGroupAutDataBean;

import org.w3c.dom.DOMImplementation;

public class UserGroupAut_Impl
implements UserGroupAut, BusinessObject_Impl, DBTransactionListener
{
  //---- JSQL Framework Constants ----//
  private static final String APPLICATION = "mm";
  /**
   * Maps logical names such as "UserGroupId" to the table and column names for a given
   * ConnectionProvider; every SQL statement and every column read here goes through it.
   */
  private static final PersistenceMetaData pmd = PersistenceMetaDataUserGroupAut.getInstance();
  private static final AttributeAccessor generalAccessor = new AttributeAccessor();
  protected static final boolean verbose = Log.debug();
  protected static final DOMImplementation domImplementation
      = DBConfig.getDOMImplementation();
  protected static final boolean autoUpdate = true;
  /**
   * When false, addCachedRelationObject returns its argument without storing it.
   */
  protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
  /**
   * When true, deferUpdate may hand saves to an AtomicDBTransaction instead of writing
   * immediately.
   */
  protected static final boolean deferUpdates = DBConfig.getDeferUpdates();

  //----  JSQL Runtime Interface Implementation Variables ----//
  protected boolean updateDefered;
  /**
   * Set by set() while it applies a bean, so each setter marks the object dirty without saving and
   * a single save follows at the end.
   */
  protected boolean holdUpdate;
  /**
   * True once a field changed since the last successful write; save runs an UPDATE only when this
   * is set.
   */
  protected boolean dirty;
  /**
   * True when the row is taken to exist in the database; insert sets it before executing and
   * resets it if the insert fails.
   */
  protected boolean stored;
  protected boolean deleted;
  /**
   * Makes preSet and autoUpdate return early while a constructor fills fields, so construction
   * itself never touches the database.
   */
  protected boolean underConstruction;
  /**
   * Prevents registering this object as a listener with the same AtomicDBTransaction more than
   * once.
   */
  protected boolean participatingInTransaction;
  /**
   * Cached result of hashCode(); 0 means not computed yet.
   */
  protected int hashCode;
  protected transient HashMap relationalCache;
  /**
   * Snapshot taken for the current transaction, which rollback restores and commit refreshes.
   */
  private TransactionImage transactionImage;
  /**
   * Column values as last read from or written to the database; the UPDATE's WHERE clause compares
   * against these.
   */
  private DBImage currentDBImage;
  protected DBData dbd;

  //---- Table Metadata Variables ----//
  protected String userGroupId;
  /**
   * Each blob holds the bytes of one ObjectOutputStream-serialized String, or null; the getters
   * and setters convert between the two forms.
   */
  protected byte[] autMatchSource;
  protected byte[] autMenu;
  protected byte[] autButton;

  protected UserGroupAut_Impl() throws Exception {
    this(DBData.getDefaultDBData(APPLICATION));
  }

  protected UserGroupAut_Impl(DBData _dbd) throws Exception {
    dbd = _dbd;
    initializeTheImplementationClass();
  }

  /**
   * The id is set while underConstruction is true, so nothing is written and the object stays
   * unstored until a later call saves it.
   */
  protected UserGroupAut_Impl(DBData _dbd, String _userGroupId) throws Exception {
    dbd = _dbd;
    initializeTheImplementationClass();
    try {
      underConstruction = true;
      setUserGroupId(_userGroupId);
    }
    finally {
      underConstruction = false;
    }
  }

  protected UserGroupAut_Impl(DBData _dbd, UserGroupAutDataBean bean) throws Exception {
    dbd = _dbd;
    // Only the exact UserGroupAutDataBean class passes this name comparison; a subclass is
    // rejected.
    if ( ! bean.getClass().getName().equals("nl.quarara.matching.db.UserGroupAutDataBean") )
      throw new IllegalArgumentException("JSQL: Tried to instantiate UserGroupAut with "+bean.getClass().getName() + "!! Use nl.quarara.matching.db.UserGroupAutDataBean instead !");
    initializeTheImplementationClass();
    try {
      underConstruction = true;
      setUserGroupId(bean.getUserGroupId());
      setAutMatchSource(bean.getAutMatchSource());
      setAutMenu(bean.getAutMenu());
      setAutButton(bean.getAutButton());
    }
    finally {
      underConstruction = false;
    }
  }

  /**
   * Built from an existing row, so stored is true and currentDBImage stays null until the first
   * preSet copies the loaded values.
   */
  public UserGroupAut_Impl(DBData _dbd, ResultSet rs) throws Exception {
    dbd = _dbd;
    loadData(rs);
    stored = true;
  }

  /**
   * Resets fields to defaults, then reads each column by its mapped name. Clearing currentDBImage
   * makes the next preSet snapshot these freshly loaded values; refreshData relies on this as
   * well.
   */
  public void loadData(ResultSet rs) throws Exception {
    initializeTheImplementationClass();
    ConnectionProvider provider = getConnectionProvider();
    userGroupId = rs.getString(pmd.getFieldName("UserGroupId", provider));
    autMatchSource = rs.getBytes(pmd.getFieldName("AutMatchSource", provider));
    autMenu = rs.getBytes(pmd.getFieldName("AutMenu", provider));
    autButton = rs.getBytes(pmd.getFieldName("AutButton", provider));
    currentDBImage = null;
  }

  protected ConnectionProvider getConnectionProvider() throws Exception {
    return DBPersistenceManager.getConnectionProvider(dbd);
  }

  public Object getPrimaryKey() throws Exception {
    return getUserGroupId();
  }

  /**
   * On an unstored object this first inserts it through assureStorage, unless construction is
   * running or the save is deferred. Because of this, getPrimaryKey, equals and getDataBean can
   * write too.
   */
  public String getUserGroupId() throws Exception {
    assureStorage();
    return userGroupId;
  }

  /**
   * Deserializes the stored bytes on every call. Null and an empty array both give null, and bytes
   * that do not hold a String make the cast throw; getAutMenu and getAutButton work the same way.
   */
  public String getAutMatchSource() throws Exception {
    String prop = null;
    if (autMatchSource != null && autMatchSource.length > 0)
    {
      ByteArrayInputStream bais = new ByteArrayInputStream(autMatchSource);
      ObjectInputStream decoder = new ObjectInputStream(bais);
      prop = (String) decoder.readObject();
      decoder.close();
    }
    return prop;
  }

  public String getAutMenu() throws Exception {
    String prop = null;
    if (autMenu != null && autMenu.length > 0)
    {
      ByteArrayInputStream bais = new ByteArrayInputStream(autMenu);
      ObjectInputStream decoder = new ObjectInputStream(bais);
      prop = (String) decoder.readObject();
      decoder.close();
    }
    return prop;
  }

  public String getAutButton() throws Exception {
    String prop = null;
    if (autButton != null && autButton.length > 0)
    {
      ByteArrayInputStream bais = new ByteArrayInputStream(autButton);
      ObjectInputStream decoder = new ObjectInputStream(bais);
      prop = (String) decoder.readObject();
      decoder.close();
    }
    return prop;
  }

  public void setUserGroupId(String _userGroupId) throws Exception {
    // Null is stored as the empty string, so the id is never null. An unchanged value returns
    // before preSet, leaving dirty untouched.
    if (_userGroupId == null) _userGroupId = "";
    if (_userGroupId.equals(getUserGroupId())) return;
    preSet();
    userGroupId = _userGroupId;
    autoUpdate();
  }

  public void setAutMatchSource(String _autMatchSource) throws Exception {
    // Compares against the decoded current value in a null-safe way, so setting an equal string
    // writes nothing. setAutMenu and setAutButton repeat these steps.
    if (_autMatchSource == null ? getAutMatchSource() == null : _autMatchSource.equals(getAutMatchSource())) return;
    preSet();
    if (_autMatchSource == null) {
      autMatchSource = null;
    }
    else {
      // Writing with ObjectOutputStream produces the format that the getter reads back with
      // ObjectInputStream.
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      ObjectOutputStream encoder = new ObjectOutputStream(baos);
      encoder.writeObject(_autMatchSource);
      encoder.flush();
      encoder.close();
      autMatchSource = baos.toByteArray();
    }
    autoUpdate();
  }

  public void setAutMenu(String _autMenu) throws Exception {
    if (_autMenu == null ? getAutMenu() == null : _autMenu.equals(getAutMenu())) return;
    preSet();
    if (_autMenu == null) {
      autMenu = null;
    }
    else {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      ObjectOutputStream encoder = new ObjectOutputStream(baos);
      encoder.writeObject(_autMenu);
      encoder.flush();
      encoder.close();
      autMenu = baos.toByteArray();
    }
    autoUpdate();
  }

  public void setAutButton(String _autButton) throws Exception {
    if (_autButton == null ? getAutButton() == null : _autButton.equals(getAutButton())) return;
    preSet();
    if (_autButton == null) {
      autButton = null;
    }
    else {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      ObjectOutputStream encoder = new ObjectOutputStream(baos);
      encoder.writeObject(_autButton);
      encoder.flush();
      encoder.close();
      autButton = baos.toByteArray();
    }
    autoUpdate();
  }

  /**
   * Defaults are an empty id and null blobs; loadData calls this before overwriting the fields
   * from the row.
   */
  private void initializeTheImplementationClass() throws Exception {
    userGroupId = "";
    autMatchSource = null;
    autMenu = null;
    autButton = null;
  }

  /**
   * Copies the current fields into currentDBImage, creating it on first use, then seeds the
   * transaction snapshot if none exists yet. The arrays are shared by reference, which holds
   * because every setter assigns a new array instead of changing the old one.
   */
  protected void updateDBImage() throws Exception {
    if (currentDBImage == null)
      currentDBImage = new DBImage();
    currentDBImage.userGroupId = userGroupId;
    currentDBImage.autMatchSource = autMatchSource;
    currentDBImage.autMenu = autMenu;
    currentDBImage.autButton = autButton;
    updateTransactionImage();
  }

  /**
   * Skips during construction, rejects changes to a deleted object and marks the object dirty. It
   * then saves unless deferUpdate handed the save to the transaction or set() is holding updates.
   */
  private void autoUpdate() throws Exception {
    if (underConstruction) return;
    if (deleted) throw new InvalidStateException("UserGroupAut is deleted!");
    dirty = true;
    if (! deferUpdate() && ! holdUpdate)
      save();
  }

  /**
   * Forces the insert of a never-stored object by clearing holdUpdate for one autoUpdate call and
   * restoring it afterwards. A deferred object is left for the transaction to save.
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
   * An unstored object is only flagged as deleted. A stored one first joins the active
   * AtomicDBTransaction as a listener, so commit or rollback sees the delete, and then the manager
   * removes the row by id.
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
      ((UserGroupAutManager_Impl) UserGroupAutManager_Impl.getInstance(dbd)).removeByPrimaryKey(getUserGroupId());
    }
    deleted = true;
  }

  /**
   * Writes pending changes first, drops cached relations, then reloads every column by primary
   * key. A FinderException means the row is gone and is reported as DeletedException.
   */
  public void refreshData() throws Exception {
    save();
    relationalCache = null;
    ResultSet rs = null;
    try {
      rs = ((UserGroupAutManager_Impl) UserGroupAutManager_Impl.getInstance(dbd)).getResultSet(getPrimaryKey());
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
   * Computed once from a fixed prefix, the database id and the user group id, then cached, so
   * later id changes do not alter it. If that string happens to hash to 0, it is recomputed on
   * every call.
   */
  public int hashCode() {
    if (hashCode == 0) {
      try {
        hashCode = new StringBuilder().append("1363182546_").append(dbd.getDBId()).append(userGroupId).toString().hashCode();
      }
      catch (Exception e) {
        throw new RuntimeException(e.getMessage());
      }
    }
    return hashCode;
  }

  public UserGroupAutDataBean getDataBean() throws Exception {
    return getDataBean(null);
  }

  public UserGroupAutDataBean getUserGroupAutDataBean() throws Exception {
    return getDataBean(null);
  }

  /**
   * Fills the bean through the public getters, so the first of them may insert an unstored object.
   */
  private UserGroupAutDataBean getDataBean(UserGroupAutDataBean bean) throws Exception {
    if (bean == null) bean = new UserGroupAutDataBean();
    bean.setUserGroupId(getUserGroupId());
    bean.setAutMatchSource(getAutMatchSource());
    bean.setAutMenu(getAutMenu());
    bean.setAutButton(getAutButton());
    return bean;
  }

  /**
   * Two objects are equal when both have this exact class, the same user group id and the same
   * database id. Any failure, including one from a save triggered by getUserGroupId, is rethrown
   * as RuntimeException.
   */
  public boolean equals(Object object) {
    try {
      if (object == null) return false;
      if (! (object instanceof UserGroupAut_Impl)) return false;
      UserGroupAut_Impl bo = (UserGroupAut_Impl) object;
      if (bo.getUserGroupId() == null)
      {
        if (getUserGroupId() != null) return false;
      }
      else if (! bo.getUserGroupId().equals(getUserGroupId())) return false;
      if (bo.getClass() != getClass()) return false;
      return bo.getDBId() == getDBId();
    }
    catch (Exception e) {
      throw new RuntimeException(e.getMessage());
    }
  }

  public void update(UserGroupAutDataBean bean) throws Exception {
    set(bean);
  }

  /**
   * preSet runs once up front. holdUpdate stops each setter from saving, and the previous hold is
   * restored in finally so an outer hold survives. The single autoUpdate afterwards saves all four
   * fields together.
   */
  public void set(UserGroupAutDataBean bean) throws Exception {
    preSet();
    boolean pre = holdUpdate;
    try
    {
      holdUpdate = true;
      setUserGroupId(bean.getUserGroupId());
      setAutMatchSource(bean.getAutMatchSource());
      setAutMenu(bean.getAutMenu());
      setAutButton(bean.getAutButton());
    }
    finally
    {
      holdUpdate = pre;
    }
    autoUpdate();
  }

  /**
   * Inserts when not yet stored and otherwise updates only if dirty. Either way the pending
   * deferred write is done, so the flag is cleared.
   */
  public void save() throws Exception {
    if (deleted) throw new InvalidStateException(-1, "UserGroupAut is deleted!");
    if (! stored)
      insert();
    else if (dirty)
      update();
    updateDefered = false;
  }

  private void update() throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    DBMapping mapping = provider.getDBMapping();
    DBConnection dbc;
    if (provider instanceof AtomicDBTransaction)
      dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
    else
      dbc = provider.getConnection();
    DBImage image = currentDBImage;
    // The key gets one digit per blob, 0 when its old value is null, because such a column uses IS
    // NULL instead of a parameter and needs its own statement. Example: with only the old AutMenu
    // null, the suffix is 101.
    StringBuffer key = new StringBuffer("nl.quarara.matching.db.UserGroupAut.save");
    key.append(image.autMatchSource == null ? "0" : "1");
    key.append(image.autMenu == null ? "0" : "1");
    key.append(image.autButton == null ? "0" : "1");
    try {
      PreparedStatement prep = dbc.getPreparedStatement(key.toString());
      if (prep == null) {
        StringBuilder sb = new StringBuilder();
        sb.append(" UPDATE ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" SET ")
          .append(pmd.getFieldName("UserGroupId", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("AutMatchSource", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("AutMenu", provider)).append(" = ? ")
          .append(", ").append(pmd.getFieldName("AutButton", provider)).append(" = ? ");
        sb.append(" WHERE ").append(pmd.getFieldName("UserGroupId", provider)).append(" = ? ")
          .append(" AND  ").append(pmd.getFieldName("AutMatchSource", provider)).append(image.autMatchSource == null ? " IS NULL " : " = ? ")
          .append(" AND  ").append(pmd.getFieldName("AutMenu", provider)).append(image.autMenu == null ? " IS NULL " : " = ? ")
          .append(" AND  ").append(pmd.getFieldName("AutButton", provider)).append(image.autButton == null ? " IS NULL " : " = ? ");
        prep = dbc.getPreparedStatement(key.toString(), sb.toString());
      }
      // Parameters follow the SQL order: the four new values for SET, then the old id and only the
      // non-null old blobs for WHERE. That is eight parameters when all old blobs are set and five
      // when all are null.
      int parmIndex = 1;
      prep.setObject(parmIndex++, userGroupId, mapping.getJDBCTypeFor("String"));
      if (autMatchSource == null)
        prep.setNull(parmIndex++, mapping.getJDBCTypeFor("byte[]"));
      else
        prep.setObject(parmIndex++, autMatchSource, mapping.getJDBCTypeFor("byte[]"));
      if (autMenu == null)
        prep.setNull(parmIndex++, mapping.getJDBCTypeFor("byte[]"));
      else
        prep.setObject(parmIndex++, autMenu, mapping.getJDBCTypeFor("byte[]"));
      if (autButton == null)
        prep.setNull(parmIndex++, mapping.getJDBCTypeFor("byte[]"));
      else
        prep.setObject(parmIndex++, autButton, mapping.getJDBCTypeFor("byte[]"));
      prep.setObject(parmIndex++, image.userGroupId, mapping.getJDBCTypeFor("String"));
      if (image.autMatchSource != null)
        prep.setObject(parmIndex++, image.autMatchSource, mapping.getJDBCTypeFor("byte[]"));
      if (image.autMenu != null)
        prep.setObject(parmIndex++, image.autMenu, mapping.getJDBCTypeFor("byte[]"));
      if (image.autButton != null)
        prep.setObject(parmIndex++, image.autButton, mapping.getJDBCTypeFor("byte[]"));
      int n = prep.executeUpdate();
      // No matching row means another writer changed or removed it since the image was taken;
      // rollback(true) puts the snapshot values back into the fields before the conflict is
      // reported.
      if (n == 0) {
        rollback(true);
        throw new UpdateException("UserGroupAut modified by other user!", this);
      }
      // The written values become the new comparison image, and the object joins the transaction
      // only once so that commit and rollback reach it.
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
    // stored is set before the statement runs and reset in both catch blocks, so a failed insert
    // leaves the object unstored.
    stored = true;
    DBConnection dbc;
    if (provider instanceof AtomicDBTransaction)
      dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
    else
      dbc = provider.getConnection();
    try {
      PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.matching.db.UserGroupAut.insert");
      if (prep == null) {
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ").append(provider.getPrefix()).append(pmd.getTableName(provider)).append(" ( ")
          .append(pmd.getFieldName("UserGroupId", provider)).append(", ")
          .append(pmd.getFieldName("AutMatchSource", provider)).append(", ")
          .append(pmd.getFieldName("AutMenu", provider)).append(", ")
          .append(pmd.getFieldName("AutButton", provider)).append(") VALUES (?,?,?,?)");
        prep = dbc.getPreparedStatement("nl.quarara.matching.db.UserGroupAut.insert", sb.toString());
      }
      prep.setObject(1, userGroupId, mapping.getJDBCTypeFor("String"));
      if (autMatchSource == null)
        prep.setNull(2, mapping.getJDBCTypeFor("byte[]"));
      else
        prep.setObject(2, autMatchSource, mapping.getJDBCTypeFor("byte[]"));
      if (autMenu == null)
        prep.setNull(3, mapping.getJDBCTypeFor("byte[]"));
      else
        prep.setObject(3, autMenu, mapping.getJDBCTypeFor("byte[]"));
      if (autButton == null)
        prep.setNull(4, mapping.getJDBCTypeFor("byte[]"));
      else
        prep.setObject(4, autButton, mapping.getJDBCTypeFor("byte[]"));
      prep.executeUpdate();
      updateDBImage();
      dirty = false;
      // Only a successful insert registers the object in the DBPersistenceManager cache; rollback
      // removes it again if the snapshot says it was not stored.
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
   * Runs before each change. It checks that any transaction in use is active, and for a loaded
   * object whose image was cleared it snapshots the pre-change values so the UPDATE can match the
   * old row.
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
    if ((provider instanceof AtomicDBTransaction) && ! ((AtomicDBTransaction) provider).isActive())
      throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
  }

  protected void updateTransactionImage() throws Exception {
    updateTransactionImage(false);
  }

  /**
   * Without forse, only the first call while inside a transaction records the snapshot, so later
   * saves keep the earlier state for rollback; commit passes true to move it forward. Outside an
   * AtomicDBTransaction nothing is recorded.
   */
  protected void updateTransactionImage(boolean forse) throws Exception {
    ConnectionProvider provider = getConnectionProvider();
    if ((transactionImage == null || forse) && provider instanceof AtomicDBTransaction)
    {
      if (transactionImage == null)
        transactionImage = new TransactionImage();
      if (transactionImage.dbImage == null)
        transactionImage.dbImage = new DBImage();
      transactionImage.dbImage.userGroupId = currentDBImage.userGroupId;
      transactionImage.dbImage.autMatchSource = currentDBImage.autMatchSource;
      transactionImage.dbImage.autMenu = currentDBImage.autMenu;
      transactionImage.dbImage.autButton = currentDBImage.autButton;
      transactionImage.stored = stored;
      transactionImage.deleted = deleted;
    }
  }

  /**
   * Restores the database image and the stored and deleted flags from the snapshot, and the fields
   * too when includeBOFields is set. With no snapshot it only clears the relation cache and the
   * deferred flag, and an object that ends up unstored leaves the persistence cache.
   */
  public void rollback(boolean includeBOFields) throws Exception {
    if (relationalCache != null)
      relationalCache.clear();
    updateDefered = false;
    if (transactionImage == null)
      return;
    currentDBImage.userGroupId = transactionImage.dbImage.userGroupId;
    currentDBImage.autMatchSource = transactionImage.dbImage.autMatchSource;
    currentDBImage.autMenu = transactionImage.dbImage.autMenu;
    currentDBImage.autButton = transactionImage.dbImage.autButton;
    if (includeBOFields) {
      userGroupId = transactionImage.dbImage.userGroupId;
      autMatchSource = transactionImage.dbImage.autMatchSource;
      autMenu = transactionImage.dbImage.autMenu;
      autButton = transactionImage.dbImage.autButton;
    }
    stored = transactionImage.stored;
    deleted = transactionImage.deleted;
    participatingInTransaction = false;
    if (! stored)
      DBPersistenceManager.removeFromCache(this);
  }

  /**
   * A deleted object leaves the cache; otherwise the snapshot is overwritten with the committed
   * image, so a later rollback returns to this point.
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
   * The object is registered with the transaction only once, and only when deferUpdates is
   * configured and the provider is an AtomicDBTransaction. In that case true comes back and
   * autoUpdate skips the save.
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
   * Lists are fixated before they are stored.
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
   * Hides deleted objects: a cached deleted object reads as null, and a list comes back as a copy
   * without its deleted entries. After each removal x steps back so no entry is skipped.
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
     * Last known database values of the four columns, used as the UPDATE's match condition.
     */
    private String userGroupId;
    private byte[] autMatchSource;
    private byte[] autMenu;
    private byte[] autButton;
  }
  /**
   * Snapshot for the active transaction: the column values plus the stored and deleted flags that
   * rollback puts back.
   */
  private final static class TransactionImage implements Serializable {
    private DBImage dbImage;
    boolean stored;
    boolean deleted;
  }
}
